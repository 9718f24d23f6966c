/*
 * A checked exception carrying only a message; the voice recording and playback setup throws it.
 */
package com.dravalix.fanxian;

public class MyException extends Exception {
	private static final long serialVersionUID = 1L;

	public MyException(String message) {
		super(message);
	}
}
