/*
 * Robolectric tests of the editor with no network: the active network info is cleared before each
 * test. start() builds a plain editor and advances the paused main looper so posted work runs.
 * open() and tap() walk the group, level-one and level-two lists, idling after each tap.
 * addPhoto() and shoot() answer the editor's pick and capture requests as the system would, then
 * confirm the import dialog. The layers list's last row is the fixed frame, so a new photo lands
 * at count - 2.
 */
package com.BrileDor.PipCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.BrileDor.PipCamera.dialog.ConfirmExitDialog;
import com.BrileDor.PipCamera.dialog.ImportPhotoDialog;
import com.BrileDor.PipCamera.dialog.PaintToolDialog;
import com.BrileDor.PipCamera.dialog.RateDialog;
import com.BrileDor.PipCamera.dialog.TextEditDialog;
import com.BrileDor.PipCamera.model.ImageSlotConfig;
import com.BrileDor.PipCamera.model.ListEntry;
import com.BrileDor.PipCamera.model.PreferenceItem;
import com.BrileDor.PipCamera.ui.PipCameraCreativeActivity;
import com.BrileDor.PipCamera.ui.PipCameraDoneEditor;
import com.BrileDor.PipCamera.util.AppUtils;
import com.BrileDor.PipCamera.util.AppUtils.GroupType;
import com.BrileDor.PipCamera.util.AppUtils.ItemOption;
import com.BrileDor.PipCamera.util.PrefsUtil;
import com.BrileDor.PipCamera.widget.ColorPickerDialog;
import com.Photoshop.library.coolviews.PhotoqueenSlider;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The editor's local jobs (no server): groups, photo layers, layers list, save, tools, local
 * backgrounds, back unwinding and the first-launch tip.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Set by start(); view() and the layer helpers read from it.
	 */
	private PipCameraCreativeActivity editor;

	@Before
	public void offline() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network the editor sees itself as offline, so only local lists and
		// resources are used.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Starts the editor and lets its posted default frame land. */
	private PipCameraCreativeActivity start() {
		editor = Robolectric.buildActivity(PipCameraCreativeActivity.class).setup().get();
		// 800 ms of looper time lets the default frame that the editor posts reach the layers list
		// before tests count rows.
		idle(800);
		return editor;
	}

	private static void idle(long ms) {
		// Advances the paused main looper's clock and runs any tasks that fall due, so posted and
		// delayed work completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private <T extends View> T view(int id) {
		return editor.findViewById(id);
	}

	private void tap(int listId, int position) {
		HListView list = view(listId);
		((ViewGroup) list.getChildAt(0)).getChildAt(position).performClick();
		// Each tap is followed by 300 ms of looper time, so posted click handling and list updates
		// finish before the next step.
		idle(300);
	}

	/** Taps the group row, then (if given) the level-one row of the option. */
	private void open(GroupType group, ItemOption option) {
		HListView groups = view(R.id.hlist_groups);
		// Every matching group row is tapped, with no early exit; only one match is expected.
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			if (((ListEntry) groups.getAdapter().getItem(i)).getGroup() == group) {
				tap(R.id.hlist_groups, i);
			}
		}
		// Level one is read after the group tap, so its adapter already holds that group's
		// options; a null option skips this step.
		HListView level1 = view(R.id.hlist_level1);
		for (int i = 0; option != null && i < level1.getAdapter().getCount(); i++) {
			if (((ListEntry) level1.getAdapter().getItem(i)).getOption() == option) {
				tap(R.id.hlist_level1, i);
			}
		}
	}

	private ListView layerList() {
		return view(R.id.list_layer_img);
	}

	private ImageView layer(int row) {
		return ((ImageSlotConfig) layerList().getAdapter().getItem(row)).getImageView();
	}

	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks Add in the import dialog; the photo loads into a new layer below the fixed frame. */
	private ImageView addFromImportDialog() throws Exception {
		assertTrue(latest() instanceof ImportPhotoDialog);
		latest().findViewById(R.id.btn_import_add).performClick();
		// The new photo sits just below the fixed frame row, which is always last.
		final int row = layerList().getAdapter().getCount() - 2;
		final ImageView photo = layer(row);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Also waits for the new row to become the checked item, so selection has moved to
				// the added layer.
				return photo.getDrawable() instanceof BitmapDrawable && layerList().getCheckedItemPosition() == row;
			}
		});
		return photo;
	}

	/** Picks a photo through the gallery button, as the system answers the pick request. */
	private ImageView addPhoto(File file) throws Exception {
		view(R.id.btn_pick_file).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		// The gallery pick is expected to use request code 1.
		assertEquals(1, pick.requestCode);
		// A file URI is answered, so the import dialog opens for that file.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return addFromImportDialog();
	}

	private static boolean touchable(View v) {
		// A down event at (5, 5) returns true from the custom view's touch branch. False means
		// setTouch(false) was applied and ImageView handling declined the event.
		return v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	private static int createdFrom(Drawable d) {
		// Gives the drawable resource id Robolectric recorded when the drawable was made.
		return shadowOf(d).getCreatedFromResId();
	}

	/** A photo whose left half is black and right half white. */
	private static File halves() throws Exception {
		// 80x80, columns 0 to 39 black and the rest white, so the centre column lies on the
		// black-white edge.
		Bitmap b = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 80; y++) {
				b.setPixel(x, y, Color.BLACK);
			}
		}
		File file = File.createTempFile("halves", ".png");
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void editorOpensWithGroupsAndTools() {
		start();
		// the normal editor drops the collage and PIP frame groups
		GroupType[] shown = { GroupType.TOOLS, GroupType.FRAMES, GroupType.STYLES, GroupType.STICKER,
				GroupType.BACKGROUND, GroupType.OTHER };
		String[] titles = editor.getResources().getStringArray(R.array.groups);
		HListView groups = view(R.id.hlist_groups);
		ViewGroup rows = (ViewGroup) groups.getChildAt(0);
		assertEquals(shown.length, rows.getChildCount());
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], ((ListEntry) groups.getAdapter().getItem(i)).getGroup());
			// Titles are indexed by the group's ordinal in R.array.groups, not by row, because
			// some groups are left out.
			assertEquals(titles[shown[i].ordinal()], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_item_title)).getText().toString());
		}
		open(GroupType.TOOLS, null);
		assertEquals(View.VISIBLE, view(R.id.layout_flipper).getVisibility());
		HListView level1 = view(R.id.hlist_level1);
		String[] tools = editor.getResources().getStringArray(R.array.tools_fnc_groups_tools);
		assertEquals(tools.length, ((ViewGroup) level1.getChildAt(0)).getChildCount());
		for (int i = 0; i < tools.length; i++) {
			// The tools' level-one options are the first ItemOption values, in declaration order.
			assertEquals(ItemOption.values()[i], ((ListEntry) level1.getAdapter().getItem(i)).getOption());
		}
	}

	@Test
	public void galleryPhotoBecomesALayer() throws Exception {
		start();
		File file = TestSupport.photo("gallery.jpg", Color.GREEN);
		ImageView photo = addPhoto(file);
		// Two rows: the default frame plus the new photo.
		assertEquals(2, layerList().getAdapter().getCount());
		assertEquals(view(R.id.include), photo.getParent());
		TestSupport.assertColour(Color.GREEN, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));
	}

	/** Takes a camera shot of one colour: the camera writes it into the given file and answers without data. */
	private ImageView shoot(int colour) throws Exception {
		view(R.id.btn_pick_camera).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The camera capture is expected to use request code 2.
		assertEquals(2, capture.requestCode);
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File shot = TestSupport.photo("shot.jpg", colour);
		// renameTo moves the shot to the output path, as a camera app would write it; each call
		// uses a fresh shot.jpg.
		assertTrue(shot.renameTo(new File(output.getPath())));
		// Null result data: the editor must read the file it named in EXTRA_OUTPUT.
		shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
		return addFromImportDialog();
	}

	@Test
	public void cameraPhotosBecomeLayersEachWithItsOwnShot() throws Exception {
		start();
		ImageView first = shoot(Color.BLUE);
		ImageView second = shoot(Color.YELLOW);
		// Checking both after the second shot shows the second capture did not overwrite the first
		// layer's bitmap.
		TestSupport.assertColour(Color.BLUE, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(5, 5));
		TestSupport.assertColour(Color.YELLOW, ((BitmapDrawable) second.getDrawable()).getBitmap().getPixel(5, 5));
	}

	@Test
	public void cancelledPickAddsNothingAndAMissingFileShowsAnError() throws Exception {
		start();
		view(R.id.btn_pick_file).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		Dialog tip = latest();
		shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, null);
		// A cancelled pick opens no import dialog, so the latest dialog is still the first-launch
		// tip.
		assertEquals(tip, latest());
		view(R.id.btn_pick_file).performClick();
		// The earlier pick intent is reused; a file URI to a missing file still opens the import
		// dialog.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/nonexistent/gone.jpg"))));
		latest().findViewById(R.id.btn_import_add).performClick();
		// Adding the missing file adds no layer and shows the can-not-add toast.
		assertEquals(1, layerList().getAdapter().getCount());
		assertEquals(editor.getString(R.string.pip_camera_can_not_add_image), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingALayerRowSelectsOnlyThatLayer() throws Exception {
		start();
		ImageView first = addPhoto(TestSupport.photo("one.jpg"));
		ImageView second = addPhoto(TestSupport.photo("two.jpg"));
		// Only the selected layer takes touch; the newest photo starts selected.
		assertTrue(touchable(second));
		assertFalse(touchable(first));
		ListView list = layerList();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(touchable(first));
		assertFalse(touchable(second));
		// the fixed frame row on top cannot be selected
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertTrue(touchable(first));
		assertFalse(touchable(layer(2)));
	}

	@Test
	public void draggingALayerRowReordersTheLayers() throws Exception {
		start();
		ImageView first = addPhoto(TestSupport.photo("drag1.jpg"));
		ImageView second = addPhoto(TestSupport.photo("drag2.jpg"));
		ListView list = layerList();
		View from = list.getChildAt(0), to = list.getChildAt(1);
		// DOWN on row 0 and UP over row 1, with no MOVE in between, makes the list swap the two
		// rows.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
		idle(100);
		assertEquals(second, layer(0));
		assertEquals(first, layer(1));
		FrameLayout canvas = view(R.id.include);
		// The canvas order follows the list: after the swap the first photo is drawn above the
		// second.
		assertTrue(canvas.indexOfChild(first) > canvas.indexOfChild(second));
	}

	@Test
	public void layerToggleHidesAndShowsTheList() {
		start();
		view(R.id.btn_show_layer).performClick();
		// Each press of the layer button flips the list's visibility.
		assertEquals(View.GONE, layerList().getVisibility());
		view(R.id.btn_show_layer).performClick();
		assertEquals(View.VISIBLE, layerList().getVisibility());
	}

	@Test
	public void opacitySliderFadesTheSelectedLayer() throws Exception {
		start();
		ImageView first = addPhoto(TestSupport.photo("fade1.jpg"));
		ImageView second = addPhoto(TestSupport.photo("fade2.jpg"));
		layerList().performItemClick(layerList().getChildAt(0), 0, 0);
		// The slider is shown directly and applies to the selected row 0 only.
		editor.showOpacitySlider();
		((PhotoqueenSlider) view(R.id.slider_opacity)).setValue(80);
		assertEquals(80, first.getImageAlpha());
		assertEquals(255, second.getImageAlpha());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveWritesTheLayersAndOpensTheDoneScreen() throws Exception {
		start();
		addPhoto(TestSupport.photo("save.jpg", Color.RED));
		// Extra looper time lets the added photo's loading settle before saving.
		idle(1000);
		view(R.id.btn_save_img).performClick();
		// Saving shows a SweetAlertDialog progress dialog while it writes.
		assertTrue(latest() instanceof SweetAlertDialog);
		assertTrue(latest().isShowing());
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Peek leaves the start request in place, so getNextStartedActivity below still
				// returns it.
				return shadowOf(editor).peekNextStartedActivity() != null;
			}
		});
		Intent done = shadowOf(editor).getNextStartedActivity();
		assertEquals(PipCameraDoneEditor.class.getName(), done.getComponent().getClassName());
		// The done screen gets the saved file's path in the url extra.
		File saved = new File(done.getStringExtra("url"));
		assertEquals(AppUtils.getSavedImagesDir(), saved.getParentFile());
		byte[] bytes = Files.readAllBytes(saved.toPath());
		Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// The saved JPEG's centre must be the red photo; a colour check is used because JPEG is
		// lossy.
		TestSupport.assertColour(Color.RED, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
		assertFalse(latest().isShowing());
		// saved: back leaves without asking
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void saveThatCannotWriteSaysSoAndKeepsTheEditsUnsaved() throws Exception {
		start();
		addPhoto(TestSupport.photo("nosave.jpg"));
		File dir = AppUtils.getSavedImagesDir();
		// Replaces the saved-images directory with a plain file of the same name, so writing into
		// it must fail.
		assertTrue(dir.delete() && dir.createNewFile());
		// Clears earlier start requests, so the null check below sees only what the failed save
		// started.
		shadowOf(editor).clearNextStartedActivities();
		view(R.id.btn_save_img).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(editor.getString(R.string.pip_camera_save_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(latest().isShowing());
		assertEquals(null, shadowOf(editor).getNextStartedActivity());
		editor.onBackPressed();
		// The failed save leaves the edits marked unsaved, so back asks for confirmation.
		assertTrue(latest() instanceof ConfirmExitDialog);
	}

	@Test
	public void marginSlidersChangeTheCanvasMargins() {
		start();
		open(GroupType.TOOLS, ItemOption.MARGIN);
		assertEquals(R.id.layoutMargin, ((ViewFlipper) view(R.id.vf_f2)).getCurrentView().getId());
		((PhotoqueenSlider) view(R.id.margin_size_height)).setValue(30);
		((PhotoqueenSlider) view(R.id.margin_size_width)).setValue(20);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view(R.id.root_layer).getLayoutParams();
		// The height slider sets both top and bottom margins; the width slider sets left and
		// right.
		assertEquals(30, lp.topMargin);
		assertEquals(30, lp.bottomMargin);
		assertEquals(20, lp.leftMargin);
		assertEquals(20, lp.rightMargin);
	}

	@Test
	public void bordersApplyTheLastBorderAndRowZeroRemovesIt() {
		start();
		open(GroupType.TOOLS, ItemOption.BORDER);
		HListView level2 = view(R.id.hlist_level2);
		int last = level2.getAdapter().getCount() - 1;
		// The last row of BORDER is border 3.
		assertEquals(R.drawable.pip_camera_border_thumb_3, ((PreferenceItem) level2.getAdapter().getItem(last)).getDrawableId());
		tap(R.id.hlist_level2, last);
		assertEquals(R.drawable.pip_camera_border_full_3, createdFrom(view(R.id.border_panel).getBackground()));
		tap(R.id.hlist_level2, 0);
		// Row 0 removes the border by setting the no_pixel drawable.
		assertEquals(R.drawable.pip_camera_no_pixel, createdFrom(view(R.id.border_panel).getBackground()));
	}

	@Test
	public void textDialogApplyAddsATextLayer() {
		start();
		open(GroupType.TOOLS, ItemOption.TEXT);
		tap(R.id.hlist_level2, 0);
		Dialog text = latest();
		assertTrue(text instanceof TextEditDialog);
		((EditText) text.findViewById(R.id.ed_content)).setText("Hi");
		int before = layerList().getAdapter().getCount();
		text.findViewById(R.id.btn_apply).performClick();
		assertFalse(text.isShowing());
		assertEquals(before + 1, layerList().getAdapter().getCount());
		// The row at the old count is the last row of the grown list, and it holds the rendered
		// text as a bitmap.
		assertTrue(layer(before).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void fontPickerListsTheFontsInTheirOwnFaceAndSavesTheChoice() {
		start();
		open(GroupType.TOOLS, ItemOption.TEXT);
		tap(R.id.hlist_level2, 0);
		Dialog text = latest();
		text.findViewById(R.id.btn_font_selector).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup entries = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
		// Offline, the font popup lists one font, shown in its own typeface in the entry's second
		// child.
		assertEquals(1, entries.getChildCount());
		ViewGroup entry = (ViewGroup) entries.getChildAt(0);
		assertEquals(Typeface.createFromAsset(editor.getAssets(), "fonts/victoria.ttf"),
				((TextView) entry.getChildAt(1)).getTypeface());
		entry.performClick();
		assertFalse(popup.isShowing());
		// Choosing it closes the popup and stores the asset path under TEXT_FONT.
		assertEquals("fonts/victoria.ttf", PrefsUtil.getString(AppUtils.TEXT_FONT, null));
	}

	@Test
	public void textBackWithoutACurrentBackgroundShowsTheFirst() {
		start();
		List<PreferenceItem> items = new ArrayList<PreferenceItem>();
		items.add(new PreferenceItem("TextBoundOriginal01.png", "TextBoundThumb01.png"));
		items.add(new PreferenceItem("TextBoundOriginal02.png", "TextBoundThumb02.png"));
		// Built directly, with no current background (null) and two local backgrounds.
		TextEditDialog text = new TextEditDialog(editor, ItemOption.TEXT, null, items);
		text.show();
		text.findViewById(R.id.btn_back).performClick();
		// Back with no current background shows the first one's thumb.
		assertEquals(R.drawable.pip_camera_textboundthumb01, createdFrom(text.findViewById(R.id.ed_content).getBackground()));
	}

	@Test
	public void captionDialogApplySetsTheCaption() {
		start();
		// CAPTION opens its dialog on the level-one tap; there is no level-two step.
		open(GroupType.TOOLS, ItemOption.CAPTION);
		Dialog caption = latest();
		assertTrue(caption instanceof TextEditDialog);
		((EditText) caption.findViewById(R.id.ed_content)).setText("My caption");
		caption.findViewById(R.id.btn_apply).performClick();
		TextView shown = view(R.id.tv_caption_style);
		assertEquals("My caption", shown.getText().toString());
		assertEquals(View.VISIBLE, shown.getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void paintToolDrawsInTheChosenColourIntoANewLayer() {
		start();
		open(GroupType.TOOLS, ItemOption.PAINT_TOOL);
		PaintToolDialog paint = (PaintToolDialog) latest();
		ViewGroup colours = (ViewGroup) paint.findViewById(R.id.paint_colors);
		// The third swatch is expected to draw in red, as the pixel check below shows.
		colours.getChildAt(2).performClick();
		assertEquals(colours.getChildAt(2), paint.getCurrentPaint());
		View surface = paint.getDrawingView();
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 50, 0));
		// A horizontal stroke along y = 50 from x = 10 to 150, so pixel (60, 50) lies on it.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 50, 0));
		int before = layerList().getAdapter().getCount();
		paint.findViewById(R.id.btn_paint_apply).performClick();
		assertEquals(before + 1, layerList().getAdapter().getCount());
		// The painted layer lands at row 0, the bottom of the layers list.
		Bitmap painted = ((BitmapDrawable) layer(0).getDrawable()).getBitmap();
		TestSupport.assertColour(Color.RED, painted.getPixel(60, 50));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void blurSetsABlurredPhotoBehindTheCanvas() throws Exception {
		start();
		addPhoto(halves());
		open(GroupType.TOOLS, ItemOption.BLUR);
		Bitmap blurred = ((BitmapDrawable) view(R.id.background_panel).getBackground()).getBitmap();
		int edge = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
		// The centre pixel sits on the black-white edge. A real blur mixes them, so red falls
		// strictly between 40 and 215, neither pure black nor pure white.
		assertTrue(Integer.toHexString(edge), Color.red(edge) > 40 && Color.red(edge) < 215);
	}

	@Test
	public void ratingShowsTheRateDialog() {
		start();
		open(GroupType.OTHER, ItemOption.RATING);
		// The rating option opens the rate dialog at once.
		assertTrue(latest() instanceof RateDialog);
		assertTrue(latest().isShowing());
	}

	@Test
	public void backgroundRowsResetAndPickAColour() {
		start();
		open(GroupType.BACKGROUND, null);
		// Row 1 opens the colour picker and row 0 resets the background.
		tap(R.id.hlist_level2, 1);
		ColorPickerDialog picker = (ColorPickerDialog) latest();
		// The swatch is found by its tag, the colour value.
		View red = picker.getWindow().getDecorView().findViewWithTag(Color.RED);
		red.performClick();
		ViewGroup root = (ViewGroup) red.getParent().getParent();
		((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
		assertEquals(Color.RED, ((ColorDrawable) view(R.id.background_panel).getBackground()).getColor());
		tap(R.id.hlist_level2, 0);
		// Row 0 resets the panel to a transparent colour.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) view(R.id.background_panel).getBackground()).getColor());
	}

	@Test
	public void backUnwindsThenConfirmsUnsavedExit() {
		start();
		open(GroupType.TOOLS, ItemOption.MARGIN);
		editor.showOpacitySlider();
		editor.onBackPressed();
		// The first back only hides the slider and leaves the margin panel showing.
		assertEquals(View.GONE, view(R.id.slider_opacity).getVisibility());
		// the first back only hides the slider
		assertEquals(R.id.layoutMargin, ((ViewFlipper) view(R.id.vf_f2)).getCurrentView().getId());
		editor.onBackPressed();
		// The next back returns the flipper from the margin panel to level one.
		assertEquals(R.id.layout_f2_level1, ((ViewFlipper) view(R.id.vf_f2)).getCurrentView().getId());
		editor.onBackPressed();
		// Then the whole flipper hides.
		assertEquals(View.GONE, view(R.id.layout_flipper).getVisibility());
		editor.onBackPressed();
		// With unsaved edits, the next back asks to confirm.
		Dialog confirm = latest();
		assertTrue(confirm instanceof ConfirmExitDialog);
		confirm.findViewById(R.id.btn_exit_stay).performClick();
		assertFalse(confirm.isShowing());
		// Stay closes the dialog without finishing.
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		latest().findViewById(R.id.btn_exit_leave).performClick();
		// Leave finishes the editor.
		assertTrue(editor.isFinishing());
	}

	@Test
	public void firstLaunchTipShowsOnce() {
		start();
		Dialog tip = latest();
		TextView text = (TextView) ((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0);
		// The tip is a dialog whose content's first child is a TextView holding editor_tip.
		assertEquals(editor.getString(R.string.editor_tip), text.getText().toString());
		assertTrue(tip.isShowing());
		Robolectric.buildActivity(PipCameraCreativeActivity.class).setup();
		// A second editor shows no dialog, so the tip appears only once.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
