/*
 * Runs a two-step login for a screen with user name and password fields and a remember-password
 * box. login() checks the network and the trimmed input, shows a progress dialog and posts phone
 * and password to the app server. A 200 reply goes through the handler, is parsed into a Login,
 * and loginServer() then signs in to the EMClient chat service with an MD5 of the password. On
 * chat success it loads groups and conversations, saves the credentials, opens the phone or pad
 * main screen and finishes the activity. Fields set in login() are read by every later step, so
 * login() must start each attempt.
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velbera.parentchat.MyYFApplication;
import com.velbera.parentchat.MyYFHelper;
import com.velbera.parentchat.R;
import com.velbera.parentchat.db.DemoDBManager;
import com.velbera.parentchat.domain.Login;
import com.velbera.parentchat.ui.MainActivity;
import com.velbera.parentchat.ui_pad.MainActivity2;
import com.velbera.parentchat.util.CommonUtil;

import okhttp3.FormBody;

public class LoginUtils {

    public static final String TAG1 = "LoginActivity";
    public static final String TAG2 = "LoginActivity2";
    private Context context;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private CheckBox RmbPassword;
    private String currentUsername;
    private String currentPassword;
    /**
     * Created anew on each login() call; the transport-failure, rejection and chat-error paths
     * dismiss it.
     */
    private ProgressDialog pd;
    /**
     * Filled in by handleMessage from the server reply; loginServer() reads its code, so it must
     * be set before that call.
     */
    private Login login;
    /**
     * True while the dialog is up; the cancel listener clears it, and the chat onError callback
     * then returns without dismissing or toasting.
     */
    public boolean progressShow;
    private FormBody formBody;
    private String TAG = TAG1;

    /**
     * The no-argument Handler constructor ties it to the Looper of the thread that creates this
     * object, so the reply passed on from the HTTP callback is parsed and acted on there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String body=msg.getData().getString("body");
            LogUtils.e("woshinide===",body);
            // Keeps the raw reply in shared settings under a fixed key before it is parsed.
            SpUtils.setString(context, "http://123.57.70.102:9090/parentsServer/user/userAction_childrenRunk.action?phone=", body);
            login = GsonUtils.changeGsonToBean(body, Login.class);
            // Continues to the chat sign-in or to a rejection toast, depending on login.code.
            loginServer();
        }
    };
    /**
     * Entry point for one attempt. It stores the activity and views for the later callbacks. A
     * missing network or an empty field returns early with a toast, and no request is made.
     */
    public void login(Activity activity, EditText usernameEditText,EditText passwordEditText,CheckBox RmbPassword){
        this.context=activity;
        this.usernameEditText =usernameEditText;
        this.passwordEditText = passwordEditText;
        this.RmbPassword = RmbPassword;
        if (!EaseCommonUtils.isNetWorkConnected(context)) {
            Toast.makeText(context, context.getString(R.string.network_isnot_available), Toast.LENGTH_SHORT).show();
            return;
        }

        // Both values are trimmed, so a password of only spaces counts as empty and is rejected
        // below.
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

        progressShow = true;
            pd = new ProgressDialog(context);
            pd.setCanceledOnTouchOutside(false);
            // With setCanceledOnTouchOutside(false), the back key still cancels the dialog.
            // Cancelling only clears progressShow; the request already sent keeps running.
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(LoginUtils.this.TAG, "EMClient.getInstance().onCancel");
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
            LoginOurServer(currentPassword, currentUsername,activity);

    }

    /**
     * Posts phone and passwd as form fields. Only status 200 forwards the body to the handler, and
     * any other status shows a retry toast. A transport failure dismisses the dialog and shows a
     * network-error toast.
     */
    public void LoginOurServer(String pwd, String phone, final Activity activity){
        HttpUtils httpUtils=new HttpUtils();
        RequestParams rep=new RequestParams();
        rep.addBodyParameter("passwd", pwd);
        rep.addBodyParameter("phone", phone);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:9090/parentsServer/parent/parentAction_login.action", rep, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("awj", "- responseInfo.statusCode -" + responseInfo.statusCode);
                if (responseInfo.statusCode == 200) {
                    LogUtils.d("awj","result====right==="+responseInfo.result);
                    Message msg=new Message();
                    Bundle data=new Bundle();
                    data.putString("body",responseInfo.result);
                    msg.setData(data);
                    // The body is handed to the handler rather than parsed here, so parsing and
                    // loginServer() run on the handler's thread.
                    handler.sendMessage(msg);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "请检查网络稍后一下再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                pd.dismiss();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, "网络错误，请检查网络设置！");
                    }
                });
            }
        });

    }

    /**
     * Reached only from handleMessage. Code 1 means the app server accepted the credentials, and
     * the chat sign-in follows. Code -2 shows the wrong-name-or-password toast, and any other code
     * shows a generic error; both end with the dialog dismissed.
     */
    public void loginServer(){
        LogUtils.d("woshinide",currentUsername+"===");

            if (login.code == 1) {
                LogUtils.e("woshinide",currentUsername+"==!==");
                // The chat account uses the same user name and the MD5 of the trimmed password,
                // not the plain password.
                EMClient.getInstance().login(currentUsername, CommonUtil.md5(currentPassword), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "login: onSuccess");
                        // Dismisses only if the activity is not finishing and the dialog is still
                        // up. If the user already cancelled, isShowing is false and this is
                        // skipped.
                        if (!((Activity) context).isFinishing() && pd.isShowing()) {
                            pd.dismiss();
                        }

                        // 加载所有会话到内存
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        // 更新当前用户的nickname
                        boolean updatenick = EMClient.getInstance().updateCurrentUserNick(MyYFApplication.currentUserNick.trim());
                        // A failed nickname update is only logged; the login still goes on.
                        if (!updatenick) {
                            LogUtils.e(TAG1, "update current user nick fail");
                        }
                        // 获取当前用户
                        MyYFHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                // Reads the fields again on the UI thread; the user name is saved
                                // every time.
                                String username=usernameEditText.getText().toString().trim();
                                SpUtils.setString(context,"username",username);
                                // When the box is unticked, an empty string is written, so a
                                // password remembered by an earlier login is cleared.
                                if (RmbPassword.isChecked()){
                                    String password=passwordEditText.getText().toString().trim();
                                    SpUtils.setString(context,"password",password);
                                }else {
                                    SpUtils.setString(context,"password","");
                                }
                            }
                        });

                        // isPad defaults to false when it was never set, so the phone main screen
                        // opens; true opens the pad screen instead.
                        if (!SpUtils.getBoolean(context,"isPad",false)) {
                            // 进入手机主页面
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                        }else {
                            // 进入Pad主页面
                            Intent intent = new Intent(context, MainActivity2.class);
                            context.startActivity(intent);
                        }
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
                        // After the user cancels the dialog, progressShow is false, so the failure
                        // is neither toasted nor dismissed.
                        if (!progressShow) {
                            return;
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                // The toast appends the chat service's error message to the
                                // login-failed string.
                                Toast.makeText(context.getApplicationContext(), context.getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            } else {
                if (login.code==-2){
                    ToastUtils.showToast(context, context.getString(R.string.name_or_password_error));
                }else{
                    ToastUtils.showToast(context, context.getString(R.string.login_error));
                }
                pd.dismiss();
            }
    }
}
