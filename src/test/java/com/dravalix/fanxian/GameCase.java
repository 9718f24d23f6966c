/*
 * Base class for the FanXian tests. Before each test it mounts external storage and registers
 * StatFs figures for it. start() builds and resumes the activity and keeps its controller for
 * later lifecycle steps. Static helpers poll, search the log, and read or write files.
 */
package com.dravalix.fanxian;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Mounts an SD card of 390 MB with 195 MB free, and starts FanXian on it as Android does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
	String sd;
	ActivityController<FanXian> controller;

	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory().getPath();
		// 100000 blocks of 4096 bytes are 409,600,000 bytes, 390 MB after integer division; the
		// 50000 free and available blocks give 195 MB.
		ShadowStatFs.registerStats(sd, 100000, 50000, 50000);
	}

	FanXian start() {
		controller = Robolectric.buildActivity(FanXian.class).setup();
		return controller.get();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s; idling the main looper lets posted UI work run
		// between checks, and the final assert fails the test on timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	static void write(String path, String text) throws IOException {
		// Missing parent folders are created first so tests can write to any path on the card.
		new File(path).getParentFile().mkdirs();
		Files.writeString(new File(path).toPath(), text);
	}

	static String read(String path) throws IOException {
		return Files.readString(new File(path).toPath());
	}
}
