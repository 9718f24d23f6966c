/*
 * Stand-in for the install-tracking (ad) SDK: device id, MAC address and phone time read from the
 * device.
 */
package com.appma.action;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppConnection {

	public static String getDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String getPhoneTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
