package com.BrileDor;

import static org.junit.Assert.assertTrue;

import com.BrileDor.PipCamera.ui.PipCameraCreativeActivity;
import com.BrileDor.PipCamera.ui.PipCameraSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ads check allows only the app's own activities. These copies live outside the app's
 * package, so the check denies them: the screens close instead of running unbound.
 */
@RunWith(RobolectricTestRunner.class)
public class DeniedScreensTest {
	public static class Home extends PipCameraSplashActivity {
	}

	public static class Editor extends PipCameraCreativeActivity {
	}

	@Test
	public void deniedHomeAndEditorClose() {
		assertTrue(Robolectric.buildActivity(Home.class).create().get().isFinishing());
		assertTrue(Robolectric.buildActivity(Editor.class).create().get().isFinishing());
	}
}
