/*
 * Stand-in for the Cocos2d-x engine's GL view: it keeps the engine's current text, and the
 * engine's call that opens the keyboard shows an InputView for it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

import com.dravalix.fanxian.InputView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	private final StringBuilder mText = new StringBuilder();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setRenderer(new Cocos2dxRenderer());
		mCocos2dxGLSurfaceView = this;
	}

	public static void openIMEKeyboard() {
		final Cocos2dxGLSurfaceView view = mCocos2dxGLSurfaceView;
		final Activity activity = (Activity) view.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputView inputView = new InputView(activity, view);
				inputView.setOriginText(view.getContentText());
				inputView.show(view.getContentText());
			}
		});
	}

	public String getContentText() {
		return mText.toString();
	}

	public void deleteBackward() {
		if (mText.length() > 0) {
			mText.setLength(mText.length() - 1);
		}
	}

	public void inputFinish(String text) {
		mText.append(text);
	}
}
