/*
 * Feeds a list of PersonChild records into list rows, showing each child's name, class rank, grade
 * rank and score. getView inflates a new row or reuses a recycled one, with ViewHolder caching the
 * row's views in its tag, and then binds the item at that position. Every row reports itself
 * disabled, so list-level item clicks are off. The only touch handling is a click listener on one
 * inner layout, which builds a Bundle holding the position and the whole list.
 */
package com.velbera.parentchat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbera.parentchat.R;
import com.velbera.parentchat.domain.PersonChild;

import java.io.Serializable;
import java.util.List;

public class MyChildAdapter extends BaseAdapter {

	private Context context;
	private List<PersonChild> list;
	
	/**
	 * Holds the row from the most recent getView call; it is shared across calls, so its value
	 * only means something inside the current call.
	 */
	private View rowView;
	private String userName;

	public MyChildAdapter(Context context, List<PersonChild> list,String userName) {
		this.context = context;
		this.list = list;
		this.userName = userName;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PersonChild getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			rowView = View.inflate(context, R.layout.mychild_item, null);
			// ViewHolder stores itself as the view's tag
			new ViewHolder(rowView);
		}else {
			rowView = convertView;
		}
		 
		
		
		// This works on both paths, because the ViewHolder constructor stores itself as the tag on
		// freshly inflated rows.
		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		final PersonChild personChild = getItem(position);
		personChild.getChildrenId();
		holder.tv_item.setText(personChild.getChildrenName());
		holder.tv1_1.setText(personChild.getClassRunkNum());
		holder.tv1_21.setText(personChild.getGradeRunkNum());
		holder.tv1_31.setText(personChild.getScore());

		
		Log.v("lyz", "list.size()---"+list.size());

		holder.middle3_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				personChild.getChildrenId();
				Bundle bundle = new Bundle();
				bundle.putInt("childposition", position);
				Log.v("lyz", "MyChildAdapter---list---"+list);
				// The cast depends on the list's runtime type implementing Serializable, as
				// ArrayList does; otherwise the click throws ClassCastException.
				bundle.putSerializable("childlist", (Serializable) list);

			}
		});
		
		
		
		//调用LayoutParams设置高宽
		rowView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		// The row returned here is the same object now held in the shared rowView field.
		return rowView;
	}

	class ViewHolder {
		TextView tv_item, tv1_1, tv1_21, tv1_31;
		LinearLayout middle3_1;
		public ViewHolder(View view){
			tv_item = (TextView) view.findViewById(R.id.tv_item);
			tv1_1 = (TextView) view.findViewById(R.id.tv1_1);
			tv1_21 = (TextView) view.findViewById(R.id.tv1_21);
			tv1_31 = (TextView) view.findViewById(R.id.tv1_31);
			middle3_1 = (LinearLayout) view.findViewById(R.id.middle3_1);
			view.setTag(this);
		}
	}
}
