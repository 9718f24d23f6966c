package com.dravalix.fanxian;

import android.app.Activity;

import com.dravalix.xsm.teeplay.ThirdPartTeeplay;

/**
 * Binds the game to the overseas sign-in SDK (Teeplay).
 */
public class ThirdPartSdk {

	public ThirdPartSdk(Activity activity) {
		ThirdPartTeeplay.init(activity);
	}

	public static void doSdkLogin() {
		ThirdPartTeeplay.login();
	}

	public static void doSdkLogout() {
		ThirdPartTeeplay.logout();
	}
}
