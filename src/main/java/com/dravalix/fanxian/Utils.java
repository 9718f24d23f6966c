/*
 * A static debug-log helper, plus a lazily made singleton whose methods read external-storage
 * sizes through StatFs in whole megabytes.
 */
package com.dravalix.fanxian;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class Utils {
	private static Utils sInstance;

	public static void DBG_LOG(String msg) {
		Log.d("FanXian", msg);
	}

	/**
	 * The context argument is not kept.
	 */
	public static synchronized Utils getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Utils();
		}
		return sInstance;
	}

	//SD卡已用空间,单位 MB
	public long getUsedSdcardSize() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Integer division truncates: 50000 used blocks of 4096 bytes are 204,800,000 bytes,
		// reported as 195 MB.
		return (statFs.getBlockCountLong() - statFs.getAvailableBlocksLong()) * statFs.getBlockSizeLong() / 1024 / 1024;
	}

	//SD卡总空间,单位 MB
	public long getSdcardNumber() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 1024 / 1024;
	}
}
