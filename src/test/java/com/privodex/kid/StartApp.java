/*
 * Launches the app as a user would: it reads the launcher intent from the package manager, builds
 * that activity, waits until it starts another, builds that one from the started intent and, after
 * a pause, draws it to a picture.
 */
package com.privodex.kid;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The start command (README): Android's part and no more. With the backend stand-in running it
 * creates the manifest's launcher activity, lets its splash pass and draws the screen it reaches
 * into target/shots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Jobs.server();
		Context app = RuntimeEnvironment.getApplication();
		final Activity launcher = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The splash is over once it has started its next activity.
		Jobs.until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		Activity reached = launch(shadowOf(launcher).getNextStartedActivity());
		// 1500 ms lets the reached screen load and lay out before it is drawn.
		Jobs.settle(1500);
		Jobs.shot(reached, "start");
	}

	private static Activity launch(Intent intent) throws Exception {
		// The class comes from the intent's component name, so any started activity can be built;
		// a class that is not an Activity makes asSubclass throw ClassCastException.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}
}
