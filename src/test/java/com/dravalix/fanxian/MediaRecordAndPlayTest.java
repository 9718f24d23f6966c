/*
 * Tests the voice-message helper: recording into a file whose folder initRecorder creates, and
 * playback after initPlayer makes the receive folder. It also covers the MyException checks for
 * free space and for a mounted card. Recorder and player states come from Robolectric shadows,
 * read through the helper's m_recorder and m_player fields.
 */
package com.dravalix.fanxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class MediaRecordAndPlayTest extends GameCase {

	@Test
	public void recordsAndPlaysAVoiceMessage() throws Exception {
		MediaRecordAndPlay media = MediaRecordAndPlay.getInstance(start());
		String voice = sd + "/voice/me.amr";
		media.initRecorder(voice);
		assertTrue(new File(sd + "/voice").isDirectory());
		// A nonzero code beforehand shows that starting the recording resets it to 0.
		C2Java2.g_errorCode = 3;
		media.startRecord(voice);
		MediaRecorder recorder = media.m_recorder;
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		assertEquals(0, C2Java2.g_errorCode);
		media.stopRecord();
		// stopRecord releases the recorder.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

		write(voice, "#!AMR\n");
		// Every source gets a 1000 ms duration with no preparation delay, so the player can
		// prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		media.initPlayer(sd);
		assertTrue(new File(sd + "/fanxianreceive").isDirectory());
		media.playRecord(voice);
		MediaPlayer player = media.m_player;
		assertTrue(player.isPlaying());
		media.stopPlay();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test(expected = MyException.class)
	public void recordingNeedsFiveMegabytesFree() throws Exception {
		// 1000 blocks of 4096 bytes are 4,096,000 bytes, about 3.9 MB, which is below the five
		// needed.
		ShadowStatFs.registerStats(sd, 1000, 1000, 1000);
		MediaRecordAndPlay.getInstance(start()).initRecorder(sd + "/voice/me.amr");
	}

	@Test(expected = MyException.class)
	public void playingNeedsAMountedSdCard() throws Exception {
		MediaRecordAndPlay media = MediaRecordAndPlay.getInstance(start());
		// The card is unmounted after start, so only initPlayer sees it missing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		media.initPlayer(sd);
	}

	@Test
	public void playingAMissingRecordTellsThePlayerAndReleasesIt() {
		MediaRecordAndPlay media = MediaRecordAndPlay.getInstance(start());
		// The file does not exist, so playback fails with a Play error toast, and stopPlay still
		// takes the player to its end state.
		media.playRecord(sd + "/voice/none.amr");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Play error:"));
		MediaPlayer failed = media.m_player;
		assertFalse(failed.isPlaying());
		media.stopPlay();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(failed).getState());
	}
}
