/*
 * Lets a user request an SMS verification code for a phone number, then submit the phone number
 * and code; when the server accepts them, it opens RegisterActivity with the number. Both button
 * taps go through onClick, which checks the input locally before calling getVerifyCode or
 * submitVerifyCode. A phone number must be 11 characters and match the mobile pattern, and a code
 * must be 6 characters. Both calls end in verifyMsmCode, which posts to the server and treats a
 * null identifyCode as "send a code" and a non-null one as "check a code". Requesting a code also
 * starts a countdown on the get-code button, driven by handlerText messages and the shared time
 * field. JSON replies with "code" 0 count as success, and UI changes are posted back with
 * runOnUiThread.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velbera.parentchat.R;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.utils.SildingFinishLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册验证码界面
 */
public class RegisterVerifyActivity extends BaseActivity implements View.OnClickListener{

	private final static String TAG = "RegisterVerifyActivity";
	private ImageView findLeftButton;
    private TextView title;
	private EditText phone;
	private EditText cord;
	private Button getCord;
	private Button saveCord;
	private TextView now;
	private RelativeLayout reBack;

	private String iPhone,iCord;

    private SildingFinishLayout sf_finish_registercode;//添加滑动关闭效果

	/**
	 * Seconds left in the countdown; the handler lowers it once per tick and resets it to 60 when
	 * it runs out or the countdown is cancelled.
	 */
	private	int time = 60;
	@SuppressLint("HandlerLeak")
	private Handler handlerText = new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if(msg.what == 0x01){//0x01倒计时消息
				if (time>0) {//时间未到，显示剩余秒数，做一个60秒倒计时的功能。
					getCord.setText(time+"秒");
					getCord.setClickable(false);
					time--;//一个计时器，每次休息一秒（相当于对当前的view延时1秒钟，然后继续返回当前hanlder）
					handlerText.sendEmptyMessageDelayed(0x01, 1000);
				}else{
					getCord.setText("重新获取");//倒计时结束，按钮恢复为“重新获取”
					getCord.setBackground(getResources().getDrawable(R.drawable.bg_yanzheng));
					getCord.setClickable(true);//恢复按钮可点击
					time = 60;//重置为60秒
				}
			}else {
				cord.setText("");
				getCord.setText("重新获取");
				getCord.setBackground(getResources().getDrawable(R.drawable.bg_yanzheng));
				getCord.setClickable(true);
				time = 60;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		// Removing the title bar has to happen before setContentView, so it comes first here.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState); 

		setContentView(R.layout.yf_activity_registercode);

		initView();

		initData();
	}

	private void initView() {
		phone = (EditText) findViewById(R.id.register_userNameText);
		cord = (EditText) findViewById(R.id.regiest_verify_text);
		now =  (TextView) findViewById(R.id.now_reminder);
		getCord = (Button) findViewById(R.id.register_obtain_verify);
		saveCord = (Button) findViewById(R.id.btn_confirmation);
        title = (TextView) findViewById(R.id.title);
        reBack = (RelativeLayout) findViewById(R.id.left_layout);
		sf_finish_registercode = (SildingFinishLayout) findViewById(R.id.sf_finish_registercode);
        title.setText("注册验证码");

		getCord.setOnClickListener(this);//两个按钮的点击都由本类的onClick方法处理
		saveCord.setOnClickListener(this);
		findLeftButton = (ImageView) findViewById(R.id.left_image);
		findLeftButton.setImageResource(R.drawable.ease_mm_title_back);


	}

	private void initData() {

		reBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//添加滑动关闭效果
		sf_finish_registercode.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				finish();
			}
		});

		sf_finish_registercode.setTouchView(sf_finish_registercode);
	}

	public void onClick(View v) {//点击事件仅获取验证码和提交验证码，返回前面已经给出

		switch (v.getId()) {
			case R.id.btn_confirmation:
			//提交验证码
				iPhone = phone.getText().toString().trim();
				iCord = cord.getText().toString().trim();

				// Because of short-circuit evaluation, the code is only checked once the phone
				// number passes, so only one error toast appears.
				if(isPhoneNum(iPhone) && isIdentifyCode(iCord)){//验证通过之后
					submitVerifyCode(iPhone,iCord);
				}
				break;

			case R.id.register_obtain_verify:
			//获取验证码
				iPhone = phone.getText().toString().trim();

				if(isPhoneNum(iPhone)){//验证通过之后
					// The countdown starts before the request is sent and does not depend on its
					// outcome; a failed request still keeps the button disabled until the
					// countdown ends.
					reminderText();
					getVerifyCode(iPhone);
				}
				break;

		}
	}

	public void getVerifyCode(String phone) {
		String url = "http://203.0.113.4:8082/api/common/usr/getIdentifyCode";

		verifyMsmCode(url,phone,null);
	}
	
	public void submitVerifyCode(final String phone, final String identifyCode){

		String url = "http://203.0.113.4:8082/api/common/usr/identifyCodeBack";

		verifyMsmCode(url,phone,identifyCode);
	}

	
	/**
	 * Sends phone, and identifyCode only when it is non-null, as POST body fields. The same null
	 * test later picks which toast and action follow. A non-200 status or a reply that isn't valid
	 * JSON is only logged, with no message to the user.
	 */
	public void verifyMsmCode(final String codePath, final String phone, final String identifyCode){

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		if(identifyCode ==null){
			params.addBodyParameter("phone",phone);
		}else{
			params.addBodyParameter("phone",phone);
			params.addBodyParameter("identifyCode",identifyCode);
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, codePath, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				int httpCode = responseInfo.statusCode;
				if (httpCode == 200) {
					final String result = responseInfo.result;
					try {
						JSONObject json = new JSONObject(result);
						// getInt throws JSONException when "code" is missing or not a number; the
						// catch below logs it.
						int code = json.getInt("code");

						json.getString("msg");

						if (code == 0) {
							//请求成功

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if(identifyCode ==null) {
										Toast.makeText(RegisterVerifyActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
										LogUtils.d(TAG, "验证码发送成功");
									}else {
										//手机验证成功
										Toast.makeText(RegisterVerifyActivity.this, "手机验证成功", Toast.LENGTH_SHORT).show();
										LogUtils.d(TAG, "手机验证成功");//手机验证码放在收到code=0时返回，此时验证码和手机号码相应，可以到下面的注册界面

										Intent intent = new Intent(RegisterVerifyActivity.this, RegisterActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("phonenum", phone);
										startActivity(intent);
										// Finishing here means pressing back on the registration
										// screen does not return to this one.
										finish();
									}
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(identifyCode ==null) {
										Toast.makeText(RegisterVerifyActivity.this, "无法获取到验证码，请稍后重试", Toast.LENGTH_SHORT).show();
									}else {
										Toast.makeText(RegisterVerifyActivity.this, "您的验证码不正确或已过期", Toast.LENGTH_SHORT).show();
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
					LogUtils.d(TAG, "Server - Error - code " + httpCode);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogUtils.d(TAG, "Failure - HttpException - e " + e);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (identifyCode == null) {
							Toast.makeText(RegisterVerifyActivity.this, "网络状况不佳，获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(RegisterVerifyActivity.this, "网络状况不佳，提交手机验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}


		});

	}
	
	@SuppressLint("NewApi")
	public void reminderText(){
			getCord.setTextSize(16);
			getCord.setText("开始发送验证码");
			getCord.setBackground(getResources().getDrawable(R.drawable.bg_register));
			getCord.setClickable(false);
			handlerText.sendEmptyMessageDelayed(0x01, 1000);//发送60秒时间流逝的消息。
	}
	
	/**
	 * The length check runs first, so a 10-digit input reports a length error rather than a format
	 * error. "12345678901" passes the length check but fails isMobileNO because it starts with 12.
	 */
	private boolean isPhoneNum(String phone) {
		boolean result = false;

		if (phone.length() != 11) {
			Toast.makeText(this, "手机号长度不正确", Toast.LENGTH_SHORT).show();
		} else {
			if(!isMobileNO(phone)){
				Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(phone)){
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			}else{
				result = true;
			}
		}

		return result;
	}

	/**
	 * Only the length is checked; any 6 characters pass, digits or not.
	 */
	private boolean isIdentifyCode(String identifyCode) {
		boolean result = false;

		if (identifyCode.length() != 6) {
			Toast.makeText(this, "验证码长度不正确", Toast.LENGTH_SHORT).show();
		} else {
			if(TextUtils.isEmpty(identifyCode)){
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				result = true;
			}
		}

		return result;
	}

	/**
	 * Matches exactly 11 digits that start with 13, 14, 15, 17 or 18. For example, "13812345678"
	 * matches and "16812345678" does not. The pattern is compiled again on each call.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}



	public void back(View view) {
		finish();
	}



	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Drops queued countdown messages so the handler doesn't keep updating the button after
		// the activity is gone.
		handlerText.removeCallbacksAndMessages(null);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
