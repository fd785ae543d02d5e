/*
 * Shows a fixed set of ten store images in a RecyclerView, one image per row, using the
 * sys_msg_item layout and MyViewHolder. The constructor decodes all ten bitmaps up front. Both the
 * row count and the bound images come from that bitmap list, not from the strings passed in. A
 * registered OnItemClickListener only decides whether click and long-click handlers get attached
 * to each image.
 */
package com.velbera.parentchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbera.parentchat.R;

import java.util.ArrayList;
import java.util.List;

public class MyRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> {
  private Context context;
  private List<String> lists;
  /**
   * The trailing braces make an anonymous ArrayList subclass, which otherwise behaves as a plain
   * ArrayList.
   */
  private List<Bitmap> mList = new ArrayList<Bitmap>(){};
  private List heights;

  public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
  }

  private OnItemClickListener mListener;

  public void setOnClickListener(OnItemClickListener mListener) {
    this.mListener = mListener;
  }

  public MyRecyclerAdapter(Context context, List<String> lists) {
    this.context = context;
    this.lists = lists;
    // The list is empty at this point, so after the ten adds position 0 holds store_01 and
    // position 9 holds store_10.
    mList.clear();
    mList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.store_01));
    mList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.store_02));
    mList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.store_03));
    mList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.store_04));
    mList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.store_05));
    mList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.store_06));
    mList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.store_07));
    mList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.store_08));
    mList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.store_09));
    mList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.store_10));
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // 加载item布局
    View view = LayoutInflater.from(context).inflate(R.layout.sys_msg_item, parent, false);
    return new MyViewHolder(view);
  }


  @Override
  public void onBindViewHolder(MyViewHolder holder, int position) {
    // 设置控件数据
    holder.mImageView.setImageBitmap(mList.get(position));
    // Handlers are attached only while a listener is set. With a null listener, handlers set
    // during an earlier bind stay on a recycled holder.
    if (mListener != null) {
      //添加点击事件
      holder.mImageView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        }
      });

      //添加长按监听
      holder.mImageView.setOnLongClickListener(new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
          // Returning true marks the long press as consumed, so no ordinary click follows it.
          return true;
        }
      });
    }
  }

  /**
   * 根据返回的类型设置布局
   *
   * 相当于listview中的决定item布局种类的方法，如果滚动页面每个item之间的布局不同时可以使用此方法进行区别不同的布局
   */

  @Override
  public int getItemViewType(int position) {
    // Always gives the default type, so every row uses the one layout from onCreateViewHolder.
    return super.getItemViewType(position);
  }


  @Override
  public int getItemCount() {
    // The count follows the ten bitmaps, so the size of the string list never changes how many
    // rows appear.
    return mList.size();
  }
}
