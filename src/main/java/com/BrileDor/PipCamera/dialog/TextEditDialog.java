/*
 * Lets the user edit styled text as either a text layer or a caption, according to the mode given
 * at construction. onCreate finds the controls, loads the last size, text, colour and font for
 * that mode from preferences, applies them to the edit field and routes every button to onClick,
 * so it must run before any click or picker call. onClick changes style, gravity and size in
 * place, steps the background through the item list, or opens the font and colour pickers. Apply
 * either snapshots the field as a bitmap layer or hands the text to the creative activity as a
 * caption, then saves it.
 */
package com.BrileDor.PipCamera.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrileDor.PipCamera.model.PreferenceItem;
import com.BrileDor.PipCamera.ui.PipCameraCreativeActivity;
import com.BrileDor.PipCamera.util.AppUtils;
import com.BrileDor.PipCamera.util.PrefsUtil;
import com.BrileDor.PipCamera.widget.ColorPickerDialog;
import com.Photoshop.library.popup.MenuItem;
import com.Photoshop.library.popup.PopupMenu;
import com.Photoshop.library.ads.utils.AdEventLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextEditDialog extends Dialog implements View.OnClickListener {
	private Activity activity;
	private EditText editText;
	String logTag = "SweetEditTextDialog";
	private Button nextButton;
	private PreferenceItem currentItem;
	private Button boldButton;
	private Button backButton;
	private Button boldItalicButton;
	private Button italicButton;
	private Button normalButton;
	private ImageView leftGravityButton;
	private ImageView centerGravityButton;
	private ImageView colorButton;

	private Button fontButton;
	private ImageView subButton;
	private ImageView addButton;
	private Button applyButton;
	private Button cancelButton;
	private TextView fontSizeLabel;
	/**
	 * Starts at 25, is replaced in the constructor by an integer resource, and is replaced again
	 * in onCreate by the saved size for the mode.
	 */
	private int fontSize = 25;
	/**
	 * These defaults are used only when preferences hold nothing for the mode; onCreate overwrites
	 * them with the saved values.
	 */
	private String text = "";
	private int textColor = Color.BLACK;
	private String fontPath = "fonts/victoria.ttf";
	/**
	 * The loaded font; the style buttons apply bold, italic and the like on top of it, and the
	 * font picker replaces it.
	 */
	Typeface typeface;
	/**
	 * Bare file names under the fonts asset folder; a popup item's id is its index in this list.
	 */
	List<String> fontNames;
	/**
	 * Items that next and back step through; currentItem is the one whose image picks the field's
	 * background.
	 */
	private List<PreferenceItem> items;
	/**
	 * Chooses caption or text behaviour and which preference keys are read and written.
	 */
	private AppUtils.ItemOption mode;

	public TextEditDialog(Activity activity, AppUtils.ItemOption mode, PreferenceItem currentItem, List<PreferenceItem> items) {
		super(activity, com.BrileDor.PipCamera.R.style.PauseDialogTheme);
		this.activity = activity;
		this.currentItem = currentItem;
		this.items = items;
		this.mode = mode;
		fontSize = this.activity.getResources().getInteger(
				com.BrileDor.PipCamera.R.integer.message_box_text_default_size);
	}

	/**
	 * Sets a dim of 0.9 on the dialog's window attributes; onCreate calls it after setContentView.
	 */
	public static void dimBackground(Dialog dialog) {
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.dimAmount = 0.9F;
		dialog.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Returns names without the fonts/ prefix, so every caller adds it back before loading. Throws
	 * when the asset folder cannot be listed, and onCreate catches that.
	 */
	private List<String> listFonts() throws Exception {
		final String[] fontFiles = activity.getAssets().list("fonts");
		List<String> fonts = new ArrayList<>();
		fonts.addAll(Arrays.asList(fontFiles));
		return fonts;
	}

	/**
	 * Derives a drawable name from the item's image URI: a last segment of Frame_01.png becomes
	 * frame_01.png, then frame_01, giving pip_camera_frame_01. An item with no URI leaves the
	 * background unchanged, and a null item gets the transparent pattern. Any exception, such as a
	 * URI with no path segment, is printed and the background stays as it was.
	 */
	private void updateBackground() {
		try {

			if (currentItem != null && currentItem.getImageUri() != null) {
				int backgroundDrawableId = activity.getResources().getIdentifier(
						"pip_camera_" + Uri.parse(currentItem.getImageUri()).getLastPathSegment().toLowerCase().replace(".png", ""),
						"drawable", activity.getPackageName());
				// getIdentifier returns 0 when no such drawable exists
				if (backgroundDrawableId != 0) {
					editText.setBackgroundResource(backgroundDrawableId);
				} else {
					editText.setBackgroundResource(com.BrileDor.PipCamera.R.drawable.pip_camera_transparent_pattern);
				}
			} else if (currentItem == null) {
				editText.setBackgroundResource(com.BrileDor.PipCamera.R.drawable.pip_camera_transparent_pattern);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.BrileDor.PipCamera.R.id.btn_apply:
			// Before output, the field drops its composing span and stops taking focus, including
			// on touch.
			editText.clearComposingText();
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			// Text mode snapshots the field into a bitmap layer. Any other mode, only inside the
			// creative activity, passes the text, size, colour, typeface and gravity on as the
			// caption and saves text and colour under the caption keys.
			if (mode == AppUtils.ItemOption.TEXT) {
				// The drawing cache must be on to be read, so the bitmap is made from it and then
				// the cache is turned off again.
				editText.setDrawingCacheEnabled(true);
				Bitmap btm = Bitmap.createBitmap(editText.getDrawingCache());
				editText.setDrawingCacheEnabled(false);
				if (activity instanceof PipCameraCreativeActivity) {
					((PipCameraCreativeActivity) activity).addBitmapLayer(btm, false);
				}
				// The cache is destroyed only after the layer is added. Only text and colour are
				// saved below, because size and font were already saved when they changed.
				editText.destroyDrawingCache();

				/* save to prefs */
				PrefsUtil.putString(AppUtils.TEXT_CONTENT, editText.getText().toString());
				PrefsUtil.putInt(AppUtils.TEXT_COLOR, editText.getCurrentTextColor());
			} else if (activity instanceof PipCameraCreativeActivity) {
				((PipCameraCreativeActivity) activity).setCaptionText(editText.getText().toString(), fontSize, editText.getCurrentTextColor(),
						editText.getTypeface(), editText.getGravity());
				/* save to prefs */
				PrefsUtil.putString(AppUtils.CAPTION_TEXT, editText.getText().toString());
				PrefsUtil.putInt(AppUtils.CAPTION_TEXT_COLOR, editText.getCurrentTextColor());

			}
			// Both modes then tell the creative activity that exit is not allowed before the
			// dialog closes.
			if (activity instanceof PipCameraCreativeActivity) {
				((PipCameraCreativeActivity) activity).setExitAllowed(false);
			}
			this.dismiss();
			break;
		case com.BrileDor.PipCamera.R.id.btn_gravity_left:
			// CENTER_VERTICAL sets no horizontal flag, so the text sits at the left edge while
			// staying vertically centred.
			editText.setGravity(Gravity.CENTER_VERTICAL);
			break;

		case com.BrileDor.PipCamera.R.id.btn_gravity_center:
			editText.setGravity(Gravity.CENTER);
			break;

		case com.BrileDor.PipCamera.R.id.btn_font_selector:
			// The font popup is anchored to the apply button.
			showFontPicker(applyButton);
			break;

		case com.BrileDor.PipCamera.R.id.btn_color_selector:
			showColorPicker();
			break;

		case com.BrileDor.PipCamera.R.id.btn_type_italic:
			// Style buttons reuse the loaded typeface; if loading failed it is null and the
			// platform picks a default face in that style.
			editText.setTypeface(typeface, Typeface.ITALIC);
			break;
		case com.BrileDor.PipCamera.R.id.btn_next:
			int index = items.indexOf(currentItem);
			// Logs the list size, the index and whether an item is selected.
			AdEventLogger.logInfo("btn_next", items.size() + "btn_next: " + index + (currentItem != null));
			// Next advances only while the index is below size - 1. With 5 items it goes 0, 1, 2,
			// 3, 4 and then stays at 4. A missing item gives -1, which moves to 0.
			if (index < (items.size() - 1))
				index++;
			currentItem = items.get(index);
			// The newly selected item's image decides the background.
			updateBackground();
			break;
		case com.BrileDor.PipCamera.R.id.btn_back:
			int backIndex = items.indexOf(currentItem);
			// Back stops at index 0. A missing item gives -1, which moves to 0.
			if (backIndex > 0)
				backIndex--;
			else
				backIndex = 0;
			currentItem = items.get(backIndex);
			updateBackground();
			break;
		case com.BrileDor.PipCamera.R.id.btn_type_bi:
			editText.setTypeface(typeface, Typeface.BOLD_ITALIC);
			break;
		case com.BrileDor.PipCamera.R.id.btn_type_n:
			editText.setTypeface(typeface, Typeface.NORMAL);
			break;
		case com.BrileDor.PipCamera.R.id.btn_type_bold:
			editText.setTypeface(typeface, Typeface.BOLD);
			break;
		case com.BrileDor.PipCamera.R.id.btn_cancel:
			// Cancel resets the field's face and gravity and closes without saving text or colour;
			// size and font changes were already saved when made, so they remain.
			editText.setTypeface(null, Typeface.NORMAL);
			editText.setGravity(Gravity.LEFT);
			this.dismiss();
			break;
		case com.BrileDor.PipCamera.R.id.btn_add:
			// There is no upper bound: 25 becomes 26, which is saved at once under the mode's key,
			// shown in the label and applied in sp.
			fontSize++;
			if ((mode == AppUtils.ItemOption.CAPTION)) {
				PrefsUtil.putInt(AppUtils.CAPTION_FONT_SIZE, fontSize);
			} else {
				PrefsUtil.putInt(AppUtils.TEXT_FONT_SIZE, fontSize);
			}
			fontSizeLabel.setText(activity.getString(com.BrileDor.PipCamera.R.string.pip_camera_fontsize) + ": " + fontSize);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

			break;
		case com.BrileDor.PipCamera.R.id.btn_sub:
			// The size stops at 1, the smallest that still shows the text.
			if (fontSize > 1)
				fontSize--;
			// Saved under the caption or text key, just as in the increase path.
			if ((mode == AppUtils.ItemOption.CAPTION)) {
				PrefsUtil.putInt(AppUtils.CAPTION_FONT_SIZE, fontSize);
			} else {
				PrefsUtil.putInt(AppUtils.TEXT_FONT_SIZE, fontSize);
			}
			fontSizeLabel.setText(activity.getString(com.BrileDor.PipCamera.R.string.pip_camera_fontsize) + ": " + fontSize);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		// Must precede setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(paramBundle);

		setContentView(com.BrileDor.PipCamera.R.layout.pip_camera_message_box);
		dimBackground(this);
		editText = (EditText) findViewById(com.BrileDor.PipCamera.R.id.ed_content);
		nextButton = (Button) findViewById(com.BrileDor.PipCamera.R.id.btn_next);
		boldButton = (Button) findViewById(com.BrileDor.PipCamera.R.id.btn_type_bold);
		backButton = (Button) findViewById(com.BrileDor.PipCamera.R.id.btn_back);
		boldItalicButton = (Button) findViewById(com.BrileDor.PipCamera.R.id.btn_type_bi);
		italicButton = (Button) findViewById(com.BrileDor.PipCamera.R.id.btn_type_italic);
		normalButton = (Button) findViewById(com.BrileDor.PipCamera.R.id.btn_type_n);
		leftGravityButton = (ImageView) findViewById(com.BrileDor.PipCamera.R.id.btn_gravity_left);
		centerGravityButton = (ImageView) findViewById(com.BrileDor.PipCamera.R.id.btn_gravity_center);
		colorButton = (ImageView) findViewById(com.BrileDor.PipCamera.R.id.btn_color_selector);
		fontButton = (Button) findViewById(com.BrileDor.PipCamera.R.id.btn_font_selector);
		subButton = (ImageView) findViewById(com.BrileDor.PipCamera.R.id.btn_sub);
		addButton = (ImageView) findViewById(com.BrileDor.PipCamera.R.id.btn_add);
		applyButton = (Button) findViewById(com.BrileDor.PipCamera.R.id.btn_apply);
		cancelButton = (Button) findViewById(com.BrileDor.PipCamera.R.id.btn_cancel);
		fontSizeLabel = (TextView) findViewById(com.BrileDor.PipCamera.R.id.tv_font_size);
		editText.clearComposingText();
		// Caption mode tints a white pattern with the activity's background colour; MULTIPLY turns
		// white pixels into that colour and makes darker pixels darker still. Next and back are
		// hidden because captions do not step through items.
		if (mode == AppUtils.ItemOption.CAPTION) {
			if (activity instanceof PipCameraCreativeActivity) {
				int color = ((PipCameraCreativeActivity) activity).getBackgroundColor();
				AdEventLogger.logInfo(logTag, "color: " + color);
				editText.setBackgroundResource(com.BrileDor.PipCamera.R.drawable.pip_camera_white_pattern);
				editText.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			}
			backButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			fontSize = PrefsUtil.getInt(AppUtils.CAPTION_FONT_SIZE, fontSize);
			text = PrefsUtil.getString(AppUtils.CAPTION_TEXT, text);
			textColor = PrefsUtil.getInt(AppUtils.CAPTION_TEXT_COLOR, textColor);
			fontPath = PrefsUtil.getString(AppUtils.CAPTION_FONT, fontPath);
		} else {
			// Text mode takes its background from the current item and shows next and back.
			updateBackground();
			backButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			fontSize = PrefsUtil.getInt(AppUtils.TEXT_FONT_SIZE, fontSize);
			text = PrefsUtil.getString(AppUtils.TEXT_CONTENT, text);
			textColor = PrefsUtil.getInt(AppUtils.TEXT_COLOR, textColor);
			fontPath = PrefsUtil.getString(AppUtils.TEXT_FONT, fontPath);
		}
		// These are the saved values or, when none exist, the defaults passed to the getters.
		editText.setTextColor(textColor);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		editText.setText(text);
		fontSizeLabel.setText(activity.getString(com.BrileDor.PipCamera.R.string.pip_camera_fontsize) + ": " + fontSize);
		nextButton.setOnClickListener(this);
		boldButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		italicButton.setOnClickListener(this);
		boldItalicButton.setOnClickListener(this);
		normalButton.setOnClickListener(this);
		leftGravityButton.setOnClickListener(this);
		centerGravityButton.setOnClickListener(this);
		colorButton.setOnClickListener(this);
		fontButton.setOnClickListener(this);
		subButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Font listing and loading can throw. On failure, fontNames or typeface stays null, the
		// font picker then shows nothing, and the field keeps its layout face.
		try {
			fontNames = listFonts();
			typeface = Typeface.createFromAsset(activity.getAssets(), fontPath);
			editText.setTypeface(typeface);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Opens with the current text colour. A chosen colour updates the shared colour and the field
	 * at once, but it is saved only when apply reads it back from the field. Cancelling changes
	 * nothing.
	 */
	void showColorPicker() {
		com.BrileDor.PipCamera.widget.ColorPickerDialog.OnColorPickerListener listener = new ColorPickerDialog.OnColorPickerListener() {

			@Override
			public void onCancel(ColorPickerDialog dialog) {

			}

			@Override
			public void onColorSelected(ColorPickerDialog dialog, int color) {
				textColor = color;
				editText.setTextColor(textColor);
			}
		};
		final ColorPickerDialog colorPicker = new ColorPickerDialog(activity, textColor, false, listener);

		colorPicker.show();
	}

	/**
	 * Builds one popup item per font, each with the app name as its label, the same icon, and the
	 * font path alongside. The item id is the font's index, which the listener uses to find the
	 * file.
	 */
	public void showFontPicker(View view) {
		try {

			PopupMenu popup = new PopupMenu(activity, 1);
			if (fontNames != null && !fontNames.isEmpty()) {
				int index = 0;
				for (String font : fontNames) {
					AdEventLogger.logInfo(logTag, "aplist" + font);
					popup.addItem(new MenuItem(index++, activity.getString(com.BrileDor.PipCamera.R.string.pip_camera_app_name), activity
							.getResources().getDrawable(com.BrileDor.PipCamera.R.drawable.pip_camera_btn_add)), "fonts/" + font);

				}
				popup.setOnItemSelectedListener(new PopupMenu.PopupMenuListener() {

					@Override
					public void onItemSelected(PopupMenu menu, int id, int position) {
						// Loads the chosen font, applies it, and saves its path under the mode's
						// key, so the next dialog in that mode starts with it; the style buttons
						// then build on this face.
						typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontNames.get(id));
						editText.setTypeface(typeface);
						if (mode == AppUtils.ItemOption.CAPTION) {
							PrefsUtil.putString(AppUtils.CAPTION_FONT, "fonts/" + fontNames.get(id));
						} else {
							PrefsUtil.putString(AppUtils.TEXT_FONT, "fonts/" + fontNames.get(id));
						}
					}
				});
				popup.show(view);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

}
