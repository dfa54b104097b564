package com.BrileDor.PipCamera.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.model.ImageSlotConfig;

import java.util.List;

/**
 * One mini row per layer, showing a thumbnail of the layer view's image. insert, remove and
 * clear change the caller's list itself.
 */
public class LayerAdapter extends ArrayAdapter<ImageSlotConfig> {
	private final int layoutId;

	public LayerAdapter(Context context, int layoutId, List<ImageSlotConfig> layers) {
		super(context, layoutId, layers);
		this.layoutId = layoutId;
	}

	public ImageSlotConfig getLayer(int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		// A drawable keeps one set of bounds, so the row gets its own copy, not the layer's.
		Drawable drawable = getItem(position).getImageView().getDrawable();
		((ImageView) convertView.findViewById(R.id.img_layer_thumb)).setImageDrawable(
				drawable == null || drawable.getConstantState() == null ? null
						: drawable.getConstantState().newDrawable(getContext().getResources()));
		return convertView;
	}
}
