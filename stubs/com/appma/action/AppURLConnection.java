/*
 * Stand-in for the install-tracking (ad) SDK's report: the ad service is not rebuilt, so the
 * install report it would send is logged.
 */
package com.appma.action;

import android.content.Context;
import android.util.Log;

public class AppURLConnection {

	public static void sendinstall(Context context, String adid, String deviceid, String mac, String localtime) {
		Log.i("AppURLConnection", "sendinstall package=" + context.getPackageName() + " adid=" + adid
				+ " deviceid=" + deviceid + " mac=" + mac + " time=" + localtime);
	}
}
