/*
 * Sends a password change to the app server and reacts to the numeric code in its JSON reply. One
 * static method does the whole job, and its callback shows toasts on the given activity.
 */
package com.velbera.parentchat.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SetNewPwdUtil {
   /**
    * Posts phone, passwd and type as form fields; type is passed through unchanged.
    */
   public static void setNewPassword(final Activity context, final String username, final String mPassword, String type) {

        HttpUtils httpInfo = new HttpUtils();

        RequestParams rp = new RequestParams();

       rp.addBodyParameter("phone", username);
        rp.addBodyParameter("passwd", mPassword);
       rp.addBodyParameter("type", type);

        httpInfo.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:9090/parentsServer/parent/parentAction_validatePassword.action", rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.d("awj", "result_password=" + result);
                SetPwdBean userBean = GsonUtils.changeGsonToBean(result, SetPwdBean.class);

                // Code 1 shows a success toast and finishes the activity. Codes -1 and -2 show a
                // toast but leave the activity open. Any other code shows nothing.
                int code = userBean.getCode();
                Log.d("awj", username + "-" + userBean.getCode() + "-" + responseInfo.toString());
                if (code == 1) {
                    Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
                    context.finish();
                } else if (code == -1){
                    Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                }else if (code == -2){
                    Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure only shows a network-error toast, and the activity stays
                // open.
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
