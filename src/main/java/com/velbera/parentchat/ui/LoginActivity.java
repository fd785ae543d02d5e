/*
 * Login entry screen. On create it detects pad versus phone and stores the result under "isPad".
 * If MyYFHelper already reports a logged-in session, it jumps to MainActivity or the pad
 * MainActivity2 and finishes without building any layout. Otherwise it builds the form, restores
 * saved credentials when "RmbPassword" is set, and wires the help, forgot-password and remember-me
 * controls. The activity registers itself with MyYFHelper on create and removes itself on destroy.
 */
package com.velbera.parentchat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velbera.parentchat.MyYFHelper;
import com.velbera.parentchat.R;
import com.velbera.parentchat.ui_pad.MainActivity2;
import com.velbera.parentchat.util.CommonUtil;
import com.velbera.parentchat.utils.ButtonUtils;
import com.velbera.parentchat.utils.LoginUtils;
import com.velbera.parentchat.utils.SpUtils;

/**
 * 登陆页面
 *
 */
public class LoginActivity extends BaseActivity  {
	private static final String TAG = "LoginActivity";
	public static final int REQUEST_CODE_SETNICK = 1;
	
	private CheckBox RmbPassword;//记住密码
	private TextView Slippassword;//忘记密码
	private TextView tv_help;
	private EditText usernameEditText;//手机账号
	private EditText passwordEditText;//密码
	private boolean autoLogin = false;
	private boolean isPad;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 //将Activity添加到集合中，方便后期removeAll的时候进行强制退出
		  MyYFHelper.getInstance().addActivity(LoginActivity.this);
		  
		isPad = CommonUtil.isPad(LoginActivity.this);
		// The flag is stored before the branch below reads it back, so that branch uses the value
		// just computed.
		SpUtils.setBoolean(getApplicationContext(), "isPad", isPad);
		
        
		if (MyYFHelper.getInstance().isLoggedIn()){
			autoLogin = true;
			
			//根据是平板还是手机跳转到相应的页面中
			if(!SpUtils.getBoolean(LoginActivity.this, "isPad", false)){
				 Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				 startActivity(intent);
			}else{
				 Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
				 startActivity(intent);
			}
			//淡入淡出的切换效果
		    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		    finish();
			// Returning here stops the rest of onCreate from building a login form on a screen
			// that is already closing.
			return;
		}else{
		
			setContentView(R.layout.em_activity_login);
			
			usernameEditText = (EditText) findViewById(R.id.username);
			passwordEditText = (EditText) findViewById(R.id.password);
			Slippassword = (TextView) findViewById(R.id.pw_slip);
			RmbPassword = (CheckBox) findViewById(R.id.chb_long);
			//首次打开默认不是选中状态
			Boolean remembered = SpUtils.getBoolean(LoginActivity.this, "RmbPassword", false);
			if(remembered!=null){
				RmbPassword.setChecked(remembered);
			}
			tv_help = (TextView) findViewById(R.id.tv_help);
			
			// The username is filled before the password because setting it fires the watcher
			// below only once it is added. Any later setText on the username would clear the
			// password again.
			if (SpUtils.getBoolean(LoginActivity.this, "RmbPassword", false)) {
				usernameEditText.setText(SpUtils.getString(LoginActivity.this, "username", ""));
				passwordEditText.setText(SpUtils.getString(LoginActivity.this, "password", ""));
			}
			//如果用户名改变，清空密码
			usernameEditText.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every change to the username, including a programmatic setText, empties the
					// password field.
					passwordEditText.setText(null);
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
			
			//手机账号和密码框添加drawableleft的点击图标
			Drawable drawable1 = getResources().getDrawable(R.drawable.login_icon_tel);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so each icon gets
			// an explicit size in pixels: 35 by 40 here, 35 by 35 for help.
			drawable1.setBounds(0, 0,35,40);
			usernameEditText.setCompoundDrawables(drawable1, null,null, null);
			
			Drawable drawable2 = getResources().getDrawable(R.drawable.login_icon_name);
			drawable2.setBounds(0, 0,35,40);
			passwordEditText.setCompoundDrawables(drawable2, null,null, null);
			
			Drawable drawable3 = getResources().getDrawable(R.drawable.im_help);
			drawable3.setBounds(0, 0,35,35);
			tv_help.setCompoundDrawables(drawable3, null,null, null);
				
			// If MyYFHelper has a current user name, it replaces the restored username, and the
			// watcher clears the password. initdata then runs after it and refills the remembered
			// password.
			if(MyYFHelper.getInstance().getCurrentUserName() != null)
			usernameEditText.setText(MyYFHelper.getInstance().getCurrentUserName());
			initdata();
		}

	}

	private void initdata(){
		// When remember-password is on, the password field ends holding the saved password and the
		// box is checked. Otherwise the field is emptied and the box unchecked.
		Boolean flag = SpUtils.getBoolean(LoginActivity.this, "RmbPassword", false);
		if (flag) {
			String username = SpUtils.getString(LoginActivity.this, "username", "");
			String password = SpUtils.getString(LoginActivity.this, "password", "");
			passwordEditText.setText(username);
			passwordEditText.setText(password);
			RmbPassword.setChecked(true);
		} else {
			passwordEditText.setText("");
			RmbPassword.setChecked(false);
		}
	
	//登录界面帮助消息
	tv_help.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//避免重复点击
			if (!ButtonUtils.isFastClick()) {
			Intent intent = new Intent(LoginActivity.this,LoginHelpActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		}
	});
	
	Slippassword.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, FindPassChoiceActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		}
	});
	
	// Each click stores the box's new state under "RmbPassword", which onCreate and initdata read
	// on the next launch.
	RmbPassword.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Context context = LoginActivity.this;
			if (RmbPassword.isChecked()) {
				SpUtils.setBoolean(context, "RmbPassword", true);
			} else {
				SpUtils.setBoolean(context, "RmbPassword", false);
			}
		}
	});
	
	}

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void login(View view) {
		// The actual login is handed to LoginUtils along with both fields and the remember box.
		new LoginUtils().login(LoginActivity.this, usernameEditText, passwordEditText, RmbPassword);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (autoLogin) {
			return;
		}
	}

	public void register(View view) {
		startActivity(new Intent(LoginActivity.this, RegistChoiceActivity.class));
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}
	
	  @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Unregisters from MyYFHelper so its activity collection does not keep this destroyed
	        // screen.
	        MyYFHelper.getInstance().removeActivity(LoginActivity.this);
	    }
}
