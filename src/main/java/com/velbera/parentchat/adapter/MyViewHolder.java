/*
 * Caches the single ImageView of a recycler row, found by the id textView, so that binding avoids
 * a lookup each time.
 */
package com.velbera.parentchat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velbera.parentchat.R;

public class MyViewHolder extends RecyclerView.ViewHolder {
  //显示图片的控件
  public final ImageView mImageView;

  public MyViewHolder(View itemView) {
    super(itemView);
    // 初始化item中的控件
    mImageView = (ImageView) itemView.findViewById(R.id.textView);

  }

}
