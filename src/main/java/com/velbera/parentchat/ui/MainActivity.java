/*
 * Home screen that hosts three tab fragments in one container and switches them by hide and show,
 * so each keeps its views and state. Before building any UI, it checks the launch intent and the
 * saved state for an account conflict or removal; if either is found, it logs out where required
 * and goes to LoginActivity instead. It registers with MyYFHelper on create and unregisters on
 * destroy, so exit() can finish it. The two static flags are set on create and written into the
 * saved state, where a recreated instance reads them back.
 */
package com.velbera.parentchat.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velbera.parentchat.Constant;
import com.velbera.parentchat.MyYFHelper;
import com.velbera.parentchat.R;

/**
 * 主页面：我的孩子、系统消息、我
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	// 账号在别处登录
	public static boolean isConflict = false;
	// 账号被移除
	private static boolean isCurrentAccountRemoved = false;

	private TextView[] mTabs;
	private Fragment[] fragments;
	private int currentTabIndex = 0;
	private static final String[] TAGS = { "children", "sys_msg", "user_center" };

	public static boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyYFHelper.getInstance().addActivity(this);

		Intent intent = getIntent();
		isConflict = intent.getBooleanExtra(Constant.ACCOUNT_CONFLICT, false);
		// Removal is only considered when there is no conflict, so the two flags are never both
		// true.
		isCurrentAccountRemoved = !isConflict && intent.getBooleanExtra(Constant.ACCOUNT_REMOVED, false);
		if (isConflict || isCurrentAccountRemoved) {
			// 账号冲突或被移除，退出登录回到登录页面
			MyYFHelper.getInstance().logout(false, null);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		if (savedInstanceState != null && (savedInstanceState.getBoolean(Constant.ACCOUNT_REMOVED, false)
				|| savedInstanceState.getBoolean("isConflict", false))) {
			// 恢复时账号已被移除或在别处登录，回到登录页面
			if (savedInstanceState.getBoolean(Constant.ACCOUNT_REMOVED, false)) {
				// Only the saved-removal case logs out here, and it unbinds the device token; a
				// saved conflict just returns to login.
				MyYFHelper.getInstance().logout(true, null);
			}
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yf_activity_main);

		mTabs = new TextView[3];
		mTabs[0] = (TextView) findViewById(R.id.btn_children);
		mTabs[1] = (TextView) findViewById(R.id.btn_sys_msg);
		mTabs[2] = (TextView) findViewById(R.id.btn_user_center);
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setOnClickListener(this);
		}

		FragmentManager fm = getSupportFragmentManager();
		// Recreation is detected by the first tag alone, which relies on all three fragments
		// having been added together in one transaction, as the else branch does. After recreation
		// the first tab is shown again.
		if (savedInstanceState != null && fm.findFragmentByTag(TAGS[0]) != null) {
			// 页面重建时使用系统恢复的fragment，避免重复添加
			fragments = new Fragment[] { fm.findFragmentByTag(TAGS[0]), fm.findFragmentByTag(TAGS[1]),
					fm.findFragmentByTag(TAGS[2]) };
			fm.beginTransaction().show(fragments[0]).hide(fragments[1]).hide(fragments[2]).commit();
		} else {
			fragments = new Fragment[] { new MyChildrenFragment(), new SysMsgFragment(), createUserCenterFragment() };
			fm.beginTransaction()
					.add(R.id.fragment_container, fragments[0], TAGS[0])
					.add(R.id.fragment_container, fragments[1], TAGS[1]).hide(fragments[1])
					.add(R.id.fragment_container, fragments[2], TAGS[2]).hide(fragments[2])
					.commit();
		}
		selectTab(0);
	}

	/**
	 * 用户中心页面，平板使用MyUserCenterFragment2
	 */
	protected Fragment createUserCenterFragment() {
		return new MyUserCenterFragment();
	}

	@Override
	public void onClick(View v) {
		int index;
		switch (v.getId()) {
			case R.id.btn_children:
				index = 0;
				break;
			case R.id.btn_sys_msg:
				index = 1;
				break;
			case R.id.btn_user_center:
				index = 2;
				break;
			default:
				return;
		}
		// Clicking the current tab skips the transaction but still reapplies the tab styling.
		if (index != currentTabIndex) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			trx.show(fragments[index]);
			trx.commit();
		}
		selectTab(index);
	}

	private void selectTab(int index) {
		for (int i = 0; i < mTabs.length; i++) {
			if (i == index) {
				mTabs[i].setTextColor(Color.parseColor("#1E90FF"));
				mTabs[i].setSelected(true);
			} else {
				mTabs[i].setTextColor(Color.parseColor("#666666"));
				mTabs[i].setSelected(false);
			}
		}
		// currentTabIndex must match the fragment on screen, because onClick hides
		// fragments[currentTabIndex].
		currentTabIndex = index;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The current flags are saved so that the checks in onCreate can route a recreated
		// activity back to login.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean(Constant.ACCOUNT_REMOVED, isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyYFHelper.getInstance().removeActivity(this);
	}
}
