package com.BrileDor.PipCamera.util;

import com.BrileDor.PipCamera.R;

/**
 * Icons of the editor's lists, read by position beside their title arrays.
 */
public class ResourceIds {
	/** R.array.groups */
	public static final int[] groupIconIds = {
			R.drawable.pip_camera_group_tools, R.drawable.pip_camera_group_collage, R.drawable.pip_camera_group_frames,
			R.drawable.pip_camera_group_pip, R.drawable.pip_camera_group_styles, R.drawable.pip_camera_group_sticker,
			R.drawable.pip_camera_group_background, R.drawable.pip_camera_group_other };

	/** R.array.tools_fnc_groups_tools */
	public static final int[] toolIconIds = {
			R.drawable.pip_camera_tool_add_photo, R.drawable.pip_camera_tool_margin, R.drawable.pip_camera_tool_border,
			R.drawable.pip_camera_tool_text, R.drawable.pip_camera_tool_caption, R.drawable.pip_camera_tool_paint,
			R.drawable.pip_camera_tool_blur };

	/** R.array.tools_fnc_groups_styles */
	public static final int[] styleIconIds = {
			R.drawable.pip_camera_style_effects, R.drawable.pip_camera_style_trace, R.drawable.pip_camera_style_love_text,
			R.drawable.pip_camera_style_halloween };

	/** R.array.tools_fnc_groups_sticker */
	public static final int[] stickerIds = {
			R.drawable.pip_camera_sticker_01, R.drawable.pip_camera_sticker_02, R.drawable.pip_camera_sticker_03,
			R.drawable.pip_camera_sticker_04, R.drawable.pip_camera_sticker_05, R.drawable.pip_camera_sticker_06,
			R.drawable.pip_camera_sticker_07, R.drawable.pip_camera_sticker_08, R.drawable.pip_camera_sticker_09,
			R.drawable.pip_camera_sticker_10, R.drawable.pip_camera_sticker_11, R.drawable.pip_camera_sticker_12,
			R.drawable.pip_camera_sticker_13, R.drawable.pip_camera_sticker_14, R.drawable.pip_camera_sticker_15,
			R.drawable.pip_camera_sticker_16, R.drawable.pip_camera_sticker_17, R.drawable.pip_camera_sticker_18,
			R.drawable.pip_camera_sticker_19, R.drawable.pip_camera_sticker_20, R.drawable.pip_camera_sticker_21 };

	/** R.array.tools_fnc_groups_others */
	public static final int[] otherIconIds = {
			R.drawable.pip_camera_other_vehicle, R.drawable.pip_camera_other_rate, R.drawable.pip_camera_other_more };

	/** R.array.tools_fnc_groups_collages */
	public static final int[] collageIconIds = {
			R.drawable.pip_camera_collage_icon_1, R.drawable.pip_camera_collage_icon_2, R.drawable.pip_camera_collage_icon_3,
			R.drawable.pip_camera_collage_icon_4, R.drawable.pip_camera_collage_icon_5, R.drawable.pip_camera_collage_icon_6,
			R.drawable.pip_camera_collage_icon_7, R.drawable.pip_camera_collage_icon_8, R.drawable.pip_camera_collage_icon_9 };

	/** R.array.frame_group_facechange */
	public static final int[] faceChangeIconIds = {
			R.drawable.pip_camera_facechange_1, R.drawable.pip_camera_facechange_2, R.drawable.pip_camera_facechange_3,
			R.drawable.pip_camera_facechange_4 };

	/** R.array.frame_group_flower and R.array.frame_group_funny */
	public static final int[] flowerIconIds = {
			R.drawable.pip_camera_flower_1, R.drawable.pip_camera_flower_2, R.drawable.pip_camera_flower_3,
			R.drawable.pip_camera_flower_4, R.drawable.pip_camera_flower_5, R.drawable.pip_camera_flower_6,
			R.drawable.pip_camera_flower_7, R.drawable.pip_camera_flower_8 };

	/** R.array.frame_group_baby */
	public static final int[] babyIconIds = {
			R.drawable.pip_camera_baby_1, R.drawable.pip_camera_baby_2, R.drawable.pip_camera_baby_3 };
}
