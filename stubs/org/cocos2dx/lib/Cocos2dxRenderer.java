/*
 * Stand-in for the Cocos2d-x engine's GL renderer: it keeps the GL10 of its callbacks, which
 * C2Java.screenCapture reads the pixels through. The engine's drawing is not rebuilt.
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	public static GL10 g_Gl10;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		g_Gl10 = gl;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		g_Gl10 = gl;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		g_Gl10 = gl;
	}
}
