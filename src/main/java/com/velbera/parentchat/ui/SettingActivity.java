/*
 * Hosts SettingsFragment in a screen that closes on a rightward swipe. onCreate registers the
 * activity with MyYFHelper. If the restored state flags account removal (which also logs out) or a
 * conflict, it goes straight to LoginActivity instead of building the layout. Otherwise the
 * fragment is added only on a fresh start. Touches pass through a GestureDetector before normal
 * dispatch, and onDestroy removes the activity from MyYFHelper.
 */
package com.velbera.parentchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velbera.parentchat.MyYFHelper;
import com.velbera.parentchat.R;
import com.velbera.parentchat.base.EaseBaseActivity;

/**
 * 设置界面的Activity
 */
public class SettingActivity extends EaseBaseActivity {
	private SettingsFragment settingFragment;
	private static SettingActivity settingsActivityInstance = null; //声明一个 SettingsActivity 类型的对象
	private GestureDetector gestureDetector;// 手势监听器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyYFHelper.getInstance().addActivity(this);//把当前Activity加入到MyYFHelper的Activity管理中
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
		//在创建activity的时候首先判断是否设置账号移除为true
			MyYFHelper.getInstance().logout(true,null);
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		} else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		} else {
			setContentView(R.layout.yf_activity_setting);
			gestureDetector = new GestureDetector(this, onGestureListener);
			if (savedInstanceState == null) {//重建时碎片已由系统恢复
				settingFragment = new SettingsFragment();//定义代表整个碎片的变量
				getSupportFragmentManager().beginTransaction().add(R.id.fl_setting, settingFragment).commit();//添加碎片进去
			}
		}
	}
	
	// 滑屏--手势事件，右滑关闭当前界面
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// Horizontal distance decides the outcome. A 120-pixel swipe right closes the screen. A
		// 120-pixel swipe left (−120) is reported as handled but does nothing. Anything under 70
		// pixels either way is ignored.
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float slipping_x = e2.getX() - e1.getX();
			boolean flag;
			if (Math.abs(slipping_x) < 70) {
				flag = false;
			} else {
				if (slipping_x > 0) {
					finish();
				}
				flag = true;
			}
			return flag;
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {// 用以分发屏幕的触摸事件

		// Every event reaches the detector before normal dispatch, so swipes that start over the
		// fragment's views are still seen.
		gestureDetector.onTouchEvent(ev);

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {// 交给手势监听器处理

		return gestureDetector.onTouchEvent(event);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so MyYFHelper doesn't keep a finished activity.
		MyYFHelper.getInstance().removeActivity(this);
		settingsActivityInstance = null;
	}
}
