/*
 * Stand-in for the Java part of the Cocos2d-x engine's activity: the content is a FrameLayout
 * holding the GL view, with the game's cover image (a plain placeholder) over it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravalix.fanxian.FanXian;
import com.joy_cell.jianghu.tw.R;

public class Cocos2dxActivity extends Activity {
	public static FrameLayout framelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		framelayout = new FrameLayout(this);
		framelayout.addView(new Cocos2dxGLSurfaceView(this));
		FanXian.s_coverImageView = new ImageView(this);
		FanXian.s_coverImageView.setImageResource(R.drawable.cover);
		FanXian.s_coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		framelayout.addView(FanXian.s_coverImageView);
		setContentView(framelayout);
	}
}
