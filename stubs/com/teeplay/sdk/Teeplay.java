/*
 * Stand-in for the Teeplay sign-in SDK (an outside sign-in service that is not rebuilt here).
 * It logs what it is asked; its login makes no account.
 */
package com.teeplay.sdk;

import android.app.Activity;
import android.util.Log;

public class Teeplay {
	static final String TAG = "Teeplay";

	public Teeplay(Activity activity) {
		Log.i(TAG, "setup " + activity.getClass().getName());
	}

	public void login() {
		Log.i(TAG, "login");
	}

	public void logout() {
		Log.i(TAG, "logout");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}
}
