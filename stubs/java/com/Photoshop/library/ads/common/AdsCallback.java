// Stand-in for the maker's ad library (com.Photoshop.library.ads): the hooks a screen gets while ad content shows or hides.
package com.Photoshop.library.ads.common;

public interface AdsCallback {
	void hideCoverImage();

	void showCoverImage();
}
