package com.BrileDor.PipCamera.models;

import android.content.Context;
import android.graphics.Color;

import com.BrileDor.PipCamera.adapters.OptionAdapter;

/**
 * A spinner choice of the customize panel: a label with either a number or a fill mode.
 */
public class OptionValue {

	private String label;
	private Integer value;
	private OptionAdapter.FillMode fillMode;

	public OptionValue(String label, Integer value) {
		this.label = label;
		this.value = value;
	}

	public OptionValue(String label, OptionAdapter.FillMode fillMode) {
		this.label = label;
		this.fillMode = fillMode;
	}

	public String getLabel() {
		return label;
	}

	public Integer getValue() {
		return value;
	}

	/**
	 * The fill colour of the mode, or -1 for none (EMPTY and number choices).
	 */
	public int getColor(Context context) {
		if (fillMode == OptionAdapter.FillMode.BLACK) {
			return Color.BLACK;
		}
		if (fillMode == OptionAdapter.FillMode.INSET) {
			// Half-transparent grey.
			return context.getResources().getColor(android.R.color.darker_gray) & 0x80FFFFFF;
		}
		return -1;
	}
}
