// Stand-in for the maker's ad library (com.Photoshop.library.ads): the screen listing the cached ad items
// (none without an ad service).
package com.Photoshop.library.ads.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Photoshop.library.ads.common.AdsCache;
import com.Photoshop.library.ads.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class AdsShowScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> names = new ArrayList<String>();
		for (AdItem item : AdsCache.adItems) {
			names.add(item.getName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		setContentView(list);
	}
}
