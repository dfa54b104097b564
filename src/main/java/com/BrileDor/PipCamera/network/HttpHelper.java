package com.BrileDor.PipCamera.network;

import com.BrileDor.PipCamera.util.AppUtils;
import com.BrileDor.PipCamera.util.PrefsUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Requests to the app's content server, whose base address is the server_url setting.
 */
public class HttpHelper {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(PrefsUtil.getString(AppUtils.PREF_SERVER_URL, AppUtils.DEFAULT_SERVER_URL) + path, params, handler);
	}
}
