package com.dravalix.fanxian;

public class C2Java2 {
	/** Voice chat error code; 0 once a recording has started. */
	public static int g_errorCode = 0;
}
