/*
 * Builds a picture from stacked image layers, collage slot layouts, masked PIP frames, borders,
 * backgrounds and a caption, then saves a JPEG snapshot of the canvas. The user picks through
 * three horizontal lists: groups from loadGroups, first-level entries from showCategory, and
 * second-level items from showGroupItems. Second-level items come either from R.drawable fields
 * found by name prefix or from a frame-list HTTP request, and a click on one is applied according
 * to currentGroupType. Layers are ImageSlotConfig entries in the layers list behind LayerAdapter
 * and the drag-sort list; insertLayer, addLayerAndShow and appendLayer each end in MoveLayerTask,
 * which restacks the views and selects a layer. In collage mode photoPaths and photoSlots are
 * parallel by index. Edits call setExitAllowed(false), a successful save sets it true, and
 * onBackPressed reads it to decide between leaving and asking for confirmation.
 */
package com.BrileDor.PipCamera.ui;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;
import android.text.TextUtils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.BrileDor.PipCamera.PipCameraApplication;
import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.adapter.FrameItemAdapter;
import com.BrileDor.PipCamera.adapter.LayerAdapter;
import com.BrileDor.PipCamera.adapter.Level2Adapter;
import com.BrileDor.PipCamera.dialog.ConfirmExitDialog;
import com.BrileDor.PipCamera.dialog.ImportPhotoDialog;
import com.BrileDor.PipCamera.dialog.PaintToolDialog;
import com.BrileDor.PipCamera.dialog.RateDialog;
import com.BrileDor.PipCamera.dialog.StickerDialog;
import com.BrileDor.PipCamera.dialog.TextEditDialog;
import com.BrileDor.PipCamera.model.ImageSlotConfig;
import com.BrileDor.PipCamera.model.ListEntry;
import com.BrileDor.PipCamera.model.PipCameraSlot;
import com.BrileDor.PipCamera.model.PreferenceItem;
import com.BrileDor.PipCamera.network.HttpHelper;
import com.BrileDor.PipCamera.tool.ImageTools;
import com.BrileDor.PipCamera.util.AppUtils;
import com.BrileDor.PipCamera.util.AppUtils.GroupType;
import com.BrileDor.PipCamera.util.AppUtils.IntentType;
import com.BrileDor.PipCamera.util.AppUtils.ItemOption;
import com.BrileDor.PipCamera.util.BitmapBlur;
import com.BrileDor.PipCamera.util.PrefsUtil;
import com.BrileDor.PipCamera.util.ResourceIds;
import com.BrileDor.PipCamera.widget.ColorPickerDialog;
import com.BrileDor.PipCamera.widget.MaskableFrameLayout;
import com.BrileDor.PipCamera.widget.PipCameraImageView;
import com.BrileDor.PipCamera.widget.PipCameraImageViewCustom;
import com.Photoshop.library.MessageUtils;
import com.Photoshop.library.ads.common.AdsListener;
import com.Photoshop.library.ads.common.AdsCache;
import com.Photoshop.library.ads.core.AdsToast;
import com.Photoshop.library.ads.utils.AdsManager;
import com.Photoshop.library.ads.ui.AdsShowScreen;
import com.Photoshop.library.coolviews.PhotoqueenSlider;
import com.Photoshop.library.dragsort.PhotoqueenDragSortListView;
import com.Photoshop.library.flipper.FlipperHelper;
import com.Photoshop.library.popup.MenuItem;
import com.Photoshop.library.popup.PopupMenu;
import com.Photoshop.library.progress.PhotoqueenNumberProgressBar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PipCameraCreativeActivity extends PipCameraBaseActivity implements
		View.OnClickListener {
	/**
	 * Reorders and restacks layers entirely on the main thread, because doInBackground does
	 * nothing. onPreExecute moves one adapter row and brings every layer view to the front in list
	 * order. onPostExecute then chooses the checked row and makes only that layer touchable.
	 * moveTopLayer runs it with equal indices to restack without moving anything.
	 */
	public class MoveLayerTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The entry taken out at fromIndex and put back at toIndex; it is set only when the
		 * indices differ.
		 */
		ImageSlotConfig layerItem;
		/**
		 * Positions in the layer list; equal values mean restack and select only.
		 */
		int fromIndex, toIndex;

		public MoveLayerTask(int from, int to) {
			fromIndex = from;
			toIndex = to;
		}

		/**
		 * First disables touch on every layer. For equal indices it then checks the topmost row
		 * that the user may edit. Example with layers off and [A(1), B(1), frame(2), base(3)]: the
		 * last row is base and the one before it is the frame, so row size-3 = 1, which is B, is
		 * checked.
		 */
		protected void finishMove(Void params) {
			// With no layers nothing is changed and no row is checked.
			if (!layers.isEmpty()) {
				for (ImageSlotConfig l : layers) {
					l.getImageView().setClickable(false);
					l.getImageView().setTouch(false);
				}

				// Equal indices come from moveTopLayer, so a new top row is picked here. A real
				// drag keeps the check that moveCheckState carried along in onPreExecute.
				if (fromIndex == toIndex) {
					ImageSlotConfig mImageSlotConfig = layers.get(layers.size() - 1);
					// layer types 2 and 3 are the fixed frame and base layers
					if (!useLayers
							&& (mImageSlotConfig.getLayerType() == 2 || mImageSlotConfig
									.getLayerType() == 3)) {
						// With a single layer that is a frame or base layer, no row is checked, so
						// no layer becomes touchable.
						if (layers.size() >= 2) {
							mImageSlotConfig = layers.get(layers.size() - 2);
							if (mImageSlotConfig.getLayerType() == 2
									|| mImageSlotConfig.getLayerType() == 3) {
								if (layers.size() >= 3) {
									layerListView.setItemChecked(
											layers.size() - 3, true);
								}
							} else {
								layerListView.setItemChecked(layers.size() - 2,
										true);
							}
						}
					} else {
						layerListView.setItemChecked(layers.size() - 1, true);
					}
				}

				// getCheckedItemPosition is -1 when nothing is checked and can point past the end
				// after the list shrinks, so both bounds are tested before get.
				if (layers.size() > 0
						&& layerListView.getCheckedItemPosition() >= 0
						&& layerListView.getCheckedItemPosition() < layers.size()) {
					ImageSlotConfig mImageSlotConfig = layers.get(layerListView.getCheckedItemPosition());
					// With layers off, frame and base layers are not made touchable here, and the
					// layer-row click does not do it either, so they stay fixed on the canvas.
					if (mImageSlotConfig != null
							&& (useLayers || mImageSlotConfig.getLayerType() != 2
									&& mImageSlotConfig.getLayerType() != 3)) {
						mImageSlotConfig.getImageView().setClickable(true);
						mImageSlotConfig.getImageView().setTouch(true);
						mImageSlotConfig.getImageView().requestFocus();
					}
				}

				// Reached only when the list was non-empty.
				super.onPostExecute(params);
			}
		}

		@Override
		protected void onPostExecute(Void params) {
			finishMove(params);
		}

		@Override
		protected void onPreExecute() {
			// remove followed by insert moves one row. For [A, B, C] from 0 to 2: remove A gives
			// [B, C], and insert at 2 gives [B, C, A]. moveCheckState keeps the check on the moved
			// row.
			if (fromIndex != toIndex) {
				layerItem = layerAdapter.getLayer(fromIndex);
				layerAdapter.remove(layerItem);
				layerAdapter.insert(layerItem, toIndex);
				layerListView.moveCheckState(fromIndex, toIndex);
				// A reorder counts as an unsaved edit.
				setExitAllowed(false);
			}

			// With layers off the list is sorted by layer type in ascending order, so user layers
			// (type 1) come before the frame (2) and base (3) entries and are stacked beneath
			// them. Collections.sort is stable, so entries of equal type keep their relative
			// order.
			if (!useLayers) {
				Collections.sort(layers, new Comparator<ImageSlotConfig>() {

					@Override
					public int compare(ImageSlotConfig lhs,
							ImageSlotConfig rhs) {
						// Whenever the right-hand entry has type 4 the pair compares as equal;
						// otherwise the types are compared as integers.
						if (rhs.getLayerType() == 4) {
							return 0;
						}

						return Integer.valueOf(lhs.getLayerType()).compareTo(
								Integer.valueOf(rhs.getLayerType()));
					}
				});
			}

			// bringToFront in list order leaves the last entry on top. For [A, B, C] A comes
			// forward first, then B, then C, so C ends up topmost.
			for(ImageSlotConfig imageSlotConfig : layers) {
				imageSlotConfig.getImageView().bringToFront();
			}

			// Redraws the canvas so the new child order shows at once.
			canvasLayout.invalidate();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return runMove(params);
		}

		/**
		 * Returns null without doing any work; onPostExecute still runs afterwards, as AsyncTask
		 * requires.
		 */
		protected Void runMove(Void... params) {
			return null;
		}
	}

	/**
	 * Saves the canvas in three steps. onPreExecute, on the main thread, hides the chrome and slot
	 * buttons and grabs rootLayer's drawing cache into snapshot. doInBackground writes it as a
	 * quality-100 JPEG to AppUtils.getOutputPath(false) and broadcasts a media scan. finishSave
	 * restores the UI and opens the done screen with the file path.
	 */
	public class CaptureTask extends AsyncTask<String, Void, Void> {
		/**
		 * Target file; it is left null or reset to null when nothing was written, and finishSave
		 * branches on that.
		 */
		File outputFile;
		/**
		 * Created in onPreExecute and dismissed in finishSave; one task instance owns it.
		 */
		SweetAlertDialog progressDialog;
		/**
		 * Hand-off between threads: it is filled in onPreExecute, which AsyncTask finishes before
		 * doInBackground starts, and read by saveSnapshot.
		 */
		Bitmap snapshot = null;

		@Override
		protected Void doInBackground(String... params) {
			return saveSnapshot(params);
		}

		protected Void saveSnapshot(String... params) {
			try {

				// If the capture produced no bitmap, nothing is written and outputFile stays null,
				// so finishSave reports a failed save.
				if (snapshot != null) {
					outputFile = new File(
							AppUtils.getOutputPath(false));
					// The inner finally closes the stream even when compress or flush throws; the
					// IOException then reaches the outer catch.
					OutputStream fOut = new FileOutputStream(outputFile);
					try {
						snapshot.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
						fOut.flush();
					} finally {
						fOut.close();
					}
					// The media scanner broadcast lets gallery apps index the new file.
					Uri uri = Uri.fromFile(outputFile);
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
					sendBroadcast(intent);

				}
			} catch (IOException e) {
				// The trace is printed for diagnosis; the user-facing report comes from
				// finishSave.
				e.printStackTrace();
				// No file was written: finishSave reports the failure.
				outputFile = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			finishSave(params);
		}

		/**
		 * Runs on the main thread after the write. Saving makes the editor exit-safe again. The
		 * done screen receives the written path with EXTRA_CREATE_NEW set to false. A failed write is
		 * shown as a toast and leaves the edits unsaved.
		 */
		protected void finishSave(Void params) {
			// Restores the UI first, so the editor stays usable after both success and failure.
			super.onPostExecute(params);
			progressDialog.dismiss();
			// Only a written file makes leaving without confirmation possible.
			setExitAllowed(outputFile != null);
			showMenuPanels();
			// Shows the slot buttons again that onPreExecute made invisible before the capture.
			for (PipCameraSlot mPipCameraSlot : photoSlots) {
				if (mPipCameraSlot != null && mPipCameraSlot.getButton() != null) {
					mPipCameraSlot.getButton().setVisibility(View.VISIBLE);
				}
			}
			if (outputFile == null) {
				MessageUtils.showToast(context, R.string.pip_camera_save_failed);
				return;
			}

			// The ad listener is set before the done screen starts; when the ad flow finishes it
			// calls finishAdFlow with 166.
			setAdListener(new AdsListener() {

				@Override
				public void onFinished() {
					PipCameraCreativeActivity.this.finishAdFlow(166);
				}
			});
			// The done screen receives the absolute path of the JPEG under the key "url".
			Intent intent = new Intent(context, PipCameraDoneEditor.class);
			intent.putExtra("url", outputFile.getPath());
			intent.putExtra(AppUtils.EXTRA_CREATE_NEW, false);

			startActivity(intent);
		}

		@Override
		protected void onPreExecute() {
			// Hides the pick, camera and save buttons and the flipper, and checks the layer
			// toggle; finishSave reverses this with showMenuPanels.
			hideMenuPanels();

			// The dialog cannot be cancelled, so the user cannot dismiss it while the file is
			// being written.
			progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(R.string.pip_camera_save));
			progressDialog.setCancelable(false);
			progressDialog.show();
			for (PipCameraSlot mPipCameraSlot : photoSlots) {
				if (mPipCameraSlot != null && mPipCameraSlot.getButton() != null) {
					// INVISIBLE rather than GONE keeps the slot geometry unchanged while the slot
					// buttons are hidden for the capture.
					mPipCameraSlot.getButton().setVisibility(View.INVISIBLE);
				}
			}
			// Restacks in list order so the capture matches the layer list.
			for(ImageSlotConfig imageSlotConfig : layers) {
				imageSlotConfig.getImageView().bringToFront();
			}
			rootLayer.invalidate();
			// The slider is hidden before the drawing cache is built.
			hideOpacitySlider();

			// Disabling and destroying the cache before enabling it again forces a fresh cache, so
			// the capture shows the current state rather than an earlier cached bitmap.
			rootLayer.setDrawingCacheEnabled(false);
			rootLayer.destroyDrawingCache();
			rootLayer.setDrawingCacheEnabled(true);
			// The bitmap is taken before the cache is disabled again.
			snapshot = Bitmap.createBitmap(rootLayer.getDrawingCache());
			rootLayer.setDrawingCacheEnabled(false);
			super.onPreExecute();
		}
	}

	/**
	 * The activity itself, set in onCreate only when AdsManager allows the editor; callbacks and
	 * dialogs use it as their Context.
	 */
	private PipCameraCreativeActivity context;

	/**
	 * Never added to a layout; loadFrameOverlay uses it only as a download target to get a bitmap
	 * for backgroundPanel.
	 */
	ImageView hiddenImageView;

	/**
	 * Checked hides the layer list. hideMenuPanels checks it and showMenuPanels unchecks it.
	 */
	ToggleButton showLayerToggle;
	ToggleButton showOptionToggle;
	private Button pickFileButton;
	Button cameraButton, saveButton;
	private PhotoqueenSlider opacitySlider, marginHeightSlider,
			marginWidthSlider;

	private PaintToolDialog paintTool;
	LinearLayout flipperLayout;
	/**
	 * The view of the most recently created layer; addBitmapLayer, addLayerFromUri and
	 * loadFrameItem set it.
	 */
	private PipCameraImageViewCustom currentImageView;
	LinearLayout optionToolLayout;
	/**
	 * Layout resource id of the inflated collage, or -1 when none has been inflated. The
	 * BACKGROUND and BORDER handlers and the color picker take the collage branch when it is not
	 * -1.
	 */
	private int currentFrameId = -1;

	/**
	 * Decides what a second-level click does; the show*Frames methods, showGroupItems and the
	 * BACKGROUND category set it.
	 */
	ItemOption currentGroupType;

	/**
	 * The group last opened; the back-flip button closes the flipper directly for BACKGROUND and
	 * PIP_FRAME, which have no first-level page.
	 */
	GroupType currentCategory;

	private ViewFlipper viewFlipper;

	private FlipperHelper flipperHelper;

	private ProgressBar loadingBar;

	private PhotoqueenNumberProgressBar loadingProgress;

	/**
	 * With layers off, topImageView holds the single frame layer and effectImageView the single
	 * effect layer, each replaced on a new pick. maskImageView shows baseBitmap inside the PIP
	 * mask.
	 */
	private PipCameraImageViewCustom topImageView,
			effectImageView, maskImageView;

	private StickerDialog imageDialog;

	/**
	 * The collage slot image whose popup menu was last opened. The opacity slider and activity
	 * results 3 and 4 act on it.
	 */
	private PipCameraImageView menuImageView;

	private HListView groupsList, level1List, level2List;

	/**
	 * groupsAdapter backs the group row and level1Adapter the first-level row; both are built
	 * after the AdsManager check in onCreate.
	 */
	FrameItemAdapter groupsAdapter, level1Adapter;
	Level2Adapter level2Adapter;

	ImageView backFlipView;

	FrameLayout rootLayer, canvasLayout, borderPanel;
	LinearLayout backgroundPanel;

	private MaskableFrameLayout maskLayout;

	/**
	 * Sticker entries from requestFrameOverlay; the list is cleared at the start of each request
	 * and shown in StickerDialog.
	 */
	final List<PreferenceItem> cacheItems = new ArrayList<PreferenceItem>();

	LayerAdapter layerAdapter;

	String className = getClass().getName();
	List<ListEntry> level1Items = new ArrayList<ListEntry>();

	List<ListEntry> groupItems = new ArrayList<ListEntry>();

	List<PreferenceItem> level2Items = new ArrayList<PreferenceItem>();
	/**
	 * Backs layerAdapter; list order is stacking order, and MoveLayerTask puts the last entry on
	 * top.
	 */
	List<ImageSlotConfig> layers = new ArrayList<ImageSlotConfig>();
	/**
	 * Read from PREF_USE_LAYERS in onCreate. True allows any number of free, touchable layers.
	 * False keeps one frame layer and one base layer that stay fixed, with user layers sorted
	 * beneath them.
	 */
	private boolean useLayers;

	/**
	 * The last photo loaded by addLayerFromUri, already scaled to fit; applyBlurAmount and
	 * showMaskFrame read it.
	 */
	private Bitmap baseBitmap;
	/**
	 * Position of the layer last added by addLayerAndShow or insertLayer; showMaskFrame resets it
	 * to 0.
	 */
	private int layerIndex = 0;

	PhotoqueenDragSortListView layerListView;

	Uri photoUri = null;

	/**
	 * Starts false, so even an untouched editor asks before leaving. Edits set it false, and only
	 * a successful save sets it true.
	 */
	private boolean exitAllowed = false;
	/**
	 * White by default. Under PorterDuff MULTIPLY, white leaves a drawable's colors unchanged,
	 * which is why several places compare against Color.WHITE before tinting.
	 */
	private int backgroundColor = Color.WHITE;
	/**
	 * Index i holds the path shown in photoSlots index i, and an empty string means the slot has
	 * no photo. In collage mode the list is replaced by the EXTRA_PHOTO_PATHS intent extra.
	 */
	private List<String> photoPaths = new ArrayList<String>();

	/**
	 * Slots of the current collage layout, rebuilt each time a different collage layout is
	 * inflated.
	 */
	private List<PipCameraSlot> photoSlots = new ArrayList<PipCameraSlot>();

	/**
	 * Zero-based slot chosen in showMenuTool; a camera result with request code 4 writes its path
	 * to photoPaths at this index.
	 */
	private int selectedSlot = 0;

	/**
	 * Slot background views that take color filters and border drawables. A layout may lack some
	 * of them, so each lookup is checked for null before use.
	 */
	private int[] slotViewIds = { R.id.view_frame_slot1,
			R.id.view_frame_slot2, R.id.view_frame_slot3,
			R.id.view_frame_slot4, R.id.view_frame_slot5,
			R.id.view_frame_slot6, R.id.view_frame_slot7,
			R.id.view_frame_slot8, R.id.view_frame_slot9,

	};

	/**
	 * Positional lists: borderIds[p - 1] belongs to border row p, and pipMaskIds[p] to PIP frame
	 * row p.
	 */
	private List<Integer> borderIds = new ArrayList<Integer>();
	private List<Integer> pipMaskIds = new ArrayList<Integer>();

	/**
	 * The type-2 and type-3 entries in layers. loadLayerItem replaces them, and insertLayer puts
	 * new user layers just before them.
	 */
	private ImageSlotConfig frameLayer, baseLayer;
	private TextView captionView;
	/**
	 * Margins in pixels on rootLayer, applied top and bottom for marginTop and left and right for
	 * marginSide, by the sliders and by the PIP squaring step.
	 */
	private int marginTop = 0;
	private int marginSide = 0;
	/**
	 * True after a border drawable is placed on borderPanel; cleared when the border is removed or
	 * a blur is applied.
	 */
	private boolean borderSelected = false;
	/**
	 * Read from and then cleared in preferences so the tip dialog shows on the first editor start
	 * only.
	 */
	private boolean firstLaunch = true;

	/**
	 * Parsed from EXTRA_INTENT_TYPE in onCreate; it changes the groups, the tool entries, the
	 * border list and the starting content.
	 */
	private IntentType intentType = IntentType.INTENT_NORMAL;

	/**
	 * Drops onto the same row are ignored; a real move goes to MoveLayerTask.
	 */
	private PhotoqueenDragSortListView.DropListener dropListener = new PhotoqueenDragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			if (from != to) {
				new MoveLayerTask(from, to).execute();
			}
		}
	};

	/**
	 * Wraps the bitmap in a new layer view and adds it to the canvas. With insert set and layers
	 * off it becomes a type-1 entry placed beneath the frame and base; otherwise it is appended
	 * and selected.
	 */
	public void addBitmapLayer(Bitmap bitmap, boolean insert) {
		currentImageView = new PipCameraImageViewCustom(this, canvasLayout, insert);
		currentImageView.setImageBitmap(bitmap);
		canvasLayout.addView(currentImageView);
		if (insert && !useLayers) {
			insertLayer(new ImageSlotConfig(null, currentImageView, 1, true));
		} else {
			addLayerAndShow(new ImageSlotConfig(null, currentImageView, true));
		}

		setExitAllowed(false);
	}

	/**
	 * Turns a content or file Uri into a path through the DATA column, or uri.getPath() when the
	 * query returns no cursor. It then adds a layer at once while the image loads asynchronously.
	 * Any query exception is printed and leaves the path empty, which ends in a toast.
	 */
	public void addLayerFromUri(Uri uri) {
		String imagePath = "";
		Cursor cur = null;
		try {
			String[] projection = { MediaStore.Images.ImageColumns.DATA }; // columns to
																	// retrieve
			cur = this.getContentResolver().query(uri, projection, null, null, null);

			if (cur != null) {
				// On an empty cursor moveToFirst fails and getString throws; the exception is
				// caught below, the path stays empty and a toast follows.
				cur.moveToFirst();
				imagePath = cur.getString(cur.getColumnIndexOrThrow(projection[0]));
			} else {
				imagePath = uri.getPath();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		if (!TextUtils.isEmpty(imagePath)) {
			final File file = new File(imagePath);
			// A path that no longer exists on disk is reported with the same toast as an
			// unresolved Uri.
			if (file.exists()) {
				final PipCameraImageViewCustom imageFromGallery = new PipCameraImageViewCustom(
						this, canvasLayout, true);
				currentImageView = imageFromGallery;
				// The loader takes file URLs, so FILE_PREFIX goes before the path here;
				// onLoadingComplete strips it again before scaleToFit.
				String url = AppUtils.FILE_PREFIX + imagePath;
				PipCameraApplication.getImageLoader().displayImage(url,
						imageFromGallery, PipCameraApplication.getDisplayOptions(),
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String s, View view) {
								if (loadingProgress.getVisibility() == View.GONE) {
									loadingProgress.setVisibility(View.VISIBLE);
								}
								super.onLoadingStarted(s, view);
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								if (loadingProgress.getVisibility() == View.VISIBLE) {
									loadingProgress.setVisibility(View.GONE);
								}
								MessageUtils
										.showToast(context,
												R.string.pip_camera_can_not_add_image);
								super.onLoadingFailed(arg0, arg1, arg2);
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								super.onLoadingCancelled(arg0, arg1);
							}

							@Override
							public void onLoadingComplete(String imageUri, final View view,
									final Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap scaledBitmap = ImageTools
											.scaleToFit(loadedImage, imageUri.replace(
													AppUtils.FILE_PREFIX, ""));
									// baseBitmap follows the newest imported photo, so later blurs
									// and PIP masks use it.
									baseBitmap = scaledBitmap;
									imageFromGallery
											.setImageBitmap(scaledBitmap);
								}
								if (loadingProgress.getVisibility() == View.VISIBLE) {
									loadingProgress.setVisibility(View.GONE);
								}
								// Plays the scale-in animation on the view whether or not a bitmap
								// arrived.
								view.startAnimation(AnimationUtils
										.loadAnimation(context,
												R.anim.scale_into_root));
							}
						}, new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri, View view,
									int current, int total) {
								// Integer percent, for example 30 of 120 bytes gives 3000 / 120 =
								// 25.
								loadingProgress.setProgress(current * 100
										/ total);

							}
						});
				canvasLayout.addView(imageFromGallery);
				// The layer entry joins the list before the image finishes loading; with layers
				// off it goes in beneath the frame and base entries.
				insertLayer(new ImageSlotConfig(new PreferenceItem(
						AppUtils.FILE_PREFIX + imagePath, AppUtils.FILE_PREFIX + imagePath),
						imageFromGallery, 1, true));
				setExitAllowed(false);
			} else {
				MessageUtils.showToast(context,
						R.string.pip_camera_can_not_add_image);
			}
		} else {
			MessageUtils
					.showToast(context,
							R.string.pip_camera_can_not_add_image);
		}

	}

	/**
	 * Appends without regard to frame or base entries, sets layerIndex to the new last row, and
	 * restacks and selects through moveTopLayer.
	 */
	public void addLayerAndShow(ImageSlotConfig layerItem) {
		layers.add(layerItem);
		layerAdapter.notifyDataSetChanged();
		layerIndex = layers.size() - 1;
		moveTopLayer();
		hideOpacitySlider();

	}

	/**
	 * Collage coloring. The main panel gets the white pattern tinted by backgroundColor, the
	 * canvas becomes transparent so that tint shows through, and the caption and each present slot
	 * view take the same color.
	 */
	public void applyBackgroundColor() {
		((FrameLayout) findViewById(R.id.main_pip_camera_panel)).setBackgroundResource(R.drawable.pip_camera_white_pattern);
		canvasLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		((FrameLayout) findViewById(R.id.main_pip_camera_panel)).getBackground().setColorFilter(backgroundColor,
				PorterDuff.Mode.MULTIPLY);

		captionView.setBackgroundColor(backgroundColor);
		for(int slotViewId:slotViewIds) {
			View slotView = findViewById(slotViewId);
			if (slotView != null) {
				slotView.getBackground().setColorFilter(backgroundColor,
						PorterDuff.Mode.MULTIPLY);
			}
		}
	}

	/**
	 * Set background bitmap for target view on API level 16 and above
	 * 
	 * @param targetView
	 * @param resourceBitmap
	 */
	@TargetApi(16)
	private void setBackgroundBitmap(View targetView, Bitmap resourceBitmap) {
		// A null bitmap leaves the current background in place.
		if (resourceBitmap != null) {
			targetView.setBackground(new BitmapDrawable(context.getResources(),
					resourceBitmap));
		}
	}

	/**
	 * Set background bitmap for target view on older API levels
	 * 
	 * @param targetView
	 * @param resourceBitmap
	 */
	@SuppressWarnings("deprecation")
	private void setBackgroundBitmapLegacy(View targetView,
			Bitmap resourceBitmap) {
		if (resourceBitmap != null) {
			targetView.setBackgroundDrawable(new BitmapDrawable(resourceBitmap));
		}
	}

	/**
	 * Clears any border first, then sets a blurred copy of baseBitmap, made with amount and 15, as
	 * the backgroundPanel background. Any exception is printed; the border stays cleared even
	 * then.
	 */
	public void applyBlurAmount(float amount) {
		try {
			borderSelected = false;
			borderPanel.setBackgroundResource(R.drawable.pip_camera_no_pixel);

			Bitmap img = BitmapBlur.blur(baseBitmap,
					amount, 15);
			backgroundPanel
					.setBackground(new BitmapDrawable(context.getResources(),
							img));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the camera, which writes to the capture file.
	 * 
	 * @param requestCode 2 for a layer photo, 4 for a slot photo
	 */
	private void launchCamera(int requestCode) {
		try {
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// Every capture goes to the same fixed file in the storage directory.
			String photoAbsolutePath = AppUtils.getStorageDir()
					+ File.separator + AppUtils.CAPTURE_FILE_NAME;
			File f = new File(photoAbsolutePath);

			// Deleting the previous capture means a failed capture cannot reuse an old photo as
			// its result.
			if (f.exists()) {
				f.delete();
			}

			// Kept in the field because onActivityResult reads photoUri for codes 2 and 4 instead
			// of the returned Intent. Without a camera app the exception is printed and nothing is
			// started.
			photoUri = Uri.fromFile(f);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(cameraIntent, requestCode);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	public void setCaptionText(String text, float textSize, int color,
			Typeface typeface, int gravity) {
		// setTextAppearance resets size, color and typeface from the style, so it runs first and
		// the arguments then override it.
		captionView.setTextAppearance(getApplicationContext(), R.style.tv_caption_style);

		captionView.clearComposingText();
		captionView.setIncludeFontPadding(false);
		captionView.setText(text);

		// Size is in scaled pixels, so it follows the user's font scale.
		captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		captionView.setTextColor(color);
		captionView.setTypeface(typeface);
		captionView.setGravity(gravity);
		captionView.setVisibility(View.VISIBLE);
		captionView.setBackgroundColor(backgroundColor);

		setExitAllowed(false);

	}

	/**
	 * Shows the first-level items of a group.
	 * 
	 * @param groupType
	 */
	public void showCategory(GroupType groupType) {
		level1Items.clear();
		level2Items.clear();
		level2Adapter.notifyDataSetChanged();
		loadingBar.setVisibility(View.GONE);

		currentCategory = groupType;

		// FRAMES, PIP_FRAME and BACKGROUND can return early without flipping to the first-level
		// page, because they have already shown the second-level page or a request is filling it.
		// The other groups fill level1Items and fall through to the flip at the end.
		switch (groupType) {
		case COLLAGE:
			showCollageGroups();
			break;
		case FRAMES:
			// applyIntentType returns false after it has already requested a second-level list, so
			// only the flipper is shown here.
			if (!applyIntentType()) {
				flipperLayout.setVisibility(View.VISIBLE);
				flipperLayout
						.startAnimation(AnimationUtils.loadAnimation(context,
								R.anim.photoqueen_scale_in_vf));

				return;
			}

			break;
		case PIP_FRAME:
			showPipFrames();
			return;
		case TOOLS:
			showToolGroups();
			break;
		case STYLES:
			showStyleGroups();
			break;
		case STICKER:
			showStickerGroups();
			break;
		case OTHER:
			showOtherGroups();
			break;
		case BACKGROUND:
			currentGroupType = ItemOption.BACKGROUND;
			level2Items.clear();

			// These two fixed entries take positions 0 and 1, which the second-level click handler
			// reads as reset and color picker; downloaded backgrounds start at position 2.
			level2Items
					.add(new PreferenceItem(
							R.drawable.pip_camera_ico_delete,
							true));
			level2Items
					.add(new PreferenceItem(
							R.drawable.pip_camera_icon_plain_box,
							true));

			// The first argument serves as Activity context; the empty event name and category id
			// make up the request.
			requestFrameList(this, "",
					AppUtils.CATEGORY_BACKGROUND);
			flipperLayout.setVisibility(View.VISIBLE);
			flipperLayout
					.startAnimation(AnimationUtils.loadAnimation(context,
							R.anim.photoqueen_scale_in_vf));
			return;
		default:
			break;
		}
		level1Adapter.notifyDataSetChanged();
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));
		flipperHelper.flipTo(R.id.layout_f2_level1);
		
	}

	/**
	 * Titles map to ItemOption constants by declaration order: title i uses options[i + 35], so
	 * the second collage title gets options[36]. Reordering the enum or lengthening the string
	 * array shifts every mapping. collageIconIds must have at least as many entries as titles.
	 */
	public void showCollageGroups() {
		level1Items.clear();

		ItemOption[] options = ItemOption.values();
		String[] titles = getResources().getStringArray(
				R.array.tools_fnc_groups_collages);
		for (int i = 0; i < titles.length; i++) {
			level1Items.add(new ListEntry(ResourceIds.collageIconIds[i],
					titles[i], options[i + 35]));
		}
	}

	/**
	 * Title i maps to ItemOption constant i + 11 and to stickerIds[i]; for example the first
	 * sticker title gets options[11].
	 */
	public void showStickerGroups() {
		level1Items.clear();
		ItemOption[] options = ItemOption.values();
		String[] titles = getResources().getStringArray(
				R.array.tools_fnc_groups_sticker);
		for (int i = 0; i < titles.length; i++) {
			level1Items.add(new ListEntry(ResourceIds.stickerIds[i],
					titles[i], options[i + 11]));
		}
	}

	/**
	 * Same ordinal mapping with offset 7, using styleIconIds.
	 */
	public void showStyleGroups() {
		level1Items.clear();
		ItemOption[] options = ItemOption.values();
		String[] titles = getResources().getStringArray(
				R.array.tools_fnc_groups_styles);
		for (int i = 0; i < titles.length; i++) {
			level1Items.add(new ListEntry(ResourceIds.styleIconIds[i],
					titles[i], options[i + 7]));
		}
	}

	/**
	 * Same ordinal mapping from offset 0, using toolIconIds.
	 */
	public void showToolGroups() {
		level1Items.clear();
		ItemOption[] options = ItemOption.values();
		String[] titles = getResources().getStringArray(
				R.array.tools_fnc_groups_tools);
		for (int i = 0; i < titles.length; i++) {
			level1Items.add(new ListEntry(ResourceIds.toolIconIds[i],
					titles[i], options[i]));
		}
		// In collage mode the first tool entry is removed; the remaining entries keep their own
		// options, only their positions shift by one.
		if (intentType == IntentType.INTENT_COLLAGE) {
			level1Items.remove(0);
		}

	}

	/**
	 * Same ordinal mapping with offset 32, using otherIconIds.
	 */
	public void showOtherGroups() {
		level1Items.clear();
		ItemOption[] options = ItemOption.values();
		String[] titles = getResources().getStringArray(
				R.array.tools_fnc_groups_others);
		for (int i = 0; i < titles.length; i++) {
			level1Items.add(new ListEntry(ResourceIds.otherIconIds[i],
					titles[i], options[i + 32]));
		}
	}

	/**
	 * Clears the second-level list before dispatching, because requestFrameList and the reflection
	 * scans append to it. Some options open dialogs, the gallery or other screens instead of a
	 * list.
	 */
	public void showGroupItems(ItemOption groupType) {
		level2Items.clear();

		level2Adapter.notifyDataSetChanged();

		currentGroupType = groupType;
		switch (groupType) {
		case MARGIN:
			flipperHelper.flipTo(R.id.layoutMargin);
			break;
		case ADD_PHOTO:
			// Gallery pick with request code 1; onActivityResult then opens ImportPhotoDialog.
			pickPhoto(1);
			break;
		case BORDER:
			flipperHelper.flipTo(R.id.layout_f2_level2);
			loadingBar.setVisibility(View.VISIBLE);
			// Drawable resource ids are found by field-name prefix through reflection on R.drawable.
			Field[] fields = R.drawable.class.getFields();
			// Rebuilt on each visit so it stays in step with the thumbs gathered in the same pass.
			// The k-th thumb field found sits at list position k and pairs with borderIds[k - 1].
			borderIds.clear();
			try {
				// Position 0 is never a border. In collage mode the click handler opens the color
				// picker for it; otherwise it removes the border.
				if (intentType == IntentType.INTENT_COLLAGE) {
					level2Items
							.add(new PreferenceItem(
									R.drawable.pip_camera_icon_plain_box,
									true));
				} else {
					level2Items.add(new PreferenceItem(
							R.drawable.pip_camera_no_photo, true));
				}

				for (Field f : fields) {
					String fieldName = f.getName();
					if (fieldName.startsWith(AppUtils.BORDER_THUMB_PREFIX)) {
						// For a static field, Field.getInt ignores its argument and returns the
						// drawable id.
						PreferenceItem item = new PreferenceItem(f.getInt(f),
								true);
						item.setLabel(fieldName);
						level2Items.add(item);
					}

					if (fieldName.startsWith(AppUtils.BORDER_PREFIX)) {
						borderIds.add(f.getInt(f));
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				// The finally block runs even after a reflection exception, so whatever was
				// gathered is shown and the loading bar is hidden.
				if (!level2Items.isEmpty()) {
					level2Adapter.notifyDataSetChanged();
				}
				level2List.smoothScrollToPosition(0);

				hideOpacitySlider();
				loadingBar.setVisibility(View.GONE);
			}
			break;
		case TEXT:
			level2Items.add(new PreferenceItem(
					R.drawable.pip_camera_icon_plain_box, true));
			requestFrameList(this, "",
					AppUtils.CATEGORY_TEXT);
			break;
		case GLASSESS:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_GLASSES);
			break;
		case HAT:
			requestFrameList(this, "",
					AppUtils.CATEGORY_HAT);
			break;
		case HAIR:
			requestFrameList(this, "",
					AppUtils.CATEGORY_HAIR);
			break;
		case BEARD:
			requestFrameList(this, "",
					AppUtils.CATEGORY_BEARD);
			break;
		case VALENTINE:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_VALENTINE);
			break;
		case LOVE:
			requestFrameList(this, "",
					AppUtils.CATEGORY_LOVE);
			break;
		case LOVE_TEXT:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_LOVE_TEXT);
			break;
		case FLOWER:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FLOWER);
			break;
		case TROLL_FACE:
			requestFrameList(this, "",
					AppUtils.CATEGORY_TROLL_FACE);
			break;
		case SMILEYS_O:
			requestFrameList(this, "",
					AppUtils.CATEGORY_SMILEYS_O);
			break;
		case SMILEYS_B:
			requestFrameList(this, "",
					AppUtils.CATEGORY_SMILEYS_B);
			break;
		case SMILEYS_C_O:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_SMILEYS_C_O);
			break;
		case SMILEYS_C_W:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_SMILEYS_C_W);
			break;
		case SNOWMAN:
			requestFrameList(this, "",
					AppUtils.CATEGORY_SNOWMAN);
			break;
		case SMAXS_BALL:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_XMAS_BALL);
			break;
		case XMAS_MAN:
			requestFrameList(this, "",
					AppUtils.CATEGORY_XMAS_MAN);
			break;
		case XMAS_TREE:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_XMAS_TREE);
			break;
		case ANIMAL:
			requestFrameList(this, "",
					AppUtils.CATEGORY_ANIMAL);
			break;
		case PANDA:
			requestFrameList(this, "",
					AppUtils.CATEGORY_PANDA);
			break;
		case TREE:
			requestFrameList(this, "",
					AppUtils.CATEGORY_TREE);
			break;
		case MONSTER:
			requestFrameList(this, "",
					AppUtils.CATEGORY_MONSTER);
			break;
		case CHIBI:
			requestFrameList(this, "",
					AppUtils.CATEGORY_CHIBI);
			break;
		case VEHICLE:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_VEHICLE);
			break;
		case HALLOWEN:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_HALLOWEEN);
			break;
		case TRACE:
			requestFrameList(this, "",
					AppUtils.CATEGORY_TRACE);
			break;
		case EFFECTS:
			requestFrameList(this, "",
					AppUtils.CATEGORY_EFFECTS);
			break;
		case COLLAGE1:
			// showCollage lists the bundled collage drawables whose names start with
			// COLLAGE_PREFIX followed by this number.
			showCollage(1);
			break;
		case COLLAGE2:
			showCollage(2);
			break;
		case COLLAGE3:
			showCollage(3);
			break;
		case COLLAGE4:
			showCollage(4);
			break;
		case COLLAGE5:
			showCollage(5);
			break;
		case COLLAGE6:
			showCollage(6);
			break;
		case COLLAGE7:
			showCollage(7);
			break;
		case COLLAGE8:
			showCollage(8);
			break;
		case COLLAGE9:
			showCollage(9);
			break;
		case PAINT_TOOL:
			// Created once and reused, so drawing state persists between openings; paintClicked
			// depends on it being non-null.
			if (paintTool == null) {
				paintTool = new PaintToolDialog(context);
			}
			paintTool.show();
			break;
		case MORE_FRAMES:

			// Opens AdsShowScreen only when AdsCache.adItems already holds entries; otherwise it
			// calls AdsManager.loadAds instead. Offline, a toast is shown.
			if (AdsManager.isOnline(context)) {
				if (AdsCache.adItems.isEmpty()) {
					AdsManager.loadAds(context);
				} else {
					startActivity(new Intent(context, AdsShowScreen.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			} else {

				AdsToast.show(
						context,
						getString(R.string.feather_store_connection_problem));
			}
			break;
		case BLUR:
			// Mode -2 blurs baseBitmap at amount 0.5 into the background.
			applyBackgroundOption(Color.WHITE, -2);
			break;
		case CAPTION:
			// No item is passed, so the dialog edits the caption rather than a text entry from the
			// list.
			new TextEditDialog(context, ItemOption.CAPTION, null, level2Items)
					.show();
			break;
		case FACECHANGE_MEN:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_FACECHANGE_MEN);
			break;
		case FACECHANGE_WOMEN:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_FACECHANGE_WOMEN);
			break;
		case FACECHANGE_BABY:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_FACECHANGE_BABY);
			break;
		case FACECHANGE_OTHER:
			requestFrameList(
					this,
					"",
					AppUtils.CATEGORY_FACECHANGE_OTHER);
			break;
		case FLOWER_FRAME_BLUE:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FLOWER_BLUE);
			break;
		case FLOWER_FRAME_GREEN:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FLOWER_GREEN);
			break;
		case FLOWER_FRAME_ORANGES:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FLOWER_ORANGES);
			break;
		case FLOWER_FRAME_OTHER:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FLOWER_OTHER);
			break;
		case FLOWER_FRAME_PINK:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FLOWER_PINK);
			break;
		case FLOWER_FRAME_PURPLE:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FLOWER_PURPLE);
			break;
		case FLOWER_FRAME_RED:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FLOWER_RED);
			break;
		case FLOWER_FRAME_WHITE:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FLOWER_WHITE);
			break;
		case BABY_OTHER:
			requestFrameList(this, "",
					AppUtils.CATEGORY_BABY_OTHER);
			break;
		case BABY_SCHOOLS:
			requestFrameList(this, "",
					AppUtils.CATEGORY_BABY_SCHOOLS);
			break;
		case BABY_DISPLAY:
			requestFrameList(this, "",
					AppUtils.CATEGORY_BABY_DISPLAY);
			break;
		case FUNNY_ALL:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FUNNY_ALL);
			break;
		case FUNNY_ANIMAL:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FUNNY_ANIMAL);
			break;
		case FUNNY_CARTOON:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FUNNY_CARTOON);
			break;
		case FUNNY_FAMOUS:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FUNNY_FAMOUS);
			break;
		case FUNNY_GIRL:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FUNNY_GIRL);
			break;
		case FUNNY_PHONE:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FUNNY_PHONE);
			break;
		case FUNNY_OTHER:
			requestFrameList(this, "",
					AppUtils.CATEGORY_FUNNY_OTHER);
			break;
		case RATING:
			new RateDialog(context, R.layout.pip_camera_rate_box_new).show();
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Handles the caption popup, camera (code 2), gallery (code 1), save and the back-flip
		// button.
		switch (v.getId()) {
		case R.id.tv_caption_style:
			// The ids 1 and 2 given here are the action ids the listener switches on.
			MenuItem item1 = new MenuItem(1, getString(R.string.pip_camera_edit),
					context.getResources().getDrawable(R.drawable.pip_camera_btn_edit_layer));

			MenuItem item2 = new MenuItem(2,
					getString(R.string.pip_camera_delete), context
							.getResources().getDrawable(R.drawable.pip_camera_ico_delete));

			PopupMenu menu = new PopupMenu(context, 1);
			menu.addActionItem(item1);
			menu.addActionItem(item2);

			menu.setOnActionItemClickListener(new PopupMenu.OnActionItemClickListener() {

				@Override
				public void onItemClick(PopupMenu menu, int position, int currentActionId) {
					switch (currentActionId) {
					case 1:
						new TextEditDialog(context, ItemOption.CAPTION,
								null, level2Items).show();
						break;
					case 2:
						// Deleting only hides the caption view; setCaptionText makes it visible
						// again.
						captionView.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
			});
			menu.show(v);

			break;
		case R.id.btn_pick_camera:
			launchCamera(2);
			break;

		case R.id.btn_pick_file:
			pickPhoto(1);
			break;

		case R.id.btn_save_img:
			saveImage();
			break;
		case R.id.btn_back_flip:
			// BACKGROUND and PIP_FRAME have no first-level page, so back closes the flipper
			// directly; other groups first step back from a deeper page to the first-level page.
			if (currentCategory != GroupType.BACKGROUND
					&& currentCategory != GroupType.PIP_FRAME) {
				if (viewFlipper.getCurrentView().getId() != R.id.layout_f2_level1) {
					flipperHelper.flipBackTo(R.id.layout_f2_level1);
				} else {
					if (flipperLayout.getVisibility() != View.GONE) {
						flipperLayout.setVisibility(View.GONE);
						flipperLayout.startAnimation(AnimationUtils
								.loadAnimation(context,
										R.anim.photoqueen_scale_out_vf));
					}
				}
			} else {
				if (flipperLayout.getVisibility() != View.GONE) {
					flipperLayout.setVisibility(View.GONE);
					flipperLayout.startAnimation(AnimationUtils
							.loadAnimation(context,
									R.anim.photoqueen_scale_out_vf));
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * With layers on the entry is appended. With layers off it goes just before frameLayer if
	 * present, else before baseLayer, else at the end. Example: [photo, frame, base] becomes
	 * [photo, new, frame, base] with layerIndex 1. The adapter is then refreshed and the views
	 * restacked.
	 */
	public void insertLayer(ImageSlotConfig layerItem) {
		if (useLayers) {
			layers.add(layerItem);
			layerIndex = layers.size() - 1;
		} else {
			// The starting value is replaced in every branch below.
			int index = layers.size() - 1;
			if (frameLayer != null && layers.contains(frameLayer)) {
				index = layers.indexOf(frameLayer);
				layers.add(index, layerItem);
			} else if (baseLayer != null && layers.contains(baseLayer)) {
				index = layers.indexOf(baseLayer);
				layers.add(index, layerItem);
			} else {
				layers.add(layerItem);
				index = layers.size() - 1;
			}
			layerIndex = index;
		}

		layerAdapter.notifyDataSetChanged();
		moveTopLayer();
		hideOpacitySlider();
	}

	/**
	 * Binds views and listeners, builds the adapters and the second-level click handler, reads
	 * preferences and the intent, starts the first content (collage, shared photo, PIP frame or
	 * default frame), then loads the groups and may show the tip.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pip_camera_activity_editor);
		
		// Views, listeners and sliders are bound only when AdsManager allows it; otherwise the
		// editor closes.
		if (AdsManager.isAllowed(this)) {
		
			context = this;
			
			setAdsCallback(null);
			
			// Detached from any layout; it serves only as a download target.
			hiddenImageView = new ImageView(context);
			backFlipView = (ImageView) findViewById(R.id.btn_back_flip);

			flipperLayout = (LinearLayout) findViewById(R.id.layout_flipper);
			optionToolLayout = (LinearLayout) findViewById(R.id.layout_option_tool);
			loadingBar = (ProgressBar) findViewById(R.id.progressbar_flipper);
			rootLayer = (FrameLayout) findViewById(R.id.root_layer);

			viewFlipper = (ViewFlipper) findViewById(R.id.vf_f2);

			pickFileButton = (Button) findViewById(R.id.btn_pick_file);
			cameraButton = (Button) findViewById(R.id.btn_pick_camera);
			saveButton = (Button) findViewById(R.id.btn_save_img);
			canvasLayout = (FrameLayout) findViewById(R.id.include);
			backgroundPanel = (LinearLayout) findViewById(R.id.background_panel);
			borderPanel = (FrameLayout) findViewById(R.id.border_panel);

			captionView = (TextView) findViewById(R.id.tv_caption_style);

			captionView.setOnClickListener(this);

			pickFileButton.setOnClickListener(this);
			cameraButton.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			backFlipView.setOnClickListener(this);

			opacitySlider = (PhotoqueenSlider) findViewById(R.id.slider_opacity);
			opacitySlider.setOnValueChangedListener(new PhotoqueenSlider.OnValueChangedListener() {

				@Override
				public void onValueChanged(int newValue) {
					// Changes the alpha of the collage slot whose menu opened the slider, else of
					// the checked (selected) layer; setImageAlpha takes 0 (transparent) to 255
					// (opaque).
					if (menuImageView != null) {
						menuImageView.setImageAlpha(newValue);
						setExitAllowed(false);
					} else if (PipCameraCreativeActivity.this.layers.size() > 0
							&& layerListView.getCheckedItemPosition() >= 0
							&& layerListView.getCheckedItemPosition() < PipCameraCreativeActivity.this.layers
									.size()) {
						PipCameraCreativeActivity.this.layers
								.get(layerListView.getCheckedItemPosition()).getImageView()
								.setImageAlpha(newValue);

						setExitAllowed(false);
					}

				}
			});

			// The margin sliders start at the current margin fields, which are 0 on a fresh start.
			marginHeightSlider = (PhotoqueenSlider) findViewById(R.id.margin_size_height);
			marginHeightSlider.setValue(marginTop);
			marginHeightSlider.setOnValueChangedListener(new PhotoqueenSlider.OnValueChangedListener() {

				@Override
				public void onValueChanged(int newValue) {

					// Both sliders rebuild the layout params from the current ones and apply one
					// value to opposite sides. For example marginTop 40 with marginSide 10 gives
					// 40 above and below and 10 at each side; changing one slider keeps the
					// other's value.
					marginTop = newValue;
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rootLayer.getLayoutParams());
					lp.setMargins(marginSide, marginTop, marginSide, marginTop);
					rootLayer.setLayoutParams(lp);
				}
			});
			marginWidthSlider = (PhotoqueenSlider) findViewById(R.id.margin_size_width);
			marginWidthSlider.setValue(marginSide);
			marginWidthSlider.setOnValueChangedListener(new PhotoqueenSlider.OnValueChangedListener() {

				@Override
				public void onValueChanged(int newValue) {
					marginSide = newValue;
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rootLayer.getLayoutParams());
					lp.setMargins(marginSide, marginTop, marginSide, marginTop);
					rootLayer.setLayoutParams(lp);
				}
			});

			loadingProgress = (PhotoqueenNumberProgressBar) findViewById(R.id.progress_loader);
			level1List = (HListView) findViewById(R.id.hlist_level1);
			groupsList = (HListView) findViewById(R.id.hlist_groups);
			level2List = (HListView) findViewById(R.id.hlist_level2);

			groupsList.setHeaderDividersEnabled(true);
			groupsList.setFooterDividersEnabled(true);

			groupsList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(
								AdapterView<?> parent,
								View view, int position, long id) {
							// A group click replaces the first- and second-level lists with those
							// of the chosen group.
							showCategory(((ListEntry) groupsList
									.getItemAtPosition(position)).getGroup());

						}

					});
			level1List.setHeaderDividersEnabled(true);
			level1List.setFooterDividersEnabled(true);
			level1List
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(
								AdapterView<?> parent,
								View view, int position, long id) {

							// A first-level click passes the entry's ItemOption to showGroupItems.
							showGroupItems(((ListEntry) level1List
									.getItemAtPosition(position)).getOption());

						}

					});

			flipperHelper = new FlipperHelper(context, viewFlipper, 4);
			level2List.setHeaderDividersEnabled(true);
			level2List.setFooterDividersEnabled(true);

			layerListView = (PhotoqueenDragSortListView) findViewById(R.id.list_layer_img);
			// The adapter is built over the layers list that MoveLayerTask and the insert methods
			// change.
			layerAdapter = new LayerAdapter(context,
					R.layout.pip_camera_item_mini_layer, layers);
			layerListView.setAdapter(layerAdapter);
			// Single choice, so getCheckedItemPosition names the selected layer for the opacity
			// slider and for MoveLayerTask.
			layerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			layerListView
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(
								android.widget.AdapterView<?> parent, View view,
								int position, long id) {

							ImageSlotConfig imageSlotConfig = layerAdapter.getLayer(position);

							// With layers off, tapping a frame or base row does nothing; otherwise
							// only the tapped layer becomes touchable and takes focus.
							if (useLayers
									|| !(imageSlotConfig.getLayerType() == 3 || imageSlotConfig
											.getLayerType() == 2)) {
								for (ImageSlotConfig layer : layers) {
									layer.getImageView().setClickable(false);
									layer.getImageView().setTouch(false);
								}

								imageSlotConfig.getImageView().setClickable(true);
								imageSlotConfig.getImageView().setTouch(true);
								imageSlotConfig.getImageView().requestFocus();
								hideOpacitySlider();
							}
						}
					});
			layerListView.setDropListener(dropListener);
			showLayerToggle = (ToggleButton) findViewById(R.id.btn_show_layer);
			showLayerToggle
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								layerListView.setVisibility(View.GONE);
							} else {
								layerListView.setVisibility(View.VISIBLE);
							}
						}
					});
			showOptionToggle = (ToggleButton) findViewById(R.id.btn_show_option);
			showOptionToggle
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Ignores isChecked and toggles from the layout's current visibility,
							// sliding it out to the left or in from the right.
							if (optionToolLayout.getVisibility() != View.GONE) {
								optionToolLayout.setAnimation(AnimationUtils
										.loadAnimation(
												context,
												R.anim.photoqueen_trans2_out_animation_left));
								optionToolLayout.setVisibility(View.GONE);
							} else {
								optionToolLayout.setVisibility(View.VISIBLE);
								optionToolLayout.setAnimation(AnimationUtils
										.loadAnimation(
												context,
												R.anim.photoqueen_trans2_in_animation_right));
							}
						}
					});

			// On start the tool layout is forced visible and the toggle unchecked so both agree.
			if (optionToolLayout.getVisibility() != View.VISIBLE) {
				showOptionToggle.setChecked(false);
				optionToolLayout.setVisibility(View.VISIBLE);
				optionToolLayout.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.photoqueen_trans2_in_animation_right));
			}
		} else {
			finish();
			return;
		}

		// Built after the AdsManager check; when it fails the activity has already finished and
		// returned.
		groupsAdapter = new FrameItemAdapter(getApplicationContext(),
				R.layout.pip_camera_item_f1_image_and_text, groupItems);
		groupsList.setAdapter(groupsAdapter);

		level1Adapter = new FrameItemAdapter(getApplicationContext(),
				R.layout.pip_camera_item_f1_image_and_text, level1Items);
		level1List.setAdapter(level1Adapter);

		level2Adapter = new Level2Adapter(getApplicationContext(),
				R.layout.pip_camera_item_f2_image, level2Items);
		level2List.setAdapter(level2Adapter);
		level2List
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view, final int position, long id) {
						// Dispatch on currentGroupType. default sits among the cases, but Java
						// matches TEXT and BORDER by label wherever they appear, so only options
						// not listed reach default, which adds a free layer.
						switch (currentGroupType) {
						case COLLAGE1:
						case COLLAGE2:
						case COLLAGE3:
						case COLLAGE4:
						case COLLAGE5:
						case COLLAGE6:
						case COLLAGE7:
						case COLLAGE8:
						case COLLAGE9:
							String fieldName = ((PreferenceItem) level2List
									.getItemAtPosition(position)).getLabel();
							// The label is the drawable field name; stripping COLLAGE_PREFIX and
							// adding COLLAGE_LAYOUT_PREFIX gives the name of the matching layout
							// resource.
							String resName = fieldName.substring(
									AppUtils.COLLAGE_PREFIX
											.length(), fieldName.length());
							int frameId = getResources()
									.getIdentifier(
											AppUtils.COLLAGE_LAYOUT_PREFIX + resName,
											AppUtils.LAYOUT_TYPE,
											getPackageName());
							// Picking the collage already shown is ignored, so its slot photos
							// stay as they are.
							if (frameId != currentFrameId) {
								View layout = getLayoutInflater().inflate(
										frameId, null);
								canvasLayout.removeAllViews();
								canvasLayout.addView(layout);
								currentFrameId = frameId;
								photoSlots.clear();
								// Slot i's views are found by the prefixes plus i. Only slots
								// reported valid are kept, so photoSlots index k is the k-th valid
								// slot.
								for (int i = 1; i <= AppUtils.MAX_SLOTS; i++) {
									int btnFrameSlot = getResources()
											.getIdentifier(
													AppUtils.SLOT_BUTTON_PREFIX + i,
													AppUtils.ID_TYPE,
													getPackageName());
									int imgFrameSlot = getResources()
											.getIdentifier(
													AppUtils.SLOT_IMAGE_PREFIX + i,
													AppUtils.ID_TYPE,
													getPackageName());
									int borderFrameSlot = getResources()
											.getIdentifier(
													AppUtils.SLOT_BORDER_PREFIX + i,
													AppUtils.ID_TYPE,
													getPackageName());
									int tvFrameSlot = getResources()
											.getIdentifier(
													AppUtils.SLOT_TEXT_PREFIX + i,
													AppUtils.ID_TYPE,
													getPackageName());

									PipCameraSlot pipCameraSlot = new PipCameraSlot(
											(TextView) findViewById(tvFrameSlot),
											(PipCameraImageView) findViewById(imgFrameSlot),
											findViewById(borderFrameSlot),
											(Button) findViewById(btnFrameSlot),
											"");
									if (pipCameraSlot.isValid()) {
										photoSlots.add(pipCameraSlot);
									}

								}
								// With at least as many paths as slots, the first paths fill the
								// slots and the rest are kept for later layouts. Otherwise the
								// list is padded with empty strings, for example 2 paths and 4
								// slots give [a, b, "", ""], and loadImageIntoView skips the empty
								// ones.
								if (photoSlots.size() <= photoPaths.size()) {
									for (int i = 0; i < photoSlots.size(); i++) {

										loadImageIntoView(photoPaths.get(i),
												photoSlots.get(i).getImageView(),
												true);
									}
								} else {
									for (int i = photoPaths.size(); i < photoSlots
											.size(); i++) {
										// Here i equals the current size, so add(i, "") appends.
										photoPaths.add(i, ""); // Add more image
																// path for new
																// frame
									}
									for (int i = 0; i < photoPaths.size(); i++) {
										loadImageIntoView(photoPaths.get(i),
												photoSlots.get(i).getImageView(),
												true);
									}
								}

								setExitAllowed(false);
							}
							break;

						case BACKGROUND:
							// Position 0 resets the background, to white in a collage and
							// transparent otherwise, and position 1 opens the color picker. Other
							// positions clear the border tint back to white and load the overlay,
							// with effect mode 1 in a collage and 0 otherwise.
							if (currentFrameId != -1) {
								if (position == 0) {

									applyBackgroundOption(Color.WHITE, 1);
									break;
								} else if (position == 1) {
									showBackgroundColorPicker();
									break;
								}
								backgroundColor = Color.WHITE;
								if (borderPanel != null
										&& borderPanel.getBackground() != null) {
									borderPanel.getBackground().setColorFilter(
											backgroundColor,
											PorterDuff.Mode.MULTIPLY);
								}
								loadFrameOverlay(
										level2Adapter.getEntry(position), 1);
								break;
							} else {
								if (position == 0) {
									applyBackgroundOption(
											Color.TRANSPARENT, 0);
									break;
								} else if (position == 1) {
									showBackgroundColorPicker();
									break;
								}
								backgroundColor = Color.WHITE;
								if (borderPanel != null
										&& borderPanel.getBackground() != null) {
									borderPanel.getBackground().setColorFilter(
											backgroundColor,
											PorterDuff.Mode.MULTIPLY);
								}
								loadFrameOverlay(
										level2Adapter.getEntry(position), 0);
								break;
							}

						case PIP_FRAME:
							final PreferenceItem item = level2Adapter
									.getEntry(position);
							// Position and item are captured for the 200-millisecond delay; the
							// thumbnail at this position pairs with pipMaskIds at the same index.
							getHandler().postDelayed(new Runnable() {

								@Override
								public void run() {
									showMaskFrame(item.getDrawableId(),
											pipMaskIds.get(position));
								}
							}, 200);

							break;
						case FUNNY_ALL:
						case FUNNY_ANIMAL:
						case FUNNY_CARTOON:
						case FUNNY_FAMOUS:
						case FUNNY_GIRL:
						case FUNNY_PHONE:
						case FUNNY_OTHER:
						case NOEN_AB:
						case WEDDING_AB:
						case BILLBOARD_AB:
						case BEACH_AB:
						case MEN_AB:
						case HALLOWEEN_AB:
						case NATURE_AB:
						case COUPLE_AB:
						case LOVE_AB:
						case WINTER_AB:
						case BIRTHDAY_AB:
						case VALENTINE_AB:
						case AUTUMN_AB:
						case BABY_DISPLAY:
						case BABY_OTHER:
						case BABY_SCHOOLS:
						case FLOWER_FRAME_BLUE:
						case FLOWER_FRAME_GREEN:
						case FLOWER_FRAME_ORANGES:
						case FLOWER_FRAME_OTHER:
						case FLOWER_FRAME_PINK:
						case FLOWER_FRAME_PURPLE:
						case FLOWER_FRAME_RED:
						case FLOWER_FRAME_WHITE:
						case FACECHANGE_MEN:
						case FACECHANGE_WOMEN:
						case FACECHANGE_BABY:
						case FACECHANGE_OTHER:

							// With layers on, each pick adds a free touchable layer. With layers
							// off, the previous top view is removed from the canvas and a fresh
							// untouchable one replaces the frame layer through loadLayerItem.
							if (useLayers) {
								loadFrameItem(
										level2Adapter.getEntry(position),
										new PipCameraImageViewCustom(
												context,
												canvasLayout, true, true));
							} else {
								if (topImageView != null) {
									if (canvasLayout.indexOfChild(topImageView) >= 0) {
										canvasLayout.removeView(topImageView);
									}
								}

								topImageView = new PipCameraImageViewCustom(
										context, canvasLayout, true, true);
								topImageView.setClickable(false);
								topImageView.setTouch(false);
								loadLayerItem(
										level2Adapter.getEntry(position),
										topImageView, true);
							}
							break;
						case EFFECTS:

							if (useLayers) {
								loadFrameItem(
										level2Adapter.getEntry(position),
										new PipCameraImageViewCustom(
												context,
												canvasLayout, true, true));
							} else {
								// Same single-view rule for effects, but they load as the base
								// layer (isLocalFile false).
								if (effectImageView != null) {
									if (canvasLayout.indexOfChild(effectImageView) >= 0) {
										canvasLayout.removeView(effectImageView);
									}
								}

								effectImageView = new PipCameraImageViewCustom(
										context, canvasLayout, true, true);
								effectImageView.setClickable(false);
								effectImageView.setTouch(false);
								loadLayerItem(
										level2Adapter.getEntry(position),
										effectImageView, false);
							}
							break;

						default:
							// Any other option adds a free layer whose view is built with both
							// flags false.
							loadFrameItem(
									level2Adapter.getEntry(position),
									new PipCameraImageViewCustom(context,
											canvasLayout, false, false));
							break;
						case TEXT:

							// The dialog receives the picked entry and the whole list; position 0
							// is the plain-box entry added by showGroupItems.
							new TextEditDialog(context, ItemOption.TEXT,
									level2Items.get(position), level2Items)
									.show();
							break;
						case BORDER:
							View borderView;
							// Collage border: position 0 opens the color picker; other positions
							// put borderIds[position - 1] on each slot view that exists, tinted
							// when the color is not white. Outside collages the border goes on
							// borderPanel, and position 0 removes it. Positions beyond borderIds
							// are ignored.
							if (currentFrameId != -1
									&& intentType == IntentType.INTENT_COLLAGE) {
								if (position == 0) {

									showBackgroundColorPicker();
								} else {
									captionView.setBackgroundColor(backgroundColor);
									for (int i = 0; i < slotViewIds.length; i++) {

										// the first list entry is not a border, so borders start at position 1
										if (!borderIds.isEmpty()
												&& position <= borderIds.size()) {
											int borderResId = borderIds
													.get(position - 1);
											if (borderResId != -1) {
												borderView = findViewById(slotViewIds[i]);
											} else {
												borderView = null;
											}

											if (borderView != null) {
												borderView
														.setBackgroundResource(borderResId);
												if (backgroundColor != Color.WHITE) {
													((FrameLayout) findViewById(R.id.main_pip_camera_panel))
															.getBackground()
															.setColorFilter(
																	backgroundColor,
																	PorterDuff.Mode.MULTIPLY);
													borderView
															.getBackground()
															.setColorFilter(
																	backgroundColor,
																	PorterDuff.Mode.MULTIPLY);
												}
											}
										}

									}
								}

							} else {
								if (position == 0) {
									borderSelected = false;
									borderPanel
											.setBackgroundResource(R.drawable.pip_camera_no_pixel);
								} else {
									captionView.setBackgroundColor(backgroundColor);
									if (!borderIds.isEmpty()
											&& position <= borderIds.size()) {
										int borderResId = borderIds
												.get(position - 1);
										if (borderResId != -1) {
											if (borderPanel != null)
												borderPanel
														.setBackgroundResource(borderResId);
										}
										if (backgroundColor != Color.WHITE) {

											borderPanel
													.getBackground()
													.setColorFilter(
															backgroundColor,
															PorterDuff.Mode.MULTIPLY);
										}
										borderSelected = true;
									}

								}
							}

							setExitAllowed(false);
							// BORDER returns here after marking the edit; every other case reaches
							// the mark after the switch.
							return;
						}
						setExitAllowed(false);
					}
				});

		// Click handlers read useLayers when they run, so setting it after they are attached is
		// enough.
		useLayers = PrefsUtil.getBoolean(AppUtils.PREF_USE_LAYERS, false);

		String extra = getIntent().getStringExtra(AppUtils.EXTRA_INTENT_TYPE);
		if (!TextUtils.isEmpty(extra)) {
			// The extra must be the exact name of an IntentType constant; valueOf throws for any
			// other text.
			intentType = IntentType.valueOf(extra);
		} else {
			intentType = IntentType.INTENT_NORMAL;
		}
		
		

		if (intentType == IntentType.INTENT_COLLAGE) {
			// Opens the collage whose slot count equals the number of photos passed in.
			photoPaths = getIntent().getStringArrayListExtra(
					AppUtils.EXTRA_PHOTO_PATHS);
			if (photoPaths != null && !photoPaths.isEmpty()) {
				showCollage(photoPaths.size());
			}
		} else {
			// A viewed image arrives as the intent data and a shared image as EXTRA_STREAM. Each
			// load is posted 689 milliseconds later and reads the photoUri field when it runs.
			photoUri = getIntent().getData();

			if (photoUri != null) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						addLayerFromUri(photoUri);
					}
				}, 689);
			}
			if (getIntent() != null && getIntent().getAction() != null
					&& getIntent().getType() != null) {
				if (getIntent().getAction()
						.equals(Intent.ACTION_SEND)
						&& getIntent().getType().startsWith("image/")) {
					photoUri = getIntent().getParcelableExtra(
							Intent.EXTRA_STREAM);

					if (photoUri != null) {
						getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								addLayerFromUri(photoUri);
							}
						}, 689);
					}
				}
			}

			// With layers off, after 689 milliseconds a PIP intent clears the canvas, squares
			// rootLayer and shows the bundled pip_cameara_pip_frame51 frame with its mask. Other
			// intents load the default frame as the frame layer.
			if (!useLayers) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if (intentType == IntentType.INTENT_PIP_FRAME) {
							layerAdapter.clear();
							canvasLayout.removeAllViews();

							// keep the PIP canvas square
							if (rootLayer.getWidth() > rootLayer.getHeight()) {
								// Example: a 1200 x 900 root gives marginSide (1200 - 900) / 2 =
								// 150 on each side, leaving 900 x 900; the existing marginTop is
								// kept.
								marginSide = Math.round((rootLayer.getWidth() - rootLayer
										.getHeight()) / 2);
								FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
										rootLayer.getLayoutParams());
								lp.setMargins(marginSide, marginTop,
										marginSide, marginTop);
								rootLayer.setLayoutParams(lp);
							} else {
								if (rootLayer.getWidth() < rootLayer.getHeight()) {
									marginTop = Math
											.round((rootLayer.getHeight() - rootLayer
													.getWidth()) / 2);
									FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
											rootLayer.getLayoutParams());
									lp.setMargins(marginSide, marginTop,
											marginSide, marginTop);
									rootLayer.setLayoutParams(lp);
								}
							}
							getHandler().postDelayed(
									new Runnable() {

										@Override
										public void run() {
											showMaskFrame(
													R.drawable.pip_cameara_pip_frame51,
													R.drawable.pip_cameara_pip_mask51);
										}

									}, 266);

						} else {
							if (topImageView == null) {
								topImageView = new PipCameraImageViewCustom(
										context, canvasLayout, true, true);
								topImageView.setClickable(false);
								topImageView.setTouch(false);
							}
							loadLayerItem(
									new PreferenceItem(
											R.drawable.pip_camera_default_frame,
											true), topImageView, true);
						}

					}
				}, 689);

			}
		}

		// Runs after intentType is set, because the entries removed depend on it.
		loadGroups();

		// Reads the flag and immediately writes false, so the tip shows on the first start only.
		firstLaunch = PrefsUtil.getBoolean("FIRST_LAUCH_EDITOR", true);
		if (firstLaunch) {
			PrefsUtil.putBoolean("FIRST_LAUCH_EDITOR", false);
			showFirstLaunchTip();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Titles map to GroupType constants by position, and icons come from groupIconIds. Both must be
	 * at least as long as the groups array.
	 */
	public void loadGroups() {
		groupItems.clear();
		String[] titles = getResources().getStringArray(R.array.groups);
		GroupType[] groupTypes = GroupType.values();
		for (int i = 0; i < titles.length; i++) {
			groupItems.add(new ListEntry(ResourceIds.groupIconIds[i],
					titles[i], groupTypes[i]));
		}

		// Two entries are removed by index after filling, so the array needs at least four titles.
		// For [g0, g1, g2, g3, g4]: collage removes 2 twice to give [g0, g1, g4]; PIP removes 1
		// twice to give [g0, g3, g4]; otherwise removing 1 then 2 gives [g0, g2, g4].
		if (intentType == IntentType.INTENT_COLLAGE) {
			groupItems.remove(2);
			groupItems.remove(2);
		} else {
			if (intentType == IntentType.INTENT_PIP_FRAME) {
				groupItems.remove(1);
				groupItems.remove(1);
			} else {
				groupItems.remove(1);
				groupItems.remove(2);
			}
		}

	}

	/**
	 * Returns true for the baby, face-change, flower and funny types and for any intent type not
	 * listed, which tells showCategory to flip to the level-one page. The other listed types return
	 * false.
	 */
	public boolean applyIntentType() {
		level1Items.clear();
		boolean showLevelOne = false;
		switch (intentType) {
		case INTENT_FRAME_BABY:
			showBabyFrames();
			showLevelOne = true;
			break;
		case INTENT_FRAME_FACECHANGE:
			showFaceChangeFrames();
			showLevelOne = true;
			break;
		case INTENT_FRAME_FLOWER:
			showFlowerFrames();
			showLevelOne = true;
			break;
		case INTENT_FRAME_FUNNY:
			showFunnyFrames();
			showLevelOne = true;
			break;
		case INTENT_FRAME_HALLOWEEN:
			showHalloweenFrames();
			break;
		case INTENT_FRAME_MENSUIT:
			showMenSuitFrames();
			break;
		case INTENT_BIRTHDAY_AB:
			showBirthdayFrames();
			break;
		case INTENT_FRAME_BEACH:
			showBeachFrames();
			break;
		case INTENT_FRAME_LOVE:
			showLoveFrames();
			break;
		case INTENT_FRAME_AUTUMN:
			showAutumnFrames();
			break;
		case INTENT_FRAME_NOEN:
			showNoenFrames();
			break;
		case INTENT_FRAME_WEDDING:
			showWeddingFrames();
			break;
		case INTENT_NATURE_AB:
			showNatureFrames();
			break;
		case INTENT_COUPLE_AB:
			showCoupleFrames();
			break;
		case INTENT_WINTER_AB:
			showWinterFrames();
			break;
		case INTENT_VALENTINE_AB:
			showValentineFrames();

			break;
		case INTENT_FRAME_BILLBOARD:
			showBillboardFrames();

			break;
		default:
			return true;
		}
		return showLevelOne;
	}

	/**
	 * Each show*Frames method that requests a list sets the group type the level2 click handler dispatches on before
	 * requesting its list.
	 */
	public void showBillboardFrames() {
		currentGroupType = ItemOption.BILLBOARD_AB;
		level2Items.clear();
		requestFrameList(this,
				"", AppUtils.CATEGORY_BILLBOARD_FRAMES);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));
	}

	public void showWinterFrames() {
		currentGroupType = ItemOption.WINTER_AB;

		level2Items.clear();
		requestFrameList(this,
				"", AppUtils.CATEGORY_WINTER_FRAMES);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));
	}

	public void showValentineFrames() {
		currentGroupType = ItemOption.VALENTINE_AB;
		level2Items.clear();
		requestFrameList(this,
				"", AppUtils.CATEGORY_VALENTINE_FRAMES);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));
	}

	public void showNatureFrames() {
		currentGroupType = ItemOption.NATURE_AB;
		level2Items.clear();
		requestFrameList(this,
				"", AppUtils.CATEGORY_NATURE_FRAMES);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));
	}

	public void showCoupleFrames() {
		currentGroupType = ItemOption.COUPLE_AB;
		level2Items.clear();
		requestFrameList(this,
				"", AppUtils.CATEGORY_COUPLE_FRAMES);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));
	}

	public void showNoenFrames() {
		currentGroupType = ItemOption.NOEN_AB;
		level2Items.clear();
		requestFrameList(this,
				"", AppUtils.CATEGORY_NOEN_FRAMES);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));
	}

	/**
	 * Adds four fixed entries and sets no group type; the chosen entry's option reaches
	 * currentGroupType through showGroupItems. The title and icon arrays need at least four
	 * entries.
	 */
	public void showFaceChangeFrames() {
		level1Items.clear();
		String[] titles = getResources().getStringArray(
				R.array.frame_group_facechange);
		level1Items.add(new ListEntry(ResourceIds.faceChangeIconIds[0],
				titles[0], ItemOption.FACECHANGE_MEN));
		level1Items.add(new ListEntry(ResourceIds.faceChangeIconIds[1],
				titles[1], ItemOption.FACECHANGE_WOMEN));
		level1Items.add(new ListEntry(ResourceIds.faceChangeIconIds[2],
				titles[2], ItemOption.FACECHANGE_BABY));
		level1Items.add(new ListEntry(ResourceIds.faceChangeIconIds[3],
				titles[3], ItemOption.FACECHANGE_OTHER));

	}

	public void showMenSuitFrames() {
		currentGroupType = ItemOption.MEN_AB;
		level2Items.clear();
		requestFrameList(this,
				"", AppUtils.CATEGORY_MEN_FRAMES);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));
	}

	public void showWeddingFrames() {
		currentGroupType = ItemOption.WEDDING_AB;

		level2Items.clear();
		requestFrameList(this,
				"", AppUtils.CATEGORY_WEDDING_FRAMES);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));
	}

	public void showBeachFrames() {
		currentGroupType = ItemOption.BEACH_AB;

		level2Items.clear();
		requestFrameList(this,
				"", AppUtils.CATEGORY_BEACH_FRAMES);

		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));
	}

	/**
	 * Eight fixed entries in this order, with pink fourth and other last; the title array must
	 * follow the same order.
	 */
	public void showFlowerFrames() {
		level1Items.clear();
		String[] titles = getResources().getStringArray(
				R.array.frame_group_flower);
		level1Items.add(new ListEntry(ResourceIds.flowerIconIds[0],
				titles[0], ItemOption.FLOWER_FRAME_BLUE));
		level1Items.add(new ListEntry(ResourceIds.flowerIconIds[1],
				titles[1], ItemOption.FLOWER_FRAME_GREEN));
		level1Items.add(new ListEntry(ResourceIds.flowerIconIds[2],
				titles[2], ItemOption.FLOWER_FRAME_ORANGES));
		level1Items.add(new ListEntry(ResourceIds.flowerIconIds[3],
				titles[3], ItemOption.FLOWER_FRAME_PINK));
		level1Items.add(new ListEntry(ResourceIds.flowerIconIds[4],
				titles[4], ItemOption.FLOWER_FRAME_PURPLE));
		level1Items.add(new ListEntry(ResourceIds.flowerIconIds[5],
				titles[5], ItemOption.FLOWER_FRAME_RED));
		level1Items.add(new ListEntry(ResourceIds.flowerIconIds[6],
				titles[6], ItemOption.FLOWER_FRAME_WHITE));
		level1Items.add(new ListEntry(ResourceIds.flowerIconIds[7],
				titles[7], ItemOption.FLOWER_FRAME_OTHER));

	}

	/**
	 * Also clears the first-level list, so back from the second-level page closes the flipper
	 * instead of flipping to an empty first-level page.
	 */
	public void showLoveFrames() {
		currentGroupType = ItemOption.LOVE_AB;

		level2Items.clear();
		level1Items.clear();
		requestFrameList(this,
				"", AppUtils.CATEGORY_LOVE_FRAMES);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));

	}

	public void showAutumnFrames() {
		currentGroupType = ItemOption.AUTUMN_AB;

		level2Items.clear();
		requestFrameList(this,
				"", AppUtils.CATEGORY_AUTUMN_FRAMES);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));

	}

	public void showHalloweenFrames() {
		currentGroupType = ItemOption.HALLOWEEN_AB;
		level2Items.clear();
		level1Items.clear();
		requestFrameList(this,
				"", AppUtils.CATEGORY_HALLOWEEN_FRAMES);

		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));

	}

	/**
	 * Three fixed entries; the first-level click passes their options to showGroupItems.
	 */
	public void showBabyFrames() {
		level1Items.clear();
		String[] titles = getResources().getStringArray(
				R.array.frame_group_baby);
		level1Items.add(new ListEntry(ResourceIds.babyIconIds[0],
				titles[0], ItemOption.BABY_DISPLAY));

		level1Items.add(new ListEntry(ResourceIds.babyIconIds[1],
				titles[1], ItemOption.BABY_SCHOOLS));

		level1Items.add(new ListEntry(ResourceIds.babyIconIds[2],
				titles[2], ItemOption.BABY_OTHER));

	}

	public void showBirthdayFrames() {
		currentGroupType = ItemOption.BIRTHDAY_AB;
		level2Items.clear();

		requestFrameList(this,
				"", AppUtils.CATEGORY_BIRTHDAY_FRAMES);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_scale_in_vf));
	}

	public void showFunnyFrames() {
		level1Items.clear();
		ItemOption[] options = ItemOption.values();
		String[] titles = getResources().getStringArray(
				R.array.frame_group_funny);
		// The seven titles map to FUNNY_ALL..FUNNY_OTHER in declaration order.
		for (int i = 0; i < titles.length; i++) {
			// The option index counts from FUNNY_ALL's ordinal, so adding constants before it does
			// not shift the mapping.
			level1Items.add(new ListEntry(ResourceIds.flowerIconIds[i],
					titles[i], options[i + ItemOption.FUNNY_ALL.ordinal()]));
		}
	}

	/**
	 * Replaces all content with one masked photo. It clears the layers and canvas, masks
	 * baseBitmap with maskId, blurs the same photo into the background, then loads frameId as the
	 * frame layer on top. The canvas was just emptied, so topImageView can be added again.
	 */
	public void showMaskFrame(int frameId, int maskId) {
		layerAdapter.clear();
		canvasLayout.removeAllViews();

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.pip_camera_mask_layer,
				null);
		maskImageView = (PipCameraImageViewCustom) view
				.findViewById(R.id.pip_img);
		maskLayout = (MaskableFrameLayout) view
				.findViewById(R.id.mask_layout);
		maskLayout.setMask(maskId);
		maskImageView.setImageBitmap(baseBitmap);
		applyBackgroundOption(Color.WHITE, -2);

		canvasLayout.addView(view);

		layerAdapter.notifyDataSetChanged();

		if (topImageView == null) {
			topImageView = new PipCameraImageViewCustom(
					context, canvasLayout, true, true);
			topImageView.setClickable(false);
			topImageView.setTouch(false);
		}
		// loadLayerItem appends the new frame entry to the emptied layer list and restacks.
		loadLayerItem(new PreferenceItem(frameId, true), topImageView,
				true);
		setLayerIndex(0);

	}

	/**
	 * Frame thumbnails fill the list and their masks go into pipMaskIds, paired by position.
	 */
	public void showPipFrames() {
		currentGroupType = ItemOption.PIP_FRAME;
		level2Items.clear();

		// One reflection pass gathers frame thumbs into the list and masks into pipMaskIds; the
		// click handler pairs them by position.
		Field[] fields = R.drawable.class.getFields();
		try {

			for (Field f : fields) {
				String fieldName = f.getName();
				if (fieldName.startsWith(AppUtils.PIP_FRAME_PREFIX)) {
					PreferenceItem item = new PreferenceItem(f.getInt(f),
							true);
					item.setLabel(fieldName);
					level2Items.add(item);

				}

				if (fieldName.startsWith(AppUtils.PIP_MASK_PREFIX)) {
					pipMaskIds.add(f.getInt(f));
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (!level2Items.isEmpty()) {
				level2Adapter.notifyDataSetChanged();
			}
			level2List.smoothScrollToPosition(0);

			hideOpacitySlider();
			// Shows the second-level page directly, since PIP frames have no first-level page.
			flipperLayout.setVisibility(View.VISIBLE);
			flipperHelper.flipTo(R.id.layout_f2_level2);
			loadingBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a random collage from the listed entries the same way a click does, but only while
	 * the canvas has no child views, so an existing layout is never replaced.
	 */
	public void loadRandomFrame() {
		if (!level2Items.isEmpty()) {
			PreferenceItem entry = level2Items.get(random.nextInt(level2Items
					.size()));

			if (entry != null) {
				if (canvasLayout.getChildCount() <= 0) {
					String fieldName = entry.getLabel();
					String resName = fieldName.substring(
							AppUtils.COLLAGE_PREFIX.length(),
							fieldName.length());
					int frameId = getResources().getIdentifier(
							AppUtils.COLLAGE_LAYOUT_PREFIX + resName, AppUtils.LAYOUT_TYPE,
							getPackageName());

					if (frameId != currentFrameId) {
						View layout = getLayoutInflater().inflate(frameId,
								null);
						canvasLayout.removeAllViews();
						canvasLayout.addView(layout);
						currentFrameId = frameId;
						photoSlots.clear();
						for (int i = 1; i <= AppUtils.MAX_SLOTS; i++) {
							int btnFrameSlot = getResources()
									.getIdentifier(
											AppUtils.SLOT_BUTTON_PREFIX + i,
											AppUtils.ID_TYPE,
											getPackageName());
							int imgFrameSlot = getResources()
									.getIdentifier(
											AppUtils.SLOT_IMAGE_PREFIX + i,
											AppUtils.ID_TYPE,
											getPackageName());
							int borderFrameSlot = getResources()
									.getIdentifier(
											AppUtils.SLOT_BORDER_PREFIX + i,
											AppUtils.ID_TYPE,
											getPackageName());
							int tvFrameSlot = getResources()
									.getIdentifier(
											AppUtils.SLOT_TEXT_PREFIX + i,
											AppUtils.ID_TYPE,
											getPackageName());

							PipCameraSlot pipCameraSlot = new PipCameraSlot(
									(TextView) findViewById(tvFrameSlot),
									(PipCameraImageView) findViewById(imgFrameSlot),
									findViewById(borderFrameSlot),
									(Button) findViewById(btnFrameSlot), "");
							if (pipCameraSlot.isValid()) {
								photoSlots.add(pipCameraSlot);
							}

						}
						// Unlike the click handler it does not pad photoPaths; with more slots
						// than paths, the extra slots keep whatever the layout shows.
						if (photoSlots.size() <= photoPaths.size()) {
							for (int i = 0; i < photoSlots.size(); i++) {

								loadImageIntoView(photoPaths.get(i),
										photoSlots.get(i).getImageView(), true);
							}
						} else {
							for (int i = 0; i < photoPaths.size(); i++) {
								loadImageIntoView(photoPaths.get(i),
										photoSlots.get(i).getImageView(), true);
							}
						}

						setExitAllowed(false);
					}
				}

			}
		}
	}

	// request codes: 1 pick and 2 capture a layer photo, 3 pick and 4 capture a slot photo
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results skip every case, but super still receives the result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					// Code 1 takes the gallery Uri from the result; code 2 reuses the photoUri set
					// in launchCamera, because the camera writes to that file.
					photoUri = data.getData();
					new ImportPhotoDialog(context, photoUri).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					new ImportPhotoDialog(context, photoUri).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					photoUri = data.getData();
					// Codes 3 and 4 update the slot chosen in showMenuTool.
					setSlotPhoto(photoUri, menuImageView);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					// The camera file path goes to photoPaths at selectedSlot; an index beyond the
					// list throws, and the exception is printed.
					photoPaths.set(selectedSlot, photoUri.getPath());
					loadImageIntoView(photoUri.getPath(), menuImageView, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		// Back closes one thing per press: the opacity slider, then a deeper page back to the
		// first-level page (only when that page has entries), then the flipper, and last the
		// activity or the exit confirmation.
		if (opacitySlider.getVisibility() != View.GONE) {
			hideOpacitySlider();
			return;
		}
		if (viewFlipper.getCurrentView().getId() != R.id.layout_f2_level1 && !level1Items.isEmpty()) {
			flipperHelper.flipBackTo(R.id.layout_f2_level1);
		} else {
			if (flipperLayout.getVisibility() != View.GONE) {
				flipperLayout.setVisibility(View.GONE);
				flipperLayout.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.photoqueen_scale_out_vf));
			} else {
				if (exitAllowed) {
					super.onBackPressed();
				} else {
					new ConfirmExitDialog(context).show();
				}
			}
		}

	}

	public void onChangeHorizontalClick(View view) {
		// Offline, an error is shown and nothing is requested.
		if (!AppUtils.isNetworkAvailable(context)) {
			AppUtils.showNetworkError(context);
		} else {
			requestFrameOverlay(this, "", AppUtils.CATEGORY_HORIZONTAL, view);
		}
	}

	public void onChangeSquareClick(View view) {
		if (!AppUtils.isNetworkAvailable(context)) {
			AppUtils.showNetworkError(context);
		} else {
			requestFrameOverlay(this, "", AppUtils.CATEGORY_SQUARE, view);
		}
	}

	public void onChangeVerticalClick(View view) {
		if (!AppUtils.isNetworkAvailable(context)) {
			AppUtils.showNetworkError(context);
		} else {
			requestFrameOverlay(this, "", AppUtils.CATEGORY_VERTICAL, view);
		}
	}

	/**
	 * The result arrives in onActivityResult with the given code, 1 for a layer and 3 for a
	 * collage slot.
	 */
	public void pickPhoto(int requestCode) {
		Intent chooseFromGallery = new Intent(Intent.ACTION_PICK);
		chooseFromGallery.setType("image/*");
		context.startActivityForResult(Intent.createChooser(chooseFromGallery,
				"Pick photo using"), requestCode);
	}

	public void removeChildView(View child) {
		canvasLayout.removeView(child);
	}

	/**
	 * Fetches a category's frame list. Each JSON object's "id" becomes a sticker entry, and the
	 * StickerDialog then loads the chosen key into imageView, which must be an ImageView. Nothing
	 * happens offline, and a failed request only hides the progress bar.
	 */
	public void requestFrameOverlay(Activity activity, String eventName,
			String categoryId, final View imageView) {
		if (AppUtils.isNetworkAvailable(activity)) {
			cacheItems.clear();
			RequestParams params = new RequestParams();
			params.put(AppUtils.PARAM_EVENT, eventName);
			params.put(AppUtils.PARAM_CATEGORY, categoryId);
			HttpHelper.get(AppUtils.FRAME_LIST_URL, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							if (loadingProgress.getVisibility() == View.GONE) {
								loadingProgress.setVisibility(View.VISIBLE);
							}
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							if (loadingProgress.getVisibility() == View.VISIBLE) {
								loadingProgress.setVisibility(View.GONE);
							}
							if (statusCode == HttpStatus.SC_OK) {
								try {
									String body = new String(response,
											"UTF-8");
									// An empty body or one containing "fail" anywhere yields no
									// entries, but the dialog still opens.
									if (!TextUtils.isEmpty(body)
											&& !body
													.contains("fail")) {
										JSONArray array = new JSONArray(body);
										if (array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												String frameName = array
														.getJSONObject(i)
														.getString(
																"id");

												PreferenceItem entry = new PreferenceItem(
														frameName, frameName);

												cacheItems.add(entry);

											}
										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// The dialog opens even after a parse error and lists the
									// entries parsed before it.
									if (!level2Items.isEmpty()) {
										hideOpacitySlider();
									}
									imageDialog = new StickerDialog(
											context,
											cacheItems,
											new StickerDialog.OnStickerSelectedListener() {

												@Override
												public void onStickerSelected(
														final PreferenceItem item) {

													// Sticker keys are used as given, without the file
													// prefix (isLocalFile false).
													loadImageIntoView(
															item.getKey(),
															(ImageView) imageView,
															false);

												}
											});
									imageDialog.show();
								}
							} else {
								if (!level2Items.isEmpty()) {
									hideOpacitySlider();
								}
								imageDialog = new StickerDialog(
										context,
										cacheItems,
										new StickerDialog.OnStickerSelectedListener() {

											@Override
											public void onStickerSelected(
													final PreferenceItem item) {

												loadImageIntoView(
														item.getKey(),
														(ImageView) imageView,
														false);

											}
										});
								imageDialog.show();

							}

						}

						@Override
						public void onProgress(long bytesWritten, long totalSize) {
							// Percent of bytes received, for example 512 of 2048 gives 25.
							int progress = (int) (bytesWritten * 100 / totalSize);
							loadingProgress.setProgress(progress);
							super.onProgress(bytesWritten, totalSize);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] errorResponse,
								Throwable e) {
							if (loadingProgress.getVisibility() == View.VISIBLE) {
								loadingProgress.setVisibility(View.GONE);
							}
						}
					});
		}
	}

	/**
	 * Bundled items are drawables set directly on the canvas. Other items are downloaded
	 * into the hidden image view only to get the bitmap for backgroundPanel.
	 */
	@SuppressLint("NewApi")
	public void loadFrameOverlay(PreferenceItem item, final int effectMode) {
		// Downloads the item into the hidden view, then sets the bitmap on backgroundPanel.
		// Bundled items go on canvasLayout instead and skip the size and effect-mode steps.
		if (!item.isBundled()) {
			String url = item.getKey();
			PipCameraApplication.getImageLoader().displayImage(url, hiddenImageView,
					PipCameraApplication.getDisplayOptions(), new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String s, View view) {
							if (loadingProgress.getVisibility() == View.GONE) {
								loadingProgress.setVisibility(View.VISIBLE);
							}
							super.onLoadingStarted(s, view);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							if (loadingProgress.getVisibility() == View.VISIBLE) {
								loadingProgress.setVisibility(View.GONE);
							}
							loadingProgress.setProgress(0);
							MessageUtils.showToast(context,
									R.string.pip_camera_can_not_add_image);
							super.onLoadingFailed(arg0, arg1, arg2);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							super.onLoadingCancelled(arg0, arg1);
						}

						@Override
						public void onLoadingComplete(String imageUri, View loadedView,
								Bitmap loadedImage) {

							if (loadingProgress.getVisibility() == View.VISIBLE) {
								loadingProgress.setVisibility(View.GONE);
							}
							loadingProgress.setProgress(0);

							// small bitmaps are tiled, larger ones fill the background
							if (loadedImage.getWidth() >= 150
									&& loadedImage.getHeight() >= 150) {
								// Example: 100 x 300 is tiled because its width is under 150. In
								// BACKGROUND or EFFECTS, 400 x 300 is turned to 300 x 400 and then
								// stretched over the panel.
								if (currentGroupType == ItemOption.BACKGROUND
										|| currentGroupType == ItemOption.EFFECTS) {
									if (loadedImage.getWidth() > loadedImage.getHeight()) {
										loadedImage = ImageTools.rotate(90f, loadedImage);
									}
								}

								// setBackground needs API 16, so older devices use the deprecated
								// setBackgroundDrawable.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

									setBackgroundBitmap(backgroundPanel, loadedImage);
								} else {
									setBackgroundBitmapLegacy(backgroundPanel,
											loadedImage);
								}
							} else {
								BitmapDrawable bitmapDrawable = new BitmapDrawable(
										loadedImage);
								bitmapDrawable
										.setTileModeX(Shader.TileMode.REPEAT);
								bitmapDrawable
										.setTileModeY(Shader.TileMode.REPEAT);
								backgroundPanel
										.setBackgroundDrawable(bitmapDrawable);
							}
							// Mode 1, used in collages, clears the main panel, caption and slot
							// tints after the bitmap is set.
							switch (effectMode) {
							case 1:
								resetBackgroundColor();
								break;
							default:
								break;
							}

						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {
							loadingProgress.setProgress(current * 100
									/ total);

						}
					});
		} else {
			canvasLayout.setBackgroundResource(item.getDrawableId());
		}

		setExitAllowed(false);
	}

	/**
	 * Requests the frame list of a category and fills the second-level list
	 * 
	 * @param context
	 * @param eventName
	 * @param categoryId
	 */
	public void requestFrameList(Activity context, String eventName, String categoryId) {

		// The level-two page and loading bar show before the request, and the bar hides when a
		// reply arrives or the request fails. Results are appended to level2Items, so callers
		// clear it first. Nothing is requested offline; a failure or no network is reported.
		flipperHelper.flipTo(R.id.layout_f2_level2);
		// The bar hides again on every path: success, parse error, non-200 reply, request failure
		// or no network.
		loadingBar.setVisibility(View.VISIBLE);
		if (AppUtils.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put(AppUtils.PARAM_EVENT, eventName);
			params.put(AppUtils.PARAM_CATEGORY, categoryId);
			HttpHelper.get(AppUtils.FRAME_LIST_URL, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {

							if (statusCode == HttpStatus.SC_OK) {
								try {
									String body = new String(response,
											"UTF-8");
									if (!TextUtils.isEmpty(body)
											&& !body
													.contains("fail")) {
										JSONArray array = new JSONArray(body);
										if (array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												String frameName = array
														.getJSONObject(i)
														.getString(
																"id");

												// An id containing one of the five frame words gets
												// a thumbnail key with "Original" replaced by
												// "Thumb", for example "Frame_Original_01" becomes
												// "Frame_Thumb_01". Any other id serves as its own
												// thumbnail.
												String thumbName = frameName;

												boolean isOwnThumbnail = false;
												if (!thumbName
														.contains("Frame")
														&& !thumbName
																.contains("Fame")
														&& !thumbName
																.contains("Overlay")
														&& !thumbName
																.contains("Wallpaler")
														&& !thumbName
																.contains("TextBound")) {
													isOwnThumbnail = true;
												}

												PreferenceItem entry = null;
												if (isOwnThumbnail) {
													entry = new PreferenceItem(
															frameName,
															frameName);
												} else {
													thumbName = thumbName
															.replace(
																	"Original",
																	"Thumb");

													entry = new PreferenceItem(
															frameName,
															thumbName);
												}
												// Entries are appended, so callers clear the list
												// first and fixed entries they added stay in front.
												level2Items.add(entry);
											}
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {

									// Runs on success and after parse errors alike: the list is
									// refreshed only when it holds entries, scrolled to the start,
									// and the bar hidden.
									if (!level2Items.isEmpty()) {
										level2Adapter.notifyDataSetChanged();
									}
									level2List.smoothScrollToPosition(0);

									hideOpacitySlider();
									loadingBar.setVisibility(View.GONE);

								}
							} else {

								if (!level2Items.isEmpty()) {
									level2Adapter.notifyDataSetChanged();
								}
								level2List.smoothScrollToPosition(0);

								hideOpacitySlider();
								loadingBar.setVisibility(View.GONE);
							}

						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] errorResponse,
								Throwable e) {
							// A failed request leaves the list contents as they were and reports a
							// network error.
							loadingBar.setVisibility(View.GONE);
							AppUtils.showNetworkError(context);
						}

					});
		} else {
			loadingBar.setVisibility(View.GONE);
			AppUtils.showNetworkError(context);
		}
	}

	public void saveImage() {
		// Each save needs a new task, because an AsyncTask instance can execute only once.
		new CaptureTask().execute();
	}

	public void setExitAllowed(boolean allowed) {
		this.exitAllowed = allowed;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Case-sensitive substring test on the five frame words that requestFrameList also checks;
	 * loadFrameItem uses it to decide whether to rotate a landscape image.
	 */
	public boolean isFrameName(String filename) {
		return filename.contains("Frame")
				|| filename.contains("Fame")
				|| filename.contains("Overlay")
				|| filename.contains("Wallpaler")
				|| filename.contains("TextBound");
	}

	private void setSlotPhoto(Uri uri, ImageView imageView) {
		// Resolves a gallery Uri through the DATA column and loads the file into the slot view.
		// The slot number is the last character of the view's resource name: a name ending in 3
		// yields slot 3, kept at photoPaths index 2. Any failure, including a null cursor, is
		// printed and leaves the slot as it was.
		try {
			String imagePath = "";
			String[] projection = { MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.DESCRIPTION }; // columns to
																	// retrieve
			Cursor cur = context.getContentResolver().query(uri, projection, null, null,
					null);
			try {
				cur.moveToFirst();
				int column_index_data = cur.getColumnIndex(projection[0]);
				imagePath = cur.getString(column_index_data);
			} finally {
				cur.close();
			}

			String resName = getResources().getResourceName(imageView.getId());
			int currentSlot = Integer.valueOf(resName.substring(
					resName.length() - 1, resName.length()));
			// The slot number minus one indexes photoPaths, so the list must already be at least
			// that long.
			photoPaths.set(currentSlot - 1, imagePath);

			loadImageIntoView(imagePath, imageView, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void setLayerIndex(int layerIndex) {
		this.layerIndex = layerIndex;
	}

	/**
	 * Shows the tip layout in a borderless dialog with a transparent window; tapping anywhere on
	 * the tip dismisses it.
	 */
	public void showFirstLaunchTip() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		View view = getLayoutInflater().inflate(R.layout.pip_camera_dialog_tip,
				null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.addContentView(view, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
	}

	/**
	 * Switches the brush back from eraser, sets paint alpha 100 and re-applies the current brush
	 * size. If a different swatch was tapped, it takes the swatch's tag text as the color and
	 * moves the pressed image from the previous swatch to the tapped one, which must be an
	 * ImageButton.
	 */
	public void paintClicked(View view) {
		// use chosen color
		if (paintTool != null) {
			paintTool.getDrawingView().setErase(false);

			paintTool.getDrawingView().setPaintAlpha(100);
			paintTool.getDrawingView().setBrushSize(
					paintTool.getDrawingView().getBrushSize());
			if (view != paintTool.getCurrentPaint()) {
				// update ui for new color
				ImageButton imgView = (ImageButton) view;
				if (view.getTag() != null) {

					// update color

					String color = view.getTag().toString();
					if (color != null)
						paintTool.getDrawingView().setColor(color);
				}
				imgView.setImageDrawable(context.getResources().getDrawable(
						R.drawable.pip_camera_paint_pressed));

				paintTool.getCurrentPaint().setImageDrawable(
						context.getResources().getDrawable(
								R.drawable.pip_camera_paint));
				paintTool.setCurrentPaint(imgView);
			}
		}
	}

	// mode -2 blurs the photo, 0 colours the background panel, 1 colours the background, main
	// panel and caption and clears the slot tints
	@SuppressLint("NewApi")
	public void applyBackgroundOption(int color, int mode) {
		// Every mode, including unknown ones, marks the canvas as edited.
		switch (mode) {

		case -2:
			applyBlurAmount(0.5f);
			break;
		case 0:
			if (canvasLayout != null)
				backgroundPanel.setBackgroundColor(color);
			if (captionView != null)
				captionView.setBackgroundColor(color);
			// Mode 0 tints the border with the backgroundColor field, not the color argument; the
			// color picker stores its color in the field first, so the two agree there.
			if (borderPanel != null && borderPanel.getBackground() != null)
				borderPanel.getBackground().setColorFilter(backgroundColor,
						PorterDuff.Mode.MULTIPLY);
			break;
		case 1:
			if (canvasLayout != null) {
				backgroundPanel.setBackgroundColor(color);
			}
			// Mode 1 clears the tints and then sets the main panel and caption to the new color.
			resetBackgroundColor();
			FrameLayout mainPanel = ((FrameLayout) findViewById(R.id.main_pip_camera_panel));
			if (mainPanel != null) {
				mainPanel.setBackgroundColor(color);
			}
			if (captionView != null)
				captionView.setBackgroundColor(color);
			break;
		default:
			break;
		}
		setExitAllowed(false);
	}

	/**
	 * Makes the main panel and caption transparent and tints each present slot view white, which
	 * under MULTIPLY leaves its drawable unchanged.
	 */
	public void resetBackgroundColor() {
		FrameLayout mainPanel = ((FrameLayout) findViewById(R.id.main_pip_camera_panel));
		if (mainPanel != null) {
			mainPanel.setBackgroundColor(Color.TRANSPARENT);
		}
		captionView.setBackgroundColor(Color.TRANSPARENT);
		for(int slotViewId : slotViewIds) {
			View slotView = findViewById(slotViewId);
			if (slotView != null) {
				slotView.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			}
		}
	}

	void showBackgroundColorPicker() {
		// Opens on the current color and stores the chosen one before applying it: a collage
		// retints through applyBackgroundColor, other layouts use mode 0. Cancel changes nothing.
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, backgroundColor,
				false, new ColorPickerDialog.OnColorPickerListener() {

					@Override
					public void onColorSelected(ColorPickerDialog dialog, int color) {
						setBackgroundColor(color);
						if (currentFrameId != -1) {
							applyBackgroundColor();
							return;
						}
						applyBackgroundOption(color, 0);
					}

					@Override
					public void onCancel(ColorPickerDialog dialog) {

					}

				});
		colorPickerDialog.show();

	}

	/**
	 * AsyncTask.execute runs onPreExecute at once on the calling thread, so the restack is
	 * finished before this returns, while the selection follows in onPostExecute.
	 */
	public void moveTopLayer() {
		// Equal indices tell MoveLayerTask to move nothing, only restack and select the top layer.
		new MoveLayerTask(layers.size() - 1, layers.size() - 1).execute();
	}

	/**
	 * Counterpart of hideMenuPanels; unchecking the toggle shows the layer list again through its
	 * listener.
	 */
	public void showMenuPanels() {
		pickFileButton.setVisibility(View.VISIBLE);
		cameraButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		showLayerToggle.setChecked(false);

	}

	/**
	 * Checking the layer toggle hides the layer list through its listener, so the whole editing
	 * chrome is hidden during a save.
	 */
	public void hideMenuPanels() {
		pickFileButton.setVisibility(View.GONE);
		cameraButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		showLayerToggle.setChecked(true);
		flipperLayout.setVisibility(View.GONE);
	}

	/**
	 * Finds the slot from the last character of the view's resource name; for a name ending in 2,
	 * photoSlots index 1 and selectedSlot 1. The popup action ids 1 to 6 drive the listener, and
	 * the camera (code 4) and gallery (code 3) results later update menuImageView.
	 */
	public void showMenuTool(final View view) {
		try {
			String resName = getResources().getResourceName(view.getId());
			final int currentSlot = Integer.valueOf(resName.substring(
					resName.length() - 1, resName.length()));
			menuImageView = photoSlots.get(currentSlot - 1).getImageView();
			selectedSlot = currentSlot - 1;
			MenuItem rotateItem = new MenuItem(1, getResources().getString(
					R.string.pip_camera_rotate), getResources()
					.getDrawable(R.drawable.pip_camera_icon_rotate));

			MenuItem flipVerticalItem = new MenuItem(2, getResources().getString(
					R.string.pip_camera_flip_vertical), getResources()
					.getDrawable(R.drawable.pip_camera_icon_flip_v));

			MenuItem flipHorizontalItem = new MenuItem(3, getResources().getString(
					R.string.pip_camera_flip_horizontal), getResources()
					.getDrawable(R.drawable.pip_camera_icon_flip_h));

			MenuItem opacityItem = new MenuItem(4, getResources().getString(
					R.string.pip_camera_menu_opacity), getResources()
					.getDrawable(R.drawable.pip_camera_icon_opacity));

			MenuItem cameraItem = new MenuItem(5, getResources().getString(
					R.string.pip_camera_camera), context.getResources()
					.getDrawable(R.drawable.pip_camera_menu_camera));
			MenuItem galleryItem = new MenuItem(6, getResources().getString(
					R.string.pip_camera_file), context.getResources()
					.getDrawable(R.drawable.pip_camera_menu_file));

			PopupMenu menu = new PopupMenu(context, 1);
			menu.addActionItem(cameraItem);
			menu.addActionItem(galleryItem);
			menu.addActionItem(rotateItem);
			menu.addActionItem(flipVerticalItem);
			menu.addActionItem(flipHorizontalItem);
			menu.addActionItem(opacityItem);

			menu.setOnActionItemClickListener(new PopupMenu.OnActionItemClickListener() {

				@Override
				public void onItemClick(PopupMenu menu, int position, int currentActionId) {
					hideOpacitySlider();
					// Stops a running load animation before the image is transformed.
					menuImageView.clearAnimation();
					switch (currentActionId) {
					case 1:
						// Rotate, vertical flip and horizontal flip each wrap the transformed
						// bitmap in a new drawable and mark an edit; flip mode 2 serves the
						// vertical item and 3 the horizontal item.
						BitmapDrawable drawable = (BitmapDrawable) menuImageView
								.getDrawable();

						if (drawable != null) {
							Bitmap bmp = drawable.getBitmap();
							if (bmp != null) {
								bmp = ImageTools.rotate(90, bmp);
								menuImageView.setImageDrawable(new BitmapDrawable(
										bmp));
								context.setExitAllowed(false);
							}
						}

						break;
					case 2:
						BitmapDrawable drawable1 = (BitmapDrawable) menuImageView
								.getDrawable();

						if (drawable1 != null) {
							Bitmap bmp = drawable1.getBitmap();
							if (bmp != null) {
								bmp = ImageTools.flip(bmp, 2);
								menuImageView.setImageDrawable(new BitmapDrawable(
										bmp));
								context.setExitAllowed(false);
							}
						}

						break;
					case 3:
						BitmapDrawable drawable2 = (BitmapDrawable) menuImageView
								.getDrawable();
						if (drawable2 != null) {
							Bitmap bmp1 = drawable2.getBitmap();
							if (bmp1 != null) {
								bmp1 = ImageTools.flip(bmp1, 3);
								menuImageView.setImageDrawable(new BitmapDrawable(bmp1));
								context.setExitAllowed(false);
							}
						}

						break;

					case 4:
						// The slider restarts at 255, fully opaque, and its listener then changes
						// menuImageView's alpha.
						context.showOpacitySlider();
						break;

					case 5:
						launchCamera(4);
						break;
					case 6:
						pickPhoto(3);
						break;
					default:
						break;
					}
				}
			});
			menu.show(view);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideOpacitySlider() {
		opacitySlider.setVisibility(View.GONE);
	}

	public void showOpacitySlider() {
		opacitySlider.setValue(255);
		opacitySlider.setVisibility(View.VISIBLE);

	}

	public int getLayerIndex() {
		return layerIndex;
	}

	/**
	 * Like addLayerAndShow but leaves layerIndex unchanged; loadLayerItem uses it for frame and
	 * base entries.
	 */
	public void appendLayer(ImageSlotConfig layerItem) {
		layers.add(layerItem);
		layerAdapter.notifyDataSetChanged();
		moveTopLayer();
		hideOpacitySlider();
	}

	/**
	 * Lists the bundled collage thumbs for the given slot count. Only when some are found does it
	 * call loadRandomFrame, which builds a layout only while the canvas is empty.
	 */
	public void showCollage(int number) {
		level2Items.clear();
		flipperHelper.flipTo(R.id.layout_f2_level2);
		loadingBar.setVisibility(View.GONE);

		Field[] fields = R.drawable.class.getFields(); 
		try {
			// For example number 3 selects the drawable fields whose names begin with
			// COLLAGE_PREFIX followed by 3.
			String prefix = AppUtils.COLLAGE_PREFIX + number;
			for (Field f : fields) {
				String fieldName = f.getName();
				if (fieldName.startsWith(prefix)) {
					PreferenceItem item = new PreferenceItem(f.getInt(f),
							true);
					item.setLabel(fieldName);
					level2Items.add(item);
				}
			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (!level2Items.isEmpty()) {
				level2Adapter.notifyDataSetChanged();
				level2List.smoothScrollToPosition(0);

				hideOpacitySlider();
				loadingBar.setVisibility(View.GONE);
				loadRandomFrame();
			}
		}
	}

	private void loadFrameItem(PreferenceItem item,
			final PipCameraImageViewCustom imageView) {
		// The layer joins the canvas and list at once; the image arrives when loading ends.
		// Bundled items are drawables set directly.
		currentImageView = imageView;
		if (!item.isBundled()) {
			PipCameraApplication.getImageLoader().displayImage(item.getKey(), imageView,
					PipCameraApplication.getDisplayOptions(), new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String s, View view) {
							if (loadingProgress.getVisibility() == View.GONE) {
								loadingProgress.setVisibility(View.VISIBLE);
							}
							super.onLoadingStarted(s, view);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Only landscape downloads whose URL contains a frame word are turned
							// upright, for example an 800 x 600 "Overlay" image becomes 600 x 800;
							// bundled drawables are never rotated.
							if (loadedImage.getWidth() > loadedImage.getHeight()
									&& isFrameName(imageUri)) {
								imageView.setImageBitmap(ImageTools.rotate(90f, loadedImage));
							}
							if (loadingProgress.getVisibility() == View.VISIBLE) {
								loadingProgress.setVisibility(View.GONE);
							}
							loadingProgress.setProgress(0);
							view.startAnimation(AnimationUtils.loadAnimation(
									context, R.anim.scale_into_root));
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							if (loadingProgress.getVisibility() == View.VISIBLE) {
								loadingProgress.setVisibility(View.GONE);
							}
							loadingProgress.setProgress(0);
							MessageUtils.showToast(context,
									R.string.pip_camera_can_not_add_image);
							super.onLoadingFailed(arg0, arg1, arg2);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							super.onLoadingCancelled(arg0, arg1);
						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {
							loadingProgress.setProgress(current * 100
									/ total);
						}
					});
		} else {
			imageView.setImageResource(item.getDrawableId());
		}
		canvasLayout.addView(imageView);
		// With layers on, the new entry goes on top and becomes the selected layer.
		addLayerAndShow(new ImageSlotConfig(item, imageView, true));
		setExitAllowed(false);
	}

	// isFrame selects the frame layer (type 2), otherwise the base layer (type 3) is replaced
	private void loadLayerItem(PreferenceItem item,
			final PipCameraImageViewCustom imageView, boolean isFrame) {
		if (!item.isBundled()) {
			String url = item.getKey();
			PipCameraApplication.getImageLoader().displayImage(url, imageView,
					PipCameraApplication.getDisplayOptions(), new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String s, View view) {
							if (loadingProgress.getVisibility() == View.GONE) {
								loadingProgress.setVisibility(View.VISIBLE);
							}
							super.onLoadingStarted(s, view);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Unlike loadFrameItem, any landscape download is turned upright here,
							// whatever its name.
							if (loadedImage.getWidth() > loadedImage.getHeight()) {
								imageView.setImageBitmap(ImageTools.rotate(90f, loadedImage));
							}
							if (loadingProgress.getVisibility() == View.VISIBLE) {
								loadingProgress.setVisibility(View.GONE);
							}
							loadingProgress.setProgress(0);
							view.startAnimation(AnimationUtils.loadAnimation(
									context, R.anim.scale_into_root));
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							if (loadingProgress.getVisibility() == View.VISIBLE) {
								loadingProgress.setVisibility(View.GONE);
							}
							loadingProgress.setProgress(0);
							MessageUtils.showToast(context,
									R.string.pip_camera_can_not_add_image);
							super.onLoadingFailed(arg0, arg1, arg2);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							super.onLoadingCancelled(arg0, arg1);
						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {
							loadingProgress.setProgress(current * 100
									/ total);
						}
					});
		} else {
			imageView.setImageResource(item.getDrawableId());
		}
		// The view must have no parent yet, since addView throws otherwise; callers pass a fresh
		// view or have just cleared the canvas.
		canvasLayout.addView(imageView);
		if (isFrame) {
			// Only the old list entry is dropped here; removing its view from canvasLayout is left
			// to the caller, as the second-level handler does before it creates a new
			// topImageView.
			if (frameLayer != null) {
				layers.remove(frameLayer);
			}
			frameLayer = new ImageSlotConfig(item, imageView, 2, true);
			appendLayer(frameLayer);
		} else {
			if (baseLayer != null) {
				layers.remove(baseLayer);
			}
			baseLayer = new ImageSlotConfig(item, imageView, 3, true);
			appendLayer(baseLayer);
		}
		setExitAllowed(false);
	}

	/**
	 * isLocalFile true means key is a local file path. FILE_PREFIX is added and the bitmap is scaled
	 * to fit after loading. Otherwise the key is used as is with the shared display options.
	 */
	private void loadImageIntoView(String key, final ImageView view, final boolean isLocalFile) {

		// Remote keys use the shared options. Local files get options built on each call: a
		// placeholder during loading and on failure, power-of-two sampling, RGB_565 pixels and
		// memory and disk caching.
		DisplayImageOptions options = PipCameraApplication.getDisplayOptions();
		String prefix = "";
		if (isLocalFile) {
			prefix = AppUtils.FILE_PREFIX;
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.pip_camera_uil_preload)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.showImageOnFail(R.drawable.pip_camera_uil_preload_eror)
					.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(false).considerExifParams(false).build();
		}
		// An empty key loads nothing and marks no edit, so padded collage slots stay blank.
		if (!TextUtils.isEmpty(key)) {
			PipCameraApplication.getImageLoader().displayImage(prefix + key, view, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String s, View loadedView) {
							if (loadingProgress.getVisibility() == View.GONE) {
								loadingProgress.setVisibility(View.VISIBLE);
							}
							super.onLoadingStarted(s, loadedView);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							if (loadingProgress.getVisibility() == View.VISIBLE) {
								loadingProgress.setVisibility(View.GONE);
							}
							MessageUtils.showToast(context,
									R.string.pip_camera_can_not_add_image);
							super.onLoadingFailed(arg0, arg1, arg2);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							super.onLoadingCancelled(arg0, arg1);
						}

						@Override
						public void onLoadingComplete(String imageUri, View loadedView,
								Bitmap loadedImage) {
							if (loadingProgress.getVisibility() == View.VISIBLE) {
								loadingProgress.setVisibility(View.GONE);
							}
							// Only local files are scaled to fit; remote bitmaps stay as the
							// loader displayed them.
							if (isLocalFile) {
								Bitmap scaledBitmap = ImageTools
										.scaleToFit(loadedImage, imageUri.replace(
												AppUtils.FILE_PREFIX, ""));

								view.setImageBitmap(scaledBitmap);
							}
							loadedView.startAnimation(AnimationUtils.loadAnimation(
									getBaseContext(),
									R.anim.photoqueen_scale_in_vf));

						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String imageUri, View loadedView,
								int current, int total) {
							loadingProgress.setProgress(current * 100
									/ total);

						}
					});
			// The edit is marked when the load starts, not when it completes.
			setExitAllowed(false);
		}
	}

}
