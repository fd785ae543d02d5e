/*
 * Supplies one pager page per child. Each page is a MyChildrenDetailFragment built from that
 * child's id and titled with the child's name. A null list is replaced by an empty one, so the
 * pager shows zero pages instead of failing.
 */
package com.velbera.parentchat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velbera.parentchat.domain.PersonChild;
import com.velbera.parentchat.ui.MyChildrenDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 学情详情-fragement适配器
 * </P>
 * 
 */
public class MyChildDetailAdapter extends FragmentPagerAdapter{
	
	private List<PersonChild> list;

	public MyChildDetailAdapter(FragmentManager fm,List<PersonChild> list) {
		super(fm);
		if(list==null){
			this.list = new ArrayList<PersonChild>();
		}else{
			this.list = list;
		}
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
		return MyChildrenDetailFragment.newInstance(list.get(position).getChildrenId());
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return list.get(position).getChildrenName();
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
