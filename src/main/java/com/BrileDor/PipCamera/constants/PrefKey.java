package com.BrileDor.PipCamera.constants;

/**
 * Preference keys of the customize panel.
 */
public enum PrefKey {
	GAP_PROGRESS, SPEED_PROGRESS, DIV_HEIGHT_PROGRESS, FILL_GAP_POSITION, MANUAL_SCROLL_POSITION, AUTO_SCROLL_POSITION, DIVIDERS_POSITION
}
