/*
 * Lets the user type a new password twice, checks the pair on the device, and posts it to the
 * server's reset endpoint through xUtils HttpUtils. onCreate registers the activity with
 * MyYFHelper, builds the views, then wires up the back and submit buttons. The submit listener
 * runs the checks and calls resetPassword. Its asynchronous callback hides the progress bar and,
 * on code 1, opens LoginActivity and calls MyYFHelper.exit. The Handler and parseProcessJson map a
 * JSON body passed to them onto screens in a similar way.
 */
package com.velbera.parentchat.ui_pad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velbera.parentchat.MyYFHelper;
import com.velbera.parentchat.R;
import com.velbera.parentchat.domain.FoundPwd;
import com.velbera.parentchat.domain.Regiest_user;
import com.velbera.parentchat.ui.BaseActivity;
import com.velbera.parentchat.ui.LoginActivity;
import com.velbera.parentchat.utils.ButtonUtils;
import com.velbera.parentchat.utils.GsonUtils;
import com.velbera.parentchat.utils.SpUtils;
import com.velbera.parentchat.utils.ToastUtils;

import java.net.SocketTimeoutException;

import okhttp3.FormBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class NewPasswordActivity2 extends BaseActivity {
	private EditText newpasswdText, passwdText;
	private TextView title;
	private String newpwd, confirm_newpwd, phone;
	private Response response;
	private FormBody formBody;
	private LinearLayout progress;
	private ImageView leftImage;// 左图片
	private Intent intent;
	private Button new_submit;

	// 处理修改密码的返回结果
	Handler handler = new Handler() {
		// Expects the server JSON as the "body" string in the message's data Bundle and parses it
		// as Regiest_user. Code 1 toasts success, opens LoginActivity with the custom transition,
		// calls MyYFHelper.exit and finishes. Any other code only toasts a retry message.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String body = msg.getData().getString("body");
			Regiest_user regiest_user = GsonUtils.changeGsonToBean(body,
					Regiest_user.class);
			if (regiest_user.code == 1) {
				ToastUtils.showToast(getApplicationContext(), "修改密码成功");
				Intent intent = new Intent(NewPasswordActivity2.this,
						LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				MyYFHelper.getInstance().exit();
				finish();
			} else {
				ToastUtils.showToast(NewPasswordActivity2.this,
						"修改密码失败，请重试~~");
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Registers this screen with MyYFHelper, and onDestroy removes it again, so the two calls
		// must stay paired.
		MyYFHelper.getInstance().addActivity(this);
		this.setContentView(R.layout.yf_activity_newpassword);
		// The phone extra is kept in a field, but the request body takes its phone from
		// SharedPreferences instead.
		phone = getIntent().getStringExtra("phone");
		initview();
		initdata();
	}

	private void initview() {
		newpasswdText = (EditText) findViewById(R.id.newpasswdText);
		passwdText = (EditText) findViewById(R.id.passwdText);
		new_submit = (Button) findViewById(R.id.new_submit);
		title = (TextView) findViewById(R.id.title);
		progress = (LinearLayout) findViewById(R.id.ll_sitting_progressbar);
		leftImage = (ImageView) findViewById(R.id.left_image);
		leftImage.setImageResource(R.drawable.ease_mm_title_back);
	}

	private void initdata() {
		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ButtonUtils.isFastClick filters out rapid repeated taps, so the back action runs
				// once per deliberate tap.
				if (!ButtonUtils.isFastClick()) {
					onBackPressed();
					finish();
				}

			}
		});
		title.setText("修改密码");
		new_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checks run in a fixed order, and only the first one that fails shows its
				// toast: new password empty, confirmation empty, either one under 6 characters
				// after trimming, then equality. For example, "abc12"/"abc12" stops at the length
				// check, while "abc123"/"abc124" passes it and reaches the mismatch toast.
				if (newpasswdText.getText().toString().trim() == null
						|| newpasswdText.getText().toString().trim()
								.equals("")) {
					ToastUtils.showToast(getApplicationContext(),
							"请输入新密码");
				} else if (passwdText.getText().toString().trim() == null
						|| passwdText.getText().toString().trim().equals("")) {
					ToastUtils.showToast(getApplicationContext(),
							"请输入确认密码");
				} else if (newpasswdText.getText().toString().trim().length() < 6
						|| passwdText.getText().toString().trim().length() < 6) {
					ToastUtils.showToast(getApplicationContext(),
							"新密码最小长度为6位");
				} else if (newpasswdText.getText().toString().trim()
						.equals(passwdText.getText().toString().trim())) {

					try {
						// The progress bar is shown before the request starts, and both HTTP
						// callbacks hide it through dismiss.
						progress.setVisibility(View.VISIBLE);
						resetPassword();
					} catch (ConnectTimeoutException e) {
						ToastUtils.showToast(getApplicationContext(),
								"连接网络超时...");
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						ToastUtils.showToast(getApplicationContext(),
								"请求超时...");
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					ToastUtils.showToast(getApplicationContext(),
							"两次输入密码不一致，请重新输入");
					dismiss();
				}
			}
		});
	}

	public void verifyEnter(View v) {
		ToastUtils.showToast(this, "完成修改");
		finish();
	}

	public void verify_enter(View v) {

	}
	/**
	 * 网络访问
	 */

	private void resetPassword() throws ConnectTimeoutException,
			SocketTimeoutException, Exception {
		// Sends the trimmed new password and the phone stored under the "username" preference key
		// (an empty string when absent) as POST body fields. The call returns at once, and the
		// result arrives later in the RequestCallBack.
		final HttpUtils httpUtils = new HttpUtils();
		RequestParams rep = new RequestParams();
		rep.addBodyParameter("newpasswd", newpasswdText.getText().toString()
				.trim());
		rep.addBodyParameter("phone",
				SpUtils.getString(this, "username", ""));
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:9090/parentsServer/parent/parentAction_resetPasswd.action",
				rep, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Hides the progress bar first, so it disappears whatever code the server
						// returns.
						dismiss();
						Regiest_user regiest = GsonUtils.changeGsonToBean(
								responseInfo.result, Regiest_user.class);
						int code = regiest.code;
						// Code 1 means success and returns to login. -2 and -5 only show a retry
						// toast and keep the user here. Any other code, e.g. 0, shows a network
						// toast and still opens LoginActivity.
						switch (code) {
						case 1:
							intent = new Intent(NewPasswordActivity2.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
							MyYFHelper.getInstance().exit();
							break;
						case -2:
							ToastUtils.showToast(NewPasswordActivity2.this,
									"修改密码失败，请稍后重试！");
							break;
						case -5:
							ToastUtils.showToast(NewPasswordActivity2.this,
									"修改密码失败，请稍后重试！");
							break;
						default:
							ToastUtils.showToast(NewPasswordActivity2.this,
									"网络错误，请设置网络");
							Intent intent = new Intent(NewPasswordActivity2.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.anim_in,
									R.anim.anim_out);
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a transport failure only the bar is hidden and a toast is shown, so
						// the entered passwords stay in place for another try.
						dismiss();
						ToastUtils.showToast(getApplicationContext(), "网络错误，请检查网络2");
					}
				});
	}

	/**
	 * Parses a FoundPwd JSON string. Code 1 opens LoginActivity with the custom transition but
	 * leaves this activity open, and any other code shows a server-error toast.
	 */
	public void parseProcessJson(String jsonstr) {

		FoundPwd foundPwd = GsonUtils.changeGsonToBean(jsonstr,
				FoundPwd.class);

		int code = foundPwd.code;
		if (code == 1) {

			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		} else {
			ToastUtils.showToast(this, "服务器错误，请稍后重试~");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyYFHelper.getInstance().removeActivity(this);
	}

	/* 加载进度条消失 */
	private void dismiss() {
		// Posts the visibility change to the UI thread, so dismiss may be called from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				progress.setVisibility(View.GONE);
			}
		});
	}
}
