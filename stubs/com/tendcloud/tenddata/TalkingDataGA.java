/*
 * Stand-in for the TalkingData game analytics SDK (an outside service that is not rebuilt here):
 * each report goes to the log with its values.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
	static final String TAG = "TalkingData";

	public static void init(Context context, String appId, String partnerId) {
		Log.i(TAG, "init " + context.getPackageName() + " appId=" + appId + " partnerId=" + partnerId);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity);
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity);
	}

	public static void onEvent(String eventId, Map<String, Object> eventData) {
		Log.i(TAG, "onEvent " + eventId + " " + eventData);
	}
}
