/*
 * Logs a user in with two requests. login() checks the network and the trimmed fields, shows a
 * progress dialog and starts a background thread that posts phone and password to the app server
 * with OkHttp. The reply body goes through the handler, is parsed into a Login and checked in
 * loginServer(). On code 1, that method signs in to the EMClient chat service with an MD5 of the
 * password. Chat success loads groups and conversations, saves the credentials, opens MainActivity
 * and finishes the caller. The chat callbacks cast the context to Activity, so login() must be
 * given an Activity.
 */
package com.velbera.parentchat.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.velbera.parentchat.MyYFApplication;
import com.velbera.parentchat.MyYFHelper;
import com.velbera.parentchat.R;
import com.velbera.parentchat.db.DemoDBManager;
import com.velbera.parentchat.domain.Login;
import com.velbera.parentchat.ui.MainActivity;
import com.velbera.parentchat.util.CommonUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Response;

public class LoginUtils1 {

    private Context context;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private CheckBox RmbPassword;
    private String currentUsername;
    private String currentPassword;
    private ProgressDialog pd;
    private Login login;
    public boolean progressShow;
    private FormBody formBody;
    private String TAG = "LoginActivity";

    /**
     * Bound to the Looper of the thread that constructs this object, so the reply from the worker
     * thread is parsed and loginServer() runs there instead of on the worker.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String body=msg.getData().getString("body");
            Log.e("woshinide===",body);
            // Stores the raw reply under a fixed key before parsing.
            SpUtils.setString(context, "http://123.57.70.102:9090/parentsServer/user/userAction_childrenRunk.action?phone=", body);
            login = GsonUtils.changeGsonToBean(body, Login.class);
            loginServer();
        }
    };
    /**
     * Keeps the context and views for the later callbacks. A missing network or an empty trimmed
     * user name or password ends with a toast, and no request is sent.
     */
    public void login(Context ctx, EditText usernameEditText,EditText passwordEditText,CheckBox RmbPassword){
        this.context=ctx;
        this.usernameEditText =usernameEditText;
        this.passwordEditText = passwordEditText;
        this.RmbPassword = RmbPassword;

        if (!EaseCommonUtils.isNetWorkConnected(context)) {
            Toast.makeText(context, context.getString(R.string.network_isnot_available), Toast.LENGTH_SHORT).show();
            return;
        }

        currentUsername = usernameEditText.getText().toString().trim();
        currentPassword = passwordEditText.getText().toString().trim();


        if (TextUtils.isEmpty(currentUsername)) {
            Toast.makeText(context, context.getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currentPassword)) {
            Toast.makeText(context, context.getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }

            // progressShow stays true until the user cancels the dialog, and only the chat onError
            // path reads it.
            progressShow = true;
            pd = new ProgressDialog(context);
            pd.setCanceledOnTouchOutside(false);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(LoginUtils1.this.TAG, "EMClient.getInstance().onCancel");
                    progressShow = false;
                }
            });
            pd.setMessage(context.getString(R.string.Is_landing));
            pd.show();


            DemoDBManager.getInstance().closeDB();

            // reset current user name before login
            MyYFHelper.getInstance().setCurrentUserName(currentUsername);

            final long start = System.currentTimeMillis();

        //请求自己的服务器登陆
            LoginOurServer(currentPassword, currentUsername);

    }

    /**
     * The form is kept in a field so the worker Runnable can read it; it is built before the
     * thread starts.
     */
    public void LoginOurServer(String pwd, String phone){

        formBody = new FormBody.Builder()
                .add("passwd", pwd)
                .add("phone", phone)
                .build();
        //创建一个请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpUtil okHttpUtil=new OkHttpUtil();
                    // A blocking call, which is why it runs on its own thread and not on the
                    // caller's.
                    Response response = okHttpUtil.post("http://203.0.113.10:9090/parentsServer/parent/parentAction_login.action", formBody);
                    Message msg=new Message();
                    Bundle data=new Bundle();
                    // The body is forwarded without checking the HTTP status; the parsed code
                    // alone decides what happens next.
                    data.putString("body",response.body().string());
                    msg.setData(data);
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    ToastUtils.showToast(context,context.getString(R.string.please_try_again_later));
                }

            }
        }).start();
    }

    /**
     * Only code 1 goes on to the chat sign-in. Every other code shows the wrong-name-or-password
     * toast and dismisses the dialog.
     */
    public void loginServer(){
        Log.d("woshinide",currentUsername+"===");

            if (login.code == 1) {
                Log.e("woshinide",currentUsername+"==!==");
                // Signs in with the trimmed user name and the MD5 of the trimmed password.
                EMClient.getInstance().login(currentUsername, CommonUtil.md5(currentPassword), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "login: onSuccess");
                        // Dismisses only while the activity is alive and the dialog is still
                        // shown; a dialog the user cancelled is skipped.
                        if (!((Activity) context).isFinishing() && pd.isShowing()) {
                            pd.dismiss();
                        }

                        // 加载所有会话到内存
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        // 更新当前用户的nickname
                        boolean updatenick = EMClient.getInstance().updateCurrentUserNick(MyYFApplication.currentUserNick.trim());
                        if (!updatenick) {
                            // A failed nickname update is logged, and the login continues.
                            Log.e(TAG, "update current user nick fail");
                        }
                        // 获取当前用户
                        MyYFHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                String username=usernameEditText.getText().toString().trim();
                                SpUtils.setString(context,"username",username);
                                // When the box is unticked, an empty password is written, which
                                // clears one kept by an earlier login.
                                if (RmbPassword.isChecked()){
                                    String password=passwordEditText.getText().toString().trim();
                                    SpUtils.setString(context,"password",password);
                                }else {
                                    SpUtils.setString(context,"password","");
                                }
                            }
                        });

                        // 进入手机主页面
                        Intent intent = new Intent(context, MainActivity.class);
                        // Always opens the phone main screen; the calling screen is then finished
                        // with the custom transition.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        ((Activity) context).finish();

                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        Log.d(TAG, "login: onProgress");
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        Log.d(TAG, "login: onError: " + code);
                        // A cancelled dialog leaves progressShow false, so the failure is not
                        // shown.
                        if (!progressShow) {
                            return;
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                Toast.makeText(context.getApplicationContext(), context.getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            } else {
                ToastUtils.showToast(context, context.getString(R.string.name_or_password_error));
                pd.dismiss();
            }
    }
}
