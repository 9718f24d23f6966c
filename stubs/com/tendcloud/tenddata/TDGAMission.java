/*
 * Stand-in for TalkingData's mission reports (an outside service that is not rebuilt here): each
 * report is logged with its values.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {

	public static void onBegin(String missionId) {
		Log.i(TalkingDataGA.TAG, "onBegin " + missionId);
	}

	public static void onCompleted(String missionId) {
		Log.i(TalkingDataGA.TAG, "onCompleted " + missionId);
	}

	public static void onFailed(String missionId, String cause) {
		Log.i(TalkingDataGA.TAG, "onFailed " + missionId + " " + cause);
	}
}
