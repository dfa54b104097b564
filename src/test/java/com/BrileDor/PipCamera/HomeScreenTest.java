/*
 * Drives the manifest's launcher activity under Robolectric and checks what each home button,
 * side-menu item and back press starts, shows or finishes. Each test first calls launch, which
 * stores the activity and its shadow in the two fields that every helper reads. Helpers click a
 * view by id and read the next started activity or start-for-result from the shadow. Tests feed
 * results back with receiveResult to follow a photo through picking, editing and hand-off. The ad
 * cache is static, so it is emptied before and after each test; otherwise one test's ads would
 * change which screen the menu's more item opens.
 */
package com.BrileDor.PipCamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BrileDor.PipCamera.dialog.RateDialog;
import com.BrileDor.PipCamera.ui.*;
import com.BrileDor.PipCamera.util.AppUtils;
import com.Photoshop.library.ads.common.AdsCache;
import com.Photoshop.library.ads.model.AdItem;
import com.Photoshop.library.ads.ui.AdsShowScreen;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher's home screen: its buttons, side menu and back handling. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * The activity under test, set by launch; it stays null until a test calls launch, so the
	 * helpers cannot be used before it.
	 */
	private Activity home;
	/**
	 * Robolectric's shadow of home, which queues started activities in order; each
	 * getNextStartedActivity call takes one off the queue.
	 */
	private ShadowActivity shadow;

	/**
	 * Marked both Before and After, so the static AdsCache list is empty when each test starts and
	 * is left empty when it ends.
	 */
	@Before
	@After
	public void clearAds() {
		AdsCache.adItems.clear();
	}

	/** Starts the manifest's launcher activity, as the device would. */
	private void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent is resolved through the package manager rather than by naming a class,
		// so the test follows the manifest's launcher entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		home = Robolectric.buildActivity(PipCameraSplashActivity.class, launch).setup().get();
		// Confirms that the manifest's launcher really is the splash class that was built from the
		// intent.
		assertEquals(PipCameraSplashActivity.class.getName(), launch.getComponent().getClassName());
		shadow = shadowOf(home);
	}

	/**
	 * Returns the class name of the activity the click started; if nothing was started,
	 * getNextStartedActivity returns null and the chained call throws a NullPointerException.
	 */
	private String clickStarts(int id) {
		home.findViewById(id).performClick();
		return shadow.getNextStartedActivity().getComponent().getClassName();
	}

	/** Clicks the button and returns the pick request after checking it asks for an image. */
	private IntentForResult pick(int id, int request) {
		home.findViewById(id).performClick();
		IntentForResult pick = shadow.getNextStartedActivityForResult();
		// Empties every queued start, so later getNextStartedActivity calls and the assertNull
		// after a cancelled result see only what the result handling starts.
		shadow.clearNextStartedActivities();
		assertEquals(request, pick.requestCode);
		// The real pick request rides in the outer intent's EXTRA_INTENT extra, and that inner
		// intent is the one that must use ACTION_PICK.
		Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, inner.getAction());
		return pick;
	}

	/**
	 * Walks depth first: it adds root itself if it matches, then recurses into each child. Matches
	 * therefore come back in layout order, with parents before children. The same list is filled
	 * and returned, and a non-matching leaf leaves it unchanged.
	 */
	private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		// The instanceof test sits in the loop condition, so a plain View skips the loop without a
		// failing cast.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			views(((ViewGroup) root).getChildAt(i), type, found);
		}
		return found;
	}

	private ResideMenu menu() {
		// Searches from the window's decor view so a menu anywhere in the window is found; get(0)
		// throws IndexOutOfBoundsException if none is.
		return views(home.getWindow().getDecorView(), ResideMenu.class, new ArrayList<ResideMenu>()).get(0);
	}

	/** Opens the menu with its button and taps the item at index (home, rate, feedback, share, update, more, about, settings). */
	private void tapMenuItem(int index) {
		home.findViewById(R.id.btn_menu_chooser).performClick();
		assertTrue(menu().isOpened());
		// Items are looked up afresh on each tap, in layout order, so the index follows the order
		// in which the menu lays out its items.
		views(menu(), ResideMenuItem.class, new ArrayList<ResideMenuItem>()).get(index).performClick();
		// Each item tapped this way must close the menu; settings is tapped directly in
		// sideMenuItemsFire instead.
		assertFalse(menu().isOpened());
	}

	@Test
	public void homeOpensWithButtonsThatStartTheirScreens() throws Exception {
		launch();
		for (int id : new int[] { R.id.btn_pick_collage, R.id.btn_get_editor, R.id.btn_pip_frame,
				R.id.btn_beautyframes, R.id.btn_show_album, R.id.btn_select_wallpaper, R.id.btn_menu_chooser }) {
			// isShown needs the view and all its ancestors to be visible and attached, not merely
			// present in the layout.
			assertTrue(home.findViewById(id).isShown());
		}
		assertEquals(PipCameraFramesMore.class.getName(), clickStarts(R.id.btn_beautyframes));
		assertEquals(PipCameraGalleryActivity.class.getName(), clickStarts(R.id.btn_show_album));
		assertEquals(PipCameraWallpaperActivity.class.getName(), clickStarts(R.id.btn_select_wallpaper));
	}

	@Test
	public void editorAndPipFramePickAPhotoAndHandItOn() throws Exception {
		launch();
		Uri photo = Uri.fromFile(TestSupport.photo("p.jpg"));
		// Request code 1 marks the editor's pick; the result must go back through the same intent
		// so the activity sees that code.
		IntentForResult pick = pick(R.id.btn_get_editor, 1);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// A picked photo starts a second for-result request, code 100, asking an external editor
		// to ACTION_EDIT that Uri.
		IntentForResult edit = shadow.getNextStartedActivityForResult();
		assertEquals(100, edit.requestCode);
		assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
		assertEquals(photo, edit.intent.getData());
		shadow.receiveResult(edit.intent, Activity.RESULT_OK, new Intent().setData(photo));
		Intent done = shadow.getNextStartedActivity();
		// A successful edit opens the done screen, which gets the photo's file path as a plain
		// string under url, not the Uri.
		assertEquals(PipCameraDoneEditor.class.getName(), done.getComponent().getClassName());
		assertEquals(photo.getPath(), done.getStringExtra("url"));
		// an editor that answers with no Uri saved over the photo it was handed
		shadow.receiveResult(edit.intent, Activity.RESULT_OK, null);
		assertEquals(photo.getPath(), shadow.getNextStartedActivity().getStringExtra("url"));

		// The PiP frame button uses request code 4; a cancelled result must start nothing.
		pick = pick(R.id.btn_pip_frame, 4);
		shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		Intent editor = shadow.getNextStartedActivity();
		// An OK result opens the creative editor with PIP_FRAME as its intent type and the picked
		// Uri as its data.
		assertEquals(PipCameraCreativeActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("INTENT_PIP_FRAME", editor.getStringExtra(AppUtils.EXTRA_INTENT_TYPE));
		assertEquals(photo, editor.getData());
	}

	@Test
	public void sideMenuItemsFire() throws Exception {
		launch();
		// Index 1 opens the rate dialog, which is recognised by its class and by its message text
		// from resources.
		tapMenuItem(1);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate instanceof RateDialog && rate.isShowing());
		assertEquals(home.getString(R.string.home_rate_message), ((TextView) rate.findViewById(R.id.tv_message)).getText());
		// Index 4 shows a dialog that reuses the tv_message view with the update message.
		tapMenuItem(4);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.home_update_message), ((TextView) update.findViewById(R.id.tv_message)).getText());
		// Feedback and share both start a chooser wrapping an ACTION_SEND intent.
		for (int item : new int[] { 2, 3 }) {
			tapMenuItem(item);
			Intent chooser = shadow.getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		}
		// With the ad cache empty, the more item searches the market for the app's own package.
		// One cached AdItem is enough to switch it to the in-app ads screen.
		tapMenuItem(5);
		assertEquals("market://search?q=" + home.getPackageName(), shadow.getNextStartedActivity().getDataString());
		AdsCache.adItems.add(new AdItem());
		tapMenuItem(5);
		assertEquals(AdsShowScreen.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		tapMenuItem(6);
		assertEquals(PipCameraInfoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The home item only closes the menu and starts nothing.
		tapMenuItem(0);
		assertNull(shadow.getNextStartedActivity());
		// Settings is tapped without tapMenuItem because opening it also finishes home, which the
		// last assert checks.
		home.findViewById(R.id.btn_menu_chooser).performClick();
		views(menu(), ResideMenuItem.class, new ArrayList<ResideMenuItem>()).get(7).performClick();
		assertEquals(PipCameraSettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void backOnlineShowsExitDialogWhoseExitFinishesHome() throws Exception {
		launch();
		home.findViewById(R.id.btn_menu_chooser).performClick();
		// With the menu open, the first back only closes it and shows no dialog; the second back
		// reaches the exit dialog.
		home.onBackPressed();
		assertFalse(menu().isOpened());
		assertNull(ShadowDialog.getLatestDialog());
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// Looks for the exit button by its visible text across every TextView in the dialog's
		// window. If none reads exactly Exit, nothing is clicked and the finishing assert fails.
		for (TextView button : views(exit.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
			if ("Exit".equals(button.getText().toString())) {
				button.performClick();
			}
		}
		assertTrue(home.isFinishing());
	}

	@Test
	public void backOfflineNeedsASecondBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees itself as offline, and back then asks for a second
		// press through a toast instead of showing the exit dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		home.onBackPressed();
		assertEquals("Please click BACK again to exit!", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		// The second back finishes home without any dialog having been shown.
		assertTrue(home.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
