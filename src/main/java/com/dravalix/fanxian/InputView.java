/*
 * Collects text in a dialog for a Cocos2dx GL surface view and hands the edited result back to
 * that view. show() fills the field and opens the dialog on the UI thread, onShow brings up the
 * soft keyboard 300 ms later, and onCancel hides it after the same delay. OK runs inputFinish,
 * which compares the edit with the text given to setOriginText, then sends the view either
 * backspaces or only the added part, always ending in a newline. Cancel only dismisses the dialog.
 * setOriginText must be called before inputFinish, because startsWith(null) throws.
 */
package com.dravalix.fanxian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.joy_cell.jianghu.tw.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class InputView implements View.OnClickListener,TextView.OnEditorActionListener,DialogInterface.OnCancelListener,DialogInterface.OnShowListener,InputFilter{
	
	public Activity mContext;
	public AlertDialog mDialog = null;
	public View mView;
	public EditText mEditText;
	public Button mBtnOK;
	public Button mBtnCancel;
	/**
	 * Baseline for inputFinish: if the edit still starts with it, only the added part is sent;
	 * otherwise one deleteBackward is sent per character of it first.
	 */
	public String mOriginText;
	final Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	public Intent mIntent;
	
    public InputView(Activity ctx, Cocos2dxGLSurfaceView view) { 

        mContext = ctx;
        mCocos2dxGLSurfaceView = view;
        
        // The layout is inflated without a parent, and setView below makes the dialog its host.
        mView = LayoutInflater.from(mContext).inflate(R.layout.inputview, null);  
        mEditText = mView.findViewById(R.id.edit_text); 
        mEditText.setOnEditorActionListener(this);

        mBtnOK = mView.findViewById(R.id.ok_button);
        mBtnOK.setOnClickListener(this);
        mBtnCancel = mView.findViewById(R.id.cancel_button);
        mBtnCancel.setOnClickListener(this);
        
        // The listener is set on the builder so that both dialog.cancel() from inputCancel and the
        // back key reach onCancel.
        mDialog = new AlertDialog.Builder(mContext).setOnCancelListener(this).create();
        mDialog.setOnShowListener(this);
        mDialog.setView(mView, 5, 5, 5, 5);
        // Touches outside the dialog are ignored, so only the buttons or the back key close it.
        mDialog.setCanceledOnTouchOutside(false);
    } 
    
    public void setOriginText(String text){ 
    	mOriginText = text;
    }
    
    public void inputFinish(){

    	// The text is read before inputCancel so the value sent to the view is the one shown when
    	// OK was pressed.
    	String text = mEditText.getText().toString();
    	
    	inputCancel();
    	
    	// Example: with origin "ab", the edit "abcd" sends "cd\n", while the edit "xy" first sends
    	// two deleteBackward calls and then "xy\n".
    	if( text.startsWith(mOriginText) ){	
    		text = text.substring(mOriginText.length());
    	}else{
    		int len = mOriginText.length();
    		for( int i = len; i > 0; --i){
    			mCocos2dxGLSurfaceView.deleteBackward();
    		}
    	}
    	// Empty input becomes "\n" so charAt below always has a character to read and the view
    	// still gets a terminator.
    	if( 0 == text.compareTo("") ){
    		text = "\n";
    	}
    	// Adds exactly one trailing newline when it is missing: "cd" becomes "cd\n", and "cd\n" is
    	// left as it is.
    	if('\n' != text.charAt(text.length() - 1)){
    		text += "\n";
    	}
    	
    	System.out.println("=========IME inputFinish = " + text);
    	
    	mCocos2dxGLSurfaceView.inputFinish(text);
    }
    
    public void inputCancel(){
    	// Dialog calls must run on the UI thread; runOnUiThread runs the block at once when
    	// already there and posts it otherwise.
    	mContext.runOnUiThread(new Runnable(){
    		@Override
            public void run(){
    			System.out.println("=========IME inputCancel");
    			mDialog.cancel();
    		}
        });
    }
    
    public String getInputString(){
    	return mEditText.getText().toString();
    }
    
    public void show(final String text){
    	mContext.runOnUiThread(new Runnable(){
    		@Override
            public void run(){
    			System.out.println("=========IME show = " + text);
        		mDialog.show();
        		Window window = mDialog.getWindow();
        		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        		WindowManager.LayoutParams lp = window.getAttributes();
        		lp.gravity = Gravity.RIGHT|Gravity.TOP;			//布局位于右上方
        		lp.x = 0;				//与屏幕边缘的相对距离
        		lp.y = 50;				//与屏幕边缘的相对距离
        		lp.width = WindowManager.LayoutParams.FILL_PARENT;		//宽度尽可能大
        		lp.height = WindowManager.LayoutParams.FILL_PARENT;		//高度尽可能大
        		// These flags let the dialog window cover the status bar area and extend past the
        		// usual screen limits.
        		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN 
        				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        		window.setAttributes(lp);
        		
        		// The field is refilled on each show with the cursor at the end, so typing appends
        		// to the given text.
        		mEditText.setText(text);
        		mEditText.setSelection(text.length());
        		mEditText.requestFocus();
        		}
    		});
    	}
    
	@Override 
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves IME actions unhandled, so the editor's default behaviour runs and
		// no action key calls inputFinish.
		return false;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// The keyboard is requested 300 ms after the dialog appears, giving its window time to
		// take focus first.
		new Handler().postDelayed(new Runnable(){     
			public void run() {
				InputMethodManager imm;
				imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditText, 0);
				mContext.getWindow().peekDecorView();
				// A forced toggle is a second attempt in case showSoftInput alone did not open the
				// keyboard.
				imm.toggleSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}  
		}, 300);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ok_button:
			inputFinish();
			break;
		case R.id.cancel_button:
			inputCancel();
			break;
	    }
		
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Returning null from an InputFilter keeps the source text unchanged.
		return null;
    }
    
    
	@Override 
	public void onCancel(DialogInterface dialog) {
		// 延迟隐藏软键盘
		new Handler().postDelayed(new Runnable(){     
			public void run() {
				View view = mContext.getWindow().peekDecorView();
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The activity's decor view token is used because the dialog window is already
				// closing when this runs.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}  
		}, 300);
		
	}
}
