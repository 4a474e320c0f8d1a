/*
 * Robolectric tests for the profile activity's four tabs: works, favourites, following and fans.
 * Each test registers fresh members, seeds data through ChildHoodImpl and builds
 * UserFragmentActivity with page. It then drives the screen with synthetic touches, forced
 * scroll-state changes and confirmation dialogs. Rows are checked against the server's lists, and
 * avatars against the colour stored in colours for each nickname, so a row that shows someone
 * else's picture fails. Lists page in tens: scrollEnd asks for the next page, waitRows counts data
 * rows without the footer, and pull runs pull-to-refresh.
 */
package com.privodex.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privodex.kid.bean.Diys;
import com.privodex.kid.mainactivity.UserFragmentActivity;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.ChildHoodImpl;

/** The profile's tabs (works, favourites, following, fans), each with fresh members. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListJobsTest {
	/**
	 * One ChildHoodImpl is shared for seeding and for server-side checks in every test.
	 */
	private static final ChildHoodImpl impl = new ChildHoodImpl();
	/**
	 * Maps each nickname to its avatar colour for one test. The map's size picks the next colour,
	 * so a repeated nickname replaces the earlier colour.
	 */
	private final Map<String, Integer> colours = new HashMap<String, Integer>();

	@Before
	public void server() throws Exception {
		Jobs.server();
	}

	private static Map<String, File> photos(int n, int colour) throws Exception {
		Map<String, File> m = new HashMap<String, File>();
		for (int i = 0; i < n; i++)
			m.put("photo" + i, Jobs.png(40, 30, colour + i * 0x2000));
		return m;
	}

	/** A new member, its avatar in a colour of its own. */
	private String member(String nick) throws Exception {
		// Opaque colours step by 0x170B05: the first member gets 0xFF202020, the second 0xFF372B25
		// and the third 0xFF4E362A.
		colours.put(nick, 0xFF000000 | (0x202020 + colours.size() * 0x170B05));
		return Jobs.member(nick, Jobs.png(40, 30, colours.get(nick)));
	}

	private static ActivityController<UserFragmentActivity> page(String id, Intent it) throws Exception {
		// The app's user is set to id before the build, replacing whichever member Jobs.member
		// logged in last.
		SaveUser.SaveUserId(RuntimeEnvironment.getApplication(), id, "我");
		final ActivityController<UserFragmentActivity> c = Robolectric.buildActivity(UserFragmentActivity.class, it).setup();
		// The activity is used only after its fm field is non-null, which setup alone does not
		// wait for.
		Jobs.until(() -> c.get().fm != null);
		return c;
	}

	private static ListView tab(final UserFragmentActivity a, int i, final int list, final int rows) throws Exception {
		Jobs.tab(a, i);
		// The list can be missing until the tab's fragment is inflated, so it is checked for null
		// before the cast. rows is a minimum, and 0 waits only for the list to exist.
		Jobs.until(() -> a.findViewById(list) != null && ((ListView) a.findViewById(list)).getCount() >= rows);
		Jobs.settle(300);
		return (ListView) a.findViewById(list);
	}

	/** A fling to the end (Robolectric cannot fling): the last row shown, then the scroll goes idle. */
	private static void scrollEnd(ListView lv) throws Exception {
		// The selection puts the last row on screen.
		lv.setSelection(lv.getCount() - 1);
		Jobs.settle(300);
		// AbsListView keeps its listener in the private field mOnScrollListener, so it is read by
		// reflection and told that the scroll has gone idle. If no listener is set, the call
		// throws.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Jobs.settle(300);
	}

	private static void waitRows(final ListView lv, final int n) throws Exception {
		// The adapter count includes footers, so they are subtracted; for example, 11 rows plus
		// the end note counts as 11.
		Jobs.until(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == n);
	}

	private static void touch(View v, int action, int y, long at) {
		// x is fixed at 20. Down time and event time are both at, and the meta state is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(at, at, action, 20, y, 0));
	}

	/** Pulls the list down and lets go; the refresh starts 2 s later. */
	private static void pull(View v) throws Exception {
		long t = SystemClock.uptimeMillis();
		// The gesture goes down at y=20 and then moves every 40 px to y=400, all at the same time
		// t.
		for (int y = 20; y <= 400; y += 40)
			touch(v, y == 20 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y, t);
		touch(v, MotionEvent.ACTION_UP, 400, t);
		// The main looper's clock moves 2.1 s forward, so delayed posts fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Jobs.settle(300);
	}

	/** Taps the last row shown, the end note once the list is at its end. */
	private static void tapLast(ListView lv) throws Exception {
		// Scrolling 10000 px reaches the end of any list these tests build. y lies 5 px inside the
		// last child, so the tap lands on it.
		lv.scrollListBy(10000);
		Jobs.settle(100);
		int y = lv.getChildAt(lv.getChildCount() - 1).getTop() + 5;
		long t = SystemClock.uptimeMillis();
		touch(lv, MotionEvent.ACTION_DOWN, y, t);
		touch(lv, MotionEvent.ACTION_UP, y, t);
		// The click is posted after ACTION_UP, so the clock is advanced to run it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void longPress(View v) throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, 20, t);
		// The clock passes the long-press timeout plus 100 ms while the finger is down, so the
		// long press fires before ACTION_UP arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(v, MotionEvent.ACTION_UP, 20, t + 700);
		Jobs.settle(300);
	}

	/** Checks the dialog's question, draws it into target/shots and presses OK. */
	private static void confirm(String name, String message) throws Exception {
		Jobs.settle(100);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		Jobs.shot(d.getWindow().getDecorView(), name);
		// The dialog is drawn before this click because the button dismisses it.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The names on the rows, each checked against its avatar's colour. */
	private List<String> rows(ListView lv, int name, int avatar) throws Exception {
		List<String> l = new ArrayList<String>();
		// Only data rows are visited. Each is selected so that it is on screen, then found as
		// child i minus the first visible position.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			lv.setSelection(i);
			Jobs.settle(40);
			View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
			String nick = ((TextView) row.findViewById(name)).getText().toString();
			BitmapDrawable d = (BitmapDrawable) row.findViewById(avatar).getBackground();
			// Pixel (2,2) of the avatar must equal the colour stored for that nickname; the
			// nickname is the failure message.
			assertEquals(nick, (int) colours.get(nick), d.getBitmap().getPixel(2, 2));
			l.add(nick);
		}
		// The list goes back to the top, so later taps on child 0 hit the first row.
		lv.setSelection(0);
		Jobs.settle(200);
		return l;
	}

	/** Taps the first row of my works and shows the WorkActivity it starts, its title loaded. */
	private static WorkActivity open(ActivityController<UserFragmentActivity> c, ListView lv) throws Exception {
		lv.setSelection(0);
		Jobs.settle(200);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent it = shadowOf(c.get()).getNextStartedActivity();
		// The profile is paused and stopped as if the new screen had covered it; WorkActivity is
		// then built from the captured intent.
		c.pause().stop();
		final WorkActivity w = Robolectric.buildActivity(WorkActivity.class, it).setup().get();
		final TextView title = (TextView) w.findViewById(R.id.work_view_tv2);
		// A non-empty title means the work's detail has arrived; the further 500 ms lets the rest
		// of the screen fill in.
		Jobs.until(() -> title.getText().length() > 0);
		Jobs.settle(500);
		return w;
	}

	/** Deletes the work shown and comes back to the list. */
	private static void delete(ActivityController<UserFragmentActivity> c, final WorkActivity w) throws Exception {
		w.findViewById(R.id.ib_delete).performClick();
		// The delete must finish WorkActivity and show the success toast before the profile is
		// brought back.
		Jobs.until(() -> w.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The profile runs restart through postResume, the path on which the tests expect its list
		// to reload.
		c.restart().start().resume().postResume();
	}

	@Test
	public void myWorksByDayThenOpenAndDelete() throws Exception {
		String me = member("作品妈妈");
		// There are thirteen works, and only the thirteenth has two photos. Ten show first, and
		// one load-more brings the total to 13.
		for (int i = 1; i <= 13; i++)
			impl.GetDiy_Upload_Action("1", me, photos(i == 13 ? 2 : 1, 0xFF3366CC), "作品" + i, "1");
		// Item 0 of the server's list is the newest work, which the later title check confirms is
		// 作品13. One comment gives its detail list one row.
		String last = impl.GetDiy_List(me, "1").get(0).getDiys().get(0).getDiy_id();
		impl.GetDiy_Comment_Action(last, me, "飞得真远");
		ActivityController<UserFragmentActivity> c = page(me, new Intent());
		final UserFragmentActivity a = c.get();
		final ListView lv = (ListView) a.findViewById(R.id.my_work_main_lv);
		Jobs.until(() -> lv.getCount() == 10);
		Jobs.shot(a, "works");
		// a dated work drawn into a row made for a work without a date shows its day
		Diys next = (Diys) lv.getAdapter().getItem(1);
		String day = next.getMonth_day();
		// Item 1 loses its day while row 1 is built. Item 0 is then drawn into that row, and its
		// day header must be visible again. The day is put back afterwards.
		next.setMonth_day("");
		assertEquals(View.VISIBLE, Jobs.reuse(lv, 0, 1).findViewById(R.id.my_work_day_list_view_ll).getVisibility());
		next.setMonth_day(day);
		scrollEnd(lv);
		waitRows(lv, 13);
		assertTrue(lv.getFirstVisiblePosition() > 0); // page 2 kept the place
		scrollEnd(lv);
		assertEquals(1, lv.getFooterViewsCount());
		Jobs.shot(a, "works_end");
		// The tap on the end note must start nothing.
		tapLast(lv);
		assertNull(shadowOf(c.get()).getNextStartedActivity());

		WorkActivity w = open(c, lv);
		assertEquals(last, w.getIntent().getStringExtra("diy_id"));
		Jobs.shot(w, "work");
		assertEquals("作品13", ((TextView) w.findViewById(R.id.work_view_tv2)).getText().toString());
		// Two gallery items come from the thirteenth work's two photos.
		assertEquals(2, w.gallery.getCount());
		assertEquals(1, ((ListView) w.findViewById(R.id.work_view_lv)).getCount());
		// after each delete the list holds the server's works and pages on to the last
		for (int left = 12; left >= 11; left--) {
			// The first pass deletes the work already open (13), and the second opens and deletes
			// the next. After each one the top must be the next newest and ten rows must show, and
			// one scrollEnd brings in the rest: 12, then 11.
			delete(c, left == 12 ? w : open(c, lv));
			final String top = "作品" + left;
			Jobs.until(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 10
					&& top.equals(((Diys) lv.getAdapter().getItem(0)).getTitle()));
			assertEquals(top, impl.GetDiy_List(me, "1").get(0).getDiys().get(0).getTitle());
			scrollEnd(lv);
			waitRows(lv, left);
		}
	}

	@Test
	public void deletingTheOnlyWorkEmptiesTheList() throws Exception {
		String me = member("一件作品");
		impl.GetDiy_Upload_Action("1", me, photos(1, 0xFF3366CC), "唯一", "1");
		ActivityController<UserFragmentActivity> c = page(me, new Intent());
		final ListView lv = (ListView) c.get().findViewById(R.id.my_work_main_lv);
		Jobs.until(() -> lv.getCount() == 1);
		delete(c, open(c, lv));
		// After the delete there are no data rows, and the server holds no works.
		waitRows(lv, 0);
		assertEquals(0, impl.GetDiy_List(me, "1").get(0).getDiys().size());
	}

	@Test
	public void favouriteTopicsAndIdeasDeleteAndOpen() throws Exception {
		String me = member("收藏爸爸");
		for (String f : new String[] { "0/1", "0/2", "1/1", "1/3" })
			impl.GetFavorite_Action(me, f.split("/")[0], f.split("/")[1]);
		final UserFragmentActivity a = page(me, new Intent()).get();
		final ListView lv = tab(a, 1, R.id.my_collection_view_lv, 2);
		Jobs.shot(a, "fav_topics");
		assertEquals("废旧瓶子变变变", ((TextView) lv.getChildAt(0).findViewById(R.id.my_collection_project_view_tv)).getText());
		lv.getChildAt(0).findViewById(R.id.my_collection_project_view_iv2).performClick();
		confirm("fav_confirm", "你确定要删除吗？");
		Jobs.until(() -> lv.getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Topic 1 survives on the server, so the first row that was deleted was topic 2.
		assertEquals("1", impl.GetFavorite_List(me, "0", "1").get(0).getFavorite().get(0).getTopic_id());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// The extra carries the surviving topic's id.
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("top_id"));
		scrollEnd(lv); // the "no more" note under the topics
		assertEquals(1, lv.getFooterViewsCount());
		tapLast(lv);
		assertNull(shadowOf(a).getNextStartedActivity());
		// The pull reloads the list and removes the end-note footer.
		pull(a.findViewById(R.id.refresh_root));
		assertEquals(0, lv.getFooterViewsCount());

		a.findViewById(R.id.my_collection_view_btn2).performClick();
		final ViewGroup cols = (ViewGroup) a.findViewById(R.id.my_collection_view_container);
		// Ideas are laid out across two column groups. One child in the second column means both
		// ideas are placed.
		Jobs.until(() -> ((ViewGroup) cols.getChildAt(1)).getChildCount() == 1);
		Jobs.settle(500);
		Jobs.shot(a, "fav_ideas");
		// A long press must start no activity and must raise the delete dialog.
		longPress(((ViewGroup) cols.getChildAt(0)).getChildAt(0));
		assertNull(shadowOf(a).getNextStartedActivity());
		confirm("fav_idea_confirm", "你确定要删除吗？");
		// After the delete, one idea is left in the first column and none in the second.
		Jobs.until(() -> ((ViewGroup) cols.getChildAt(0)).getChildCount() == 1
				&& ((ViewGroup) cols.getChildAt(1)).getChildCount() == 0);
		assertEquals(1, impl.GetFavorite_List(me, "1", "1").get(0).getFavorite().size());
		((ViewGroup) cols.getChildAt(0)).getChildAt(0).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(InspirationInfoActivity.class.getName(), it.getComponent().getClassName());
		// The survivor carries param 1, so idea 3 was the one deleted.
		assertEquals("1", it.getStringExtra("param"));
	}

	@Test
	public void deletingAFavouriteIdeaOnPageTwoStartsOver() throws Exception {
		String me = member("收藏十二");
		// Twelve idea favourites, ids 1 to 12, load as ten and then two more.
		for (int i = 1; i <= 12; i++)
			impl.GetFavorite_Action(me, "1", "" + i);
		final UserFragmentActivity a = page(me, new Intent()).get();
		// A minimum of zero rows waits only for the topic list to exist before switching to ideas.
		tab(a, 1, R.id.my_collection_view_lv, 0);
		a.findViewById(R.id.my_collection_view_btn2).performClick();
		final ViewGroup cols = (ViewGroup) a.findViewById(R.id.my_collection_view_container);
		Jobs.until(() -> ideas(cols) == 10);
		Jobs.settle(300);
		// Scrolling far past the end is what must bring in the second page.
		a.findViewById(R.id.my_collection_view_scroll).scrollTo(0, 100000);
		Jobs.until(() -> ideas(cols) == 12);
		longPress(((ViewGroup) cols.getChildAt(0)).getChildAt(0));
		confirm("fav_page2_confirm", "你确定要删除吗？");
		Jobs.until(() -> ideas(cols) == 10); // page 1 of the 11 left
	}

	private static int ideas(ViewGroup cols) {
		// This assumes exactly two column groups under cols.
		return ((ViewGroup) cols.getChildAt(0)).getChildCount() + ((ViewGroup) cols.getChildAt(1)).getChildCount();
	}

	/** A like on another member's favourite idea is the viewer's like, not that member's. */
	@Test
	public void likeOnAnothersFavouriteCountsForTheViewer() throws Exception {
		String owner = member("别人"), me = member("我自己");
		impl.GetFavorite_Action(owner, "1", "4");
		// The viewer is me, looking at owner's profile through the touser extra.
		final UserFragmentActivity a = page(me, new Intent().putExtra("touser", owner)).get();
		tab(a, 1, R.id.my_collection_view_lv, 0);
		a.findViewById(R.id.my_collection_view_btn2).performClick();
		final ViewGroup cols = (ViewGroup) a.findViewById(R.id.my_collection_view_container);
		Jobs.until(() -> ((ViewGroup) cols.getChildAt(0)).getChildCount() == 1);
		((ViewGroup) cols.getChildAt(0)).getChildAt(0).findViewById(R.id.inspiration_ll_view_like_ibtn).performClick();
		// The like must be recorded for me on article 4, while owner's stays 0.
		Jobs.until(() -> "1".equals(impl.GetArticle_Detail("4", me).get(0).getLiked()));
		assertEquals("0", impl.GetArticle_Detail("4", owner).get(0).getLiked());
	}

	@Test
	public void followingUnfollowAfterConfirmIsGone() throws Exception {
		dropOne(2, R.id.my_idol_view_lv, R.id.my_idols_view_list_tv, R.id.my_idols_view_list_iv,
				R.id.my_idols_view_list_iv2, "你确定要取消关注吗？", "取消成功");
	}

	@Test
	public void fansRemoveAfterConfirmIsGone() throws Exception {
		dropOne(3, R.id.my_fans_view_lv, R.id.my_fans_view_list_tv, R.id.my_fans_view_list_iv,
				R.id.my_fans_view_list_iv2, "你确定要删除吗？", "删除成功");
	}

	/**
	 * Eleven people on tab 2 (whom I follow) or 3 (who follow me): paged in, the first dropped after
	 * the confirmation, then one more gone on the server and the list pulled to refresh. Each time
	 * the rows are the server's, with their own avatars.
	 */
	private void dropOne(int tab, int list, int name, int avatar, int del, String ask, String done) throws Exception {
		final String me = member("我");
		List<String> names = new ArrayList<String>(), ids = new ArrayList<String>();
		for (int i = 0; i < 11; i++) {
			names.add("友" + i);
			ids.add(member("友" + i));
			impl.GetFollow_Idol_Action(tab == 2 ? me : ids.get(i), tab == 2 ? ids.get(i) : me);
		}
		final UserFragmentActivity a = page(me, new Intent()).get();
		// Ten rows show first; scrollEnd brings in the eleventh.
		final ListView lv = tab(a, tab, list, 10);
		Jobs.shot(a, "tab" + tab);
		scrollEnd(lv);
		waitRows(lv, 11);
		assertTrue(lv.getFirstVisiblePosition() > 0);
		// The screen must list the friends in creation order, each row with its own avatar.
		assertEquals(names, rows(lv, name, avatar));
		lv.getChildAt(0).findViewById(del).performClick();
		confirm("tab" + tab + "_confirm", ask);
		names.remove(0);
		waitRows(lv, 10);
		assertEquals(done, ShadowToast.getTextOfLatestToast());
		// The tab-bar cell for this tab shows the count, which must end in (10) after the drop.
		final TextView count = (TextView) ((GridView) a.findViewById(R.id.main_gvdownBar)).getChildAt(tab).findViewById(R.id.txt1);
		Jobs.until(() -> count.getText().toString().endsWith("(10)"));
		assertEquals(names, rows(lv, name, avatar));
		Jobs.shot(a, "tab" + tab + "_after");
		assertEquals(10, tab == 2 ? impl.GetIdol_List(me, "1").get(0).getIdols().size()
				: impl.GetFans_List(me, "1").get(0).getFans().size());
		// The same call made again for 友1 must leave nine on the server, as the pull then shows.
		impl.GetFollow_Idol_Action(tab == 2 ? me : ids.get(1), tab == 2 ? ids.get(1) : me);
		names.remove("友1");
		pull(a.findViewById(R.id.refresh_root));
		waitRows(lv, 9);
		assertEquals(names, rows(lv, name, avatar));
	}

	@Test
	public void followingPagesOnAfterTheEnd() throws Exception {
		pagesOn(2, R.id.my_idol_view_lv, R.id.my_idols_view_list_iv2);
	}

	@Test
	public void fansPagesOnAfterTheEnd() throws Exception {
		pagesOn(3, R.id.my_fans_view_lv, R.id.my_fans_view_list_iv2);
	}

	/** Twelve people paged in to the end note; after one is dropped, and after a pull, paging goes on. */
	private void pagesOn(int tab, int list, int del) throws Exception {
		final String me = member("我");
		// Twelve people load as ten and then two; the second scrollEnd reaches the end note.
		for (int i = 0; i < 12; i++) {
			String id = member("友" + i);
			impl.GetFollow_Idol_Action(tab == 2 ? me : id, tab == 2 ? id : me);
		}
		final UserFragmentActivity a = page(me, new Intent()).get();
		final ListView lv = tab(a, tab, list, 10);
		scrollEnd(lv);
		waitRows(lv, 12);
		scrollEnd(lv);
		Jobs.until(() -> lv.getFooterViewsCount() == 1);
		tapLast(lv);
		assertNull(shadowOf(a).getNextStartedActivity());
		lv.setSelection(0);
		Jobs.settle(200);
		lv.getChildAt(0).findViewById(del).performClick();
		confirm("tab" + tab + "_end_confirm", tab == 2 ? "你确定要取消关注吗？" : "你确定要删除吗？");
		final TextView count = (TextView) ((GridView) a.findViewById(R.id.main_gvdownBar)).getChildAt(tab).findViewById(R.id.txt1);
		// After a drop the count reads (11), and the list starts over at ten rows; paging on must
		// still bring in the eleventh.
		Jobs.until(() -> count.getText().toString().endsWith("(11)"));
		waitRows(lv, 10);
		scrollEnd(lv);
		waitRows(lv, 11);
		scrollEnd(lv);
		lv.setSelection(0);
		Jobs.settle(200);
		pull(a.findViewById(R.id.refresh_root));
		// After the pull the list is back to ten with no footer, and paging on must still work.
		waitRows(lv, 10);
		assertEquals(0, lv.getFooterViewsCount());
		scrollEnd(lv);
		waitRows(lv, 11);
	}

	@Test
	public void fansScrollAfterCancelledLoad() throws Exception {
		final UserFragmentActivity a = page(member("等不及"), new Intent()).get();
		Jobs.settle(200);
		CountDownLatch slow = new CountDownLatch(1); // a slow network: the load waits its turn
		// This blocks AsyncTask's shared serial executor, so the fans load queued behind it cannot
		// run until slow is released.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { slow.await(); } catch (InterruptedException e) { } });
		GridView bar = (GridView) a.findViewById(R.id.main_gvdownBar);
		bar.performItemClick(bar.getChildAt(3), 3, 3);
		Jobs.settle(100);
		ShadowDialog.getLatestDialog().cancel(); // back on the loading dialog
		Jobs.settle(300);
		slow.countDown();
		// The cancelled load must end in this toast, and scrolling the fans list afterwards must
		// not throw.
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		scrollEnd((ListView) a.findViewById(R.id.my_fans_view_lv));
	}

	@Test
	public void emptyTabsShowNoMore() throws Exception {
		final UserFragmentActivity a = page(member("空空"), new Intent()).get();
		// Index 0 needs no list id because tab 0 is shown at start; only tabs 1 to 3 are tapped.
		int[] lists = { 0, R.id.my_collection_view_lv, R.id.my_idol_view_lv, R.id.my_fans_view_lv };
		int[] nomore = { R.id.nomore_cartoon_1, R.id.nomore_cartoon_2, R.id.nomore_cartoon_3, R.id.nomore_cartoon_4 };
		for (int i = 0; i < 4; i++) {
			final int id = nomore[i];
			if (i > 0)
				tab(a, i, lists[i], 0);
			// Each tab's empty-state view must become visible.
			Jobs.until(() -> a.findViewById(id).getVisibility() == View.VISIBLE);
			Jobs.shot(a, "empty_" + i);
		}
	}
}
