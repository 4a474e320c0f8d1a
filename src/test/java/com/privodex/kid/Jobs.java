/*
 * Helpers that the Robolectric job tests share. server resets process-wide statics before each
 * test, and settle and until pump the main looper while real background threads finish; every
 * other helper relies on them to let asynchronous UI catch up. member and login create accounts
 * through ChildHoodImpl and record the result with SaveUser. png, shot and save write bitmaps to
 * disk. fetches replaces the JVM-wide default ProxySelector, so a caller must put back the
 * selector it returns.
 */
package com.privodex.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.privodex.kid.bean.Member_Login_Action_Bean;
import com.privodex.kid.mainactivity.FragmentActivity;
import com.privodex.kid.util.Member_Util;
import com.privodex.kid.util.SaveTime;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.util.SharedPreferenceUtil;
import com.privodex.kid.web.ChildHoodImpl;

/**
 * Steps the job tests share: the backend stand-in, waiting for the app's background work, a
 * logged-in member, photo files and screenshots.
 */
public class Jobs {

	/**
	 * Starts the stand-in and forgets what the app keeps in statics (preference handles, a pending
	 * tab jump): Robolectric gives each test a new application, while a static keeps the last test's.
	 */
	public static void server() throws Exception {
		stub.Backend.start();
		FragmentActivity.tag = -1;
		Member_Util.ltf = 0;
		// a phone with its SD card in: the app's image cache lives there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Any static SharedPreferences field in these three utilities still points at the previous
		// test's application. Fields are found by type rather than by name and set to null, so the
		// next access opens preferences on the new application.
		for (Class<?> c : new Class<?>[] { SaveUser.class, SaveTime.class, SharedPreferenceUtil.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == SharedPreferences.class) {
					f.setAccessible(true);
					// The receiver is null because these are static fields; an instance field of
					// this type would make set throw.
					f.set(null, null);
				}
			}
		}
	}

	/** Runs the main looper until cond holds: AsyncTasks, loaders and timers work on real threads. */
	public static void until(Callable<Boolean> cond) throws Exception {
		// The ceiling is fifteen seconds. cond is checked after each idle, so a condition met by a
		// posted main-thread callback is seen at once. The 20 ms sleep gives worker threads time
		// to run.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// This is reached only when cond never returned true; an exception thrown by cond
		// propagates instead of timing out.
		fail("timed out waiting");
	}

	/** Taps cell i of the activity's tab bar and lets the tab open. */
	public static void tab(Activity a, int i) throws Exception {
		settle(200);
		GridView bar = (GridView) a.findViewById(R.id.main_gvdownBar);
		// Child i is used as the clicked view, so cell i must already be laid out; position and id
		// are both passed as i.
		bar.performItemClick(bar.getChildAt(i), i, i);
		settle(300);
	}

	/** Lets background work and the main looper run for ms. */
	public static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs whatever the final sleep let background threads post, so even settle(0)
		// drains the looper once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs a member in through the web layer and saves it as the app's user, as Login does. */
	public static String login(Context ctx, String email) {
		// The password matches the one member registers with. get(0) throws if the web layer
		// returns an empty list.
		Member_Login_Action_Bean b = new ChildHoodImpl().GetMember_Login_Action(email, "123456").get(0);
		SaveUser.SaveUserId(ctx, b.getMember_id(), b.getNickname());
		SaveUser.saveUserEmail(ctx, email);
		return b.getMember_id();
	}

	/** A new unique email. */
	public static String email() {
		return "m" + UUID.randomUUID().toString().substring(0, 8) + "@sample-site.example";
	}

	/** Registers a fresh member (password 123456) and logs it in as the app's user; returns its id. */
	public static String member(String nickname, File photo) throws Exception {
		return member(nickname, photo, "", "2012-01-01");
	}

	/** The same, with the intro and baby birthday given. */
	public static String member(String nickname, File photo, String intro, String birthday) throws Exception {
		Map<String, File> files = new HashMap<String, File>();
		files.put("photo", photo);
		String email = email();
		// Registration must report success before the login; the id returned comes from the login,
		// not from the registration.
		assertEquals("success", new ChildHoodImpl().GetMember_Reg_Action(email, "123456", files, nickname, "0", intro,
				birthday).get(0).getStatus());
		return login(RuntimeEnvironment.getApplication(), email);
	}

	/** A w x h PNG in one colour, in a new temp directory. */
	public static File png(int w, int h, int colour) throws Exception {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(colour);
		// A new temp directory on each call stops the fixed file name from clashing when one test
		// makes several photos.
		return save(bm, new File(Files.createTempDirectory("png").toFile(), "touxiang.png"));
	}

	/** Row pos drawn into a row view made for row other, as a scrolling list reuses rows. */
	public static View reuse(AdapterView<?> lv, int pos, int other) {
		// The inner getView builds a fresh row for position other. Passing it back as convertView
		// makes the adapter rebind it for pos, which shows any field left over from other.
		return lv.getAdapter().getView(pos, lv.getAdapter().getView(other, null, lv), lv);
	}

	/**
	 * Runs hook on the thread of each http URL connection opened (the pictures; the web layer's
	 * client asks for socket:// ones); returns the selector to put back.
	 */
	public static ProxySelector fetches(final Consumer<URI> hook) {
		// The saved default still answers every lookup. The hook runs synchronously inside select,
		// so a hook that blocks stalls that connection's own thread.
		final ProxySelector sys = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI u) {
				// Only http URIs reach the hook; every other scheme goes straight to the saved
				// selector.
				if ("http".equals(u.getScheme()))
					hook.accept(u);
				return sys.select(u);
			}

			// Connection failures are swallowed here, not passed on to the saved selector.
			public void connectFailed(URI u, SocketAddress a, IOException e) {
			}
		});
		return sys;
	}

	/** Draws the activity's window into target/shots/name.png (needs @GraphicsMode(NATIVE)). */
	public static void shot(Activity a, String name) throws Exception {
		shot(a.getWindow().getDecorView(), name);
	}

	/** Draws root (a window's decor view, e.g. a dialog's or popup's) into target/shots/name.png. */
	public static void shot(View root, String name) throws Exception {
		clearAnimations(root);
		// Math.max(1, ...) keeps createBitmap from rejecting a view not yet laid out, whose width
		// or height is 0.
		Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		File dir = new File("target/shots");
		// The path is relative to the working directory; mkdirs does nothing once the directory
		// exists.
		dir.mkdirs();
		save(bm, new File(dir, name + ".png"));
	}

	private static File save(Bitmap bm, File f) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		// Quality 100 has no effect on PNG, which is lossless; an existing file of the same name
		// is overwritten.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** A replaced fragment's exit animation never advances when the window is drawn by hand. */
	private static void clearAnimations(View v) {
		v.clearAnimation();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Disappearing children are views kept only for a running removal animation; without
			// this they would be drawn over the new content. The recursion then clears every
			// descendant.
			g.clearDisappearingChildren();
			for (int i = 0; i < g.getChildCount(); i++) {
				clearAnimations(g.getChildAt(i));
			}
		}
	}
}
