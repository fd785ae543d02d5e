/*
 * Two-step friend request screen. searchContact posts a phone number to the find-parent URL; on
 * result code 1 it shows that parent's nickname and avatar and stores the number in foundPhone.
 * addContact then posts the current chat user and foundPhone to the friend-request URL. Both
 * requests use xUtils HttpUtils, and their callbacks update views and show toasts. The search
 * field can be prefilled from the addusername extra, and foundPhone changes only on a successful
 * search.
 */
package com.velbera.parentchat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velbera.parentchat.R;
import com.velbera.parentchat.domain.AddFriendBean;
import com.velbera.parentchat.domain.UrlConstant;
import com.velbera.parentchat.utils.GsonUtils;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.widget.EaseTitleBar;

/**
 * 添加好友：按手机号查找家长并发送好友请求
 */
public class AddContactActivity extends BaseActivity {
	private static final String TAG = "AddContactActivity";

	private EditText editText;
	private LinearLayout llUser;
	private ImageView avatar;
	private TextView nameText;
	private Button searchBtn;
	private Button addBtn;
	private BitmapUtils bitmapUtils;
	// 查找到的家长手机号
	private String foundPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yf_activity_add_contact);

		EaseTitleBar bar = (EaseTitleBar) findViewById(R.id.title_bar);
		bar.setTitle("添加好友");
		bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		bar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editText = (EditText) findViewById(R.id.edit_note);
		searchBtn = (Button) findViewById(R.id.search);
		llUser = (LinearLayout) findViewById(R.id.ll_user);
		avatar = (ImageView) findViewById(R.id.avatar);
		nameText = (TextView) findViewById(R.id.name);
		addBtn = (Button) findViewById(R.id.indicator);
		bitmapUtils = new BitmapUtils(this);

		// 扫描二维码得到的用户名
		String addUsername = getIntent().getStringExtra("addusername");
		if (addUsername != null) {
			editText.setText(addUsername);
		}

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchContact();
			}
		});
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addContact();
			}
		});
	}

	private void searchContact() {
		// Surrounding spaces are trimmed before both the empty check and the self check.
		final String phone = editText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		// The chat client's current user id is compared as a phone number, the same way addContact
		// sends it as phone.
		if (phone.equals(EMClient.getInstance().getCurrentUser())) {
			Toast.makeText(this, "不能添加自己", Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlConstant.FINDPARENT_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d(TAG, "findParent - " + responseInfo.result);
				AddFriendBean bean = GsonUtils.changeGsonToBean(responseInfo.result, AddFriendBean.class);
				// Only code 1 counts as found; a null parse result or any other code hides the
				// user row.
				if (bean != null && bean.code == 1) {
					// The number captured when the search started is stored, not the field's
					// current text, so edits after a search do not change who addContact targets.
					foundPhone = phone;
					llUser.setVisibility(View.VISIBLE);
					nameText.setText(bean.nickname);
					// A null or empty head_img falls back to the default avatar drawable.
					if (TextUtils.isEmpty(bean.head_img)) {
						avatar.setImageResource(R.drawable.ease_default_avatar);
					} else {
						bitmapUtils.display(avatar, bean.head_img);
					}
				} else {
					llUser.setVisibility(View.GONE);
					Toast.makeText(AddContactActivity.this, "该用户不存在", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogUtils.d(TAG, "findParent - onFailure - " + s);
				// A network failure leaves any earlier search result, and its foundPhone, in
				// place.
				Toast.makeText(AddContactActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void addContact() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", EMClient.getInstance().getCurrentUser());
		// foundPhone holds the last successfully searched number, or null if no search has
		// succeeded yet.
		params.addBodyParameter("friendPhone", foundPhone);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlConstant.FriendReq_Record, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d(TAG, "addFriendMessage - " + responseInfo.result);
				AddFriendBean bean = GsonUtils.changeGsonToBean(responseInfo.result, AddFriendBean.class);
				// Code 1 means the request was accepted; any other code or an unparsable reply
				// shows the failure toast.
				if (bean != null && bean.code == 1) {
					Toast.makeText(AddContactActivity.this, "好友请求已发送", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AddContactActivity.this, "发送请求失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogUtils.d(TAG, "addFriendMessage - onFailure - " + s);
				Toast.makeText(AddContactActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
