/*
 * Robolectric UI tests that drive the home carousel, the topic and article detail screens, the
 * comment screen and sharing. Each screen is checked against what ChildHoodImpl reads back from
 * the server prepared by Jobs.server before every test. Helpers build activities, poll with
 * Jobs.until for asynchronous loads and capture screens with Jobs.shot. Several tests hold
 * AsyncTask.SERIAL_EXECUTOR with latches to act out a slow network, or set the stub.down system
 * property to make one call fail, always clearing it in finally.
 */
package com.privodex.kid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileInputStream;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privodex.kid.bean.Article_Detail_Bean;
import com.privodex.kid.bean.Comment;
import com.privodex.kid.bean.Favorite;
import com.privodex.kid.bean.Pages;
import com.privodex.kid.mainactivity.FragmentActivity;
import com.privodex.kid.mainactivity.UserFragmentActivity;
import com.privodex.kid.util.BitmapCache;
import com.privodex.kid.util.LocalFileCache;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.ChildHoodImpl;

/** Home topics, article details, comments, sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailJobsTest {

	@Before
	public void server() throws Exception {
		Jobs.server();
	}

	@Test
	public void homeTopicOpensDetailAndFavourites() throws Exception {
		// A new member, so the favourites asserted below cannot come from an earlier test.
		String me = fresh();
		FragmentActivity main = home();
		ViewPager vp = (ViewPager) main.findViewById(R.id.indexvp);
		Jobs.shot(main, "detail_home");
		// The carousel has one page per topic in the first entry of the topic list the server
		// returns.
		assertEquals(new ChildHoodImpl().GetTopic_List().get(0).getTopics().size(), vp.getAdapter().getCount());
		Topic_Detail td = topic(main, "2");
		ViewPager pages = (ViewPager) td.findViewById(R.id.topic_detail_vp);
		Jobs.shot(td, "detail_topic");
		// Pages as the server holds them for this member; they are compared with the pager's count
		// and with its first page's text and picture.
		List<Pages> held = new ChildHoodImpl().GetTopic_Detail("2", me).get(0).getPages();
		assertEquals(held.size(), pages.getAdapter().getCount());
		assertEquals(held.get(0).getContent(), text(pages.getChildAt(0), R.id.topic_detail_view_tv));
		assertNotNull(((ImageView) pages.getChildAt(0).findViewById(R.id.topic_detail_view_iv)).getDrawable());

		// The second image button favourites the topic; the toast confirms the post, and
		// favourites of type "0" list topic ids.
		td.findViewById(R.id.topic_detail_ibtn2).performClick();
		Jobs.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourites(me, "0").contains("2"));
	}

	@Test
	public void articleDetailsShowWhatTheServerHoldsAndFavourite() throws Exception {
		String me = fresh();
		// Article 1 is opened with whatever member fresh() left saved on the phone.
		InspirationInfoActivity info = open(me, "1").get();
		Jobs.shot(info, "detail_info");
		Article_Detail_Bean held = new ChildHoodImpl().GetArticle_Detail("1", me).get(0);
		assertEquals(held.getTitle(), text(info.getWindow().getDecorView(), R.id.inspiration_info_tv2));
		assertEquals(held.getContent(), text(info.getWindow().getDecorView(), R.id.inspiration_info_tv3));
		// The materials text view shows the first two stuff titles joined by a newline.
		assertEquals(held.getStuff().get(0).getTitle() + "\n" + held.getStuff().get(1).getTitle(),
				text(info.getWindow().getDecorView(), R.id.inspiration_info_tv4));
		ListView steps = (ListView) info.findViewById(R.id.inspiration_info_lv1);
		assertEquals(held.getProgress().size(), steps.getAdapter().getCount());
		assertEquals(held.getProgress().get(0).getContent(), text(steps.getChildAt(0), R.id.inspiration_progress_view_tv1));
		ListView comments = (ListView) info.findViewById(R.id.inspiration_info_lv2);
		assertEquals(held.getComments().size(), comments.getAdapter().getCount());
		assertEquals(held.getComments().get(0).getContent(), text(comments.getChildAt(0), R.id.inspiration_info_comment_tv2));
		// scrolled lists draw a row into a row view made for another
		assertEquals(held.getProgress().get(1).getContent(), text(Jobs.reuse(steps, 1, 0), R.id.inspiration_progress_view_tv1));
		assertEquals(held.getComments().get(1).getContent(), text(Jobs.reuse(comments, 1, 0), R.id.inspiration_info_comment_tv2));

		// Favouriting an article lists it under type "1", whose entries give article ids.
		info.findViewById(R.id.inspiration_info_ibtn2).performClick();
		Jobs.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourites(me, "1").contains("1"));
	}

	@Test
	public void commentsListPostAndOpenCommenter() throws Exception {
		String me = fresh();
		// the screen's first picture request fails; Android refuses the main thread the next one
		LocalFileCache.clearLocalFileCache();
		BitmapCache.getInstance().clearCache();
		// One-element arrays, so the lambda can set them. onMain records any fetch made on the
		// main looper, and failed makes only the first fetch throw.
		final boolean[] onMain = { false }, failed = { false };
		// The returned selector is the previous default; it is put back before the assertions
		// below.
		ProxySelector sys = Jobs.fetches(u -> {
			onMain[0] |= Looper.myLooper() == Looper.getMainLooper();
			if (!failed[0]) {
				failed[0] = true;
				throw new IllegalStateException("no signal");
			}
		});
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CommentInspirationActivity.class).putExtra("aid", "3");
		CommentInspirationActivity c = Robolectric.buildActivity(CommentInspirationActivity.class, it).setup().get();
		final ListView lv = (ListView) c.findViewById(R.id.comment_view_list);
		// Comment count for article 3, page "1", as the server holds it. The wait needs both the
		// adapter and the laid-out rows to reach it.
		final int held = new ChildHoodImpl().GetArticle_Comment_List("3", "1").get(0).getComment().size();
		Jobs.until(() -> lv.getAdapter().getCount() == held && lv.getChildCount() == held);
		EditText edt = (EditText) c.findViewById(R.id.comment_view_edittext);
		// Whitespace only is rejected before any request, so the toast is checked at once without
		// waiting.
		edt.setText("  ");
		c.findViewById(R.id.comment_view_ibutton).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());

		// nanoTime makes the text unique, so the first row and the server's first comment can only
		// match this post.
		final String say = "剪得真好" + System.nanoTime();
		edt.setText(say);
		c.findViewById(R.id.comment_view_ibutton).performClick();
		// The new comment must reach row 0, and its avatar must get a background, which needs a
		// fetch after the failed first one.
		Jobs.until(() -> lv.getChildCount() > 0 && text(lv.getChildAt(0), R.id.comment_list_view_tv).endsWith(say)
				&& lv.getChildAt(0).findViewById(R.id.comment_list_view_iv).getBackground() != null);
		ProxySelector.setDefault(sys);
		// Every picture fetch, the failing one included, ran off the main thread.
		assertFalse(onMain[0]);
		Jobs.shot(c, "detail_comments");
		Comment first = new ChildHoodImpl().GetArticle_Comment_List("3", "1").get(0).getComment().get(0);
		assertEquals(say, first.getContent());
		assertEquals(me, first.getMember_id());

		// Tapping a comment row opens that commenter's page and passes the member id as touser.
		lv.getChildAt(0).performClick();
		Intent user = shadowOf(c).getNextStartedActivity();
		assertEquals(UserFragmentActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(me, user.getStringExtra("touser"));

		// MyCollection's CommentActivity is the same screen
		CommentActivity same = Robolectric.buildActivity(CommentActivity.class, it).setup().get();
		final ListView lv2 = (ListView) same.findViewById(R.id.comment_view_list);
		// The same intent, with aid 3, must show the post just made at the top.
		Jobs.until(() -> lv2.getChildCount() > 0 && text(lv2.getChildAt(0), R.id.comment_list_view_tv).endsWith(say));
	}

	@Test
	public void loggedOutButtonsAskForLoginAndTheScreenReloadsOnReturn() throws Exception {
		// a member who liked article 2 earlier, logged out on this phone
		final String me = fresh();
		final ChildHoodImpl impl = new ChildHoodImpl();
		impl.GetArticle_Like_Action("2", me);
		ActivityController<InspirationInfoActivity> ctl = open(null, "2");
		final InspirationInfoActivity info = ctl.get();
		Jobs.shot(info, "detail_info_loggedout");
		for (int id : new int[] { R.id.inspiration_info_like_ibtn, R.id.inspiration_info_ibtn2,
				R.id.inspiration_info_comment_ibtn }) {
			// getNextStartedActivity consumes the started intent, so each button's Login start is
			// checked on its own.
			info.findViewById(id).performClick();
			assertEquals(Login.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		}
		Intent it = new Intent(info, Topic_Detail.class).putExtra("top_id", "1");
		Topic_Detail td = Robolectric.buildActivity(Topic_Detail.class, it).setup().get();
		final ViewPager pages = (ViewPager) td.findViewById(R.id.topic_detail_vp);
		// Waits for the topic's pages to load before its favourite button is tapped.
		Jobs.until(() -> pages.getAdapter() != null);
		td.findViewById(R.id.topic_detail_ibtn2).performClick();
		assertEquals(Login.class.getName(), shadowOf(td).getNextStartedActivity().getComponent().getClassName());

		// logged in and back: the screen shows the member's like, and a tap takes it back
		SaveUser.SaveUserId(info, me, "小细节");
		// Pausing and resuming makes the screen load again for the member now saved; liked turns
		// "1" because of the like made earlier.
		ctl.pause().resume();
		Jobs.until(() -> "1".equals(info.liked));
		// Tapping a like that is set takes it back, and the server then reports liked "0".
		info.findViewById(R.id.inspiration_info_like_ibtn).performClick();
		Jobs.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", impl.GetArticle_Detail("2", me).get(0).getLiked());

		// a comment posted on the comments screen shows when the member comes back
		info.findViewById(R.id.inspiration_info_comment_ibtn).performClick();
		// The comment button started the comment screen; its recorded intent is built into a real
		// activity here.
		CommentInspirationActivity c = Robolectric.buildActivity(CommentInspirationActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		final int before = impl.GetArticle_Detail("2", me).get(0).getComments().size();
		((EditText) c.findViewById(R.id.comment_view_edittext)).setText("看完就想做");
		c.findViewById(R.id.comment_view_ibutton).performClick();
		// Polls the server until it holds one more comment, so the resume below reloads only after
		// the post is stored.
		Jobs.until(() -> impl.GetArticle_Detail("2", me).get(0).getComments().size() == before + 1);
		ctl.pause().resume();
		final ListView comments = (ListView) info.findViewById(R.id.inspiration_info_lv2);
		Jobs.until(() -> comments.getAdapter().getCount() == before + 1);
	}

	@Test
	public void shareTopicArticleAndWorkPictures() throws Exception {
		// the topic tapped on the home screen, whose title and cover IndexActivity leaves behind
		Topic_Detail td = topic(home(), "1");
		Jobs.shot(td, "share_topic");
		// a topic whose last page has a long text gets room for it
		td.detail.get(0).getPages().get(2).setContent(new String(new char[390]).replace('\0', '灯'));
		// and a topic of ten pages, one more than there are number badges
		List<Pages> pages = td.detail.get(0).getPages();
		// Each pass appends page 0 again, so a topic of n pages under ten ends with 10 - n extra
		// copies of its first page.
		while (pages.size() < 10)
			pages.add(pages.get(0));
		// share checks the chooser and returns the picture; whole then checks that the banner
		// closes it.
		whole(share(td, R.id.topic_detail_ibtn3, "share_topic_picture"));

		InspirationInfoActivity info = open(null, "1").get();
		Jobs.shot(info, "share_info");
		Bitmap pic = whole(share(info, R.id.inspiration_info_ibtn3, "share_info_picture"));
		// The last four pixel columns hold only background, so nothing is drawn past the right
		// edge.
		assertTrue("nothing past the right edge", blank(pic, pic.getWidth() - 4, 0, 4, pic.getHeight()));

		// Work 1 of user 6, opened straight from its intent extras.
		Intent it = new Intent(info, WorkActivity.class).putExtra("diy_id", "1").putExtra("diy_user_id", "6");
		final WorkActivity w = Robolectric.buildActivity(WorkActivity.class, it).setup().get();
		// detail is set once the work's data has loaded.
		Jobs.until(() -> w.detail != null);
		Jobs.settle(300);
		ListView wl = (ListView) w.findViewById(R.id.work_view_lv);
		// Row 1 drawn into row 0's view must show comment 1's text.
		assertEquals(w.detail.get(0).getComments().get(1).getContent(), text(Jobs.reuse(wl, 1, 0), R.id.inspiration_info_comment_tv2));
		Jobs.shot(w, "share_work");
		whole(share(w, R.id.work_view_ibtn, "share_work_picture"));
	}

	@Test
	public void homeTopicsFailingToastsAndStays() throws Exception {
		// While set, stub.down names a call that fails; finally clears it so later tests are
		// unaffected.
		System.setProperty("stub.down", "topic_list");
		try {
			FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			Jobs.until(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
			// The failure toast shows, and the carousel adapter is set but holds no pages.
			assertEquals(0, ((ViewPager) main.findViewById(R.id.indexvp)).getAdapter().getCount());
		} finally {
			System.clearProperty("stub.down");
		}
	}

	@Test
	public void homeLeftBeforeItsTopicsArrive() throws Exception {
		// a slow network: the ideas tab is tapped while the topics load, and opens before they show
		final CountDownLatch slow = new CountDownLatch(1), loaded = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this blocked task holds back every AsyncTask
		// queued after it, the screen's topic load included.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
			}
		});
		final FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Queued after the screen's tasks, so loaded counts down only once they have all run.
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
		GridView bar = (GridView) main.findViewById(R.id.main_gvdownBar);
		// Taps tab bar cell 1 while the topics are still held back.
		bar.performItemClick(bar.getChildAt(1), 1, 1);
		// Releases the queue; loaded.await returns after the topic load has finished on its
		// worker.
		slow.countDown();
		loaded.await();
		// The ideas tab's waterfall must fill even though the topics came back after home was
		// left.
		Jobs.until(() -> main.findViewById(R.id.waterfall_container) != null
				&& ((ViewGroup) ((ViewGroup) main.findViewById(R.id.waterfall_container)).getChildAt(0)).getChildCount() > 0);
	}

	@Test
	public void homeLeftAndBackBeforeItsTopicsShow() throws Exception {
		// the first topics are fetched, and the ideas tab is opened and left with back before they show
		final CountDownLatch slow = new CountDownLatch(1), loaded = new CountDownLatch(1), hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
			}
		});
		final FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Signals that the first load has run, then keeps the queue busy so the home view rebuilt
		// by back cannot load yet.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			loaded.countDown();
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		slow.countDown();
		loaded.await();
		GridView bar = (GridView) main.findViewById(R.id.main_gvdownBar);
		bar.performItemClick(bar.getChildAt(1), 1, 1);
		// Commits the tab switch now, so back returns to a rebuilt home view.
		main.getSupportFragmentManager().executePendingTransactions();
		main.onBackPressed();
		// the first load's result comes while the home view made again waits for its own
		shadowOf(Looper.getMainLooper()).idle();
		hold.countDown();
		final ViewPager vp = (ViewPager) main.findViewById(R.id.indexvp);
		// Once hold is released, the rebuilt home carousel must still get its adapter and pages.
		Jobs.until(() -> vp.getAdapter() != null && vp.getChildCount() > 0);
	}

	@Test
	public void homePicturesFailingAtFirstShowWhenTheyCome() throws Exception {
		// a first start, nothing cached, and the pictures' first fetch fails
		BitmapCache.getInstance().clearCache();
		final CountDownLatch slow = new CountDownLatch(1), loaded = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
			}
		});
		// Set before setup so the screen's first picture requests fail; it is cleared once the
		// queued tasks have run.
		System.setProperty("stub.down", "topic_assets");
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		try {
			AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
			slow.countDown();
			loaded.await();
		} finally {
			System.clearProperty("stub.down");
		}
		final ViewPager vp = (ViewPager) main.findViewById(R.id.indexvp);
		// The first carousel picture must still appear after the failed fetch.
		Jobs.until(() -> vp.getChildCount() > 0
				&& ((ImageView) vp.getChildAt(0).findViewById(R.id.index_viewpager_view_iv)).getDrawable() != null);
	}

	/** The main screen, its home carousel of topics shown. */
	private static FragmentActivity home() throws Exception {
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final ViewPager vp = (ViewPager) main.findViewById(R.id.indexvp);
		// Waits until the carousel has an adapter and at least one page built.
		Jobs.until(() -> vp.getAdapter() != null && vp.getChildCount() > 0);
		Jobs.settle(300);
		return main;
	}

	/** Taps topic id's picture on the home carousel; the Topic_Detail it starts, its pages shown. */
	private static Topic_Detail topic(FragmentActivity main, String id) throws Exception {
		// Carousel pages are tagged with their topic id, so findViewWithTag finds the page for id.
		ImageView cover = (ImageView) main.findViewById(R.id.indexvp).findViewWithTag(id)
				.findViewById(R.id.index_viewpager_view_iv);
		assertNotNull("the topic picture is shown", cover.getDrawable());
		cover.performClick();
		// The click only records the intent; the test builds the activity from it itself.
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(Topic_Detail.class.getName(), it.getComponent().getClassName());
		Topic_Detail td = Robolectric.buildActivity(Topic_Detail.class, it).setup().get();
		final ViewPager pages = (ViewPager) td.findViewById(R.id.topic_detail_vp);
		Jobs.until(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
		Jobs.settle(300);
		return td;
	}

	/** Taps share; the chooser's ACTION_SEND streams a PNG file, copied to target/shots/name.png. */
	private static Bitmap share(final Activity a, int button, String name) throws Exception {
		a.findViewById(button).performClick();
		// peek leaves the intent queued; getNextStartedActivity then takes it.
		Jobs.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The ACTION_SEND intent travels inside the chooser's EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		String path = ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
		// Keeps a copy under target/shots and replaces one left from an earlier run.
		Files.copy(Paths.get(path), Paths.get("target/shots", name + ".png"), StandardCopyOption.REPLACE_EXISTING);
		return BitmapFactory.decodeStream(new FileInputStream(path));
	}

	/** The picture's last part is the banner (as much as its width shows), with only background below. */
	private static Bitmap whole(Bitmap pic) throws Exception {
		Bitmap banner = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("banner.jpg"));
		// Walks up from the bottom past rows that are all background, so y ends one past the last
		// row with content.
		int y = pic.getHeight();
		while (blank(pic, 0, y - 1, pic.getWidth(), 1))
			y--;
		// The banner is centred. For a 720-wide picture and an 800-wide banner, x = -40 and w =
		// 720, so banner columns 40..759 are compared with picture columns 0..719; a narrower
		// banner gives a positive x into the picture instead.
		int x = (pic.getWidth() - banner.getWidth()) / 2, w = Math.min(pic.getWidth(), banner.getWidth()),
				h = banner.getHeight();
		// The banner's full height must sit directly above the trailing background.
		assertArrayEquals("the banner ends the picture", pixels(banner, Math.max(0, -x), 0, w, h),
				pixels(pic, Math.max(0, x), y - h, w, h));
		return pic;
	}

	/** Whether the w x h block at x, y holds only the share pictures' background. */
	private static boolean blank(Bitmap pic, int x, int y, int w, int h) {
		// 0xFFF2F2F2 is the opaque background colour, compared exactly; any other pixel, even a
		// near match, makes the block not blank.
		for (int p : pixels(pic, x, y, w, h))
			if (p != 0xFFF2F2F2)
				return false;
		return true;
	}

	private static int[] pixels(Bitmap bm, int x, int y, int w, int h) {
		int[] px = new int[w * h];
		// Stride w packs the block row after row into px, which has exactly w*h entries.
		bm.getPixels(px, 0, w, x, y, w, h);
		return px;
	}

	/** Article details as a waterfall tile opens them; me null = nobody logged in. */
	private static ActivityController<InspirationInfoActivity> open(String me, String aid) throws Exception {
		// Saving empty values and then clearing leaves no member stored. With a member id,
		// whatever member is saved stays logged in.
		if (me == null) {
			SaveUser.SaveUserId(RuntimeEnvironment.getApplication(), "", "");
			SaveUser.clear(RuntimeEnvironment.getApplication());
		}
		Intent it = new Intent(RuntimeEnvironment.getApplication(), InspirationInfoActivity.class);
		Bundle b = new Bundle();
		// The screen reads its article id from the "param" extra.
		b.putString("param", aid);
		it.putExtras(b);
		ActivityController<InspirationInfoActivity> ctl = Robolectric.buildActivity(InspirationInfoActivity.class, it).setup();
		final InspirationInfoActivity info = ctl.get();
		// The title text filling in marks the article as loaded.
		Jobs.until(() -> text(info.getWindow().getDecorView(), R.id.inspiration_info_tv2).length() > 0);
		Jobs.settle(300);
		return ctl;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static List<String> favourites(String me, String type) {
		List<String> ids = new ArrayList<String>();
		// Only the first page of the list is read; type "0" entries give topic ids, any other type
		// article ids.
		for (Favorite f : new ChildHoodImpl().GetFavorite_List(me, type, "1").get(0).getFavorite())
			ids.add("0".equals(type) ? f.getTopic_id() : f.getArticle_id());
		return ids;
	}

	private static String fresh() throws Exception {
		// Registers a new member with an 8x8 single-colour PNG avatar and returns its id.
		return Jobs.member("小细节", Jobs.png(8, 8, 0xFF6699CC));
	}
}
