/*
 * Robolectric tests for launch and the main screen: the welcome, about and guide chain up to
 * login, launch with no network, the recommended-app list and its icons, the product grid, the
 * reload screen and the exit menu. Each test starts with Jobs.server and builds activities with
 * Robolectric. It follows each started intent with next, which waits for the intent and builds the
 * target activity itself. Expected contents are fetched from the same backend through
 * ChildHoodImpl, so the screen is compared with the server's data and not with fixed values.
 * Screens are drawn to target/shots along the way.
 */
package com.privodex.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ProxySelector;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privodex.kid.bean.Apps;
import com.privodex.kid.bean.Products;
import com.privodex.kid.mainactivity.FragmentActivity;
import com.privodex.kid.util.BitmapCache;
import com.privodex.kid.util.LocalFileCache;
import com.privodex.kid.util.SharedPreferenceUtil;
import com.privodex.kid.web.ChildHoodImpl;

/** Launch, recommended apps, products, reload, exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchJobsTest {

	@Before
	public void server() throws Exception {
		// This runs before every test, so each one gets a running backend and reset statics.
		Jobs.server();
	}

	@Test
	public void launchFirstRunThenStraightToMain() throws Exception {
		// the ChildHood prefs handle is kept for the process: start as a fresh install
		SharedPreferenceUtil.getData(RuntimeEnvironment.getApplication()).edit().remove(Welcome.ACTIVITY_FIREST_TIME).commit();
		// With the first-run key removed, each next must find the expected target in turn:
		// AboutActivity, then AboutGuideActivity, then Login.
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Jobs.shot(welcome, "welcome");
		Activity about = next(welcome, AboutActivity.class);
		tapLastPage(about, 3, "about");
		Activity guide = next(about, AboutGuideActivity.class);
		tapLastPage(guide, 4, "guide");
		Activity login = next(guide, Login.class);
		Jobs.shot(login, "login");

		// This is launched again without removing the key, so Welcome is expected to skip the
		// intro pages and start FragmentActivity.
		welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		FragmentActivity main = (FragmentActivity) next(welcome, FragmentActivity.class);
		// The 1.5 s wait lets the home fragment load before the check that mainView holds
		// IndexActivity.
		Jobs.settle(1500);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainView) instanceof IndexActivity);
		Jobs.shot(main, "main_home");
	}

	@Test
	public void launchWithoutNetworkToastsAndStays() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the toast is expected during setup itself. After 2.2 s Welcome
		// must still have started nothing and must not be finishing.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertEquals("获取数据失败，请检查网络", ShadowToast.getTextOfLatestToast());
		Jobs.settle(2200);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void recommendedAppsFromTheServer() throws Exception {
		FragmentActivity main = main();
		// This path is expected to start RecommendActivity, which next then builds from the
		// intent.
		main.skip_aboutActivity();
		Activity rec = next(main, RecommendActivity.class);
		final ListView lv = (ListView) rec.findViewById(R.id.recommend_view_lv);
		final List<Apps> apps = new ChildHoodImpl().GetRecommend_App_List().get(0).getApps();
		// The test waits until the adapter has laid out one child per app, so every row must fit
		// on the screen for the loop below to index them.
		Jobs.until(() -> lv.getAdapter() != null && lv.getChildCount() == apps.size());
		for (int i = 0; i < apps.size(); i++) {
			assertEquals(apps.get(i).getAppname(), text(lv.getChildAt(i), R.id.recommend_list_view_appname));
			assertEquals(apps.get(i).getIntro(), text(lv.getChildAt(i), R.id.recommend_list_view_intro));
		}
		// a row view made for another app, as scrolling reuses it, shows this app
		assertEquals(apps.get(1).getAppname(), text(Jobs.reuse(lv, 1, 0), R.id.recommend_list_view_appname));
		Jobs.shot(rec, "recommend");
		// The back control must finish the activity.
		rec.findViewById(R.id.recommend_view_l).performClick();
		assertTrue(rec.isFinishing());
	}

	@Test
	public void productsShownInMainView() throws Exception {
		FragmentActivity main = main();
		// The transaction commits asynchronously, so the settle below is needed before the grid
		// can be looked up.
		main.getSupportFragmentManager().beginTransaction().addToBackStack(null)
				.replace(R.id.mainView, new ProductActivity()).commit();
		final List<Products> ps = new ChildHoodImpl().GetProduct_List("0", null, "1").get(0).getProducts();
		// A non-empty list means the grid check below has at least one cell to compare.
		assertTrue(ps.size() > 0);
		Jobs.settle(300);
		final GridView gv = (GridView) main.findViewById(R.id.product_view_gv);
		// The adapter count must equal the server's list and at least one cell must be laid out;
		// only visible cells are compared.
		Jobs.until(() -> gv.getAdapter().getCount() == ps.size() && gv.getChildCount() > 0);
		for (int i = 0; i < gv.getChildCount(); i++)
			assertEquals(ps.get(i).getTitle(), text(gv.getChildAt(i), R.id.product_gridview_view_tv));
		Jobs.settle(1000);
		Jobs.shot(main, "products");
		// a cell scrolled into another product's place gets that product's picture
		LocalFileCache.clearLocalFileCache();
		BitmapCache.getInstance().clearCache();
		final ImageView iv = (ImageView) gv.getAdapter().getView(1, gv.getChildAt(0), gv).findViewById(R.id.product_gridview_view_iv);
		Jobs.until(() -> iv.getDrawable() != null && iv.getDrawable() == BitmapCache.getInstance().get(ps.get(1).getPhoto()));
	}

	@Test
	public void recommendedAppIconsStayWithTheirAppsWhenTheScreenComesBackWhileLoading() throws Exception {
		LocalFileCache.clearLocalFileCache();
		BitmapCache.getInstance().clearCache();
		final List<Apps> apps = new ChildHoodImpl().GetRecommend_App_List().get(0).getApps();
		// held signals that the second icon's request has begun; slow keeps that request blocked
		// until the screen has gone away and come back.
		final CountDownLatch slow = new CountDownLatch(1), held = new CountDownLatch(1);
		// the second icon is slow to come; meanwhile the user leaves the screen and comes back
		ProxySelector sys = Jobs.fetches(u -> {
			// Because held.getCount() is checked, only the first request for that URL blocks;
			// later requests go through.
			if (u.toString().equals(apps.get(1).getPhoto()) && held.getCount() > 0) {
				held.countDown();
				try {
					slow.await();
				} catch (InterruptedException e) {
				}
			}
		});
		ActivityController<RecommendActivity> c = Robolectric.buildActivity(RecommendActivity.class).setup();
		// The test fails if the second icon's request has not begun within 15 s.
		assertTrue(held.await(15, TimeUnit.SECONDS));
		// The activity is stopped and brought back while that request is still blocked, and only
		// then is the request released.
		c.pause().stop().restart().start().resume();
		slow.countDown();
		final ListView lv = (ListView) c.get().findViewById(R.id.recommend_view_lv);
		// The wait ends when the latest dialog has closed and every row is laid out. Each row's
		// icon must be the cached bitmap for its own app's photo, so a late icon must not land in
		// another row.
		Jobs.until(() -> !ShadowDialog.getLatestDialog().isShowing() && lv.getChildCount() == apps.size());
		// The JVM-wide selector replaced by fetches is put back.
		ProxySelector.setDefault(sys);
		for (int i = 0; i < apps.size(); i++)
			assertSame(BitmapCache.getInstance().get(apps.get(i).getPhoto()),
					lv.getChildAt(i).findViewById(R.id.recommend_list_view_iv).getBackground());
	}

	@Test
	public void reloadShowsAndTapGoesBack() throws Exception {
		FragmentActivity main = main();
		// reload is expected to put ReloadDataActivity in mainView. Tapping imgReload must bring
		// IndexActivity back.
		main.reload();
		Jobs.settle(300);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainView) instanceof ReloadDataActivity);
		Jobs.shot(main, "reload");
		Jobs.settle(900); // the fast-double-click guard
		main.findViewById(R.id.imgReload).performClick();
		Jobs.settle(300);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainView) instanceof IndexActivity);
	}

	@Test
	public void exitMenuAsksThenFinishes() throws Exception {
		FragmentActivity main = main();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("退出", menu.getItem(0).getTitle().toString());
		main.onOptionsItemSelected(menu.getItem(0));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(d).getMessage().toString());
		// The negative button must only close the dialog; the activity has to stay.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Jobs.settle(100);
		assertFalse(d.isShowing());
		assertFalse(main.isFinishing());
		main.onOptionsItemSelected(menu.getItem(0));
		d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is given 200 ms to lay out before it is drawn.
		Jobs.settle(200);
		Jobs.shot(d.getWindow().getDecorView(), "exit_dialog");
		// The neutral button is the one expected to finish the activity.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Jobs.settle(100);
		assertTrue(main.isFinishing());
	}

	private static FragmentActivity main() throws Exception {
		// setup takes the activity through create, start and resume; the 500 ms wait lets its
		// first loads settle.
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Jobs.settle(500);
		return main;
	}

	private static Activity next(final Activity from, Class<? extends Activity> c) throws Exception {
		// peek leaves the intent in place, so the get that follows consumes exactly that one.
		// Checking the class name catches a launch of the wrong screen.
		Jobs.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), it.getComponent().getClassName());
		// The intent is passed on so its extras reach the new activity.
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/** Shoots each page, then taps the last one (the only page that reacts). */
	private static void tapLastPage(Activity a, int pages, String name) throws Exception {
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		// The page count must equal pages, for example 3 for the about pager and 4 for the guide.
		assertEquals(pages, vp.getAdapter().getCount());
		for (int i = 0; i < pages; i++) {
			// Passing false moves the pager at once, so each shot shows a single page, named _1 up
			// to _pages.
			vp.setCurrentItem(i, false);
			Jobs.settle(100);
			Jobs.shot(a, name + "_" + (i + 1));
		}
		Jobs.settle(900); // the fast-double-click guard
		View last = null;
		// This scans the pager's present child views, not its pages, for the image that has a
		// click listener. If none has one, last stays null and performClick throws.
		for (int i = 0; i < vp.getChildCount(); i++) {
			View iv = ((ViewGroup) vp.getChildAt(i)).getChildAt(0);
			if (iv.hasOnClickListeners())
				last = iv;
		}
		last.performClick();
	}

	private static String text(View row, int id) {
		// This throws if id is missing from row or is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
