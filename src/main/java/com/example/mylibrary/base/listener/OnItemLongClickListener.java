package com.example.mylibrary.base.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Describe item长按事件监听器
 */
public interface OnItemLongClickListener {

    /**
     * 当条目被长按时调用
     *
     * @param viewHolder 视图集合器
     * @param position  被点击的位置
     * @param view 被点击的 View
     */
     void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, View view);

}
