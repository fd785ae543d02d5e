/*
 * Offers two ways to recover a password by reusing the registration-choice layout and relabelling
 * its two option texts. Tapping the phone option opens FindPasswordActivity, and tapping the
 * student option opens VerifyUsernameActivity from the pad package. Either tap finishes this
 * screen right after starting the next one, so pressing back there does not return here.
 */
package com.velbera.parentchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbera.parentchat.R;
import com.velbera.parentchat.ui_pad.VerifyUsernameActivity;

public class FindPassChoiceActivity extends Activity {

	private RelativeLayout choiceParent,choiceKids;		//手机，平板
	private TextView choiceParentTv,choicePadTv;//文字显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_choice);
		initView();
		initData();
	}

	private void initView() {
		choiceParent = (RelativeLayout) findViewById(R.id.parent_click);
		choiceKids = (RelativeLayout) findViewById(R.id.kids_click);
		choiceParentTv = (TextView) findViewById(R.id.tv_choice_parent);
		choicePadTv = (TextView) findViewById(R.id.tv_choice_pad);
		//修改文字内容
		choiceParentTv.setText("手机方式找回");
		choicePadTv.setText("学生方式找回");
	}
	
	private void initData() {
		//手机方式找回密码
		choiceParent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FindPassChoiceActivity.this,	FindPasswordActivity.class));
				finish();
			}
		});
		//平板方式找回密码
		choiceKids.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FindPassChoiceActivity.this,	VerifyUsernameActivity.class));
				finish();
			}
		});
	}
	
}
