/*
 * Robolectric tests for the Inspiration tab inside the main FragmentActivity: the two-column
 * waterfall with its paging and pull-to-refresh, the left slider's categories and sub-categories,
 * hot-tag search, and liking. open() builds the host, switches to tab 1 and stores the controller,
 * host and fragment in fields that every test and helper then reads, so it must run first. Tiles
 * are compared with ChildHoodImpl's answers from the server prepared by Jobs.server, collected
 * page by page through server and serverIds.
 */
package com.privodex.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privodex.kid.bean.Articles;
import com.privodex.kid.bean.Category;
import com.privodex.kid.bean.Tags;
import com.privodex.kid.mainactivity.FragmentActivity;
import com.privodex.kid.util.BitmapCache;
import com.privodex.kid.util.LocalFileCache;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.ChildHoodImpl;

/** The Inspiration tab's waterfall, slider categories, search and like. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InspirationJobsTest {
	/**
	 * Talks to the same server as the screens, to read back what they should show.
	 */
	private final ChildHoodImpl impl = new ChildHoodImpl();
	private ActivityController<FragmentActivity> hc;
	private FragmentActivity host;
	/**
	 * Replaced after a pause and resume, because the host then shows a new fragment.
	 */
	private InspirationActivity ia;

	@Before
	public void up() throws Exception {
		Jobs.server();
	}

	/** The main host, then tab bar cell 1, until the first page of tiles is shown. */
	private void open() throws Exception {
		hc = Robolectric.buildActivity(FragmentActivity.class).setup();
		host = hc.get();
		Jobs.tab(host, 1);
		// The tab swaps in its fragment asynchronously, so the test waits for it in R.id.mainView.
		Jobs.until(() -> host.getSupportFragmentManager().findFragmentById(R.id.mainView) instanceof InspirationActivity);
		ia = (InspirationActivity) host.getSupportFragmentManager().findFragmentById(R.id.mainView);
		Jobs.until(() -> ids().size() > 0);
		Jobs.settle(300);
	}

	private View find(int id) {
		return ia.getView().findViewById(id);
	}

	/** The article ids of the tiles, column 0 then column 1. */
	private List<String> ids() {
		List<String> l = new ArrayList<String>();
		// The container's children are the columns, and each tile's tag is the Articles it shows.
		ViewGroup c = (ViewGroup) find(R.id.waterfall_container);
		for (int i = 0; i < c.getChildCount(); i++)
			for (int j = 0; j < ((ViewGroup) c.getChildAt(i)).getChildCount(); j++)
				l.add(((Articles) ((ViewGroup) c.getChildAt(i)).getChildAt(j).getTag()).getArticle_id());
		return l;
	}

	private List<Articles> server(String me, String word, int page) {
		// Page numbers go to the server as strings; me is passed as given, null included.
		return impl.GetArticle_List(me, "0", word, "" + page, "").get(0).getArticles();
	}

	private List<String> serverIds(String word) {
		List<String> l = new ArrayList<String>();
		// Reads pages 1, 2, ... until one comes back empty. Each page is fetched twice: once for
		// the test and once to read.
		for (int p = 1; !server(null, word, p).isEmpty(); p++)
			for (Articles a : server(null, word, p))
				l.add(a.getArticle_id());
		return l;
	}

	private static void sortEq(List<String> a, List<String> b) {
		// Sorts both lists in place, so the order across the two columns does not matter.
		java.util.Collections.sort(a);
		java.util.Collections.sort(b);
		assertEquals(a, b);
	}

	private static boolean spinning() {
		// The latest dialog, while showing, is taken as the loading spinner.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	private static MotionEvent touch(int action, float y) {
		// Down time and event time are 0 and x is fixed at 100; only y matters to the pull header.
		return MotionEvent.obtain(0, 0, action, 100, y, 0);
	}

	@Test
	public void waterfallPagesToNoMoreAndPullDownRefreshes() throws Exception {
		open();
		Jobs.shot(host, "inspiration_waterfall");
		List<Articles> first = server(null, "", 1);
		assertEquals(first.size(), ids().size());
		// Column 0 takes the extra tile of an odd count: 7 articles give (7 + 1) / 2 = 4 tiles
		// there and 3 in column 1.
		assertEquals((first.size() + 1) / 2, ((ViewGroup) ((ViewGroup) find(R.id.waterfall_container)).getChildAt(0)).getChildCount());
		Articles commented = null;
		for (Articles a : first) {
			// The like-count text view is tagged with the article id plus "tv".
			View tile = find(R.id.waterfall_container).findViewWithTag(a.getArticle_id() + "tv");
			assertEquals(a.getLike(), ((TextView) tile).getText().toString());
			if (commented == null && !a.getComments().isEmpty())
				commented = a;
		}
		View card = card(commented.getArticle_id());
		assertEquals(commented.getComment(), ((TextView) card.findViewById(R.id.inspiration_ll_view_comment)).getText().toString());
		ListView lv = (ListView) card.findViewById(R.id.inspiration_ll_view_lv1);
		assertEquals(commented.getComments().size(), lv.getAdapter().getCount());
		// Builds row 0 straight from the adapter instead of relying on the list's layout.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(commented.getComments().get(0).getComment(), ((TextView) row.findViewById(R.id.inspiration_comments_view_tv2)).getText().toString());

		// scroll as a user does until the end shows "no more"
		final ScrollView sv = (ScrollView) find(R.id.waterfall_scroll);
		final View nomore = find(R.id.nomore_cartoon);
		// At most six rounds. Each scrolls down in 150-pixel steps to the content's height and
		// waits for more tiles or the no-more view.
		for (int k = 0; k < 6 && nomore.getVisibility() != View.VISIBLE; k++) {
			final int n = ids().size();
			for (int y = sv.getScrollY() + 150; y < sv.getChildAt(0).getHeight(); y += 150)
				sv.scrollTo(0, y);
			Jobs.until(() -> ids().size() > n || nomore.getVisibility() == View.VISIBLE);
			Jobs.settle(200);
			if (k == 0)
				Jobs.shot(host, "inspiration_waterfall_page2");
		}
		Jobs.shot(host, "inspiration_nomore");
		assertEquals(View.VISIBLE, nomore.getVisibility());
		// Once no more is reached, everything the server lists over all pages is shown.
		sortEq(serverIds(""), ids());

		// pull down from the top: 2 s after the release page 1 loads again, in place of the rest
		sv.scrollTo(0, 0);
		View pull = find(R.id.refresh_root);
		// A down at 40 and moves to 400 drag the header far enough for its hint to ask for a
		// release.
		pull.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40));
		pull.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80));
		pull.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
		assertEquals("松开即可刷新", ((TextView) pull.findViewById(R.id.refresh_hint)).getText().toString());
		pull.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 400));
		// Advances the main looper by 2 s, the delay before page 1 is asked for again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The tiles are cleared and the header is still pulled out (scrollY below 0) while the
		// reload runs.
		assertTrue("the header stays until page 1 is back", ids().isEmpty() && pull.getScrollY() < 0);
		final List<String> page1 = new ArrayList<String>();
		for (Articles a : server(null, "", 1))
			page1.add(a.getArticle_id());
		Jobs.until(() -> ids().size() == page1.size() && pull.getScrollY() == 0);
		sortEq(page1, ids());
		// The header's last_update text starts with the last-refresh label.
		assertTrue(((TextView) pull.findViewWithTag("last_update")).getText().toString().startsWith("上次刷新时间:"));
	}

	@Test
	public void aPageThatFailedToLoadLoadsOnTheNextScroll() throws Exception {
		open();
		final int n = ids().size();
		// The article list call fails while this is set, so the scroll to the end below gets no
		// new page.
		System.setProperty("stub.down", "article_list");
		try {
			toEnd();
			Jobs.settle(1000);
		} finally {
			System.clearProperty("stub.down");
		}
		// After the failure the cartoon view is hidden again rather than left showing.
		assertEquals(View.GONE, find(R.id.cartoon).getVisibility());
		ScrollView sv = (ScrollView) find(R.id.waterfall_scroll);
		// Moving up 150 and back down to the end asks again, now that the call works.
		sv.scrollTo(0, sv.getScrollY() - 150);
		toEnd();
		Jobs.until(() -> ids().size() > n);
	}

	private void toEnd() {
		ScrollView sv = (ScrollView) find(R.id.waterfall_scroll);
		// Scrolls in 150-pixel steps, as a user does, so each position along the way is passed
		// through.
		for (int y = sv.getScrollY() + 150; y < sv.getChildAt(0).getHeight(); y += 150)
			sv.scrollTo(0, y);
	}

	@Test
	public void sliderCategorySubCategoryBackAndHome() throws Exception {
		open();
		// The title bar's left control opens the slider, whose open state is held statically on
		// FragmentActivity.
		host.ta.title_l.performClick();
		assertTrue(FragmentActivity.leftSliderLayout.isOpen());
		final ListView lv = (ListView) host.findViewById(R.id.main_layout_below_lv);
		Jobs.until(() -> lv.getChildCount() > 0);
		Jobs.settle(300);
		Jobs.shot(host, "inspiration_slider");
		List<Category> cats = impl.GetCategory_List().get(0).getCategory();
		assertEquals(cats.size(), lv.getAdapter().getCount());
		assertEquals(cats.get(0).getTitle(), ((TextView) lv.getChildAt(0).findViewById(R.id.category_list_view_tv)).getText().toString());

		// Choosing a category swaps the top-level list for its sub-categories in lv2 and shows the
		// category's title.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Jobs.until(() -> host.lv2.getVisibility() == View.VISIBLE && host.lv2.getChildCount() > 0);
		Jobs.settle(300);
		Jobs.shot(host, "inspiration_subcategories");
		List<Category> subs = impl.GetCategory_Sublist(cats.get(0).getCategory_id()).get(0).getCategory();
		assertEquals(subs.size(), host.lv2.getAdapter().getCount());
		assertEquals(cats.get(0).getTitle(), ((TextView) host.findViewById(R.id.main_layout_below_title)).getText().toString());
		assertNotNull(host.sciv.getBackground());
		assertEquals(View.GONE, lv.getVisibility());

		// A sub-category closes the slider and searches by its title; keepout_index must be hidden
		// again before the results are compared.
		host.lv2.performItemClick(host.lv2.getChildAt(0), 0, 0);
		assertFalse(FragmentActivity.leftSliderLayout.isOpen());
		final List<String> want = serverIds(subs.get(0).getTitle());
		Jobs.until(() -> ids().size() == want.size() && find(R.id.keepout_index).getVisibility() != View.VISIBLE);
		Jobs.settle(300);
		Jobs.shot(host, "inspiration_subcategory_result");
		sortEq(want, ids());

		// Back returns from the sub-categories to the top-level list.
		host.findViewById(R.id.main_layout_below_back).performClick();
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, host.lv2.getVisibility());
		assertEquals(View.VISIBLE, host.tv.getVisibility());

		// "首页" shows every article again and its loading dialog goes away
		final int all = server(null, "", 1).size();
		host.ta.title_l.performClick();
		// tv is tapped with the slider open again.
		host.tv.performClick();
		Jobs.until(() -> ids().size() == all && !spinning());
		assertFalse(FragmentActivity.leftSliderLayout.isOpen());

		// a row made for another category shows no icon of it while its own loads (once the
		// category list the slider asked for is in: AsyncTasks run one at a time)
		CountDownLatch tasksDone = new CountDownLatch(1);
		// A task queued on SERIAL_EXECUTOR runs only after the earlier AsyncTasks, so awaiting it
		// means the category list load is done.
		AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
		tasksDone.await();
		Jobs.settle(100);
		// Both caches are emptied, so row 1's icon must be loaded anew, which leaves time to check
		// the row while it loads.
		LocalFileCache.clearLocalFileCache();
		BitmapCache.getInstance().clearCache();
		// Row 1 is drawn into row 0's view, as a scrolled list does.
		final ImageView icon = (ImageView) lv.getAdapter().getView(1, lv.getChildAt(0), lv).findViewById(R.id.category_list_view_iv);
		assertNull(icon.getDrawable());
		assertNull(icon.getBackground());
		// The icon must be the very drawable held in BitmapCache under category 1's icon URL, the
		// key AsyncImageLoader stores under.
		Jobs.until(() -> icon.getDrawable() != null && icon.getDrawable() == BitmapCache.getInstance().get(cats.get(1).getIcon()));
	}

	/**
	 * Focuses the search box and returns the hot tag chips it shows, in order. A panel that never
	 * finishes holds this thread in the looper: a watchdog stops it there after 20 s.
	 */
	@SuppressWarnings({ "deprecation", "removal" })
	private List<View> chips() throws Exception {
		// The watchdog stops this thread after 20 s. The finally interrupts it once the wait ends,
		// so its sleep throws and it exits quietly.
		final Thread me = Thread.currentThread();
		Thread dog = new Thread(() -> {
			try {
				Thread.sleep(20000);
				me.stop();
			} catch (InterruptedException e) {
			}
		});
		dog.start();
		// Clearing and then requesting focus gives a focus change even when the box already had
		// focus.
		FragmentActivity.et.clearFocus();
		FragmentActivity.et.requestFocus();
		final LinearLayout tips = (LinearLayout) host.findViewById(R.id.main_layout_below_tips_ll);
		try {
			Jobs.until(() -> tips.getChildCount() > 0 && !spinning());
			Jobs.settle(300);
		} finally {
			dog.interrupt();
		}
		List<View> l = new ArrayList<View>();
		// Rows of chips; only children with a tag count as chips, and the tag is the chip's title.
		for (int r = 0; r < tips.getChildCount(); r++)
			for (int c = 0; c < ((ViewGroup) tips.getChildAt(r)).getChildCount(); c++)
				if (((ViewGroup) tips.getChildAt(r)).getChildAt(c).getTag() != null)
					l.add(((ViewGroup) tips.getChildAt(r)).getChildAt(c));
		return l;
	}

	private List<String> titles(List<View> chips) {
		List<String> l = new ArrayList<String>();
		for (View v : chips)
			l.add(v.getTag().toString());
		return l;
	}

	private List<String> serverTags() {
		List<String> l = new ArrayList<String>();
		for (Tags t : impl.GetSearch_Tags_List().get(0).getTags())
			l.add(t.getTitle());
		return l;
	}

	@Test
	public void hotTagsFillTheBoxAndSearchShowsMatches() throws Exception {
		open();
		host.ta.title_l.performClick();
		// the long tag in the middle gets a row of its own
		List<View> chips = chips();
		Jobs.shot(host, "inspiration_hot_tags");
		// Chips appear in the server's order.
		assertEquals(serverTags(), titles(chips));

		// The sixth chip puts its title into the search box, and find starts the search.
		chips.get(5).performClick();
		assertEquals("圣诞节", FragmentActivity.et.getText().toString());
		host.find.performClick();
		final List<String> xmas = serverIds("圣诞节");
		Jobs.until(() -> ids().size() == xmas.size() && find(R.id.keepout_index).getVisibility() != View.VISIBLE);
		Jobs.settle(300);
		Jobs.shot(host, "inspiration_search_results");
		sortEq(xmas, ids());
		assertFalse(FragmentActivity.leftSliderLayout.isOpen());

		// the keyboard's search action, and its loading dialog goes away
		FragmentActivity.et.setText("青蛙");
		FragmentActivity.et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final List<String> frog = serverIds("青蛙");
		// Compared as sets, ignoring order and duplicates; the spinner must also be gone.
		Jobs.until(() -> new java.util.HashSet<String>(ids()).equals(new java.util.HashSet<String>(frog)) && !spinning());

		// and so does a long last tag
		host.ta.title_l.performClick();
		// stub.tags replaces the server's tag list while set; the last tag here is long.
		System.setProperty("stub.tags", "折纸,亲子,周末亲子手工创意大赛");
		try {
			assertEquals(serverTags(), titles(chips()));
		} finally {
			System.clearProperty("stub.tags");
		}
	}

	@Test
	public void likeAndUnlikeNeedLoginAndTheServerAgrees() throws Exception {
		// a member who liked the first tile's article earlier, logged out on this phone
		String me = Jobs.member("点赞宝宝", Jobs.png(20, 20, 0));
		// Jobs.member leaves the member saved; its email is kept for the login below before the
		// saved member is cleared.
		String email = SaveUser.getData(RuntimeEnvironment.getApplication()).getString("email", null);
		SaveUser.clear(RuntimeEnvironment.getApplication());
		String aid = server(null, "", 1).get(0).getArticle_id();
		impl.GetArticle_Like_Action(aid, me);
		open();
		// The heart's tag joins the article id and the liked flag; logged out, the flag shows 0
		// despite the earlier like.
		assertEquals(aid + ",0", card(aid).findViewById(R.id.inspiration_ll_view_like_ibtn).getTag());
		card(aid).findViewById(R.id.inspiration_ll_view_like_ibtn).performClick();
		Intent it = shadowOf(host).getNextStartedActivity();
		assertEquals(Login.class.getName(), it.getComponent().getClassName());

		// logging in on the Login screen opens the tab afresh with the member's like
		final Login login = Robolectric.buildActivity(Login.class, it).setup().get();
		((EditText) login.findViewById(R.id.login_pop_view_et)).setText(email);
		((EditText) login.findViewById(R.id.login_pop_view_et2)).setText("123456");
		// Logs in with the saved email and the test password; the Login screen finishes on
		// success.
		login.findViewById(R.id.login_pop_view_btn).performClick();
		Jobs.until(() -> login.isFinishing());
		// Pausing and resuming the host makes it replace the Inspiration fragment, so ia is
		// fetched again.
		hc.pause().resume();
		Jobs.until(() -> host.getSupportFragmentManager().findFragmentById(R.id.mainView) != ia);
		ia = (InspirationActivity) host.getSupportFragmentManager().findFragmentById(R.id.mainView);
		Jobs.until(() -> ids().contains(aid));
		View heart = card(aid).findViewById(R.id.inspiration_ll_view_like_ibtn);
		TextView count = (TextView) card(aid).findViewById(R.id.inspiration_ll_view_like);
		assertEquals(aid + ",1", heart.getTag());
		// The like count before unliking, for the n - 1 and n checks below.
		int n = Integer.parseInt(count.getText().toString());

		heart.performClick();
		Jobs.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()) && !spinning());
		assertEquals(aid + ",0", heart.getTag());
		assertEquals("" + (n - 1), count.getText().toString());
		Articles a = byId(server(me, "", 1), aid);
		// The server agrees: liked is "0" and the count is one lower.
		assertEquals("0", a.getLiked());
		assertEquals("" + (n - 1), a.getLike());

		// Liking again brings back both the flag and the count n.
		heart.performClick();
		Jobs.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && !spinning());
		Jobs.shot(host, "inspiration_liked");
		assertEquals(aid + ",1", heart.getTag());
		assertEquals("" + n, count.getText().toString());
		assertEquals("1", byId(server(me, "", 1), aid).getLiked());
	}

	private View card(String aid) {
		// The tile card is the grandparent of its like-count text view.
		return (View) find(R.id.waterfall_container).findViewWithTag(aid + "tv").getParent().getParent();
	}

	private static Articles byId(List<Articles> l, String id) {
		for (Articles a : l)
			if (a.getArticle_id().equals(id))
				return a;
		// Fails the test when the article is missing from the page.
		throw new AssertionError("no article " + id);
	}
}
