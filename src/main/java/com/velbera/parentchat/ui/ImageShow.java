/*
 * Shows a user's avatar full size: the username from the launching intent is passed to
 * EaseUserUtils.setUserAvatar to fill the image view. A loading dialog is shown and dismissed
 * after a fixed two seconds, whenever the image actually finishes. A touch reaching the activity
 * closes it.
 */
package com.velbera.parentchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import com.velbera.parentchat.R;
import com.velbera.parentchat.utils.EaseUserUtils;
import com.velbera.parentchat.widget.ImageLoadingDialog;

public class ImageShow extends BaseActivity{
	
	private ImageView  iv_imageshow_big;
	private ImageLoadingDialog imageLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yf_imageshow_big);
		
		iv_imageshow_big= (ImageView) findViewById(R.id.iv_imageshow_big);
		
		imageLoadingDialog = new ImageLoadingDialog(ImageShow.this);
		// Touches outside the dialog do not dismiss it, so it stays up for the whole delay.
		imageLoadingDialog.setCanceledOnTouchOutside(false);
		imageLoadingDialog.show();
		
		Intent intent = getIntent();
		String username = intent.getStringExtra("username");
		EaseUserUtils.setUserAvatar(ImageShow.this, username, iv_imageshow_big);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				imageLoadingDialog.dismiss();
			}
		}, 2000);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		// Returning true consumes the event, and the first event that arrives, normally the press,
		// already closes the screen.
		return true;
	}
}
