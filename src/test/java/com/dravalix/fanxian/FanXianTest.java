/*
 * Tests FanXian's startup and lifecycle, the cover tap counter, asset copying and its failure
 * checks, storage and device queries, the in-game web view and system intents. Each test starts
 * the activity through GameCase on the 390 MB card. It reads the static fields FanXian exposes and
 * checks side effects through Robolectric shadows of toasts, logs, wake locks, started activities
 * and killed processes.
 */
package com.dravalix.fanxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.dravalix.xsm.teeplay.ThirdPartTeeplay;

import java.io.File;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class FanXianTest extends GameCase {

	@Test
	public void startUpSetsUpTheGameAndFollowsItsLifecycle() throws Exception {
		start();
		// start() installs UnCaughtException as the default handler.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UnCaughtException);
		assertEquals(sd, FanXian.getSdcardPath());
		assertNotNull(ThirdPartTeeplay.mTeeplay);
		assertSame(Cocos2dxActivity.framelayout, FanXian.s_coverImageView.getParent());
		assertTrue(logged("TalkingData", "init"));
		assertTrue(ShadowToast.showedToast(Java2C.lowGreem()));
		assertTrue(ShadowToast.showedToast(Java2C.lowRam()));
		// The install report is sent off the main thread, so the test polls for it.
		waitFor(() -> logged("AppURLConnection", "sendinstall"));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(logged("TalkingData", "onResume"));

		// Tearing the activity down releases the wake lock taken on resume and reports pause and
		// destroy to the SDKs.
		controller.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(logged("TalkingData", "onPause"));
		assertTrue(logged("Teeplay", "onDestroy"));
	}

	@Test
	public void theFifthTapOnTheCoverTurnsOnRepairMode() {
		start();
		// The tap count is static, so it is reset here to make the five taps below start from
		// zero.
		FanXian.g_clickCount = 0;
		for (int i = 0; i < 4; i++) {
			FanXian.s_coverImageView.performClick();
		}
		// Four taps produce no repair-mode toast; the fifth tap does.
		assertFalse(ShadowToast.showedToast("开启修复模式"));
		FanXian.s_coverImageView.performClick();
		assertTrue(ShadowToast.showedToast("开启修复模式"));
	}

	@Test
	public void firstRunCopiesTheListedAssetsToStorage() throws Exception {
		start();
		FanXian.startCopyFiles();
		// Copying runs in the background, so the test polls until the progress reads 500.
		waitFor(() -> FanXian.getCopyFilePercent() == 500);
		assertFalse(FanXian.s_isFail);
		assertEquals("version=1\n", read(sd + FanXian.sdRoot + "data/config.txt"));
		// Assets land under two roots: config.txt under sdRoot and world.map under /xiaoshimei_tw.
		assertEquals("0,0,0\n0,1,0\n", read(sd + "/xiaoshimei_tw/data/world.map"));
	}

	@Test
	public void copyWithoutAnSdCardFailsAndStopsReportingProgress() throws Exception {
		start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// This snapshot of live threads lets the second wait tell when every thread the copy
		// started has ended.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		FanXian.startCopyFiles();
		waitFor(() -> FanXian.s_isFail);
		waitFor(() -> running.containsAll(Thread.getAllStackTraces().keySet()));
		// After a failure the progress reads 0.
		assertEquals(0, FanXian.getCopyFilePercent());
	}

	@Test
	public void copyFailsForSpaceUnlessATenthMoreThanNeededIsFree() {
		start();
		// 256000 blocks of 4096 bytes make 1,048,576,000 bytes, exactly 1000 MB.
		ShadowStatFs.registerStats(sd, 256000, 256000, 256000); // 1000 MB free
		FanXian.s_isFail = false;
		FanXian.s_total = 1;
		// Copying an asset that does not exist, with one file expected, creates nothing.
		new Temp("/data/missing.txt").run();
		assertFalse(new File(sd + FanXian.sdRoot + "data/missing.txt").exists());
		// 909 MB plus a tenth is 999.9 MB, within the 1000 MB free, so there is no failure; 910 MB
		// plus a tenth is 1001 MB, which is over, so the copy fails.
		FanXian.s_needSpace = 909L * 1024 * 1024;
		FanXian.CheckFailReason();
		assertFalse(FanXian.s_isFail);
		FanXian.s_needSpace = 910L * 1024 * 1024;
		FanXian.CheckFailReason();
		assertTrue(FanXian.s_isFail);
	}

	@Test
	public void storagePathsAndFileChecks() throws Exception {
		FanXian game = start();
		// 50000 available blocks of 4096 bytes are 204,800,000 bytes, which is 195 MB after
		// truncation; a missing path gives 0.
		assertEquals(195, FanXian.getAvailableMemoryByPath(sd));
		assertEquals(0, FanXian.getAvailableMemoryByPath(sd + "/none"));
		assertNotNull(FanXian.StorageList(game));
		write(sd + "/res/on_card.txt", "x");
		assertTrue(FanXian.isFileExistInAssets("res/", "on_card.txt"));
		// A file on the card under res/ and a name found only in the assets both count as
		// existing.
		assertTrue(FanXian.isFileExistInAssets("res/", "base_res"));
		assertFalse(FanXian.isFileExistInAssets("res/", "nowhere.txt"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With the card removed, initSdcardPath returns an empty string.
		assertEquals("", FanXian.initSdcardPath(game));
	}

	@Test
	public void clearingTheCoverHidesItAndShowsItAgainOnlyOnce() {
		start();
		// hasShowed is static; resetting it gives the order below: hide, show again once, then
		// stay hidden.
		FanXian.hasShowed = false;
		FanXian.clearCoverImage();
		assertEquals(View.GONE, FanXian.s_coverImageView.getVisibility());
		assertEquals(Platform.Platform91, FanXian.m_platform);
		FanXian.clearCoverImage();
		assertEquals(View.VISIBLE, FanXian.s_coverImageView.getVisibility());
		FanXian.clearCoverImage();
		FanXian.clearCoverImage();
		assertEquals(View.GONE, FanXian.s_coverImageView.getVisibility());
	}

	@Test
	public void aWebPageOpensInTheGameAndCloses() {
		start();
		// The arguments are the URL, left, top, width and height; left and top become the
		// container's margins.
		FanXian.openWeb("http://news.example/today", 10, 20, 300, 200);
		FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) FanXian.sRLContent.getLayoutParams();
		assertSame(Cocos2dxActivity.framelayout, FanXian.sRLContent.getParent());
		assertEquals(10, place.leftMargin);
		assertEquals(20, place.topMargin);
		assertEquals(300, place.width);
		assertEquals("http://news.example/today", shadowOf(FanXian.sWebView).getLastLoadedUrl());
		// The progress bar is visible right after openWeb.
		assertEquals(View.VISIBLE, FanXian.mProgressBar.getVisibility());
		FanXian.closeWebView();
		// Closing makes the container INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, FanXian.sRLContent.getVisibility());
	}

	@Test
	public void deviceInfoForTheGame() {
		FanXian game = start();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 2^30 bytes free reads back as 1048576, which is 2^30 divided by 1024.
		memory.availMem = 1L << 30;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(1048576, FanXian.getSystemFreeMemory());
		assertEquals(338, FanXian.getPlatformID());
		assertEquals(Build.VERSION.SDK_INT, FanXian.getAndroidVersion());
		// Robolectric's default active network is mobile.
		assertEquals(FanXian.MOBILE, FanXian.getConnectedType());
		assertEquals("tw", C2Java.getChannelID());
		assertEquals("1", C2Java.getVersionCode());
		assertEquals(195, C2Java.getUsedSdcardSpace());
		// Index 4 gives the card's total size in MB (390), index 3 the model, and index 6 an empty
		// string here.
		assertEquals("390", C2Java.getPhoneState(4));
		assertEquals(Build.MODEL, C2Java.getPhoneState(3));
		assertEquals("", C2Java.getPhoneState(6));
		assertEquals(C2Java.getMacAddress(), C2Java.getIMEI());
		assertFalse(FanXian.isShieldDevice());
		// The default model is not flagged, but the model K00E is.
		ShadowBuild.setModel("K00E");
		assertTrue(FanXian.isShieldDevice());
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(FanXian.NO_NET, FanXian.getConnectedType());
	}

	@Test
	public void systemActionsStartTheirActivities() {
		FanXian game = start();
		FanXian.openWiFiSettingActivity();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
		C2Java.openBrowser("http://news.example/");
		assertEquals("http://news.example/", shadowOf(game).getNextStartedActivity().getDataString());
		FanXian.setupAPK(sd + "/update.apk");
		assertEquals("application/vnd.android.package-archive", shadowOf(game).getNextStartedActivity().getType());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Kills are cleared between calls so that each wasKilled check reflects only the call just
		// before it.
		ShadowProcess.clearKilledProcesses();
		C2Java.restartGame();
		Intent restart = shadowOf(game).getNextStartedActivity();
		assertEquals(FanXian.class.getName(), restart.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.clearKilledProcesses();
		C2Java.exitGame();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
