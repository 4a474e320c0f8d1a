/*
 * Calls ChildHoodImpl directly against the server, reset by Jobs.server before each test, for
 * requests no screen makes: account binding, DIY upload and comments, article comments. Other
 * tests check that each reply shape parses into the beans, that a page the server fails gives
 * null, that a search word with & arrives whole, and that a picture loads without an SD card. The
 * last one feeds PullAnalysisTool malformed text directly. JUnit makes a new instance for each
 * test, so the impl field is never shared between tests.
 */
package com.privodex.kid.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.privodex.kid.Jobs;
import com.privodex.kid.bean.Article_List_Bean;
import com.privodex.kid.bean.Articles;
import com.privodex.kid.bean.Category;
import com.privodex.kid.bean.Comment;
import com.privodex.kid.bean.Comments;
import com.privodex.kid.bean.Diy_Detail_Bean;
import com.privodex.kid.bean.Diys;
import com.privodex.kid.bean.Favorite;
import com.privodex.kid.bean.Pages;
import com.privodex.kid.bean.Tags;
import com.privodex.kid.bean.Topic_Detail_Bean;
import com.privodex.kid.util.LocalFileCache;

/** Web-layer calls no screen makes, and the reply shapes; sharing is in DetailJobsTest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebLayerJobsTest {
	private final ChildHoodImpl impl = new ChildHoodImpl();

	@Before
	public void server() throws Exception {
		Jobs.server();
	}

	@Test
	public void snsBindUploadAndComments() throws Exception {
		Map<String, File> photo = new HashMap<String, File>();
		photo.put("photo", Jobs.png(30, 30, Color.RED));
		// A random id binds a new account.
		String uid = UUID.randomUUID().toString().substring(0, 8);
		String me = impl.GetMember_Sns_Account_Bind_Action("sina", uid, "微博宝宝", photo, "1", "你好").get(0)
				.getMember_id();
		assertFalse(me.isEmpty());
		// Binding the same id a second time returns the same member, not a new one.
		assertEquals(me, impl.GetMember_Sns_Account_Bind_Action("sina", uid, "微博宝宝", photo, "1", "你好").get(0)
				.getMember_id());
		assertEquals("微博宝宝", impl.GetMember_Baseinfo(me, me).get(0).getBaseinfo().get(0).getNickname());

		Map<String, File> photos = new HashMap<String, File>();
		photos.put("photo1", Jobs.png(40, 30, Color.RED));
		photos.put("photo2", Jobs.png(40, 30, Color.RED));
		assertEquals("success", impl.GetDiy_Upload_Action("1", me, photos, "我的纸飞机", "2").get(0).getStatus());
		Diys work = impl.GetDiy_List(me, "1").get(0).getDiys().get(0);
		assertEquals("我的纸飞机", work.getTitle());
		Diy_Detail_Bean detail = impl.GetDiy_Detail(work.getDiy_id(), me).get(0);
		assertEquals(2, detail.getPhotos().size());
		// The second photo is downloaded back from the server.
		Bitmap up = ((BitmapDrawable) new AsyncImageLoader().getHttpBitmap(detail.getPhotos().get(1).getPhoto()))
				.getBitmap();
		// Width 40 matches the upload and none of the server's placeholder widths (48, 60, 320 or
		// 200), so the uploaded bytes themselves were served.
		assertEquals(40, up.getWidth());

		assertEquals("success", impl.GetDiy_Comment_Action(work.getDiy_id(), me, "飞得真远").get(0).getStatus());
		Comment c = impl.GetDiy_Comment_List(work.getDiy_id(), "1").get(0).getComment().get(0);
		assertEquals("飞得真远", c.getContent());
		assertEquals(me, c.getMember_id());
		assertEquals("success", impl.GetDiy_Comment_Remove_Action(c.getDiy_comment_id(), me).get(0).getStatus());
		// Removing the only comment leaves the list empty.
		assertTrue(impl.GetDiy_Comment_List(work.getDiy_id(), "1").get(0).getComment().isEmpty());

		// The uid makes the text unique, because article 3 carries comments of its own.
		String text = "评论" + uid;
		assertEquals("success", impl.GetArticle_Comment_Action("3", me, text).get(0).getStatus());
		Comment a = impl.GetArticle_Comment_List("3", "1").get(0).getComment().get(0);
		assertEquals(text, a.getContent());
		assertEquals("success", impl.GetArticle_Comment_Remove_Action(a.getArticle_comment_id(), me).get(0)
				.getStatus());
		// Checks that the removed text is gone rather than that the list is empty, since the
		// article's other comments remain.
		for (Comment left : impl.GetArticle_Comment_List("3", "1").get(0).getComment())
			assertFalse(text.equals(left.getContent()));
	}

	/** Each reply shape of the stand-in parses into the beans. */
	@Test
	public void replyShapesParse() throws Exception {
		List<Pages> pages = impl.GetTopic_Detail("1", null).get(0).getPages();
		assertEquals("红红的窗花贴起来", pages.get(0).getContent());
		assertEquals(3, pages.size());
		for (Articles a : impl.GetArticle_List(null, "0", null, "1", "1,2").get(0).getArticles()) {
			// Each article carries at most 3 comments inline: a count of 5 gives 3, a count of 2
			// gives 2. The get(0) below means every article listed has at least one.
			assertEquals(Math.min(3, Integer.parseInt(a.getComment())), a.getComments().size());
			assertFalse(a.getComments().get(0).getNickname().isEmpty());
		}
		List<Favorite> topics = impl.GetFavorite_List("6", "0", "1").get(0).getFavorite();
		assertFalse(topics.isEmpty());
		for (Favorite f : topics)
			assertTrue(f.getComments().isEmpty() && !f.getTitle().isEmpty());
		List<String> sub = new ArrayList<String>();
		for (Category c : impl.GetCategory_Sublist("1").get(0).getCategory())
			sub.add(c.getTitle());
		// The order is checked as well as the titles.
		assertEquals(Arrays.asList("折纸", "剪纸", "黏土"), sub);
		List<Tags> tags = impl.GetSearch_Tags_List().get(0).getTags();
		assertEquals("折纸", tags.get(0).getTitle());
	}

	/** A page the server fails gives null, as the other calls do, and no crash. */
	@Test
	public void failedRequestsGiveNull() throws Exception {
		// The server answers the pages named in this property with 503.
		System.setProperty("stub.down", "category_sublist,search_tags_list");
		try {
			assertNull(impl.GetCategory_Sublist("1"));
			assertNull(impl.GetSearch_Tags_List());
		} finally {
			// Cleared in finally, since a system property is seen by every later test in this JVM.
			System.clearProperty("stub.down");
		}
	}

	/** A search word with a character the query reserves reaches the server whole. */
	@Test
	public void searchWordSentWhole() throws Exception {
		// The test expects no article for the whole word, the & included.
		assertTrue(impl.GetArticle_List(null, "0", "纸杯&棉线", "1", "").get(0).getArticles().isEmpty());
	}

	/** On a phone without its SD card a picture loads, only not cached. */
	@Test
	public void pictureLoadsWithoutSdCard() throws Exception {
		Field sd = LocalFileCache.class.getDeclaredField("SD_PATH");
		sd.setAccessible(true);
		// Resetting the private static SD_PATH makes LocalFileCache behave as on its first use.
		sd.set(null, null); // a new process: no cache folder made yet
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The picture must still load with the card removed.
		assertNotNull(new AsyncImageLoader().getHttpBitmap("http://www.sample-site.example/app/diy_assets/nosd.png"));
	}

	/** A reply without its child array gives null; one that is not JSON throws, which ChildHoodImpl turns into null. */
	@Test
	public void malformedReplies() throws Exception {
		// Each list names the child bean classes for one level of the reply.
		List<Class<?>> pages = new ArrayList<Class<?>>(Arrays.<Class<?>> asList(Pages.class));
		List<Class<?>> articles = new ArrayList<Class<?>>(Arrays.<Class<?>> asList(Articles.class));
		List<Class<?>> comments = new ArrayList<Class<?>>(Arrays.<Class<?>> asList(Comments.class));
		// A reply without its pages array gives null.
		assertNull(PullAnalysisTool.getAnalysisedInfo("{\"topic_id\":\"1\"}", Topic_Detail_Bean.class, pages, null));
		assertNull(PullAnalysisTool.getAnalysisedInfo("{}", Article_List_Bean.class, articles, comments));
		try {
			PullAnalysisTool.getAnalysisedInfo("<html>502</html>", Topic_Detail_Bean.class, pages, null);
			// fail throws an AssertionError, which the catch below does not take, so the test
			// fails unless the parse throws JSONException.
			fail();
		} catch (JSONException e) {
		}
	}
}
