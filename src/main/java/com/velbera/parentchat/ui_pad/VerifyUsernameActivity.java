/*
 * Starts password recovery. The user enters a username, which is posted as the phone parameter to
 * fetch that account's stored security questions. On result code 1, the ids and answers of the
 * first three returned entries and the username are saved through SpUtils, then GetInfoActivity
 * opens and this screen finishes. Codes -2 and -1, and code 2 with no data, each show a toast
 * explaining why recovery can't continue.
 */
package com.velbera.parentchat.ui_pad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.velbera.parentchat.domain.VerifyUsernameBean;
import com.velbera.parentchat.utils.GsonUtils;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.utils.SildingFinishLayout;
import com.velbera.parentchat.utils.SpUtils;
import com.velbera.parentchat.utils.ToastUtils;

public class VerifyUsernameActivity extends Activity {

    private ImageView mBtuReturn;
    private TextView mTitle;
    private RelativeLayout mRlReturn;
    private Button mButtonNext;
    private EditText mUsername;
    private SildingFinishLayout mFinishRegister;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_verify_username);

        // initData wires listeners onto the views that initView finds, so the order matters.
        initView();
        initData();
    }

    private void initView() {
        mBtuReturn = (ImageView) findViewById(R.id.left_image);
        mRlReturn = (RelativeLayout) findViewById(R.id.left_layout);
        mBtuReturn.setImageResource(R.drawable.ease_mm_title_back);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.tabs_forget_password);
        mUsername = (EditText) findViewById(R.id.et_setting_username);
        mButtonNext = (Button) findViewById(R.id.btn_verify_username);
        mFinishRegister = (SildingFinishLayout) findViewById(R.id.sf_finish_register);
    }

    private void initData() {
        mFinishRegister.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });

        // The layout tracks its own touches for the swipe that finishes the screen.
        mFinishRegister.setTouchView(mFinishRegister);

        mRlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed first, so one made only of spaces is rejected as empty and
                // no request is sent.
                username = mUsername.getText().toString().trim();
                if (username.isEmpty()) {
                    Toast.makeText(VerifyUsernameActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    HttpUtils httpInfo = new HttpUtils();
                    RequestParams rp = new RequestParams();
                    rp.addBodyParameter("phone", username);
                    LogUtils.d("awj", username + "----");
                    httpInfo.send(HttpRequest.HttpMethod.POST,
                            "http://203.0.113.10:9090/parentsServer/parent/parentAction_getPasswordQuestion.action",
                            rp, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            //解析服务器返回的json数据
                            VerifyUsernameBean userBean = GsonUtils.changeGsonToBean(result, VerifyUsernameBean.class);
                            LogUtils.d("awj", userBean.getCode() + "-");
                            // Code 1 expects at least three data entries; indexes 0 to 2 map to
                            // questions one to three.
                            if (userBean.getCode() == 1) {
                                int firstId = userBean.getData().get(0).getId();                   //获取问题一id
                                int secondId = userBean.getData().get(1).getId();                   //获取问题二id
                                int thirdId = userBean.getData().get(2).getId();                   //获取问题三id
                                // Saved under fixed keys. "username" is the same key that
                                // SettingQuestionActivity reads in commitSafe.
                                SpUtils.setInt(VerifyUsernameActivity.this, "firstId", firstId);
                                SpUtils.setInt(VerifyUsernameActivity.this, "secondId", secondId);
                                SpUtils.setInt(VerifyUsernameActivity.this, "thirdId", thirdId);
                                String answerOne = userBean.getData().get(0).getAnswer();           //获取问题一答案
                                String answerTwo = userBean.getData().get(1).getAnswer();           //获取问题二答案
                                String answerThree = userBean.getData().get(2).getAnswer();         //获取问题三答案
                                SpUtils.setString(VerifyUsernameActivity.this, "answerOne", answerOne);
                                SpUtils.setString(VerifyUsernameActivity.this, "answerTwo", answerTwo);
                                SpUtils.setString(VerifyUsernameActivity.this, "answerThree", answerThree);
                                SpUtils.setString(VerifyUsernameActivity.this, "username", username);
                                // Started before finish(), so going back from GetInfoActivity
                                // skips this screen.
                                startActivity(new Intent(VerifyUsernameActivity.this, GetInfoActivity.class));
                                finish();
                            } else if (userBean.getCode() == -2) {
                                Toast.makeText(VerifyUsernameActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                            } else if (userBean.getCode() == -1) {
                                Toast.makeText(VerifyUsernameActivity.this, "没有该用户", Toast.LENGTH_SHORT).show();
                            } else if (userBean.getCode() == 2 && userBean.getData() == null) {
                                Toast.makeText(VerifyUsernameActivity.this, "未设置密保问题，不能修改密码", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Any transport failure shows a generic network-error toast, and the
                            // typed username stays for a retry.
                            ToastUtils.showToast(getApplicationContext(), "网络异常");
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Only defers to the superclass; this screen has nothing of its own to release.
        super.onDestroy();
    }
}
