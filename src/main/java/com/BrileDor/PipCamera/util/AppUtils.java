/*
 * Gathers values shared across screens: enums whose ordinals index resource arrays, resource-name
 * prefixes resolved at run time, and keys for intent extras and preferences. It also holds the
 * content server's list paths, parameters and category names. The helpers check connectivity, show
 * a network error as a toast, and create the app's folders under external storage. Others pick a
 * fresh JPEG path and launch an external editor for a result. Each folder helper calls mkdirs
 * every time, so callers never need to create the folders first.
 */
package com.BrileDor.PipCamera.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.BrileDor.PipCamera.R;

import java.io.File;

/**
 * Shared enums, keys, resource-name prefixes, server names and small helpers.
 */
public class AppUtils {

	/**
	 * Order matches R.array.groups (and ResourceIds.groupIconIds) by position.
	 */
	public enum GroupType {
		/**
		 * Eight constants match the eight icons in ResourceIds.groupIconIds, so adding or
		 * reordering one shifts every later position and breaks that alignment.
		 */
		TOOLS, COLLAGE, FRAMES, PIP_FRAME, STYLES, STICKER, BACKGROUND, OTHER
	}

	public enum IntentType {
		INTENT_NORMAL, INTENT_COLLAGE, INTENT_PIP_FRAME, INTENT_FRAME_BABY, INTENT_FRAME_FACECHANGE, INTENT_FRAME_FLOWER,
		INTENT_FRAME_FUNNY, INTENT_FRAME_HALLOWEEN, INTENT_FRAME_MENSUIT, INTENT_BIRTHDAY_AB, INTENT_FRAME_BEACH,
		INTENT_FRAME_LOVE, INTENT_FRAME_AUTUMN, INTENT_FRAME_NOEN, INTENT_FRAME_WEDDING, INTENT_NATURE_AB, INTENT_COUPLE_AB,
		INTENT_WINTER_AB, INTENT_VALENTINE_AB, INTENT_FRAME_BILLBOARD
	}

	/**
	 * Read by ordinal: tool titles from 0, styles from 7, stickers from 11, others from 32 and
	 * collages from 35 (COLLAGE1..COLLAGE9 at 35..43).
	 */
	public enum ItemOption {
		/**
		 * Each ordinal range holds exactly as many constants as its icon array: 7 tools, 4 styles,
		 * 21 stickers, 3 others and 9 collages. A list position p therefore maps to offset plus p.
		 * For example, sticker position 0 is ordinal 11, GLASSESS, and the last sticker, position
		 * 20, is ordinal 31, CHIBI.
		 */
		ADD_PHOTO, MARGIN, BORDER, TEXT, CAPTION, PAINT_TOOL, BLUR,
		EFFECTS, TRACE, LOVE_TEXT, HALLOWEN,
		GLASSESS, HAT, HAIR, BEARD, VALENTINE, LOVE, FLOWER, TROLL_FACE, SMILEYS_O, SMILEYS_B, SMILEYS_C_O, SMILEYS_C_W,
		SNOWMAN, SMAXS_BALL, XMAS_MAN, XMAS_TREE, ANIMAL, PANDA, TREE, MONSTER, CHIBI,
		VEHICLE, RATING, MORE_FRAMES,
		COLLAGE1, COLLAGE2, COLLAGE3, COLLAGE4, COLLAGE5, COLLAGE6, COLLAGE7, COLLAGE8, COLLAGE9,
		/**
		 * BACKGROUND sits at ordinal 44, past every indexed range. Constants appended here or
		 * later shift none of the offsets, but inserting one earlier would shift them.
		 */
		BACKGROUND, PIP_FRAME, FACECHANGE_MEN, FACECHANGE_WOMEN, FACECHANGE_BABY, FACECHANGE_OTHER,
		FLOWER_FRAME_BLUE, FLOWER_FRAME_GREEN, FLOWER_FRAME_ORANGES, FLOWER_FRAME_PINK, FLOWER_FRAME_PURPLE,
		FLOWER_FRAME_RED, FLOWER_FRAME_WHITE, FLOWER_FRAME_OTHER, BABY_DISPLAY, BABY_SCHOOLS, BABY_OTHER,
		FUNNY_ALL, FUNNY_ANIMAL, FUNNY_CARTOON, FUNNY_FAMOUS, FUNNY_GIRL, FUNNY_PHONE, FUNNY_OTHER, NOEN_AB,
		WEDDING_AB, BILLBOARD_AB, BEACH_AB, MEN_AB, HALLOWEEN_AB, NATURE_AB, COUPLE_AB, LOVE_AB, WINTER_AB,
		BIRTHDAY_AB, VALENTINE_AB, AUTUMN_AB
	}

	// Drawable, layout and view id name prefixes, looked up by reflection or getIdentifier.
	public static final String COLLAGE_PREFIX = "pip_camera_collage_thumb_";
	public static final String COLLAGE_LAYOUT_PREFIX = "pip_camera_collage_";
	public static final String BORDER_THUMB_PREFIX = "pip_camera_border_thumb_";
	public static final String BORDER_PREFIX = "pip_camera_border_full_";
	/**
	 * The lookup goes by name, so these two prefixes must match the drawable names character for
	 * character.
	 */
	public static final String PIP_FRAME_PREFIX = "pip_cameara_pip_frame";
	public static final String PIP_MASK_PREFIX = "pip_cameara_pip_mask";
	public static final String LAYOUT_TYPE = "layout";
	public static final String ID_TYPE = "id";
	/**
	 * These prefixes name the button, image, border and text views of one collage slot, each
	 * followed by the slot's number.
	 */
	public static final String SLOT_BUTTON_PREFIX = "btn_frame_slot";
	public static final String SLOT_IMAGE_PREFIX = "img_frame_slot";
	public static final String SLOT_BORDER_PREFIX = "view_frame_slot";
	public static final String SLOT_TEXT_PREFIX = "tv_frame_slot";
	public static final int MAX_SLOTS = 9;
	public static final int MAX_COLLAGE_COUNT = 9;
	/**
	 * PipCameraViewImageActivity strips this prefix to turn a loader URI back into a file path.
	 */
	public static final String FILE_PREFIX = "file://";
	public static final String CAPTURE_FILE_NAME = "capture.jpg";

	// Intent extras.
	public static final String EXTRA_INTENT_TYPE = "intent_type";
	public static final String EXTRA_PHOTO_PATHS = "photo_paths";
	public static final String EXTRA_FROM_HOME = "from_home";
	public static final String EXTRA_WALLPAPER_MODE = "wallpaper_mode";
	public static final String EXTRA_CREATE_NEW = "create_new";

	// Preference keys.
	public static final String PREF_USE_LAYERS = "use_layers";
	public static final String PREF_SERVER_URL = "server_url";
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8765/";
	public static final String TEXT_CONTENT = "text_content";
	public static final String TEXT_COLOR = "text_color";
	public static final String TEXT_FONT = "text_font";
	public static final String TEXT_FONT_SIZE = "text_font_size";
	public static final String CAPTION_TEXT = "caption_text";
	public static final String CAPTION_TEXT_COLOR = "caption_text_color";
	public static final String CAPTION_FONT = "caption_font";
	public static final String CAPTION_FONT_SIZE = "caption_font_size";

	// Content server: list paths, parameters and categories (each category is a server folder).
	public static final String FRAME_LIST_URL = "frames";
	public static final String IMAGE_LIST_URL = "images";
	public static final String PARAM_EVENT = "event";
	public static final String PARAM_CATEGORY = "category";
	public static final String PARAM_GALLERY_TYPE = "type";
	public static final String WALLPAPER_GALLERY_TYPE = "gallery";
	public static final String WALLPAPER_CATEGORY = "Wallpaper";
	public static final String CATEGORY_BACKGROUND = "Background";
	public static final String CATEGORY_TEXT = "TextBound";
	public static final String CATEGORY_EFFECTS = "Effects";
	public static final String CATEGORY_TRACE = "Trace";
	public static final String CATEGORY_SQUARE = "Square";
	public static final String CATEGORY_HORIZONTAL = "Horizontal";
	public static final String CATEGORY_VERTICAL = "Vertical";
	public static final String CATEGORY_GLASSES = "Glasses";
	public static final String CATEGORY_HAT = "Hat";
	public static final String CATEGORY_HAIR = "Hair";
	public static final String CATEGORY_BEARD = "Beard";
	public static final String CATEGORY_VALENTINE = "Valentine";
	public static final String CATEGORY_LOVE = "Love";
	public static final String CATEGORY_LOVE_TEXT = "LoveText";
	public static final String CATEGORY_FLOWER = "Flower";
	public static final String CATEGORY_TROLL_FACE = "TrollFace";
	public static final String CATEGORY_SMILEYS_O = "SmileysO";
	public static final String CATEGORY_SMILEYS_B = "SmileysB";
	public static final String CATEGORY_SMILEYS_C_O = "SmileysCO";
	public static final String CATEGORY_SMILEYS_C_W = "SmileysCW";
	public static final String CATEGORY_SNOWMAN = "Snowman";
	public static final String CATEGORY_XMAS_BALL = "XmasBall";
	public static final String CATEGORY_XMAS_MAN = "XmasMan";
	public static final String CATEGORY_XMAS_TREE = "XmasTree";
	public static final String CATEGORY_ANIMAL = "Animal";
	public static final String CATEGORY_PANDA = "Panda";
	public static final String CATEGORY_TREE = "Tree";
	public static final String CATEGORY_MONSTER = "Monster";
	public static final String CATEGORY_CHIBI = "Chibi";
	public static final String CATEGORY_VEHICLE = "Vehicle";
	public static final String CATEGORY_HALLOWEEN = "Halloween";
	public static final String CATEGORY_FACECHANGE_MEN = "FacechangeMen";
	public static final String CATEGORY_FACECHANGE_WOMEN = "FacechangeWomen";
	public static final String CATEGORY_FACECHANGE_BABY = "FacechangeBaby";
	public static final String CATEGORY_FACECHANGE_OTHER = "FacechangeOther";
	public static final String CATEGORY_FLOWER_BLUE = "FlowerBlue";
	public static final String CATEGORY_FLOWER_GREEN = "FlowerGreen";
	public static final String CATEGORY_FLOWER_ORANGES = "FlowerOranges";
	public static final String CATEGORY_FLOWER_PINK = "FlowerPink";
	public static final String CATEGORY_FLOWER_PURPLE = "FlowerPurple";
	public static final String CATEGORY_FLOWER_RED = "FlowerRed";
	public static final String CATEGORY_FLOWER_WHITE = "FlowerWhite";
	public static final String CATEGORY_FLOWER_OTHER = "FlowerOther";
	public static final String CATEGORY_BABY_DISPLAY = "BabyDisplay";
	public static final String CATEGORY_BABY_SCHOOLS = "BabySchools";
	public static final String CATEGORY_BABY_OTHER = "BabyOther";
	public static final String CATEGORY_FUNNY_ALL = "FunnyAll";
	public static final String CATEGORY_FUNNY_ANIMAL = "FunnyAnimal";
	public static final String CATEGORY_FUNNY_CARTOON = "FunnyCartoon";
	public static final String CATEGORY_FUNNY_FAMOUS = "FunnyFamous";
	public static final String CATEGORY_FUNNY_GIRL = "FunnyGirl";
	public static final String CATEGORY_FUNNY_PHONE = "FunnyPhone";
	public static final String CATEGORY_FUNNY_OTHER = "FunnyOther";
	public static final String CATEGORY_NOEN_FRAMES = "NoenFrames";
	public static final String CATEGORY_WEDDING_FRAMES = "WeddingFrames";
	public static final String CATEGORY_BILLBOARD_FRAMES = "BillboardFrames";
	public static final String CATEGORY_BEACH_FRAMES = "BeachFrames";
	public static final String CATEGORY_MEN_FRAMES = "MenFrames";
	public static final String CATEGORY_HALLOWEEN_FRAMES = "HalloweenFrames";
	public static final String CATEGORY_NATURE_FRAMES = "NatureFrames";
	public static final String CATEGORY_COUPLE_FRAMES = "CoupleFrames";
	public static final String CATEGORY_LOVE_FRAMES = "LoveFrames";
	public static final String CATEGORY_WINTER_FRAMES = "WinterFrames";
	public static final String CATEGORY_BIRTHDAY_FRAMES = "BirthdayFrames";
	public static final String CATEGORY_VALENTINE_FRAMES = "ValentineFrames";
	public static final String CATEGORY_AUTUMN_FRAMES = "AutumnFrames";

	/**
	 * Returns false when there is no active network, and also when one exists but is not connected
	 * yet. getActiveNetworkInfo requires the ACCESS_NETWORK_STATE permission.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showNetworkError(Context context) {
		Toast.makeText(context, R.string.feather_store_connection_problem, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The app's folder on external storage, created when missing.
	 */
	public static String getStorageDir() {
		// mkdirs returns false when the folder already exists, so its result alone does not signal
		// failure; the path is returned either way.
		File dir = new File(Environment.getExternalStorageDirectory(), "PipCamera");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * Where saved pictures go; the album lists this folder.
	 */
	public static File getSavedImagesDir() {
		// Calling getStorageDir first makes sure the parent folder exists before "Saved" is
		// created under it.
		File dir = new File(getStorageDir(), "Saved");
		dir.mkdirs();
		return dir;
	}

	/**
	 * A new, not yet existing JPEG path: in the saved-images folder, or for a temporary file in
	 * the app folder.
	 */
	public static String getOutputPath(boolean temporary) {
		// Temporary files go straight into the app folder, outside "Saved", so they stay out of
		// the album.
		File dir = temporary ? new File(getStorageDir()) : getSavedImagesDir();
		long stamp = System.currentTimeMillis();
		File file = new File(dir, "PipCamera_" + stamp + ".jpg");
		// The name steps forward one millisecond at a time until it is free. If PipCamera_1000.jpg
		// and PipCamera_1001.jpg exist, a call at stamp 1000 returns PipCamera_1002.jpg. Only the
		// name is checked; the caller writes the file.
		while (file.exists()) {
			file = new File(dir, "PipCamera_" + (++stamp) + ".jpg");
		}
		return file.getAbsolutePath();
	}

	/**
	 * Hands the photo to the device's photo editor; the result comes back under request code 100.
	 */
	public static void openEditor(Activity activity, Uri uri) {
		// ACTION_EDIT with an image MIME type lets any installed editor respond. The grant flags
		// give it read and write access to a content URI. If no app handles the intent,
		// startActivityForResult throws ActivityNotFoundException, and this method does not catch
		// it.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, 100);
	}
}
