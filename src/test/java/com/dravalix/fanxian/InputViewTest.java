/*
 * Checks the text-input dialog that Cocos2dxGLSurfaceView.openIMEKeyboard opens. edit() seeds the
 * engine with "ab", types into the dialog's field, presses a button and returns what the view then
 * holds. OK delivers the typed text plus a newline, and cancel leaves "ab".
 */
package com.dravalix.fanxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;

import com.joy_cell.jianghu.tw.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class InputViewTest extends GameCase {

	/** The engine holds "ab" and opens the keyboard; the player leaves `typed` and presses `button`. */
	String edit(String typed, int button) {
		start();
		Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView;
		view.inputFinish("ab");
		Cocos2dxGLSurfaceView.openIMEKeyboard();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText text = dialog.findViewById(R.id.edit_text);
		assertEquals("ab", text.getText().toString());
		text.setText(typed);
		dialog.findViewById(button).performClick();
		// Idling runs any work the click posted before the dialog and the text are checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		return view.getContentText();
	}

	@Test
	public void okSendsWhatWasAddedToTheOriginalText() {
		assertEquals("abcab\n", edit("abcab", R.id.ok_button));
	}

	@Test
	public void okAfterTheOriginalTextWasChangedReplacesIt() {
		assertEquals("xy\n", edit("xy", R.id.ok_button));
		// edit seeds "ab" again, so clearing the field leaves only the newline.
		assertEquals("\n", edit("", R.id.ok_button));
	}

	@Test
	public void cancelClosesWithoutSending() {
		assertEquals("ab", edit("abc", R.id.cancel_button));
	}
}
