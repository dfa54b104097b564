/*
 * Robolectric tests of the editor parts that load lists from a stub server, which is started
 * before and stopped after each test. open() builds the editor from an intent type and an optional
 * photo URI, then waits for startup work. tap() picks a row by group, option or position.
 * waitRows, loadedWidth and waitGone poll, because level-two rows and images arrive
 * asynchronously. Layers are read through the LayerAdapter, whose last row is the top of the
 * canvas.
 */
package com.BrileDor.PipCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.BrileDor.PipCamera.adapter.LayerAdapter;
import com.BrileDor.PipCamera.adapter.Level2Adapter;
import com.BrileDor.PipCamera.model.ImageSlotConfig;
import com.BrileDor.PipCamera.model.ListEntry;
import com.BrileDor.PipCamera.ui.PipCameraCreativeActivity;
import com.BrileDor.PipCamera.util.AppUtils;
import com.BrileDor.PipCamera.util.AppUtils.GroupType;
import com.BrileDor.PipCamera.util.AppUtils.ItemOption;
import com.BrileDor.PipCamera.util.PrefsUtil;
import com.BrileDor.PipCamera.widget.MaskableFrameLayout;

import it.sephiroth.android.library.widget.HListView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The editor's remote lists (stub server), frames by theme and PIP frames.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorRemoteTest {
	/**
	 * Set by open(); every helper reads views from it.
	 */
	private PipCameraCreativeActivity a;

	@Before
	public void setUp() throws Exception {
		// Set before any editor is built, so each editor starts with this preference already
		// false.
		PrefsUtil.putBoolean("FIRST_LAUCH_EDITOR", false);
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Runs after every test, even a failed one, so a test that stops the server itself ends
		// with a second stop.
		TestSupport.stopServer();
	}

	private void open(String type, Uri photo) throws Exception {
		// Both arguments may be null; with a null type and no data the editor opens in its plain
		// mode.
		Intent in = new Intent().putExtra(AppUtils.EXTRA_INTENT_TYPE, type).setData(photo);
		a = Robolectric.buildActivity(PipCameraCreativeActivity.class, in).setup().get();
		// Gives the editor's posted startup work time to run before the test touches its lists.
		TestSupport.settle(1200);
	}

	private Adapter list(int id) {
		return ((HListView) a.findViewById(id)).getAdapter();
	}

	/** Taps the row of list id whose entry has the given preset or option (or the row at that position). */
	private void tap(int id, Object what) {
		ViewGroup rows = (ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0);
		// An Integer argument is taken as a position, and the loop condition pos < 0 then skips
		// the search.
		int pos = what instanceof Integer ? (Integer) what : -1;
		for (int i = 0; pos < 0 && i < rows.getChildCount(); i++) {
			ListEntry e = (ListEntry) list(id).getItem(i);
			// Matching is by identity against the entry's group or option, and only rows currently
			// laid out in child 0 are scanned. Every item must be a ListEntry, or the cast fails.
			if (e.getGroup() == what || e.getOption() == what) {
				pos = i;
			}
		}
		// If nothing matched, pos is still -1 and getChildAt returns null, so the test fails here
		// with a NullPointerException.
		rows.getChildAt(pos).performClick();
	}

	private Level2Adapter level2() {
		return (Level2Adapter) list(R.id.hlist_level2);
	}

	private void waitRows(final int n) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for an exact count, so a list that gains more rows than expected keeps
				// this waiting until waitFor gives up.
				return level2().getCount() == n;
			}
		});
	}

	private LayerAdapter layers() {
		return (LayerAdapter) ((ListView) a.findViewById(R.id.list_layer_img)).getAdapter();
	}

	/** Waits until the view shows a loaded bitmap and returns its width. */
	private int loadedWidth(final ImageView v) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getDrawable() instanceof BitmapDrawable;
			}
		});
		// Returns the drawable's intrinsic width, which tests compare with the sizes of the images
		// the stub server sends.
		return v.getDrawable().getIntrinsicWidth();
	}

	private void waitGone(final int id) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).getVisibility() == View.GONE;
			}
		});
	}

	private ImageSlotConfig topLayer() {
		// The last adapter row is the top layer on the canvas.
		return layers().getLayer(layers().getCount() - 1);
	}

	@Test
	public void stickerGroupListsFolderAndTapAddsImageLayer() throws Exception {
		open(null, null);
		tap(R.id.hlist_groups, GroupType.STICKER);
		tap(R.id.hlist_level1, ItemOption.HAT);
		// The Hat folder on the stub server holds two images, so exactly two rows appear.
		waitRows(2);
		assertTrue(level2().getEntry(0).getKey().endsWith("/Hat/HatA.png"));
		// Row 1's thumbnail URI points at the same file as its key.
		assertTrue(level2().getEntry(1).getImageUri().endsWith("/Hat/HatB.png"));
		int before = layers().getCount();
		tap(R.id.hlist_level2, 1);
		// Tapping a sticker row adds exactly one layer.
		assertEquals(before + 1, layers().getCount());
		// photo layers sort below the default frame
		ImageView sticker = layers().getLayer(0).getImageView();
		assertEquals(a.findViewById(R.id.include), sticker.getParent());
		// 64 is the width of HatB.png as the stub server sends it.
		assertEquals(64, loadedWidth(sticker));
	}

	@Test
	public void frameNameThumbnailComesFromItsThumbFile() throws Exception {
		open(null, null);
		tap(R.id.hlist_groups, GroupType.TOOLS);
		tap(R.id.hlist_level1, ItemOption.TEXT);
		// Under TEXT, row 0 opens the editor dialog and rows 1 and 2 are server frames.
		waitRows(3);
		assertTrue(level2().getEntry(1).getKey().endsWith("/TextBound/TextBoundOriginal01.png"));
		// Row 1's key is the Original file, while its thumbnail comes from the matching Thumb
		// file.
		assertTrue(level2().getEntry(1).getImageUri().endsWith("/TextBound/TextBoundThumb01.png"));
		ViewGroup rows = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hlist_level2)).getChildAt(0);
		// The row view shows the 48-wide thumb, not the original.
		assertEquals(48, loadedWidth((ImageView) rows.getChildAt(1)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void textNextShowsEachServerBackgroundUpToTheLastAndApplyKeepsIt() throws Exception {
		open(null, null);
		tap(R.id.hlist_groups, GroupType.TOOLS);
		tap(R.id.hlist_level1, ItemOption.TEXT);
		waitRows(3);
		// Row 0 opens the text dialog, which gets the server backgrounds.
		tap(R.id.hlist_level2, 0);
		TestSupport.settle(200);
		Dialog text = ShadowDialog.getLatestDialog();
		View content = text.findViewById(R.id.ed_content);
		text.findViewById(R.id.btn_next).performClick();
		// After one Next, the text box is drawn with the first server background colour.
		TestSupport.assertColour(0xFFFFF59D, TestSupport.drawn(content).getPixel(1, 1));
		// Next stops at the last background
		text.findViewById(R.id.btn_next).performClick();
		text.findViewById(R.id.btn_next).performClick();
		TestSupport.assertColour(0xFFB2EBF2, TestSupport.drawn(content).getPixel(1, 1));
		text.findViewById(R.id.btn_apply).performClick();
		// The text layer is the second from the top, because the frame layer stays above it.
		Bitmap layer = ((BitmapDrawable) layers().getLayer(layers().getCount() - 2).getImageView().getDrawable()).getBitmap();
		TestSupport.assertColour(0xFFB2EBF2, layer.getPixel(1, 1));
	}

	@Test
	public void faceChangeFramesListFourKindsAfterAnotherGroup() throws Exception {
		open("INTENT_FRAME_FACECHANGE", null);
		// Opening another group first checks that FRAMES still shows its level-one kinds
		// afterwards.
		tap(R.id.hlist_groups, GroupType.STICKER);
		tap(R.id.hlist_groups, GroupType.FRAMES);
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.vf_f2);
		for (int i = 0; i < 4; i++) {
			assertEquals(R.id.layout_f2_level1, flipper.getCurrentView().getId());
			assertEquals(4, ((ViewGroup) ((ViewGroup) a.findViewById(R.id.hlist_level1)).getChildAt(0)).getChildCount());
			// The four face-change kinds are consecutive ItemOption values starting at
			// FACECHANGE_MEN.
			ItemOption kind = ItemOption.values()[ItemOption.FACECHANGE_MEN.ordinal() + i];
			assertEquals(kind, ((ListEntry) list(R.id.hlist_level1).getItem(i)).getOption());
			tap(R.id.hlist_level1, kind);
			// Tapping a kind flips to level two, and back must return to level one for the next
			// round.
			assertEquals(R.id.layout_f2_level2, flipper.getCurrentView().getId());
			a.onBackPressed();
		}
	}

	@Test
	public void missingCategoryOrStoppedServerLeavesListEmptyAndEditorUsable() throws Exception {
		open(null, null);
		tap(R.id.hlist_groups, GroupType.STICKER);
		// GLASSESS has no folder on the stub server, so the list ends empty once the progress bar
		// hides.
		tap(R.id.hlist_level1, ItemOption.GLASSESS);
		waitGone(R.id.progressbar_flipper);
		assertEquals(0, level2().getCount());
		// With the server stopped, a fetch must fail with the connection toast and leave the list
		// empty.
		TestSupport.stopServer();
		tap(R.id.hlist_level1, ItemOption.HAT);
		waitGone(R.id.progressbar_flipper);
		assertEquals(a.getString(R.string.feather_store_connection_problem), ShadowToast.getTextOfLatestToast());
		assertEquals(0, level2().getCount());
		tap(R.id.hlist_groups, GroupType.TOOLS);
		tap(R.id.hlist_level1, ItemOption.BORDER);
		// BORDER rows are local, so four rows appear without the server and the editor stays
		// usable.
		assertEquals(4, level2().getCount());
	}

	@Test
	public void effectLoadsAsTheBaseLayer() throws Exception {
		open(null, null);
		tap(R.id.hlist_groups, GroupType.STYLES);
		tap(R.id.hlist_level1, ItemOption.EFFECTS);
		waitRows(1);
		tap(R.id.hlist_level2, 0);
		// The effect layer is expected to have type 3 and to sit on top.
		assertEquals(3, topLayer().getLayerType());
		assertEquals(120, loadedWidth(topLayer().getImageView()));
	}

	@Test
	public void downloadedBackgroundBecomesThePanelBackground() throws Exception {
		open(null, null);
		tap(R.id.hlist_groups, GroupType.BACKGROUND);
		// The background group fills level two directly, with no level-one tap; row 3 is the
		// server image.
		waitRows(4);
		tap(R.id.hlist_level2, 3);
		final View panel = a.findViewById(R.id.background_panel);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return panel.getBackground() instanceof BitmapDrawable;
			}
		});
		// The chosen image becomes the panel background; 200 is the width of that served image.
		assertEquals(200, ((BitmapDrawable) panel.getBackground()).getBitmap().getWidth());
	}

	/** The theme's first frame replaces the default frame as the top frame layer. */
	private void firstFrameGoesOnTop(String key) throws Exception {
		waitRows(1);
		assertTrue(level2().getEntry(0).getKey().endsWith(key));
		ImageView defaultFrame = topLayer().getImageView();
		tap(R.id.hlist_level2, 0);
		// The default frame view is detached from the canvas rather than kept below the new frame.
		assertEquals(null, defaultFrame.getParent());
		// Frame layers have type 2; the new frame becomes the top layer and goes onto the same
		// canvas as photo layers.
		assertEquals(2, topLayer().getLayerType());
		assertEquals(a.findViewById(R.id.include), topLayer().getImageView().getParent());
		assertEquals(120, loadedWidth(topLayer().getImageView()));
	}

	@Test
	public void menSuitThemeListsItsFramesAndTapPutsOneOnTop() throws Exception {
		open("INTENT_FRAME_MENSUIT", null);
		tap(R.id.hlist_groups, GroupType.FRAMES);
		firstFrameGoesOnTop("/MenFrames/MenFrameOriginal01.png");
	}

	@Test
	public void funnyThemeListsSevenKindsAndAllPutsAFrameOnTop() throws Exception {
		open("INTENT_FRAME_FUNNY", null);
		tap(R.id.hlist_groups, GroupType.FRAMES);
		Adapter kinds = list(R.id.hlist_level1);
		// The funny theme shows seven kinds, consecutive ItemOption values starting at FUNNY_ALL.
		assertEquals(7, kinds.getCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(ItemOption.values()[ItemOption.FUNNY_ALL.ordinal() + i], ((ListEntry) kinds.getItem(i)).getOption());
		}
		tap(R.id.hlist_level1, ItemOption.FUNNY_ALL);
		firstFrameGoesOnTop("/FunnyAll/FunnyFrameOriginal01.png");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pipFrameChoiceRebuildsCanvasWithMaskAndFrameOnTop() throws Exception {
		// The PIP mode needs a photo, passed as the intent's data URI.
		open("INTENT_PIP_FRAME", Uri.fromFile(TestSupport.photo("pip.jpg")));
		waitGone(R.id.progress_loader); // the photo has loaded
		tap(R.id.hlist_groups, GroupType.PIP_FRAME);
		// The PIP frames come from local drawables, so they are listed as soon as the group is
		// tapped.
		assertEquals(2, level2().getCount());
		assertEquals("pip_cameara_pip_frame51", level2().getEntry(0).getLabel());
		assertEquals("pip_cameara_pip_frame52", level2().getEntry(1).getLabel());
		tap(R.id.hlist_level2, 0);
		TestSupport.settle(300);
		// Tapping a second frame after the first checks that the canvas is rebuilt, not stacked:
		// one layer remains afterwards.
		tap(R.id.hlist_level2, 1);
		TestSupport.settle(300);
		// the photo shows inside the mask, framed by the second frame
		Bitmap canvas = TestSupport.drawn(a.findViewById(R.id.root_layer));
		// The canvas centre must show the photo's red through the mask.
		TestSupport.assertColour(Color.RED, canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
		// A corner pixel must show the colour of the second frame's border.
		TestSupport.assertColour(0xFF1565C0, canvas.getPixel(2, 2));
		View mask = a.findViewById(R.id.mask_layout);
		assertTrue(mask instanceof MaskableFrameLayout);
		assertEquals(a.findViewById(R.id.include), mask.getParent());
		assertNotNull(((ImageView) a.findViewById(R.id.pip_img)).getDrawable());
		assertEquals(1, layers().getCount());
		assertEquals(2, topLayer().getLayerType());
		// The top layer's drawable must come from the second frame's resource.
		assertEquals(R.drawable.pip_cameara_pip_frame52, shadowOf(topLayer().getImageView().getDrawable()).getCreatedFromResId());
	}
}
