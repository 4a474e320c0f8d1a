/*
 * Drives the member screens under Robolectric after Jobs.server runs before each test, then checks
 * what the server stored through ChildHoodImpl calls rather than trusting the UI alone. Each test
 * creates its own member, either through the register screen or through fresh. It steers
 * activities by clicking views and feeding them activity results, and waits for background work
 * with Jobs.until or Jobs.settle. It then reads the stored profile back with info and the served
 * avatar's size with size. Jobs.shot records key screens along the way.
 */
package com.privodex.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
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

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privodex.kid.bean.Baseinfo;
import com.privodex.kid.mainactivity.FragmentActivity;
import com.privodex.kid.mainactivity.UserFragmentActivity;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.ChildHoodImpl;

/** Register, log in, Options; profile pages, follow; edit profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberJobsTest {

	/**
	 * One client shared by the helpers; info reads every profile through it.
	 */
	private final ChildHoodImpl web = new ChildHoodImpl();

	@Before
	public void server() throws Exception {
		// Runs before every test; each test makes its own members and does not depend on another
		// test's data.
		Jobs.server();
	}

	@Test
	public void registerThenLoginShowsNameInOptions() throws Exception {
		// Login stays alive for the whole test: registration is reached from its second button,
		// and afterwards the same screen logs in with the new credentials.
		final Login login = Robolectric.buildActivity(Login.class).setup().get();
		Jobs.shot(login, "login");
		login.findViewById(R.id.login_pop_view_btn2).performClick();
		final RegisterActivity reg = Robolectric
				.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		Jobs.shot(reg, "register");
		reg.findViewById(R.id.register_ibtn).performClick();
		// The photo button opens a popup held in reg.pw; it must be showing before its camera
		// button can be found in its content view.
		assertTrue(reg.pw.isShowing());
		Jobs.settle(100);
		Jobs.shot(reg.pw.getContentView().getRootView(), "register_photo_pop");
		reg.pw.getContentView().findViewById(R.id.cream_photo_pop_view_ibtn).performClick();
		// The camera button asks for a result; the reply below hands back a 37 by 23 red bitmap in
		// the data extra, which the last server check expects back as a 37-pixel-wide avatar.
		Intent camera = shadowOf(reg).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(reg).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(37, 23, Color.RED)));

		String email = Jobs.email();
		reg.et1.setText(email);
		reg.et2.setText("注册宝宝");
		reg.et3.setText("pw2468");
		reg.et4.setText("爱画画");
		// Clicking the sex button before submitting is what makes the stored sex come back as 1.
		reg.findViewById(R.id.register_sex_ibtn).performClick();
		reg.findViewById(R.id.register_r).performClick();
		// The refused case in the next test leaves the screen open, so isFinishing is the sign
		// that the server accepted the registration.
		Jobs.until(() -> reg.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		login.et.setText(email);
		login.et2.setText("pw2468");
		login.findViewById(R.id.login_pop_view_btn).performClick();
		Jobs.until(() -> login.isFinishing());
		// The id is what Login saved through SaveUser; info gets it as both viewer and target,
		// i.e. the member's own profile.
		String id = SaveUser.getData(login).getString("userid", null);
		assertEquals("注册宝宝", SaveUser.getData(login).getString("name", null));
		Baseinfo b = info(id, id);
		assertEquals("注册宝宝", b.getNickname());
		assertEquals("1", b.getSex());
		assertEquals("爱画画", b.getIntro());
		// The birthday is never typed: et5 keeps the form's default text, and the server must hold
		// that same text.
		assertEquals(reg.et5.getText().toString(), b.getBaby_birthday());
		assertEquals(37, size(b.getPhoto())[0]);

		// A fresh main screen must show the registered nickname in its options tab.
		TextView name = optionsName();
		assertEquals("注册宝宝", name.getText().toString());
		Jobs.shot(name.getRootView(), "options_name");
	}

	/** The nickname row of the main screen's options tab. */
	private static TextView optionsName() throws Exception {
		// A new main activity on every call, so the name reflects the current stored state rather
		// than an old screen.
		final FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Jobs.tab(main, 3);
		// The tab's views are created after the switch, so the row can be null for a moment;
		// waiting avoids casting null.
		Jobs.until(() -> main.findViewById(R.id.option_nickname) != null);
		return (TextView) main.findViewById(R.id.option_nickname);
	}

	@Test
	public void registerRefusesIncompleteMalformedOrTakenEmail() throws Exception {
		// Each submit adds one toast: two refused locally and one refused by the server, which is
		// why the wait below counts to 3.
		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		reg.et1.setText("a@b.example");
		reg.et3.setText("pw");
		reg.findViewById(R.id.register_r).performClick();
		// Only email and password are filled, so the missing nickname is reported before the email
		// format is checked.
		assertEquals("请填写完整资料", ShadowToast.getTextOfLatestToast());
		reg.et2.setText("昵称");
		reg.et1.setText("not-an-email");
		reg.findViewById(R.id.register_r).performClick();
		assertEquals("请输入正确的邮箱账号！", ShadowToast.getTextOfLatestToast());
		// A well-formed address passes both local checks, so the refusal now comes from the
		// server.
		reg.et1.setText("xiaoyu@sample-site.example");
		reg.findViewById(R.id.register_r).performClick();
		Jobs.until(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("注册失败", ShadowToast.getTextOfLatestToast());
		// A refused registration keeps the screen open for correction.
		assertFalse(reg.isFinishing());
	}

	@Test
	public void ownProfileShowsInfoLevelScoreAndCounts() throws Exception {
		// me follows member 6 first, so the follow counter below reads 1.
		final String me = fresh("我的主页", Jobs.png(30, 20, Color.BLUE));
		assertEquals("success", web.GetFollow_Idol_Action(me, "6").get(0).getStatus());
		final FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Building the main screen starts the daily points award (see dailyPointsOnceADay);
		// waiting for it keeps the score from changing between the page's read and the check.
		Jobs.until(() -> !"0".equals(info(me, me).getScore())); // the day's points
		// Tab 2 starts the member's own page as a separate activity, built here from that intent.
		Jobs.tab(main, 2);
		final UserFragmentActivity page = Robolectric
				.buildActivity(UserFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The page fills in asynchronously; its nickname text signals that loading finished.
		Jobs.until(() -> text(page, R.id.user_information_main_tv).equals("我的主页"));
		Jobs.settle(300);
		Jobs.shot(page, "profile_own");
		Baseinfo b = info(me, me);
		// The shown score must equal the stored one, read after the award has landed.
		assertEquals(b.getScore(), text(page, R.id.user_information_main_xm_tv));
		assertNotNull(page.findViewById(R.id.user_information_main_xm_img).getBackground());
		// On one's own page the upload row shows and the follow row is hidden;
		// otherMemberPageFollowsAndUnfollows checks the reverse.
		assertEquals(View.VISIBLE, page.findViewById(R.id.upload_work_view_r).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.user_information_main_r).getVisibility());
		GridView bar = (GridView) page.findViewById(R.id.main_gvdownBar);
		// A fresh member has every count at 0 except the third, which is the single follow made at
		// the start.
		String[] want = { "作业本(0)", "收藏(0)", "关注(1)", "粉丝(0)" };
		for (int i = 0; i < 4; i++)
			assertEquals(want[i], ((TextView) bar.getChildAt(i).findViewById(R.id.txt1)).getText().toString());
	}

	@Test
	public void otherMemberPageFollowsAndUnfollows() throws Exception {
		// Members are created in order and the last one made is the logged-in viewer, so other is
		// made first and me second.
		final String other = fresh("别人家", Jobs.png(30, 20, Color.GREEN));
		final String me = fresh("关注者", Jobs.png(30, 20, Color.BLUE));
		// The page for other is opened directly through the touser extra instead of through the
		// UI.
		final UserFragmentActivity page = Robolectric.buildActivity(UserFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserFragmentActivity.class).putExtra("touser", other))
				.setup().get();
		final View follow = page.findViewById(R.id.user_information_main_r);
		// The follow row's tag carries the follow state as 0 or 1; reaching 0 means the page has
		// loaded the relation.
		Jobs.until(() -> "0".equals(follow.getTag()));
		assertEquals("别人家", text(page, R.id.txtTitle));
		assertEquals(View.GONE, page.findViewById(R.id.upload_work_view_r).getVisibility());
		// Each click flips the tag once the server replies; the server side is then checked from
		// me's point of view.
		follow.performClick();
		Jobs.until(() -> "1".equals(follow.getTag()));
		Jobs.shot(page, "profile_other");
		assertEquals("1", info(me, other).getFollowing());
		// other is brand new, so me is its only fan.
		assertEquals("1", info(me, other).getFans_count());
		follow.performClick();
		Jobs.until(() -> "0".equals(follow.getTag()));
		assertEquals("0", info(me, other).getFollowing());
	}

	@Test
	public void editProfileSavesOnServer() throws Exception {
		final String me = fresh("改之前", Jobs.png(30, 20, Color.BLUE));
		// The controller is kept so the lifecycle can be driven by hand around the gallery result.
		ActivityController<ChangeActivity> c = Robolectric.buildActivity(ChangeActivity.class).setup();
		final ChangeActivity ch = c.get();
		// Loading fills the form with what fresh stored: nickname, intro, birthday and sex 0.
		Jobs.until(() -> ch.edt.getText().toString().equals("改之前"));
		assertEquals("原来的简介", ch.edt2.getText().toString());
		assertEquals("2011-02-03", ch.edt3.getText().toString());
		assertEquals("0", ch.sex);
		Jobs.shot(ch, "change");

		ch.edt_password.setText("abc123");
		ch.edt_r_password.setText("abc124");
		// Mismatched passwords are refused locally and the password field is emptied.
		ch.ibtn3.performClick();
		assertEquals("密码确认有误，请重新确认！", ShadowToast.getTextOfLatestToast());
		assertEquals("", ch.edt_password.getText().toString());

		long t = SystemClock.uptimeMillis();
		// A touch down on the birthday field, not a click, opens the date picker.
		ch.edt3.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Jobs.settle(100);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so (2012, 4, 6) shows as 2012-05-06.
		date.updateDate(2012, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.settle(50);
		assertEquals("2012-05-06", ch.edt3.getText().toString());

		ch.ibtn.performClick();
		// The popup's second button asks for a picture from content instead of the camera.
		ch.pw.getContentView().findViewById(R.id.cream_photo_pop_view_ibtn2).performClick();
		Intent gallery = shadowOf(ch).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Stopping first lets the result arrive in the order a real return from the picker brings:
		// restart, result, then resume.
		c.pause().stop().restart(); // the picker covered the screen
		shadowOf(ch).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		c.resume();
		Jobs.settle(500);

		ch.edt.setText("改之后");
		// 60 characters go in but the field keeps 50, so the intro is capped at 50.
		ch.edt2.setText(new String(new char[60]).replace('\0', '简'));
		assertEquals(50, ch.edt2.getText().length());
		// Choosing man turns sex from 0 to 1.
		ch.man.performClick();
		ch.ibtn3.performClick();
		Jobs.until(() -> ch.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Baseinfo b = info(me, me);
		assertEquals("改之后", b.getNickname());
		// The server holds the capped 50-character intro.
		assertEquals(ch.edt2.getText().toString(), b.getIntro());
		assertEquals("1", b.getSex());
		assertEquals("2012-05-06", b.getBaby_birthday());
		assertEquals(100, size(b.getPhoto())[0]); // Robolectric's MediaStore picture for any Uri
	}

	@Test
	public void editWithoutNewPhotoKeepsOwnAvatar() throws Exception {
		final String me = fresh("只改昵称", Jobs.png(30, 20, Color.BLUE));
		// what an earlier registration on this device left there
		Files.copy(Jobs.png(55, 44, Color.RED).toPath(), Paths.get("/sdcard/touxiang.png"),
				StandardCopyOption.REPLACE_EXISTING);
		// A 55-pixel-wide picture now sits at the shared path; saving without choosing a photo
		// must not upload it.
		final ChangeActivity ch = Robolectric.buildActivity(ChangeActivity.class).setup().get();
		Jobs.until(() -> ch.edt.getText().toString().equals("只改昵称"));
		ch.edt.setText("新昵称");
		ch.ibtn3.performClick();
		Jobs.until(() -> ch.isFinishing());
		Baseinfo b = info(me, me);
		assertEquals("新昵称", b.getNickname());
		// Width 30 is the member's own avatar, not the planted 55-pixel file.
		assertEquals(30, size(b.getPhoto())[0]);
		// The options tab shows the new name, so saving also updated what the main screen reads.
		assertEquals("新昵称", optionsName().getText().toString());
	}

	@Test
	public void saveAfterCancelledProfileLoadKeepsOwnAvatar() throws Exception {
		final String me = fresh("没等加载", Jobs.png(30, 20, Color.BLUE));
		CountDownLatch slow = new CountDownLatch(1); // a slow network: the load waits its turn
		// Any AsyncTask on the serial executor queues behind this blocked task until the latch
		// opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { slow.await(); } catch (InterruptedException e) { } });
		final ChangeActivity ch = Robolectric.buildActivity(ChangeActivity.class).setup().get();
		ShadowDialog.getLatestDialog().cancel(); // back on the loading dialog
		Jobs.settle(300);
		// The latch opens only after the cancel, so queued work runs late into a cancelled screen.
		slow.countDown();
		// The cancelled load must leave the form empty.
		assertEquals("", ch.edt.getText().toString());
		ch.edt.setText("重新填写");
		ch.ibtn3.performClick();
		Jobs.until(() -> ch.isFinishing());
		assertEquals("重新填写", info(me, me).getNickname());
		// Saving from an empty form still keeps the 30-pixel avatar the member started with.
		assertEquals(30, size(info(me, me).getPhoto())[0]);
	}

	/** A profile whose avatar fails to download still fills the form. */
	@Test
	public void profileLoadsWhenItsAvatarFails() throws Exception {
		fresh("头像不来", Jobs.png(30, 20, Color.BLUE));
		// Set only around the activity's start and load, and cleared in finally so later tests run
		// without it.
		System.setProperty("stub.down", "member_assets");
		try {
			final ChangeActivity ch = Robolectric.buildActivity(ChangeActivity.class).setup().get();
			Jobs.until(() -> "头像不来".equals(ch.edt.getText().toString()));
		} finally {
			System.clearProperty("stub.down");
		}
	}

	/** A new member with the intro and birthday ChangeActivity is checked to show. */
	private static String fresh(String nick, File photo) throws Exception {
		// Every member made here has the same intro and birthday, which editProfileSavesOnServer
		// finds in the loaded form.
		return Jobs.member(nick, photo, "原来的简介", "2011-02-03");
	}

	private Baseinfo info(String me, String target) {
		// me is the viewer and target the profile viewed, so fields such as following are from
		// me's side; the first entry of each list is taken, and an empty reply throws.
		return web.GetMember_Baseinfo(me, target).get(0).getBaseinfo().get(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Bitmap bitmap(int w, int h, int color) {
		// One solid colour in ARGB_8888; used as the camera thumbnail.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** Width and height of the picture the server serves at url. */
	private static int[] size(String url) throws Exception {
		// Downloads and decodes the file at url, so checks compare what the server serves, not
		// what was uploaded.
		InputStream in = new URL(url).openStream();
		Bitmap b = BitmapFactory.decodeStream(in);
		in.close();
		return new int[] { b.getWidth(), b.getHeight() };
	}
}
