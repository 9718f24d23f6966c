package com.dravalix.xsm.teeplay;

import android.app.Activity;
import android.app.ProgressDialog;

import com.teeplay.sdk.Teeplay;

/**
 * Wraps the Teeplay sign-in SDK. A login shows a loading dialog until the player comes back to
 * the game, when FanXian.onResume calls hideLoading.
 */
public class ThirdPartTeeplay {
	public static Teeplay mTeeplay;
	static Activity sActivity;
	static ProgressDialog sLoading;

	public static void init(Activity activity) {
		sActivity = activity;
		mTeeplay = new Teeplay(activity);
	}

	public static void login() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sLoading == null) {
					sLoading = ProgressDialog.show(sActivity, null, "loading...", true, false);
				}
				mTeeplay.login();
			}
		});
	}

	public static void logout() {
		mTeeplay.logout();
	}

	public static void hideLoading() {
		if (sLoading != null) {
			sLoading.dismiss();
			sLoading = null;
		}
	}
}
