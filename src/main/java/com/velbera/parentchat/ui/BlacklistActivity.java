/*
 * Lists the user names on the chat client's blacklist as plain one-line rows and shows an
 * empty-state text when there are none. The list is read once in onCreate, so changes made
 * elsewhere appear only after the activity is recreated.
 */
package com.velbera.parentchat.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.velbera.parentchat.R;
import com.velbera.parentchat.widget.EaseTitleBar;

import java.util.List;

/**
 * 黑名单列表
 */
public class BlacklistActivity extends BaseActivity {

	private ListView listView;
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yf_activity_blacklist);

		EaseTitleBar bar = (EaseTitleBar) findViewById(R.id.title_bar);
		bar.setTitle("黑名单");
		bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		bar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.list);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);

		List<String> blacklist = EMClient.getInstance().contactManager().getBlackListUsernames();
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, blacklist));
		// The adapter and the empty check use the same list, so the empty text appears exactly
		// when the adapter has no rows.
		tvEmpty.setVisibility(blacklist.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
