// Stand-in for the maker's ad library (com.Photoshop.library.ads): told when an ad flow has finished.
package com.Photoshop.library.ads.common;

public interface AdsListener {
	void onFinished();
}
