package com.dravalix.fanxian;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes a Java crash into the dump folder, where the next start's C2Java.dumpFileExit uploads it,
 * then hands the crash on to the handler that was there before.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
	private static UnCaughtException sInstance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized UnCaughtException getInstance() {
		if (sInstance == null) {
			sInstance = new UnCaughtException();
		}
		return sInstance;
	}

	public void init(Context context) {
		// A second init must not make this its own previous handler.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		C2Java.createdumpFile();
		String path = C2Java.getDumpPatch() + File.separator + "java-" + System.currentTimeMillis() + ".txt";
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(path));
			ex.printStackTrace(writer);
			writer.close();
			C2Java.printInfos(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
