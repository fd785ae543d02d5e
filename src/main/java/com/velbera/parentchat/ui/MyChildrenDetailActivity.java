/*
 * Shows children from a serialized list in a swipeable pager, using MyChildDetailAdapter with the
 * support fragment manager, and a title indicator bound to that pager. The launching intent must
 * carry "childlist" and "childposition", and the pager opens at that position.
 */
package com.velbera.parentchat.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.velbera.parentchat.R;
import com.velbera.parentchat.adapter.MyChildDetailAdapter;
import com.velbera.parentchat.base.EaseBaseActivity;
import com.velbera.parentchat.domain.PersonChild;
import com.velbera.parentchat.widget.PageIndicator;
import com.velbera.parentchat.widget.TitlePageIndicator;

import java.util.List;

public class MyChildrenDetailActivity extends EaseBaseActivity {
	
	private ViewPager mPager;
	private PageIndicator mIndicator;
	private MyChildDetailAdapter mAdapter;
	private static MyChildrenDetailActivity myChildrenDetailActivityInstance=null;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yf_activity_mychildrendetail);
		
		// If the intent has no extras, getExtras returns null and the reads below throw.
		Bundle bundle=this.getIntent().getExtras();
		
		//取出传递进来的数据
		List<PersonChild> list=(List<PersonChild>) bundle.getSerializable("childlist");
		int position=bundle.getInt("childposition");
		
		if (mAdapter == null) {
			mAdapter = new MyChildDetailAdapter(getSupportFragmentManager(),list);
		}
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// The position is set through the indicator after setViewPager, so the indicator and pager
		// both start on the chosen child.
		mIndicator.setCurrentItem(position);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		myChildrenDetailActivityInstance = null;
	}
}
