/*
 * Shows one user's avatar, nickname and username, taking the username from the launching intent's
 * "username" extra. EaseUserUtils decides which avatar and nickname to show, and tapping the
 * avatar opens ImageShow for the same username.
 */
package com.velbera.parentchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velbera.parentchat.R;
import com.velbera.parentchat.utils.EaseUserUtils;
import com.velbera.parentchat.widget.CircleImageView;
import com.velbera.parentchat.widget.EaseTitleBar;

/**
 * 个人信息：头像、昵称、用户名
 */
public class UserProfileActivity extends BaseActivity {

	private CircleImageView headAvatar;
	private TextView tvNickname;
	private TextView tvUsername;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yf_activity_user_profile);

		EaseTitleBar bar = (EaseTitleBar) findViewById(R.id.title_bar);
		bar.setTitle("个人信息");
		bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		bar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		headAvatar = (CircleImageView) findViewById(R.id.user_head_avatar);
		tvNickname = (TextView) findViewById(R.id.user_nickname);
		tvUsername = (TextView) findViewById(R.id.user_username);

		Intent intent = getIntent();
		// Kept in a field because the avatar click handler below needs it later.
		username = intent.getStringExtra("username");

		// The saved avatar and nickname are used only when this username is the signed-in chat
		// user; otherwise the default avatar and the raw username appear.
		EaseUserUtils.setUserAvatar(this, username, headAvatar);
		EaseUserUtils.setUserNick(username, tvNickname);
		tvUsername.setText(username);

		headAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same username is forwarded so ImageShow can look up the same avatar.
				Intent i = new Intent(UserProfileActivity.this, ImageShow.class);
				i.putExtra("username", username);
				startActivity(i);
			}
		});
	}
}
