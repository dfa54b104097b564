package com.BrileDor.PipCamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.BrileDor.PipCamera.util.AppUtils;
import com.BrileDor.PipCamera.util.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.ContentServer;

/**
 * Shared by the tests: the stub content server, waiting for background work, photos on the device.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stub server on a free port with the given data folder and points the app at it. */
	public static int startServer(File dataDir) throws Exception {
		int port = ContentServer.start(0, dataDir);
		PrefsUtil.putString(AppUtils.PREF_SERVER_URL, "http://127.0.0.1:" + port + "/");
		return port;
	}

	public static int startServer() throws Exception {
		return startServer(new File("stubs/server-data"));
	}

	public static void stopServer() {
		ContentServer.stop();
	}

	/** Runs the main looper until the condition holds; image loading and HTTP finish on other threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets posted and background work settle for a while. */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Writes a solid-colour JPEG photo into the device's Pictures folder. */
	public static File photo(String name, int color) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	/** The pixel is the colour, give or take JPEG and blending error. */
	public static boolean near(int colour, int pixel) {
		return Math.abs(Color.red(colour) - Color.red(pixel)) + Math.abs(Color.green(colour) - Color.green(pixel))
				+ Math.abs(Color.blue(colour) - Color.blue(pixel)) < 40;
	}

	public static void assertColour(int colour, int pixel) {
		assertTrue(Integer.toHexString(pixel), near(colour, pixel));
	}

	/** Draws the view as the screen shows it. */
	public static Bitmap drawn(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	public static File photo(String name) throws Exception {
		return photo(name, Color.RED);
	}
}
