/*
 * Exercises the main screen's options tab, the pages it opens, feedback and the daily points award
 * under Robolectric, after Jobs.server runs before each test. Tests make a logged-in member with
 * newMember and reach the options fragment through options. They open each page with open, which
 * checks the started activity's class, builds the activity from that intent and takes a
 * screenshot. Results are read from shared preferences, the two image caches, the stub Backend's
 * feedback list, or the server score through score.
 */
package com.privodex.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.privodex.kid.mainactivity.FragmentActivity;
import com.privodex.kid.util.BitmapCache;
import com.privodex.kid.util.LocalFileCache;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.util.SharedPreferenceUtil;
import com.privodex.kid.web.ChildHoodImpl;

/** Options and its pages, feedback, the daily points call. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionJobsTest {

	@Before
	public void server() throws Exception {
		// Runs before every test; each test makes its own member.
		Jobs.server();
	}

	@Test
	public void optionsSettingsCacheLogoutAndPages() throws Exception {
		String[] me = newMember();
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		OptionActivity opt = options(main);
		View v = opt.getView();
		Jobs.shot(main, "options");
		// me[1] is the nickname newMember registered.
		assertEquals(me[1], ((TextView) v.findViewById(R.id.option_nickname)).getText().toString());

		// net_check persists: a fresh Options page shows the stored state
		CheckBox box = (CheckBox) v.findViewById(R.id.net_check);
		boolean was = box.isChecked();
		box.performClick();
		// The stored value defaults to true when absent; after the click it must match the new
		// checkbox state.
		assertEquals(!was, SharedPreferenceUtil.getData(main).getBoolean("net_check", true));
		Jobs.tab(main, 0);
		// opt is looked up again after the round trip through tab 0, so the checkbox below is read
		// from the reloaded page.
		opt = options(main);
		v = opt.getView();
		assertEquals(!was, ((CheckBox) v.findViewById(R.id.net_check)).isChecked());

		// clear cache empties the memory and the disk image caches
		Bitmap bm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// One entry goes into each cache by hand so both can be seen emptied.
		BitmapCache.getInstance().put("http://x/a.png", new BitmapDrawable(main.getResources(), bm));
		assertTrue(LocalFileCache.saveLocalFile("a.png", bm));
		// Looked up in the same folder saveLocalFile writes to.
		File cached = new File(LocalFileCache.createFolder(".ChildHood_Cache"), "a.png");
		assertTrue(cached.exists());
		v.findViewById(R.id.clean).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shotDialog(d, "options_clean_dialog");
		// Clearing happens only after the dialog's positive button.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.settle(100);
		assertNull(BitmapCache.getInstance().get("http://x/a.png"));
		assertFalse(cached.exists());

		// help, about (with its links), points rules and disclaimer open and close
		Activity help = open(main, v, R.id.help, HelpNoteActivity.class, "help");
		// The help page is closed by its first Button, found by type.
		click(help, Button.class);
		assertTrue(help.isFinishing());
		Activity about = open(main, v, R.id.option_about, GyAcitvity.class, "about");
		String[] links = { "http://www.shop.example", "http://weibo.com/sampleauthor", "http://weibo.com/sampleshop" };
		int[] ids = { R.id.imageView2, R.id.imageView3, R.id.imageView4 };
		// Each of the three images starts a view intent for its own link, in the same order as
		// ids.
		for (int i = 0; i < 3; i++) {
			about.findViewById(ids[i]).performClick();
			Intent web = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			assertEquals(links[i], web.getDataString());
		}
		about.findViewById(R.id.about_register_l).performClick();
		assertTrue(about.isFinishing());
		Activity jf = open(main, v, R.id.option_jf, JfAcitvity.class, "points_rules");
		jf.findViewById(R.id.register_l).performClick();
		assertTrue(jf.isFinishing());
		Activity sm = open(main, v, R.id.option_sm, SmAcitvity.class, "disclaimer");
		sm.findViewById(R.id.register_l).performClick();
		assertTrue(sm.isFinishing());

		// logout after the confirmation: nobody is logged in, the home tab shows
		v.findViewById(R.id.zx).performClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		shotDialog(d, "options_logout_dialog");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.settle(200);
		assertNull(SaveUser.getData(main).getString("userid", null));
		assertEquals("用户已注销", ShadowToast.getTextOfLatestToast());
		// Logout swaps the main view back to the home fragment.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainView) instanceof IndexActivity);
		// A second logout with nobody logged in only shows a toast.
		v.findViewById(R.id.zx).performClick();
		assertEquals("用户还未登陆", ShadowToast.getTextOfLatestToast());
		Jobs.tab(main, 2);
		// With nobody logged in, tab 2 starts Login instead of the member page.
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		final String[] me = newMember();
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final FeedBack fb = (FeedBack) open(main, options(main).getView(), R.id.option_fk, FeedBack.class, "feedback");
		EditText edt = (EditText) fb.findViewById(R.id.feedback_edt);
		View send = fb.findViewById(R.id.feedback_r);
		// The stub Backend's feedback list is counted first, so the refusals can be shown to add
		// nothing.
		int before = stub.Backend.feedback().size();
		send.performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		// Whitespace alone counts as empty.
		edt.setText("   ");
		send.performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, stub.Backend.feedback().size());

		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 15; i++)
			text.append("反馈意见第" + i + "条。");
		edt.setText(text.toString());
		// 15 entries of 8 or 9 characters make 125 (10 × 8 + 5 × 9); the field keeps 100.
		assertEquals(100, edt.getText().length());
		Jobs.shot(fb, "feedback_text");
		send.performClick();
		// A progress dialog shows while sending, so the wait ends only at a non-progress alert,
		// the result dialog.
		Jobs.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发送成功", shadowOf(ok).getMessage().toString());
		shotDialog(ok, "feedback_sent_dialog");
		ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.settle(100);
		assertTrue(fb.isFinishing());
		List<String[]> held = stub.Backend.feedback();
		// The newest entry holds the sender's member id and the text, capped at 100 like the
		// field.
		String[] last = held.get(held.size() - 1);
		assertEquals(me[0], last[0]);
		assertEquals(text.substring(0, 100), last[1]);
	}

	@Test
	public void dailyPointsOnceADay() throws Exception {
		final String[] me = newMember();
		// Read before any main screen exists, since building one starts the award.
		final int before = score(me[0]);
		Robolectric.buildActivity(FragmentActivity.class).setup();
		Jobs.until(() -> score(me[0]) > before);
		final int first = score(me[0]);
		// The award is 10 points.
		assertEquals(before + 10, first);
		// the same day: no second call
		Robolectric.buildActivity(FragmentActivity.class).setup();
		// With no change to wait for, a fixed pause gives a second award time to show if one were
		// made.
		Jobs.settle(1500);
		assertEquals(first, score(me[0]));
		// the next day (last run stored as yesterday, in the locale date form DateUtil parses)
		Context app = RuntimeEnvironment.getApplication();
		// 86400000 ms is one day, so the stored date becomes yesterday's and the next start awards
		// again.
		SaveUser.saveDate(app, DateFormat.getDateFormat(app).format(new Date(System.currentTimeMillis() - 86400000L)));
		Robolectric.buildActivity(FragmentActivity.class).setup();
		Jobs.until(() -> score(me[0]) > first);
		assertEquals(first + 10, score(me[0]));
	}

	// --- steps ---

	/** A fresh member, registered and logged in as Login does: {member_id, nickname}. */
	private static String[] newMember() throws Exception {
		// An 8 by 8 avatar; the nickname is returned with the id for the options check.
		return new String[] { Jobs.member("选项宝宝", Jobs.png(8, 8, 0)), "选项宝宝" };
	}

	private static int score(String id) {
		// Reads the score as the member viewing itself; parseInt throws if the score is not a
		// number.
		return Integer.parseInt(new ChildHoodImpl().GetMember_Baseinfo(id, id).get(0).getBaseinfo().get(0).getScore());
	}

	/** Tab 3 of the main screen's tab bar. */
	private static OptionActivity options(FragmentActivity main) throws Exception {
		Jobs.tab(main, 3);
		// The fragment is read back from the main view container after the switch.
		return (OptionActivity) main.getSupportFragmentManager().findFragmentById(R.id.mainView);
	}

	/**
	 * Clicks id, checks that exactly c was started, builds c from that intent so extras carry
	 * over, then settles and screenshots under shot.
	 */
	private static Activity open(Activity from, View root, int id, Class<? extends Activity> c, String shot)
			throws Exception {
		root.findViewById(id).performClick();
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), it.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, it).setup().get();
		Jobs.settle(100);
		Jobs.shot(a, shot);
		return a;
	}

	private static void click(Activity a, Class<? extends View> type) {
		// Searches the whole window, starting at the decor view.
		View b = find(a.getWindow().getDecorView(), type);
		assertNotNull(b);
		b.performClick();
	}

	/**
	 * Depth-first, parents before children, first match wins; null when nothing matches.
	 */
	private static View find(View v, Class<? extends View> type) {
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type);
				if (f != null)
					return f;
			}
		return null;
	}

	private static void shotDialog(Dialog d, String name) throws Exception {
		// Settling first lets the dialog lay out before its window is captured.
		Jobs.settle(100);
		Jobs.shot(d.getWindow().getDecorView(), name);
	}
}
