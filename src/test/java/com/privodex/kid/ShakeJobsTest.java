/*
 * Drives the shake screen under Robolectric by feeding accelerometer events through the shadow
 * SensorManager, then checks what the shake screen, the history screen and the server (read back
 * through ChildHoodImpl) report. The helpers share the fields sm, acc and x: phone() adds the
 * sensor before any activity is built, shakePhone() sends readings to whatever listeners are
 * registered, and round() shakes and then waits for the count of rounds left, kept by SaveTime, to
 * fall. Each test first creates a fresh member, so nothing from earlier runs shows in its history.
 */
package com.privodex.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import com.privodex.kid.bean.History;
import com.privodex.kid.mainactivity.FragmentActivity;
import com.privodex.kid.receiver.ChildHoodBroadcastReceiver;
import com.privodex.kid.util.BitmapCache;
import com.privodex.kid.util.LocalFileCache;
import com.privodex.kid.util.SaveTime;
import com.privodex.kid.web.ChildHoodImpl;

/**
 * A shake (through the real ShakeListener and an accelerometer) shows an article and opens
 * its details; three rounds a day; the shake history lists and clears.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShakeJobsTest {
	/**
	 * The one accelerometer every event is built for; it is added to the shadow manager before
	 * each test.
	 */
	private Sensor acc;
	private SensorManager sm;
	/**
	 * The last x value sent. It starts at 0 and shakePhone flips it between 150 and 0, so each
	 * call sends 150 and then 0 and leaves it at 0 again.
	 */
	private float x;

	@Before
	public void server() throws Exception {
		// Each test starts from what Jobs.server sets up; the restart test calls it a second time
		// in the middle.
		Jobs.server();
	}

	@Before
	public void phone() throws Exception {
		sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The shadow manager offers only the sensors added to it, so without these two lines the
		// app would find no accelerometer.
		acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		// the test device has no player for the app's wav files
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Registers and logs in a fresh member, saved as the app's user. */
	private static String member() throws Exception {
		// The returned id is what the tests pass as the member to ChildHoodImpl when they read
		// back the server's side.
		return Jobs.member("摇宝宝", Jobs.png(8, 8, 0));
	}

	/**
	 * One shake: two accelerometer readings 100 ms apart with a large jump. ShakeListener only
	 * records a first reading and ignores slow changes, so after a pause a pair is one onShake.
	 */
	private void shakePhone() throws Exception {
		Thread.sleep(300);
		for (int i = 0; i < 2; i++) {
			// Trace of one call: readings (150, 0, 9.8) and then (0, 0, 9.8), a jump of 150 on x
			// between two readings 100 ms apart.
			x = x == 0 ? 150 : 0;
			Thread.sleep(100);
			shadowOf(sm).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { x, 0, 9.8f }).build());
		}
	}

	/** Like Jobs.until, but also moves the clock on, for animations and delayed posts. */
	private static void clockUntil(Callable<Boolean> cond) throws Exception {
		// At most 300 tries, each moving the clock 50 ms and sleeping 20 ms, so the wait gives up
		// after 15 s of looper time.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (cond.call())
				return;
			// The real sleep lets other threads, such as a request waiting on the server, make
			// progress between checks.
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** Shakes until a round has come back: the first shake after a round only resets the screen. */
	private void round(final A_shakeActivity a) throws Exception {
		// Taken before shaking, so that any drop, for example from 3 to 2, marks the round as
		// back.
		final int before = SaveTime.getCount(a);
		// When tf is 1 an extra shake goes first, because the first shake after a round does not
		// start a new one.
		if (a.tf == 1)
			shakePhone();
		shakePhone();
		// If the count never drops, clockUntil fails the test instead of waiting forever.
		clockUntil(() -> SaveTime.getCount(a) < before);
		Jobs.settle(300);
	}

	/**
	 * Builds the shake screen on its own from an explicit intent and runs it through setup to the
	 * resumed state; the tests that need no main screen use this.
	 */
	private static A_shakeActivity open() {
		return Robolectric.buildActivity(A_shakeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), A_shakeActivity.class)).setup().get();
	}

	/**
	 * Android hands a receiver registered by an activity that activity as its context; Robolectric
	 * hands it the sender's ContextImpl, which ChildHoodBroadcastReceiver cannot cast. Re-register
	 * the app's receiver behind one that passes it the main activity, as Android does.
	 */
	private static void outerContext(final FragmentActivity main) {
		Context app = RuntimeEnvironment.getApplication();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			final BroadcastReceiver r = w.broadcastReceiver;
			// Other receivers are left as they are; each ChildHoodBroadcastReceiver is replaced by
			// a wrapper with the same intent filter.
			if (r instanceof ChildHoodBroadcastReceiver) {
				app.unregisterReceiver(r);
				app.registerReceiver(new BroadcastReceiver() {
					public void onReceive(Context c, Intent i) {
						r.onReceive(main, i);
					}
				}, w.intentFilter);
			}
		}
	}

	@Test
	public void shakeOpensArticleAndHistoryListsAndClears() throws Exception {
		String me = member();
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Called after setup, since only receivers that are already registered get swapped.
		outerContext(main);
		Jobs.tab(main, 1);
		main.ta.title_r.performClick();
		// The shake screen is built from the very intent the main screen started, so it gets the
		// same extras as in the app.
		final A_shakeActivity shake = Robolectric
				.buildActivity(A_shakeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Jobs.shot(shake, "shake_before");

		round(shake);
		// The title arrives after the round ends, so the test waits for the text before reading
		// it.
		Jobs.until(() -> ((TextView) shake.findViewById(R.id.shakeText)).getText().length() > 0);
		String title = ((TextView) shake.findViewById(R.id.shakeText)).getText().toString();
		assertNotNull(shake.img.getDrawable());
		Jobs.shot(shake, "shake_after");
		String aid = shake.aid;
		// The shown title must be the server's title for the article id the screen keeps in aid.
		assertEquals(title, new ChildHoodImpl().GetArticle_Detail(aid, me).get(0).getTitle());
		List<History> h = new ChildHoodImpl().GetShake_History_List(me, "1").get(0).getHistory();
		// A fresh member has this one shake only, so the first history entry must be that article.
		assertEquals(aid, h.get(0).getArticle_id());

		shake.img.performClick();
		Jobs.settle(200);
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(InspirationInfoActivity.class.getName(), info.getComponent().getClassName());
		// The detail screen gets the article id under the extra "param".
		assertEquals(aid, info.getStringExtra("param"));

		// the rows load their own pictures (the tab's waterfall cached the first page's)
		LocalFileCache.clearLocalFileCache();
		// Both the file cache and the bitmap cache are emptied, so the row's picture must be
		// fetched again, which the wait below checks through its background.
		BitmapCache.getInstance().clearCache();
		shake.findViewById(R.id.shake_r).performClick();
		final SharkHistoryActivity hist = Robolectric
				.buildActivity(SharkHistoryActivity.class, shadowOf(shake).getNextStartedActivity()).setup().get();
		final ListView lv = (ListView) hist.findViewById(R.id.history_lv);
		// Waits for exactly one row whose picture has been set.
		Jobs.until(() -> lv.getChildCount() == 1
				&& lv.getChildAt(0).findViewById(R.id.history_list_view_iv).getBackground() != null);
		assertEquals(title, ((TextView) lv.getChildAt(0).findViewById(R.id.history_list_view_tv)).getText());
		Jobs.shot(hist, "history");

		// Clears the history; the test then checks both the list on screen and the server.
		hist.findViewById(R.id.history_view_r).performClick();
		Jobs.until(() -> lv.getChildCount() == 0);
		Jobs.settle(500);
		assertEquals(0, lv.getCount());
		// The clear reached the server: page 1 of the member's history is empty.
		assertTrue(new ChildHoodImpl().GetShake_History_List(me, "1").get(0).getHistory().isEmpty());
		Jobs.shot(hist, "history_empty");
	}

	@Test
	public void threeRoundsADayThenRefusedAlsoAfterRestart() throws Exception {
		member();
		A_shakeActivity shake = open();
		TextView count = (TextView) shake.findViewById(R.id.stv4);
		// A fresh member starts with 3 rounds shown.
		assertEquals("3", count.getText().toString());
		// Trace: after the rounds the count is 2, then 1, then 0.
		for (int left = 2; left >= 0; left--) {
			round(shake);
			assertEquals(left, SaveTime.getCount(shake));
		}
		// A fourth shake with 0 left must be refused with a toast, not run a round.
		shakePhone();
		Jobs.settle(500);
		assertEquals("今天的次数已用完，请明天再试", ShadowToast.getTextOfLatestToast());

		// the app process ends and starts again the same day: its statics' preference handles go
		Jobs.server();
		// Reset so the toast checked below cannot be the one shown before the restart.
		ShadowToast.reset();
		shake = open();
		// The count of 0 survives the restart, so it is read back from storage and not reset.
		assertEquals("0", ((TextView) shake.findViewById(R.id.stv4)).getText().toString());
		shakePhone();
		Jobs.settle(500);
		assertEquals("今天的次数已用完，请明天再试", ShadowToast.getTextOfLatestToast());
		// The refused shake leaves the count at 0 rather than going below it.
		assertEquals(0, SaveTime.getCount(shake));
		// Android refuses a dialog window without the screen's token
		shake.showInformation("明天再来");
		// A non-null token shows the dialog was attached to the activity's window.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().token);
	}

	@Test
	public void shakingWorksAfterCancelledRequestAndStopsWithTheScreen() throws Exception {
		member();
		// The controller is kept so the screen can be taken through pause, stop and destroy at the
		// end.
		ActivityController<A_shakeActivity> c = Robolectric.buildActivity(A_shakeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), A_shakeActivity.class)).setup();
		A_shakeActivity shake = c.get();
		shakePhone();
		Dialog d = null;
		// one main-looper task at a time, so the request cannot finish before the user backs out
		for (int i = 0; i < 4000 && (d == null || !d.isShowing()); i++) {
			// If no dialog shows within 4000 tasks, d stays null or hidden and the cancel below
			// fails the test.
			ShadowLooper.runMainLooperOneTask();
			d = ShadowDialog.getLatestDialog();
		}
		// the user backs out of the "加载中" dialog
		d.cancel();
		Jobs.settle(500);
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		// A cancelled request costs no round: the count is still 3.
		assertEquals(3, SaveTime.getCount(shake));

		// Shaking still works after the cancel, and each round takes one off: 3, then 2, then 1.
		round(shake);
		assertEquals(2, SaveTime.getCount(shake));
		round(shake);
		assertEquals(1, SaveTime.getCount(shake));

		c.pause().stop().destroy();
		// Once the screen is destroyed no sensor listener is left, so shakes stop reaching it.
		assertTrue(shadowOf(sm).getListeners().isEmpty());
	}
}
