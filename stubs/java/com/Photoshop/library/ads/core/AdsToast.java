// Stand-in for the maker's ad library (com.Photoshop.library.ads): a short toast.
package com.Photoshop.library.ads.core;

import android.content.Context;
import android.widget.Toast;

public class AdsToast {
	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
