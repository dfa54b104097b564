package com.BrileDor.PipCamera.model;

/**
 * A list entry: either a remote image (key = full image URL, imageUri = its thumbnail) or a
 * bundled drawable (enabled, with its resource id as index).
 */
public class PreferenceItem {

	private String key;
	private String imageUri;
	private int index;
	private boolean enabled;
	private String label;

	public PreferenceItem(String key, String imageUri) {
		this.key = key;
		this.imageUri = imageUri;
	}

	public PreferenceItem(int drawableId, boolean enabled) {
		this.index = drawableId;
		this.enabled = enabled;
	}

	public String getKey() {
		return key;
	}

	public String getImageUri() {
		return imageUri;
	}

	public int getIndex() {
		return index;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
