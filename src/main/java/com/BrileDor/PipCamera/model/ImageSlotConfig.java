package com.BrileDor.PipCamera.model;

import com.BrileDor.PipCamera.widget.PipCameraImageViewCustom;

/**
 * An editor layer: its view and its type (1 photo, 2 frame, 3 base, 4 other). The item and touch
 * flag are the callers' description of the layer; the editor switches touch on the view itself.
 */
public class ImageSlotConfig {

	private PipCameraImageViewCustom imageView;
	private int layerType;

	public ImageSlotConfig(PreferenceItem item, PipCameraImageViewCustom imageView, int layerType, boolean touch) {
		this.imageView = imageView;
		this.layerType = layerType;
	}

	public ImageSlotConfig(PreferenceItem item, PipCameraImageViewCustom imageView, boolean touch) {
		this(item, imageView, 1, touch);
	}

	public PipCameraImageViewCustom getImageView() {
		return imageView;
	}

	public int getLayerType() {
		return layerType;
	}
}
