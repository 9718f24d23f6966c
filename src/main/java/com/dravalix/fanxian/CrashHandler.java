/*
 * Builds a crash screen in code, with no layout resource: a vertical layout holding a message and
 * then a Restart button whose click calls C2Java.restartGame to launch the game again.
 */
package com.dravalix.fanxian;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown by C2Java.onNativeCrashed after the game library crashed.
 */
public class CrashHandler extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(this);
		message.setText("The game has stopped.");
		layout.addView(message);
		Button restart = new Button(this);
		restart.setText("Restart");
		restart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				C2Java.restartGame();
			}
		});
		// The button is added after the message, so it is the layout's second child, the one
		// C2JavaTest clicks.
		layout.addView(restart);
		setContentView(layout);
	}
}
