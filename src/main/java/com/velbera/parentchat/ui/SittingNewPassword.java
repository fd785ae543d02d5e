/*
 * Lets the signed-in user change their password. The form checks that the old, new and confirm
 * fields are non-empty after trimming, that both new entries are at least six characters, and that
 * they match. It then shows a progress layout and posts the change. The response code picks the
 * outcome: success sets a preference flag, opens LoginActivity and exits through the helper, while
 * other codes show a message. When restored with a removed-account or conflict flag, creation
 * redirects to login instead of building the form.
 */
package com.velbera.parentchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velbera.parentchat.MyYFHelper;
import com.velbera.parentchat.R;
import com.velbera.parentchat.domain.Regiest_user;
import com.velbera.parentchat.utils.GsonUtils;
import com.velbera.parentchat.utils.SildingFinishLayout;
import com.velbera.parentchat.utils.SpUtils;
import com.velbera.parentchat.utils.ToastUtils;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class SittingNewPassword extends BaseActivity{

    private ImageView mImage;
    private Button password_button;
    private EditText oldpassword,newpassword,twopassword;
    private Intent intent;
    private LinearLayout progress;
    private SildingFinishLayout sf_finish_sittingpw;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the helper here. onDestroy removes the activity again, so the two calls
        // stay paired.
        MyYFHelper.getInstance().addActivity(this);
        // The window feature must be requested before setContentView, which is why this precedes
        // the layout call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A removed account is logged out through the helper with true, then sent to login. A
        // conflict is sent to login without logging out. Both paths return before setContentView,
        // so the view fields stay unset.
        if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
            MyYFHelper.getInstance().logout(true,null);
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            return;
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            return;
        }
        setContentView(R.layout.yf_sitting_password);
        initView();
        initData();

    }

    private void initView() {
        password_button = (Button) findViewById(R.id.password_button);
        oldpassword = (EditText) findViewById(R.id.oldpassword);
        newpassword = (EditText) findViewById(R.id.newpassword);
        twopassword = (EditText) findViewById(R.id.twopassword);
        progress = (LinearLayout) findViewById(R.id.ll_sitting_progressbar);
        sf_finish_sittingpw = (SildingFinishLayout) findViewById(R.id.sf_finish_sittingpw);
        mImage = (ImageView) findViewById(R.id.imageView);

    }

    private void initData() {
        //滑动关闭
        sf_finish_sittingpw.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                SittingNewPassword.this.finish();
            }
        });
        //设置监听
        sf_finish_sittingpw.setTouchView(sf_finish_sittingpw);

        password_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: old, new, then confirm must be non-empty after trimming.
                // The first empty field shows its own toast and stops the checks.
                if (oldpassword.getText().toString().trim() == null || oldpassword.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(getApplicationContext(), "请输入旧密码");
                } else if (newpassword.getText().toString().trim() == null || newpassword.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(getApplicationContext(), "请输入新密码");
                } else if (twopassword.getText().toString().trim() == null || twopassword.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(getApplicationContext(), "请输入确认密码");
                } else if (newpassword.getText().toString().trim().length() >= 6 && twopassword.getText().toString().trim().length() >= 6) {
                    // The comparison also uses trimmed text, so "abc123" and "abc123 " count as
                    // matching.
                    if (!newpassword.getText().toString().trim().equals(twopassword.getText().toString().trim())) {
                        ToastUtils.showToast(getApplicationContext(), "两次输入密码不一致，请重新输入");
                        dismiss();
                    } else {
                        try {
                            // Progress is shown before sending, and every callback path hides it
                            // through dismiss(). These catches cover only exceptions thrown while
                            // building and sending the request. Failures reported through the
                            // callback reach onFailure.
                            progress.setVisibility(View.VISIBLE);
                            resetPassword();
                        } catch (ConnectTimeoutException e) {
                            ToastUtils.showToast(getApplicationContext(), "连接网络超时...");
                            e.printStackTrace();
                        } catch (SocketTimeoutException e) {
                            ToastUtils.showToast(getApplicationContext(), "请求超时...");
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    ToastUtils.showToast(getApplicationContext(), "新密码最小长度为6位");
                }
            }
        });

    }

    /**
     * 修改密码
     */
    private void resetPassword() throws ConnectTimeoutException,
            SocketTimeoutException, Exception {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rep = new RequestParams();
        // The new password is sent trimmed and the old one as typed. The phone number comes from
        // the stored username, or an empty string if none is stored.
        rep.addBodyParameter("newpasswd", newpassword.getText().toString().trim());
        rep.addBodyParameter("passwd", oldpassword.getText().toString());
        rep.addBodyParameter("phone", SpUtils.getString(this,"username",""));
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:9090/parentsServer/parent/parentAction_resetPasswd.action",
                rep, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Hiding progress first clears it whatever code comes back.
                        dismiss();
                        String result = responseInfo.result;
                        Regiest_user regiest = GsonUtils.changeGsonToBean(result, Regiest_user.class);
                        int code = regiest.code;
                        // Code 1 means success. Codes -2 and -5 share a retry message, and -6
                        // reports a wrong old password. Any other code shows a network message.
                        // For example, -6 leaves the form open so the user can retry.
                        switch (code) {
                            case 1:
                                // Sets the LoginActivity2 flag before opening login, then finishes
                                // this activity and calls the helper's exit().
                                SpUtils.setBoolean(SittingNewPassword.this, "LoginActivity2", true);
                                intent = new Intent(SittingNewPassword.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                MyYFHelper.getInstance().exit();
                                break;

                            case -2:
                                ToastUtils.showToast(SittingNewPassword.this, "修改密码失败，请稍后重试！");
                                break;
                            case -5:

                                ToastUtils.showToast(SittingNewPassword.this, "修改密码失败，请稍后重试！");
                                break;

                            case -6:
                                ToastUtils.showToast(SittingNewPassword.this, "旧密码错误，请重新输入");
                                break;
                            default:
                                ToastUtils.showToast(SittingNewPassword.this, "网络错误，请设置网络");
                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismiss();
                        ToastUtils.showToast(getApplicationContext(), "网络错误，请检查网络");

                    }
                });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a slide-out to the right after the normal back
        // handling.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyYFHelper.getInstance().removeActivity(this);
        // Hides the progress layout as the activity is torn down, after unregistering from the
        // helper.
        dismiss();
    }

    private void dismiss() {
        // Posts the hide through runOnUiThread, so it can be called both from the request
        // callbacks and from onDestroy.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                progress.setVisibility(View.GONE);
            }
        });
    }
}
