/*
 * Lists a system message as one header row showing the current formatted time, followed by one
 * image row per picture path. Positions are shifted by one: position 0 is the header and position
 * n shows mPicList entry n-1, so the count is the number of paths plus one. getView picks a layout
 * from getItemViewType and creates a holder, or reuses the one stored in the row tag. Images load
 * through a single BitmapUtils that is created on first use and shared by all rows.
 */
package com.velbera.parentchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velbera.parentchat.R;
import com.velbera.parentchat.utils.LogUtils;
import com.velbera.parentchat.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SysMsgDetailAdapter extends BaseAdapter{
	private static final String TAG = SysMsgDetailAdapter.class.getSimpleName();

	private Context  mContext;
	private static final int TYPE_ONE =0;
	private static final int TYPE_TWO =1;
	private static final int TYPE_THREE =2;
	
	private List<String> mPicList=new ArrayList<String>(){};
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;


	public SysMsgDetailAdapter() {
	}

	public SysMsgDetailAdapter(Context mContext, List<String> mPicList) {
		// mPicList must not be null here, because the size call would throw.
		LogUtils.d(TAG, "- list - " + mPicList.size());
		this.mContext = mContext;
		this.mPicList = mPicList;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position ==0) {
			return TYPE_ONE;
		}else{
			return TYPE_TWO;
		}
	}
	@Override
	public int getViewTypeCount() {
		// This must equal the number of distinct values getItemViewType returns, so the list only
		// recycles a row into a row of the same layout.
		return 2;
	}


	@Override
	public int getCount() {
		// Example: three paths give four rows, with the header at 0 and the images at 1 to 3.
		return mPicList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return new Object();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		ViewHolderTwo holderTwo = null;
		LogUtils.d(TAG, "getView - " + position);
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			switch (type) {
			case TYPE_ONE:
				convertView = inflater.inflate(R.layout.item_sys_msg_detail_one, parent,
						false);
				// Header rows pair with ViewHolderTwo and image rows with ViewHolder, and the
				// casts in the reuse branch depend on this pairing.
				holderTwo = new ViewHolderTwo();
				holderTwo.tvTime = (TextView) convertView.findViewById(R.id.tv_sys_times);
				convertView.setTag(holderTwo);
				break;
				
			case TYPE_TWO:
				convertView = inflater.inflate(R.layout.item_sys_msg_detail_two, parent,
						false);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_sys_msg_detail);
				convertView.setTag(holder);
				break;
			
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_ONE:  
				holderTwo = (ViewHolderTwo) convertView.getTag();
				holderTwo.tvTime = (TextView) convertView.findViewById(R.id.tv_sys_times);
				break;
			case TYPE_TWO:
				holder = (ViewHolder) convertView.getTag();
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_sys_msg_detail);
				break;

			default:
				break;
			}
		}
		switch (type) {
		case TYPE_ONE:
			holderTwo.tvTime.setText(TimeUtils.getFormatTime());
			break;

		case TYPE_TWO:
			// Only positions 1 to mPicList.size() map to a path; any other position leaves the
			// switch before the display call.
			if (position<1 || position > mPicList.size()) {
				break;
			}else{
				if (bitmapUtils==null) {
					// Created on the first image row and reused after that. ARGB_4444 stores two
					// bytes per pixel, half of what ARGB_8888 needs.
					bitmapUtils = new BitmapUtils(mContext);
					bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
				}
			}
			// Example: position 2 displays mPicList.get(1).
			bitmapUtils.display(holder.iv, mPicList.get(position-1));
			break;
		default:
			break;
		}

		return convertView;
	}
	
	public class ViewHolder {
		ImageView iv;
	}

	public class ViewHolderTwo {
		TextView tvTime;
	}
}
