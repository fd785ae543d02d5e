/*
 * Lets a user set a new password for the phone number passed in the "phone" extra. The submit
 * button checks both fields, then posts newpasswd and phone to the server on a worker thread. The
 * response body is handed to a Handler created with the activity, so parsing, toasts and
 * navigation run on the main thread. On code 1 it opens LoginActivity, calls the helper's exit and
 * finishes; any other code shows a failure toast.
 */
package com.velbera.parentchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velbera.parentchat.MyYFHelper;
import com.velbera.parentchat.R;
import com.velbera.parentchat.domain.FoundPwd;
import com.velbera.parentchat.domain.Regiest_user;
import com.velbera.parentchat.utils.GsonUtils;
import com.velbera.parentchat.utils.OkHttpUtil;
import com.velbera.parentchat.utils.ToastUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Response;

public class NewPasswordActivity extends BaseActivity {
    private EditText newpasswdText;
    private String newpwd;
    private EditText passwdText;
    private String confirm_newpwd;
    private Button new_submit;
    private ImageView activity_iv;
    private String phone;
    private FormBody formBody;
    private Response response;
      @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with MyYFHelper, whose exit() is called after a successful change.
        MyYFHelper.getInstance().addActivity(this);
        setContentView(R.layout.yf_activity_newpassword);
        phone = getIntent().getStringExtra("phone");
          initview();
          initdata();
    }

    private void initview() {
        newpasswdText = (EditText) findViewById(R.id.newpasswdText);
        passwdText = (EditText) findViewById(R.id.passwdText);
        new_submit = (Button) findViewById(R.id.new_submit);
        activity_iv = (ImageView) findViewById(R.id.activity_iv);
    }

    private void initdata() {
        new_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty new password, empty confirmation, then mismatch,
                // and only the first failure is toasted; for example "abc" and "abd" pass both
                // emptiness checks and hit the mismatch toast.
                newpwd = newpasswdText.getText().toString();
                confirm_newpwd = passwdText.getText().toString();
                if(newpwd==null||newpwd.equals("")){
                    ToastUtils.showToast(NewPasswordActivity.this,"密码不能为空");
                }else if(confirm_newpwd==null||confirm_newpwd.equals("")){
                    ToastUtils.showToast(NewPasswordActivity.this,"确认密码不能为空");
                }else if(!confirm_newpwd.equals(newpwd)){
                    ToastUtils.showToast(NewPasswordActivity.this,"两次输入的密码不一致");
                }else{
                    formBody = new FormBody.Builder()
                            .add("newpasswd",newpwd)
                            .add("phone",phone)
                            .build();
                    // The request runs off the main thread because Android forbids network calls
                    // there; the result returns through the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Response response = new OkHttpUtil().post("http://203.0.113.10:9090/parentsServer/parent/parentAction_forgetPasswd.action",formBody);
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                // The body is read on the worker thread and carried in the message
                                // bundle under "body".
                                bundle.putString("body",response.body().string());
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }catch (IOException e) {
                                // If the post or the body read throws, no message is sent, so the
                                // handler never runs for this attempt.
                                ToastUtils.showToast(NewPasswordActivity.this,"网络异常，请重试~~");
                            }
                        }
                    }).start();

                }

            }
        });
        activity_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Parses the body as Regiest_user, where code 1 means success. On success, the login screen is
     * started before exit() and finish(), so it is not closed along with the registered
     * activities.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonstr = msg.getData().getString("body");
            Regiest_user regiest_user = GsonUtils.changeGsonToBean(jsonstr, Regiest_user.class);
            if(regiest_user.code==1) {
                ToastUtils.showToast(getApplicationContext(), "修改密码成功");
                Intent intent = new Intent(NewPasswordActivity.this,LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                MyYFHelper.getInstance().exit();
                finish();
            }else{
                ToastUtils.showToast(NewPasswordActivity.this, "修改密码失败，请重试~~");
            }
        }
    };

    /**
     * Parses the same kind of response as FoundPwd. On code 1 it opens login without finishing
     * this screen; otherwise it shows a server-error toast.
     */
    public void parseProcessJson(String jsonstr){
        FoundPwd data = GsonUtils.changeGsonToBean(jsonstr,FoundPwd.class);
        if(data.code==1){
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
        }else{
            ToastUtils.showToast(this,"服务器错误，请稍后重试~");
        }
    }
}
