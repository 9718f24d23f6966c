/*
 * Stand-in for TalkingData's item reports (an outside service that is not rebuilt here): each
 * report is logged with its values.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {

	public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
		Log.i(TalkingDataGA.TAG, "onPurchase " + item + " " + itemNumber + " " + priceInVirtualCurrency);
	}

	public static void onUse(String item, int itemNumber) {
		Log.i(TalkingDataGA.TAG, "onUse " + item + " " + itemNumber);
	}
}
