package com.BrileDor.PipCamera.constants;

/**
 * Argument keys for the list fragment.
 */
public enum ActivityAction {
	OPEN_ACTIVITES
}
