/*
 * Holds the title, description, icon and value views of one settings row. A tap opens
 * GpCameraSubSettingActivity from the current top activity. It passes the row's adapter position,
 * which is read at click time, so the index follows the row's current place in the list.
 */
package com.calrorel.camera.lingtong.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.calrorel.camera.lingtong.setting.GpCameraSubSettingActivity;
import com.garsavex.resource.R;

/**
 * GP设置页面配置文本选项视图占位
 * 点击后跳转至对应的子配置界面
 */
public final class SettingItemViewHolder extends RecyclerView.ViewHolder {
    // 配置主标题
    public final TextView titleView;
    // 配置描述
    public final TextView descView;
    // 配置图标
    public final ImageView iconView;
    // 配置当前值
    public final TextView valueView;

    /**
     * 构造函数
     * @param itemView 数据段配置视图
     */
    public SettingItemViewHolder(View itemView) {
        super(itemView);
        // 获取控件状态
        this.valueView = itemView.findViewById(R.id.tv_setting_value);
        this.iconView = itemView.findViewById(R.id.iv_setting_icon);
        this.descView = itemView.findViewById(R.id.tv_setting_des);
        // The views are looked up once here, and the adapter fills them in when it binds the row.
        this.titleView = itemView.findViewById(R.id.tv_setting_title);

        // 点击跳转至子配置界面
        itemView.setOnClickListener(v -> GpCameraSubSettingActivity.actionStart(ActivityUtils.getTopActivity(), getAdapterPosition()));
    }
}
