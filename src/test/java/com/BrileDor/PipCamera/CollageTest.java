/*
 * Robolectric tests of the collage flow, with native graphics so bitmap pixels read back as drawn.
 * setUp writes three two-colour PNGs to the public Pictures directory. collage() starts the editor
 * on those paths, or the picker test reaches it through the home screen. The helpers find slot
 * views by resource names built from a prefix and a 1-based index, and poll with
 * TestSupport.waitFor because photos load asynchronously. shows() tells a loaded photo from the
 * placeholder by its size and checks its colour at the left edge.
 */
package com.BrileDor.PipCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.BrileDor.PipCamera.dialog.StickerDialog;
import com.BrileDor.PipCamera.model.ListEntry;
import com.BrileDor.PipCamera.model.PreferenceItem;
import com.BrileDor.PipCamera.ui.PipCameraCreativeActivity;
import com.BrileDor.PipCamera.ui.PipCameraSplashActivity;
import com.BrileDor.PipCamera.util.AppUtils;
import com.BrileDor.PipCamera.util.AppUtils.GroupType;
import com.BrileDor.PipCamera.util.AppUtils.ItemOption;
import com.BrileDor.PipCamera.util.PrefsUtil;
import com.Photoshop.library.coolviews.PhotoqueenSlider;
import com.Photoshop.library.multi_selector.MultiImageSelectorActivity;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * The collage job from the home screen's picker, and the collage editor: slots, layouts, the slot menu and slot frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
	/**
	 * Set by collage() or by the picker test; slotView, bitmap, shows and menu all read views from
	 * it, so they only work after one of those has run.
	 */
	private PipCameraCreativeActivity a;
	/**
	 * Order matters: slot i is expected to show photos.get(i - 1), and the picker lists them in
	 * this order.
	 */
	private ArrayList<String> photos;

	@Before
	public void setUp() throws Exception {
		// Set before any editor is built, so every editor in these tests starts with this
		// preference already false.
		PrefsUtil.putBoolean("FIRST_LAUCH_EDITOR", false);
		// slot 1 is red on the left and blue on the right, slot 2 green, slot 3 blue
		photos = new ArrayList<String>(Arrays.asList(png(pic("p1.png"), Color.RED, Color.BLUE), png(pic("p2.png"), Color.GREEN, Color.GREEN),
				png(pic("p3.png"), Color.BLUE, Color.BLUE)));
	}

	/**
	 * Every photo goes into the same public Pictures directory; the picker test expects exactly
	 * the three files from setUp to be listed there.
	 */
	private static File pic(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
	}

	/** Writes a 60x40 PNG, left half one colour, right half another. */
	private static String png(File f, int left, int right) throws Exception {
		// The directory may not exist yet in a fresh test environment; if mkdirs fails, the
		// FileOutputStream below throws.
		f.getParentFile().mkdirs();
		// 60x40 is chosen so a loaded photo can be told from the 48x48 placeholder; see the height
		// check in shows().
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		// The whole bitmap takes the right colour first, then columns 0 to 29 are overwritten. For
		// example, pixel (1, 20) is the left colour and (45, 20) the right.
		b.eraseColor(right);
		for (int x = 0; x < 30; x++) {
			for (int y = 0; y < 40; y++) {
				b.setPixel(x, y, left);
			}
		}
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless, so exact colours survive; the quality argument has no effect on PNG
		// output.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Absolute paths are returned because the picker's select_result strings are compared with
		// these values.
		return f.getAbsolutePath();
	}

	/** Ticks the rows and taps the picker's done button; returns the select_result list. */
	private ArrayList<String> tick(MultiImageSelectorActivity p, int... rows) {
		// Layout is found by position: the content frame's first child is the picker root, whose
		// child 0 is the list and child 1 the done button.
		ViewGroup root = (ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) root.getChildAt(0);
		for (int row : rows) {
			// getChildAt only reaches rows that are currently laid out, so only visible rows can
			// be ticked; the row number serves as both position and id.
			list.performItemClick(list.getChildAt(row), row, row);
		}
		root.getChildAt(1).performClick();
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// The picker's answer is read from its own result intent, which the caller later hands
		// back to the home screen.
		return shadowOf(p).getResultIntent().getStringArrayListExtra("select_result");
	}

	@Test
	public void homeCollagePickerHandsTheTickedPhotosToTheCollageEditor() throws Exception {
		PipCameraSplashActivity home = Robolectric.buildActivity(PipCameraSplashActivity.class).setup().get();
		home.findViewById(R.id.btn_pick_collage).performClick();
		// This pops the pending start request, so a second call would return the next one, not
		// this one.
		IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		// The picker is built with the home screen's own intent, so any extras the home screen set
		// apply to it.
		MultiImageSelectorActivity p = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(3, list.getAdapter().getCount());
		// Ticking rows 0 and 2 must give photos 0 and 2, in tick order.
		assertEquals(Arrays.asList(photos.get(0), photos.get(2)), tick(p, 0, 2));
		// Delivering the picker's result to the home screen is what makes it start the editor,
		// read on the next line.
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		a = Robolectric.buildActivity(PipCameraCreativeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Slot 1 gets the first ticked photo (red left half) and slot 2 the second (all blue), so
		// slots follow tick order.
		shows(1, Color.RED);
		shows(2, Color.BLUE);
	}

	/** Starts the editor with the three photos; each slot shows its own photo. */
	private void collage() throws Exception {
		// Paths go in as a string-array extra; the editor's slot count comes from this list.
		Intent in = new Intent().putExtra(AppUtils.EXTRA_INTENT_TYPE, "INTENT_COLLAGE").putStringArrayListExtra(AppUtils.EXTRA_PHOTO_PATHS, photos);
		a = Robolectric.buildActivity(PipCameraCreativeActivity.class, in).setup().get();
		shows(1, Color.RED);
		shows(2, Color.GREEN);
		shows(3, Color.BLUE);
	}

	private ImageView slotView(String prefix, int i) {
		// Ids are looked up by name at runtime. A null view means the current layout has no view
		// with that id, as slot 4 in the three-slot layout.
		return (ImageView) a.findViewById(a.getResources().getIdentifier(prefix + i, "id", a.getPackageName()));
	}

	private Bitmap bitmap(int i) {
		Object d = slotView(AppUtils.SLOT_IMAGE_PREFIX, i).getDrawable();
		// Null covers both an empty slot and a slot showing some other kind of drawable, and
		// shows() treats either as not loaded yet.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** Waits until slot i shows a photo (60x40, not the 48x48 placeholder) of that colour at its left edge. */
	private void shows(final int i, final int color) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap b = bitmap(i);
				// The height check rejects the 48-high placeholder (48 % 20 = 8). It accepts the
				// 40-high photo and the 60-high photo after a rotate (both divisible by 20).
				if (b == null || b.getHeight() % 20 != 0) {
					return false;
				}
				// Pixel (1, height/2) sits in the left half of the photo, so a flip or a replaced
				// photo changes what this reads.
				return TestSupport.near(color, b.getPixel(1, b.getHeight() / 2));
			}
		});
	}

	@Test
	public void collageEditorShowsEachPhotoInItsSlot() throws Exception {
		collage();
		// The three-photo collage uses a layout with no fourth slot view at all.
		assertNull(slotView(AppUtils.SLOT_IMAGE_PREFIX, 4));
	}

	private void tap(int listId, Object what) {
		HListView list = (HListView) a.findViewById(listId);
		ViewGroup rows = (ViewGroup) list.getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			Object e = list.getAdapter().getItem(i);
			// && binds tighter than ||, so the position match (what.equals(i), with i boxed) is
			// tested on every row, even when the item is not a ListEntry. When nothing matches,
			// nothing is clicked and no error is raised.
			if (e instanceof ListEntry && (((ListEntry) e).getGroup() == what || ((ListEntry) e).getOption() == what) || what.equals(i)) {
				rows.getChildAt(i).performClick();
				return;
			}
		}
	}

	@Test
	public void anotherCollageLayoutKeepsThePhotos() throws Exception {
		collage();
		// Switching to the four-slot layout must carry the three loaded photos across.
		tap(R.id.hlist_groups, GroupType.COLLAGE);
		tap(R.id.hlist_level1, ItemOption.COLLAGE4);
		tap(R.id.hlist_level2, 0);
		shows(1, Color.RED);
		shows(2, Color.GREEN);
		shows(3, Color.BLUE);
		// Here slot 4 exists in the new layout, but it stays empty because only three paths were
		// given.
		assertNull(slotView(AppUtils.SLOT_IMAGE_PREFIX, 4).getDrawable());
	}

	/** Opens slot i's menu and taps the entry at position (0 camera, 1 file, 2 rotate, 3/4 flips, 5 opacity). */
	private void menu(int i, int position) throws Exception {
		a.findViewById(a.getResources().getIdentifier(AppUtils.SLOT_BUTTON_PREFIX + i, "id", a.getPackageName())).performClick();
		// The slot menu is read from the application's most recent popup window; the entries sit
		// in order inside the content view's first child.
		ViewGroup entries = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
		entries.getChildAt(position).performClick();
	}

	@Test
	public void slotMenuFilePutsTheGalleryPhotoInTheLastSlot() throws Exception {
		final String picked = png(pic("picked.png"), Color.YELLOW, Color.YELLOW);
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(columns);
				c.addRow(new Object[] { picked, null });
				return c;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String s, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String s, String[] args) {
				return 0;
			}
		});
		collage();
		// Entry 1 of slot 3's menu is the gallery pick.
		menu(3, 1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The slot file pick is expected to use request code 3.
		assertEquals(3, pick.requestCode);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shows(3, Color.YELLOW);
		// Slot 2 must keep its green photo, so the pick affects only slot 3.
		shows(2, Color.GREEN);
	}

	@Test
	public void slotMenuCameraPutsEachCaptureInThatSlot() throws Exception {
		collage();
		// Two captures in a row with different colours. The second must replace the first in the
		// same slot, which catches a stale file or cached bitmap.
		for (int colour : new int[] { Color.MAGENTA, Color.CYAN }) {
			menu(2, 0);
			IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
			// The slot capture is expected to use request code 4.
			assertEquals(4, capture.requestCode);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
			Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Acts as the camera: writes the capture to the output URI's path, then answers with
			// null data, so the editor must read the file it named.
			png(new File(out.getPath()), colour, colour);
			shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
			shows(2, colour);
		}
	}

	@Test
	public void slotMenuRotateTurnsThePhoto() throws Exception {
		collage();
		menu(1, 2);
		// Rotating a quarter turn swaps 60x40 into 40x60.
		assertEquals(40, bitmap(1).getWidth());
		assertEquals(60, bitmap(1).getHeight());
	}

	@Test
	public void slotMenuFlipMirrorsThePhoto() throws Exception {
		collage();
		menu(1, 4);
		// Slot 1 is red on the left and blue on the right, so after entry 4 mirrors it, pixel x=1
		// reads blue.
		shows(1, Color.BLUE);
	}

	@Test
	public void slotMenuOpacityShowsTheSlider() throws Exception {
		collage();
		assertEquals(View.GONE, a.findViewById(R.id.slider_opacity).getVisibility());
		menu(1, 5);
		assertEquals(View.VISIBLE, a.findViewById(R.id.slider_opacity).getVisibility());
		((PhotoqueenSlider) a.findViewById(R.id.slider_opacity)).setValue(80);
		// Only the slot whose menu was opened takes the slider's value; slot 2 keeps full alpha
		// 255.
		assertEquals(80, slotView(AppUtils.SLOT_IMAGE_PREFIX, 1).getImageAlpha());
		assertEquals(255, slotView(AppUtils.SLOT_IMAGE_PREFIX, 2).getImageAlpha());
	}

	@Test
	public void slotFrameTapListsItsShapeAndLoadsThePick() throws Exception {
		// The slot frame list comes from the stub server, which is stopped in finally so later
		// tests do not inherit it.
		TestSupport.startServer();
		try {
			collage();
			final ImageView overlay = slotView(AppUtils.SLOT_BORDER_PREFIX, 2);
			overlay.performClick();
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowDialog.getLatestDialog() instanceof StickerDialog;
				}
			});
			StickerDialog dialog = (StickerDialog) ShadowDialog.getLatestDialog();
			GridView grid = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			// The dialog lists one frame, and its key must lie in the Square folder that matches
			// the slot's shape.
			assertEquals(1, grid.getCount());
			assertTrue(((PreferenceItem) grid.getItemAtPosition(0)).getKey().endsWith("/Square/SquareOverlayOriginal01.png"));
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			// Picking an item closes the dialog straight away, before the overlay has finished
			// loading.
			assertFalse(dialog.isShowing());
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return overlay.getDrawable() instanceof BitmapDrawable;
				}
			});
			// 120 is the width of the overlay image the stub server sends.
			assertEquals(120, ((BitmapDrawable) overlay.getDrawable()).getBitmap().getWidth());
		} finally {
			TestSupport.stopServer();
		}
	}
}
