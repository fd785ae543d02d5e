/*
 * Fetches the logged-in chat user's profile from the server on a new background thread and caches
 * the nickname and avatar in preferences. The chat client's current user id is sent as the phone
 * form field. The cached values change only when the reply parses into an AddFriendBean with code
 * 1.
 */
package com.velbera.parentchat;

import com.hyphenate.chat.EMClient;
import com.velbera.parentchat.domain.AddFriendBean;
import com.velbera.parentchat.domain.UrlConstant;
import com.velbera.parentchat.utils.GsonUtils;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.utils.OkHttpUtil;
import com.velbera.parentchat.utils.PreferenceManager;

import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 当前用户的资料（昵称、头像）
 */
public class UserProfileManager {

	private static final String TAG = "UserProfileManager";

	/**
	 * 在后台向服务器查询当前用户，保存昵称和头像
	 */
	public void asyncGetCurrentUserInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Without a current chat user, nothing is sent and the cached profile is left
					// as it was.
					String phone = EMClient.getInstance().getCurrentUser();
					if (phone == null) {
						LogUtils.e(TAG, "asyncGetCurrentUserInfo - no current user");
						return;
					}
					FormBody formBody = new FormBody.Builder().add("phone", phone).build();
					Response response = new OkHttpUtil().post(UrlConstant.FINDPARENT_URL, formBody);
					// The body is read once here; the same string is used for parsing and for
					// logging a rejected result.
					String body = response.body().string();
					if (!response.isSuccessful()) {
						LogUtils.e(TAG, "asyncGetCurrentUserInfo - ServerError - " + response.code());
						return;
					}
					AddFriendBean bean = GsonUtils.changeGsonToBean(body, AddFriendBean.class);
					if (bean != null && bean.code == 1) {
						PreferenceManager.getInstance().setCurrentUserNick(bean.nickname);
						PreferenceManager.getInstance().setCurrentUserAvatar(bean.head_img);
					} else {
						LogUtils.e(TAG, "asyncGetCurrentUserInfo - result - " + body);
					}
				} catch (Exception e) {
					// Every failure, including network and parse errors, is only logged. The
					// caller gets no signal, and the cached values keep their previous state.
					LogUtils.e(TAG, "asyncGetCurrentUserInfo - " + e);
				}
			}
		}).start();
	}
}
