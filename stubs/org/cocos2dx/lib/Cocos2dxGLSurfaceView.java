/*
 * Stand-in for the Cocos2d-x engine's GL view: it keeps the engine's current text, and the
 * engine's call that opens the keyboard shows an InputView for it. The host gives the view no
 * surface, so it hands its renderer a stand-in for the device's GL: glReadPixels reads back a
 * cleared frame of opaque black; nothing else of GL is rebuilt.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.dravalix.fanxian.InputView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	private final StringBuilder mText = new StringBuilder();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		Cocos2dxRenderer renderer = new Cocos2dxRenderer();
		setRenderer(renderer);
		mCocos2dxGLSurfaceView = this;
		renderer.onSurfaceCreated(clearedFrameGl(), null);
	}

	/** glReadPixels fills the rows asked for with opaque black, each pixel's bytes R, G, B, A. */
	private static GL10 clearedFrameGl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("glReadPixels")) {
							IntBuffer pixels = (IntBuffer) args[6];
							for (int i = (Integer) args[2] * (Integer) args[3]; i > 0; i--) {
								pixels.put(0xff000000);
							}
						}
						return null;
					}
				});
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
