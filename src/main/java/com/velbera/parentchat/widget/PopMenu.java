/*
 * Shows a list of text items in a 160 dp wide popup below an anchor view. The menu owns the item
 * list, which grows only through addItems; that method also refreshes the adapter. A tap dismisses
 * the popup first, then passes the row position (counted from 0 in the order added) to the
 * listener if one is set.
 */
package com.velbera.parentchat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标题栏右上角的下拉菜单
 */
public class PopMenu {

	private final Context context;
	private final List<String> items = new ArrayList<String>();
	private final PopupWindow popupWindow;
	private final BaseAdapter adapter;
	/**
	 * May stay null; taps then only dismiss the popup.
	 */
	private OnItemClickListener onItemClickListener;

	public PopMenu(Context context) {
		this.context = context;
		final float density = context.getResources().getDisplayMetrics().density;

		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Every row is a TextView made here, so a recycled convertView can be cast;
				// styling is applied only to new rows, while the text is set on every row.
				TextView textView = (TextView) convertView;
				if (textView == null) {
					textView = new TextView(PopMenu.this.context);
					int padding = (int) (12 * density);
					textView.setPadding(padding, padding, padding, padding);
					textView.setTextSize(16);
					textView.setTextColor(Color.parseColor("#333333"));
					textView.setGravity(Gravity.CENTER_VERTICAL);
				}
				textView.setText(items.get(position));
				return textView;
			}
		};

		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// popupWindow is assigned further down in the constructor, and this handler can
				// run only after construction, so the field is set by then.
				popupWindow.dismiss();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position);
				}
			}
		});

		popupWindow = new PopupWindow(listView, (int) (160 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background drawable together with outside-touchable lets a touch outside close the
		// popup, and focusable lets it receive keys such as back.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	public void addItems(String[] items) {
		// Duplicates are kept, and positions of earlier items do not change; a null array throws
		// NullPointerException from Arrays.asList.
		this.items.addAll(Arrays.asList(items));
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
