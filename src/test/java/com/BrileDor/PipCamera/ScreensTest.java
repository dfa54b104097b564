/*
 * Opens each secondary screen directly with Robolectric, giving it the intent extras it would get
 * from home, and checks its lists, hand-offs, files and stored preferences. Saved-image tests move
 * TestSupport photos into the app's saved-images folder and pass them as FILE_PREFIX urls. The
 * wallpaper list test starts the stub content server, and tearDown stops it after every test.
 * Loading is awaited through TestSupport.waitFor with callables that test a view. The
 * DeviceWallpaper shadow is enabled only on the wallpaper-mode test and captures the bitmap the
 * screen sets.
 */
package com.BrileDor.PipCamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.BrileDor.PipCamera.ui.*;
import com.BrileDor.PipCamera.util.AppUtils;
import com.BrileDor.PipCamera.util.PrefsUtil;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens the home screen opens: Beauty frames, Album, Wallpaper, view image, About, Settings, Done. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The device's wallpaper service. Robolectric 4.18.1's own WallpaperManager shadow names the
	 * API 36 class WallpaperDescription and cannot load at sdk 35, so this one takes its place.
	 */
	@Implements(WallpaperManager.class)
	public static class DeviceWallpaper {
		/**
		 * Static because Robolectric creates the shadow instance itself and the test has no handle
		 * to it; holds the last bitmap passed in.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
			wallpaper = bitmap;
			return 1;
		}
	}

	@After
	public void tearDown() {
		// Runs after every test, including tests that never started the server.
		TestSupport.stopServer();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume with the given intent, as a real
		// start would.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent url(String url) {
		// Screens read the image location from a string extra named url.
		return new Intent().putExtra("url", url);
	}

	/**
	 * Moves a TestSupport photo into the saved-images folder so the album finds it. It returns the
	 * location as FILE_PREFIX followed by the absolute path. renameTo returns false rather than
	 * throwing when the move fails, which is why its result is asserted.
	 */
	private static String saved(String name) throws Exception {
		File file = TestSupport.photo(name);
		File target = new File(AppUtils.getSavedImagesDir(), name);
		assertTrue(file.renameTo(target));
		return AppUtils.FILE_PREFIX + target.getAbsolutePath();
	}

	private static ListView list(Activity wallpaper, int index) {
		// Children 0 and 2 of listbuddies are the two lists, and child 1 is the gap between them,
		// as the customize test's width check shows.
		return (ListView) ((ViewGroup) wallpaper.findViewById(R.id.listbuddies)).getChildAt(index);
	}

	private static Callable<Boolean> shows(final ImageView image) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// True once a drawable has been set on the ImageView.
				return image.getDrawable() != null;
			}
		};
	}

	@Test
	public void beautyFrameThemePicksPhotoAndOpensEditorWithIt() {
		PipCameraFramesMore frames = open(PipCameraFramesMore.class, new Intent());
		ListView themes = frames.getListView();
		// The frame themes are the enum constants from INTENT_FRAME_BABY to INTENT_FRAME_BILLBOARD
		// in order, so the ordinal difference is the last row's index. For example, with BABY at
		// ordinal 3 and BILLBOARD at 10, the list has 8 rows and Billboard sits at row 7.
		int last = AppUtils.IntentType.INTENT_FRAME_BILLBOARD.ordinal() - AppUtils.IntentType.INTENT_FRAME_BABY.ordinal();
		assertEquals(last + 1, themes.getCount());
		assertEquals("Billboard", themes.getItemAtPosition(last));
		shadowOf(themes).performItemClick(last);
		IntentForResult pick = shadowOf(frames).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The Uri need not exist; the test only checks that it reaches the editor unchanged.
		Uri photo = Uri.parse("file:///sdcard/Pictures/p.jpg");
		shadowOf(frames).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		Intent editor = shadowOf(frames).getNextStartedActivity();
		assertEquals(PipCameraCreativeActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("INTENT_FRAME_BILLBOARD", editor.getStringExtra(AppUtils.EXTRA_INTENT_TYPE));
		assertEquals(photo, editor.getData());
	}

	@Test
	public void albumListsSavedImagesAndDeleteRemovesOne() throws Exception {
		saved("a.jpg");
		String b = saved("b.jpg");
		PipCameraGalleryActivity album = open(PipCameraGalleryActivity.class, new Intent());
		GridView grid = (GridView) album.findViewById(R.id.grid_album);
		assertEquals(2, grid.getCount());
		// Grid order is not assumed, so b's position is found by comparing it with item 0.
		int position = b.equals(grid.getItemAtPosition(0)) ? 0 : 1;
		shadowOf(grid).performItemClick(position);
		IntentForResult view = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(b, view.intent.getStringExtra("url"));

		PipCameraViewImageActivity image = open(PipCameraViewImageActivity.class, view.intent);
		// Without wallpaper mode the view screen hides set-wallpaper and offers delete; wallpaper
		// mode reverses this.
		assertFalse(image.findViewById(R.id.btn_set_wallpaper).isShown());
		image.findViewById(R.id.btn_delete_image).performClick();
		// Confirming the dialog deletes the file and finishes the view screen with RESULT_OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertFalse(new File(Uri.parse(b).getPath()).exists());
		assertTrue(image.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());
		// The album does not see the view screen's result unless it is handed over, and receiving
		// it makes the grid drop the deleted image.
		shadowOf(album).receiveResult(view.intent, Activity.RESULT_OK, null);
		assertEquals(1, grid.getCount());
		assertNotEquals(b, grid.getItemAtPosition(0));
	}

	@Test
	public void wallpaperListsFillFromServerAndTapOpensWallpaperView() throws Exception {
		TestSupport.startServer();
		final PipCameraWallpaperActivity wallpaper = open(PipCameraWallpaperActivity.class, new Intent());
		// The lists fill only after the server answers, so the test waits on the first list before
		// checking exact counts.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list(wallpaper, 0).getCount() > 2;
			}
		});
		// Four served wallpapers alternate between the lists, each followed by two bundled ones.
		assertEquals(4, list(wallpaper, 0).getCount());
		assertEquals(4, list(wallpaper, 2).getCount());
		String served = (String) list(wallpaper, 2).getItemAtPosition(1);
		assertTrue(served.endsWith("/files/Wallpaper/WallpalerOriginal04.png"));
		assertTrue(((String) list(wallpaper, 2).getItemAtPosition(2)).startsWith("drawable://"));

		// The wallpaper screen starts the view screen with a plain start, not for a result,
		// passing the same string under url with wallpaper mode on.
		shadowOf(list(wallpaper, 2)).performItemClick(1);
		Intent view = shadowOf(wallpaper).getNextStartedActivity();
		assertEquals(PipCameraViewImageActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(served, view.getStringExtra("url"));
		assertTrue(view.getBooleanExtra(AppUtils.EXTRA_WALLPAPER_MODE, false));
	}

	@Test
	public void customizeChangesReachListsAndSurviveReopening() {
		// The controller is kept so this instance can go through pause, stop and destroy before a
		// fresh one is opened.
		ActivityController<PipCameraWallpaperActivity> controller = Robolectric
				.buildActivity(PipCameraWallpaperActivity.class).setup();
		PipCameraWallpaperActivity wallpaper = controller.get();
		View panel = wallpaper.findViewById(R.id.layout_customize);
		assertFalse(panel.isShown());
		wallpaper.findViewById(R.id.btn_customize).performClick();
		assertTrue(panel.isShown());
		((SeekBar) wallpaper.findViewById(R.id.seekBarGap)).setProgress(20);
		// The gap label and the width of the gap view both change as soon as the progress is set,
		// with no looper idle.
		assertEquals("20", ((TextView) wallpaper.findViewById(R.id.seekBarGapValue)).getText().toString());
		View gap = ((ViewGroup) wallpaper.findViewById(R.id.listbuddies)).getChildAt(1);
		assertEquals(20, gap.getLayoutParams().width);
		((Spinner) wallpaper.findViewById(R.id.dividerSpinner)).setSelection(2);
		// Runs any work posted by the spinner selection before the activity is torn down.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();

		// The fresh instance comes back with the gap and divider restored, so both values were
		// stored outside the activity.
		wallpaper = open(PipCameraWallpaperActivity.class, new Intent());
		assertEquals(20, ((SeekBar) wallpaper.findViewById(R.id.seekBarGap)).getProgress());
		assertEquals(2, ((Spinner) wallpaper.findViewById(R.id.dividerSpinner)).getSelectedItemPosition());
	}

	@Test
	@Config(shadows = DeviceWallpaper.class)
	public void viewScreenSetsTheWallpaperInWallpaperMode() throws Exception {
		Intent intent = url(saved("w.jpg")).putExtra(AppUtils.EXTRA_WALLPAPER_MODE, true);
		PipCameraViewImageActivity image = open(PipCameraViewImageActivity.class, intent);
		assertFalse(image.findViewById(R.id.btn_delete_image).isShown());
		// The set button is tapped only after the view holds a drawable, so the shadow receives
		// the loaded photo.
		TestSupport.waitFor(shows((ImageView) image.findViewById(R.id.img_view_image)));
		image.findViewById(R.id.btn_set_wallpaper).performClick();
		assertEquals(image.getString(R.string.home_wallpaper_set), ShadowToast.getTextOfLatestToast());
		// Checking the width ties the captured bitmap to the photo rather than to any call at all.
		assertEquals(60, DeviceWallpaper.wallpaper.getWidth());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		PipCameraInfoActivity about = open(PipCameraInfoActivity.class, new Intent());
		assertEquals("PipCamera", ((TextView) about.findViewById(R.id.tv_info_name)).getText().toString());
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_info_version)).getText().toString());
	}

	@Test
	public void settingsTogglesUseLayersAndBackBringsHomeBack() {
		PipCameraSettingActivity settings = open(PipCameraSettingActivity.class, new Intent());
		CheckBox layers = (CheckBox) settings.findViewById(R.id.cb_use_layers);
		layers.performClick();
		// Each click flips the box and stores its state at once; each read uses the opposite
		// default, so only a stored value can pass.
		assertTrue(PrefsUtil.getBoolean(AppUtils.PREF_USE_LAYERS, false));
		layers.performClick();
		assertFalse(PrefsUtil.getBoolean(AppUtils.PREF_USE_LAYERS, true));
		settings.onBackPressed();
		// Back from settings starts the splash screen again and finishes settings, since home was
		// finished when settings opened.
		assertEquals(PipCameraSplashActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void doneScreenShowsTheImage() throws Exception {
		// The done screen takes a bare path, so parsing the FILE_PREFIX url as a Uri and taking
		// its path gives the same form home passes after editing.
		PipCameraDoneEditor done = open(PipCameraDoneEditor.class, url(Uri.parse(saved("d.jpg")).getPath()));
		TestSupport.waitFor(shows((ImageView) done.findViewById(R.id.img_done)));
	}
}
