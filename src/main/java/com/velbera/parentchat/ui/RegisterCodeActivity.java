/*
 * Registration screen with phone and verification-code fields and its own title text. Both buttons
 * read the trimmed phone and code into fields. The confirm button also stores the phone under
 * "phonenum" in a RegisterActivity intent prepared in onCreate. The back arrow and a swipe on the
 * sliding layout both close the screen.
 */
package com.velbera.parentchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbera.parentchat.R;
import com.velbera.parentchat.utils.ButtonUtils;
import com.velbera.parentchat.utils.SMSBean;
import com.velbera.parentchat.utils.SildingFinishLayout;

public class RegisterCodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone;
    private EditText cord;
    private Button getCord;
    private Button saveCord;
    private Intent intent;
    private String iPhone;
    private String iCord;
    private TextView now;
    private TextView title;
    private SMSBean smsbean;
    private ImageView findLeftButton;
    private boolean flag = true ;
    private SildingFinishLayout sf_finish_registercode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since window features cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yf_activity_registercode);
        initView();
        // Built once and reused across taps, so each confirm tap overwrites "phonenum" with the
        // latest trimmed phone.
        intent = new Intent(this, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        initData();
    }


    private void initView() {
        phone = (EditText) findViewById(R.id.register_userNameText);
        cord = (EditText) findViewById(R.id.regiest_verify_text);
        now = (TextView) findViewById(R.id.now_reminder);
        getCord = (Button) findViewById(R.id.register_obtain_verify);
        saveCord = (Button) findViewById(R.id.btn_confirmation);
        title = (TextView) findViewById(R.id.title);

        sf_finish_registercode = (SildingFinishLayout) findViewById(R.id.sf_finish_registercode);
        title.setText("注册验证码");
        getCord.setOnClickListener(this);
        saveCord.setOnClickListener(this);
        findLeftButton = (ImageView) findViewById(R.id.left_image);
        findLeftButton.setImageResource(R.drawable.ease_mm_title_back);
    }

    private void initData() {
        findLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow is guarded by isFastClick; it calls onBackPressed and then
                // finish.
                if (!ButtonUtils.isFastClick()) {
                    onBackPressed();
                    finish();
                }
            }
        });
        //滑动返回
        sf_finish_registercode.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        //设置触发区域
        sf_finish_registercode.setTouchView(sf_finish_registercode);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_obtain_verify:
                // Both values are trimmed, so a phone typed as " 123 " is stored as "123"; this
                // button does nothing beyond reading them.
                iPhone = phone.getText().toString().trim();
                iCord = cord.getText().toString().trim();

                break;
            case R.id.btn_confirmation:
                iPhone = phone.getText().toString().trim();
                iCord = cord.getText().toString().trim();


                intent.putExtra("phonenum", iPhone);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }
}
