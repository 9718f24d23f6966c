/*
 * Stand-in for the Teeplay tracking SDK (an outside service that is not rebuilt here): it logs
 * what it is told.
 */
package com.teeplay.track;

import android.app.Activity;
import android.util.Log;

public class Teeplaytrack {
	static final String TAG = "Teeplaytrack";

	public static void onStart(Activity activity) {
		Log.i(TAG, "onStart " + activity.getClass().getName());
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity.getClass().getName());
	}
}
