package com.dravalix.fanxian;

/**
 * Sound natives of the game library, called around voice recording and playback.
 */
public class Java2C2 {
	public native static void pauseAllGameSound();
	public native static void resumeAllGameSound();
}
