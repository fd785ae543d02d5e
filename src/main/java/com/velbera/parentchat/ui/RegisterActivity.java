/*
 * Registers a new account from a phone number, a nickname and a password entered twice. register()
 * checks the fields locally, posts them as a form with the xUtils HttpUtils client, and maps the
 * JSON "code" in the reply to an outcome. Code 1 means success: the nickname goes into the
 * application-wide field, the phone is saved in the "config" preferences, and the flow moves on to
 * ProblemRegisterActivity. Subclasses can change where the phone comes from by overriding
 * getPhone().
 */
package com.velbera.parentchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velbera.parentchat.MyYFApplication;
import com.velbera.parentchat.R;
import com.velbera.parentchat.domain.Regiest_user;
import com.velbera.parentchat.domain.UrlConstant;
import com.velbera.parentchat.ui_pad.ProblemRegisterActivity;
import com.velbera.parentchat.utils.GsonUtils;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.utils.SpUtils;
import com.velbera.parentchat.widget.EaseTitleBar;

/**
 * 注册页面（手机号来自验证码页面）
 */
public class RegisterActivity extends BaseActivity {
	private static final String TAG = "RegisterActivity";

	/**
	 * Protected and not bound to input here, so a subclass can show it and read it (see
	 * RegisterPadActivity).
	 */
	protected EditText etUsername;
	private EditText etNickname;
	private EditText etPassword;
	private EditText etConfirmPassword;
	private Button btnRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yf_activity_register);

		EaseTitleBar bar = (EaseTitleBar) findViewById(R.id.title_bar);
		bar.setTitle("注册");
		bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		bar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		etUsername = (EditText) findViewById(R.id.et_username);
		etNickname = (EditText) findViewById(R.id.et_nickname);
		etPassword = (EditText) findViewById(R.id.et_password);
		etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	/**
	 * 注册使用的手机号（验证码页面传入）
	 */
	protected String getPhone() {
		// Reads the "phonenum" extra from the launching intent. It is null when the extra is
		// absent, and register() then stops at its first check.
		return getIntent().getStringExtra("phonenum");
	}

	/**
	 * Checks run in a fixed order: phone, nickname, password, confirmation, then equality. Only
	 * the first failing check shows a toast, and nothing is sent until all of them pass.
	 */
	private void register() {
		final String phone = getPhone();
		final String nickname = etNickname.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		String confirmPassword = etConfirmPassword.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(nickname)) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(confirmPassword)) {
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The comparison uses the trimmed values, so "abc " and "abc" count as equal.
		if (!password.equals(confirmPassword)) {
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		// The form field names phone, passwd and nickname are what the registration endpoint
		// receives as the request body.
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("passwd", password);
		params.addBodyParameter("nickname", nickname);
		// The request is asynchronous. Both callbacks below touch the UI, so they rely on xUtils
		// delivering results on the main thread.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlConstant.REGIEST_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d(TAG, "regiest - " + responseInfo.result);
				// A null result from parsing falls through to the generic failure toast instead of
				// throwing here.
				Regiest_user user = GsonUtils.changeGsonToBean(responseInfo.result, Regiest_user.class);
				// Code 1 is success and code -1 means the name is already taken. Any other code,
				// or an unparsable reply, gets the retry message.
				if (user != null && user.code == 1) {
					MyYFApplication.currentUserNick = nickname;
					// The phone number is stored under "registerUsername" in the shared "config"
					// file, where other screens can read it back.
					SpUtils.setString(RegisterActivity.this, "registerUsername", phone);
					Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(RegisterActivity.this, ProblemRegisterActivity.class));
					// This screen finishes only on success, so on failure the user can correct the
					// form and submit again.
					finish();
				} else if (user != null && user.code == -1) {
					Toast.makeText(RegisterActivity.this, "该用户名已被注册", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegisterActivity.this, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogUtils.d(TAG, "regiest - onFailure - " + s);
				// Transport errors, as opposed to a negative server code, end up here, and the
				// form keeps its contents.
				Toast.makeText(RegisterActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
