/*
 * Holds one switch row of the settings list. The switch itself does not take touches, so a tap
 * anywhere on the row is handled by the row. The row then asks the parent GpSettingItemAdapter to
 * send the setting at the same index in its settings list.
 */
package com.calrorel.camera.lingtong.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsavex.resource.R;

/**
 * GP设置页面配置开关选项视图占位
 * 点击整项时发送对应的配置
 */
public final class SwitchSettingViewHolder extends RecyclerView.ViewHolder {
    // 配置主标题
    public final TextView titleView;
    // 开关控制按钮
    public final SwitchButton switchButton;
    // 配置图标
    public final ImageView iconView;

    // 父适配器
    public final GpSettingItemAdapter adapter;

    /**
     * 构造函数
     * @param adapter 父适配器对象
     * @param itemView 数据段配置视图
     */
    public SwitchSettingViewHolder(GpSettingItemAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // 获取控件
        titleView = itemView.findViewById(R.id.tv_setting_title);
        switchButton = itemView.findViewById(R.id.sb_time_watermark_switch);
        iconView = itemView.findViewById(R.id.iv_setting_icon);

        // 将按钮设置为不可点，点击事件统一由 itemView 处理
        this.switchButton.setClickable(false);
        // 设置整个 Item 触控时直接发送配置
        itemView.setOnClickListener(v -> {
            // The position is read at click time, so a row that has moved still sends the right
            // setting.
            int position = getAdapterPosition();
            // A row pending removal or layout reports NO_POSITION, and skipping it keeps
            // settings.get from being called with -1.
            if (position != RecyclerView.NO_POSITION) {
                // Only the setting is sent here; this listener never changes the switch's
                // displayed state.
                adapter.sendSetting(adapter.settings.get(position));
            }
        });
    }
}
