// Stand-in for com.Photoshop.library.MessageUtils (maker's library): short toasts from string resources.
package com.Photoshop.library;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
