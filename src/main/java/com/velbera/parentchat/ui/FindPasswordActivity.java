/*
 * Recovers a password by phone in two steps. The user enters an 11-digit number and requests an
 * SMS code, then submits the 6-digit code. Both requests go through verifyMsmCode, which posts to
 * a server endpoint and tells the two cases apart by whether identifyCode is null. Requesting a
 * code also starts a 60-second countdown on the request button, driven by handlerText re-posting a
 * delayed message each second and sharing the time field. A successful submit opens
 * NewPasswordActivity with the phone number as an extra. The activity finishes itself in onPause,
 * so leaving it by any route discards its state.
 */
package com.velbera.parentchat.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velbera.parentchat.R;
import com.velbera.parentchat.utils.ButtonUtils;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.utils.SildingFinishLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "FindPasswordActivity";
	
	private EditText phone;
	private EditText cord;

	private Button getCord;
	private Button saveCord;
	private TextView title;
	private SildingFinishLayout sf_finish_findpassword;
	/**
	 * Seconds left in the resend countdown: handleMessage decrements it each tick and puts it back
	 * to 60 when the countdown ends or is reset.
	 */
	private int time = 60;
	/**
	 * iPhone and iCord are trimmed snapshots of the two fields, re-read on every button click.
	 */
	private String iPhone;
	private String iCord;

	private ImageView findLeftButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yf_activity_findpassword);
		init();
		initData();
	}

	private void init() {
		phone = (EditText) findViewById(R.id.userNameText);
		cord = (EditText) findViewById(R.id.verify_text);
		getCord = (Button) findViewById(R.id.obtain_verify);
		saveCord = (Button) findViewById(R.id.confirmation);
		title = (TextView) findViewById(R.id.title);
		sf_finish_findpassword = (SildingFinishLayout) findViewById(R.id.sf_finish_findpassword);
		title.setText("获取验证码");
		sf_finish_findpassword = (SildingFinishLayout) findViewById(R.id.sf_finish_findpassword);

		getCord.setOnClickListener(this);
		saveCord.setOnClickListener(this);
		findLeftButton = (ImageView) findViewById(R.id.left_image);// 左侧图片
		findLeftButton.setImageResource(R.drawable.ease_mm_title_back);

	}

	private void initData() {

		findLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//避免重复点击
				if (!ButtonUtils.isFastClick()) {
					onBackPressed();
					finish();
				}
			}
		});
		sf_finish_findpassword.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

			@Override
			public void onSildingFinish() {
				FindPasswordActivity.this.finish();
			}
		});
		sf_finish_findpassword.setTouchView(sf_finish_findpassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.obtain_verify:
			iPhone = phone.getText().toString().trim();
			iCord = cord.getText().toString().trim();
			// The countdown starts as soon as the number passes validation, before the server
			// replies, so a failed request still keeps the button locked until the countdown runs
			// out.
			if (isPhoneNum(iPhone)) {
				reminderText();
				getVerifyCode(iPhone);
			}
			break;

		case R.id.confirmation:
			iPhone = phone.getText().toString().trim();
			iCord = cord.getText().toString().trim();

			// isPhoneNum runs first and && short-circuits, so if the number fails, only its toast
			// appears and the code is not checked.
			if (isPhoneNum(iPhone) && isIdentifyCode(iCord)) {
				submitVerifyCode(iPhone, iCord);
			}
			break;
		default:
			break;
		}
	}

	public void getVerifyCode(final String phone) {
		verifyMsmCode("http://203.0.113.4:8082/api/common/usr/getIdentifyCode", phone, null);
	}

	public void submitVerifyCode(final String phone, final String identifyCode) {
		verifyMsmCode("http://203.0.113.4:8082/api/common/usr/identifyCodeBack", phone, identifyCode);
	}

	/**
	 * Holds the request logic for both steps. With identifyCode null, only phone is sent, which
	 * requests a new code. Otherwise phone and identifyCode are sent as a submission. The same
	 * null test later picks the toast text and decides whether to navigate.
	 */
	public void verifyMsmCode(String codePath, final String phone, final String identifyCode) {
		HttpUtils httpUtils = new HttpUtils();

		RequestParams rep = new RequestParams();
		if (identifyCode == null) {
			rep.addBodyParameter("phone", phone);
		} else {
			rep.addBodyParameter("phone", phone);
			rep.addBodyParameter("identifyCode", identifyCode);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, codePath, rep, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				int statusCode = responseInfo.statusCode;
				// Only HTTP 200 is parsed; any other status is just logged and the user sees no
				// toast.
				if (statusCode == 200) {
					String result = responseInfo.result;
					try {
						JSONObject jsonObject = new JSONObject(result);
						// getInt and getString throw JSONException when "code" or "msg" is
						// missing, which lands in the catch below and is only logged. A code of 0
						// counts as success, and any other value shows a failure toast.
						final int code = jsonObject.getInt("code");
						jsonObject.getString("msg");
						if (code == 0) {
							// Toasts and navigation are posted with runOnUiThread so they run on
							// the main thread whichever thread delivers the callback.
							runOnUiThread(new Runnable() {
								public void run() {
									if (identifyCode == null) {
										Toast.makeText(FindPasswordActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
										LogUtils.d(TAG, "验证码发送成功");
									} else {
										Toast.makeText(FindPasswordActivity.this, "手机验证成功", Toast.LENGTH_SHORT).show();
										LogUtils.d(TAG, "手机验证成功");
										
										//跳转到新的界面
										Intent intent=new Intent(FindPasswordActivity.this, NewPasswordActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										// The verified number is handed on so the next screen
										// knows whose password to set.
										intent.putExtra("phone", phone);
										startActivity(intent);
										finish();
										
									}
								}
							});

						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									if (identifyCode == null) {
										Toast.makeText(FindPasswordActivity.this, "无法获取到验证码，请稍后重试", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(FindPasswordActivity.this, "您的验证码不正确或已过期", Toast.LENGTH_SHORT).show();
									}
								}
							});
							LogUtils.d(TAG, "Request - Error - code " + code);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtils.d(TAG, "Parse Json Failure");
					}
				} else {
					LogUtils.d(TAG, "Server - Error - code " + statusCode);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogUtils.d(TAG, "Failure - HttpException - e " + e);

				runOnUiThread(new Runnable() {
					public void run() {
						if (identifyCode == null) {
							Toast.makeText(FindPasswordActivity.this, "网络状况不佳，获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(FindPasswordActivity.this, "网络状况不佳，提交手机验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

	}

	@SuppressLint("NewApi")
	public void reminderText() {
		getCord.setTextSize(16);
		getCord.setText("开始发送验证码");
		getCord.setBackground(getResources().getDrawable(R.drawable.bg_register));
		getCord.setClickable(false);
		// Message 1 starts the countdown: the first tick fires after one second, and each tick
		// shows the remaining seconds and re-posts itself. With time at 60, the button shows 60秒,
		// then 59秒, and so on down to 1秒. On the next tick time is 0, so the button resets and
		// time returns to 60.
		handlerText.sendEmptyMessageDelayed(1, 1000);
	}

	// 验证码倒计时显示
	private Handler handlerText = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (time > 0) {
					getCord.setText(time + "秒");
					getCord.setClickable(false);
					time--;
					handlerText.sendEmptyMessageDelayed(1, 1000);
					
				} else {
					getCord.setText("重新获取");
					getCord.setBackground(getResources().getDrawable(R.drawable.bg_yanzheng));
					getCord.setClickable(true);
					time = 60;
				}
			} else {		
				cord.setText("");
				getCord.setText("重新获取");
				getCord.setBackground(getResources().getDrawable(R.drawable.bg_yanzheng));
				getCord.setClickable(true);
				time = 60;
			}
		};
	};

	/**
	 * An empty number has length 0, so the length check reports it before the empty check is
	 * reached. The format test is delegated to RegisterVerifyActivity.isMobileNO.
	 */
	private boolean isPhoneNum(String phone) {
		boolean isPhone = false;
		if (phone.length() != 11) {
			Toast.makeText(FindPasswordActivity.this, "手机号长度不正确", Toast.LENGTH_SHORT).show();
		} else if (!RegisterVerifyActivity.isMobileNO(phone)) {
			Toast.makeText(FindPasswordActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(FindPasswordActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}else {
			isPhone = true;
		}
		return isPhone;
	}

	private boolean isIdentifyCode(String identifyCode) {
		boolean isIdentifyCode = false;
		// Exactly 6 characters are accepted; any other trimmed length, including empty, gets the
		// length toast.
		if (identifyCode.length() != 6) {
			Toast.makeText(FindPasswordActivity.this, "验证码长度不正确", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(identifyCode)) {
			Toast.makeText(FindPasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		}else {
			isIdentifyCode = true;
		}
		return isIdentifyCode;
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending messages stops the countdown from touching the button after the
		// activity is gone.
		handlerText.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		// Because it finishes in onPause, the screen closes whenever anything covers it, including
		// right after it starts NewPasswordActivity.
		finish();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The exit animation slides this screen out to the right with no enter animation for the
		// screen beneath.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
}
