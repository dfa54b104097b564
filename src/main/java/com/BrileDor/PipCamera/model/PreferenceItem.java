package com.BrileDor.PipCamera.model;

/**
 * A list entry: either a remote image (key = full image URL, imageUri = its thumbnail) or a
 * bundled drawable (with its resource id).
 */
public class PreferenceItem {

	private String key;
	private String imageUri;
	private int drawableId;
	private boolean bundled;
	private String label;

	public PreferenceItem(String key, String imageUri) {
		this.key = key;
		this.imageUri = imageUri;
	}

	public PreferenceItem(int drawableId, boolean bundled) {
		this.drawableId = drawableId;
		this.bundled = bundled;
	}

	public String getKey() {
		return key;
	}

	public String getImageUri() {
		return imageUri;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public boolean isBundled() {
		return bundled;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
