package com.privodex.kid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.privodex.kid.bean.Member_Login_Action_Bean;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.ChildHoodImpl;

/**
 * Steps the job tests share: the backend stand-in, waiting for the app's background work, a
 * logged-in member and screenshots.
 */
public class Jobs {

	public static void server() {
		stub.Backend.start();
	}

	/** Runs the main looper until cond holds: AsyncTasks, loaders and timers work on real threads. */
	public static void until(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** Lets background work and the main looper run for ms. */
	public static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs a seeded member in through the web layer and saves it as the app's user, as Login does. */
	public static String login(Activity ctx, String email) {
		Member_Login_Action_Bean b = new ChildHoodImpl().GetMember_Login_Action(email, "123456").get(0);
		SaveUser.SaveUserId(ctx, b.getMember_id(), b.getNickname());
		return b.getMember_id();
	}

	/** Draws the activity's window into target/shots/name.png (needs @GraphicsMode(NATIVE)). */
	public static void shot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		clearAnimations(root);
		Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		File dir = new File("target/shots");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** A replaced fragment's exit animation never advances when the window is drawn by hand. */
	private static void clearAnimations(View v) {
		v.clearAnimation();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			g.clearDisappearingChildren();
			for (int i = 0; i < g.getChildCount(); i++) {
				clearAnimations(g.getChildAt(i));
			}
		}
	}
}
