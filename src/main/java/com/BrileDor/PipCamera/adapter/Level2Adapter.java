package com.BrileDor.PipCamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.BrileDor.PipCamera.PipCameraApplication;
import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.model.PreferenceItem;

import java.util.List;

/**
 * Image rows of the editor's level-two list: bundled items show their drawable, remote items
 * their thumbnail URL.
 */
public class Level2Adapter extends ArrayAdapter<PreferenceItem> {
	private final int layoutId;

	public Level2Adapter(Context context, int layoutId, List<PreferenceItem> items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	public PreferenceItem getEntry(int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.img_item_image);
		PreferenceItem item = getItem(position);
		// A recycled row may still be loading a remote image; that load is cancelled first.
		PipCameraApplication.getImageLoader().cancelDisplayTask(image);
		if (item.isBundled()) {
			image.setImageResource(item.getDrawableId());
		} else {
			PipCameraApplication.getImageLoader().displayImage(item.getImageUri(), image,
					PipCameraApplication.getDisplayOptions());
		}
		return convertView;
	}
}
