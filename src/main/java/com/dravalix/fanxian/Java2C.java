package com.dravalix.fanxian;

/**
 * Natives of the game library that Java calls. They resolve against the libraries that FanXian
 * loads.
 */
public class Java2C {
	public native static void InitCrashReport();
	public native static void setRepair(int repair);
	/** Warning text shown when little memory is free. */
	public native static String lowRam();
	/** Warning text shown on a small screen. */
	public native static String lowGreem();
}
