// Stand-in for the maker's ad library (com.Photoshop.library.ads): the in-memory cache of loaded ad items.
package com.Photoshop.library.ads.common;

import com.Photoshop.library.ads.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class AdsCache {
	public static List<AdItem> adItems = new ArrayList<AdItem>();
	public static boolean configLoaded = false;
}
