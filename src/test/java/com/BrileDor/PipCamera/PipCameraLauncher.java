/*
 * Runs the app's launcher activity once against a local stub content server and reports what it
 * shows. The server is started first and stopped in a finally block, so it shuts down even when
 * launching or drawing throws. In between, the launcher class is resolved from the manifest, built
 * and set up, the main looper is idled for two seconds of simulated time, the visible texts are
 * printed and a PNG screenshot is written.
 */
package com.BrileDor.PipCamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ContentServer;

/**
 * The start: the host's part and no more. Starts the stub content server, lets Robolectric start
 * the manifest's launcher activity, prints what the first screen shows and writes a screenshot.
 * Run with: mvn -q test -Dtest=PipCameraLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipCameraLauncher {

	@Test
	public void launch() throws Exception {
		// The port returned by start is kept because it is the one reported later.
		int port = ContentServer.start(8765, new File("stubs/server-data"));
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class
					.forName(launch.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// Runs work posted to the main looper within two seconds of simulated time, so delayed
			// UI work can happen before the texts and screenshot are taken.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

			View root = activity.getWindow().getDecorView();
			System.out.println("Started " + launcher.getName() + " (content server on port " + port + ")");
			printTexts(root);
			// NATIVE graphics mode on the class lets real drawing produce the pixels that
			// TestSupport.drawn captures.
			Bitmap shot = TestSupport.drawn(root);
			File out = new File("target/home-screen.png");
			FileOutputStream stream = new FileOutputStream(out);
			// The quality argument has no effect for PNG, which is lossless.
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
			System.out.println("Screenshot: " + out.getAbsolutePath());
		} finally {
			ContentServer.stop();
		}
	}

	/**
	 * Prints the non-empty TextView texts depth first. A view that is not VISIBLE is skipped with
	 * its whole subtree, so texts under a hidden or gone parent are never printed.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
