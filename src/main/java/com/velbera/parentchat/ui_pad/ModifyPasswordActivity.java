/*
 * Lets the user set a new password from two fields, the entry and its confirmation, which
 * inputLimit checks when the modify button is tapped. When the check passes, the stored username
 * is read from SpUtils. It is passed with the new password and the fixed "2" to
 * SetNewPwdUtil.setNewPassword. The title-bar back layout and the slide gesture both finish the
 * screen.
 */
package com.velbera.parentchat.ui_pad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbera.parentchat.R;
import com.velbera.parentchat.utils.SetNewPwdUtil;
import com.velbera.parentchat.utils.SildingFinishLayout;
import com.velbera.parentchat.utils.SpUtils;

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends Activity {

    //return --> 返回键
    private ImageView mBtuReturn;
    //输入密码
    private EditText mPwd;
    //验证密码
    private EditText mConfirmPwd;
    //提交密码
    private Button mBtnModify;
    //输入的密码
    private String mPassword;
    //确认的密码
    private String mConfirmPassword;
    private TextView mTitle;
    private String sPusername;
    private RelativeLayout mRlReturn;
    private SildingFinishLayout mFinishPassword;

    /**
     * 修改密码
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_modify_password);
        initView();
        initData();
    }

    private void initView() {
        mBtuReturn = (ImageView) findViewById(R.id.left_image);
        mRlReturn = (RelativeLayout) findViewById(R.id.left_layout);
        mBtuReturn.setImageResource(R.drawable.ease_mm_title_back);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.change_password);
        mBtnModify = (Button) findViewById(R.id.btn_modify);
        mPwd = (EditText) findViewById(R.id.et_setting_pwd);
        mConfirmPwd = (EditText) findViewById(R.id.et_vertify_pwd);
        mBtuReturn = (ImageView) findViewById(R.id.left_image);
        mFinishPassword = (SildingFinishLayout) findViewById(R.id.sf_finish_findpassword);
    }

    private void initData() {
        mFinishPassword.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                ModifyPasswordActivity.this.finish();

            }
        });
        // The layout is its own touch view, so sliding anywhere on the screen can finish it.
        mFinishPassword.setTouchView(mFinishPassword);

        mRlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModifyPasswordActivity.this.finish();

            }
        });

        mBtnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both inputs are trimmed, so leading and trailing spaces count toward neither the
                // length nor the match.
                mPassword = mPwd.getText().toString().trim();
                mConfirmPassword = mConfirmPwd.getText().toString().trim();
                // inputLimit returns true when the input is rejected, hence the negation.
                if (!inputLimit(mPassword, mConfirmPassword)) {
                    // Falls back to null when no username has been stored.
                    sPusername = SpUtils.getString(
                            ModifyPasswordActivity.this, "username", null);
                    SetNewPwdUtil.setNewPassword(
                            ModifyPasswordActivity.this, sPusername, mPassword, "2");
                }

            }
        });
    }

    /**
     * 密码长度的限制
     *
     * @param password
     * @param confirmPassword
     * @return
     */
    private boolean inputLimit(String password, String confirmPassword) {
        // Starts as rejected and becomes false only on the path where the lengths and the match
        // both pass. An empty field is reported before any length check.
        boolean isInvalid = true;
        if (password.isEmpty() || confirmPassword.isEmpty()) {
            Toast.makeText(ModifyPasswordActivity.this, "密码不能为空",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Because the two values must also be equal, passing this either-in-range test amounts
            // to both being 6 to 18 characters. "abc123" twice passes, "abc123" with "abc124" gets
            // the mismatch toast, and "abc" twice gets the length toast.
            if (password.length() >= 6 && password.length() <= 18
                    || confirmPassword.length() >= 6 && confirmPassword.length() <= 18) {
                if (password.equals(confirmPassword)) {
                    isInvalid = false;
                } else {
                    Toast.makeText(ModifyPasswordActivity.this, "两次密码不一致",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ModifyPasswordActivity.this, "密码必须是6-18位",
                        Toast.LENGTH_SHORT).show();
            }
        }

        return isInvalid;
    }
}
