package com.calrorel.camera.lingtong.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.lingtong.Constant;
import com.garsavex.resource.R;

import app.intent.extra.IntentFactory;

/**
 * 分钟事件标题视图持有者
 * 用于显示分钟事件标题视图，点击选择按钮可全选或取消全选本组文件
 */
public final class MinuteTitleViewHolder extends RecyclerView.ViewHolder {
    // 视图元素
    public final TextView timeView;
    public final TextView selectView;

    // 当前位置
    public int position;

    // 父适配器对象
    public final GPFileAdapter adapter;

    /**
     * 构造函数
     * @param adapter 适配器对象
     * @param itemView 视图
     */
    public MinuteTitleViewHolder(GPFileAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.timeView = itemView.findViewById(R.id.tv_time);
        this.selectView = itemView.findViewById(R.id.tv_select);

        // 初始化点击事件
        setupClickListener();
    }

    /**
     * 设置点击事件
     */
    public final void setupClickListener() {
        selectView.setOnClickListener(v -> {
            Intent intent;
            int i;

            // 获取本组事件的最后元素位置
            int startPosition = position + 1;
            // Scan forward from the row after the title until the next title row; if the list ends
            // first, i becomes files.size() so the group runs to the end. When the title is the
            // last row, i is files.size() and the group holds only the title.
            for (i = startPosition; i < adapter.files.size() && !adapter.files.get(i).isTitle; i++) {
                if (i == adapter.files.size() - 1) {
                    i = adapter.files.size();
                    break;
                }
            }
            // endPostion is exclusive: the group is [position, endPostion), title included.
            int endPostion = i;

            // 设置本组事件选中状态
            if (adapter.files.get(position).isTitleSelected) { // 当前事件已经全选
                // 设置本事件的标题状态
                adapter.files.get(position).isTitleSelected = false;
                // 清空本事件下的所有选择项
                for (i = position; i < endPostion; i++) {
                    // The deselect loop starts at the title row itself, so the title row is also
                    // cleared and removed from the shared selection if it was checked.
                    if (adapter.files.get(i).isChecked) {
                        adapter.files.get(i).isChecked = false;
                        Constant.selectedMinuteFile.remove(adapter.files.get(i));
                    }
                }
                // 判断是否需要隐藏底部工具栏
                if (Constant.selectedMinuteFile.isEmpty()) {
                    // 发送广播，隐藏底部工具栏
                    intent = IntentFactory.createBooleanIntent("com.calrorel.camera.FileManagerConstant.selected_file", "hasFile", false);
                    // Only broadcast "hasFile=false" when the shared selection across all groups
                    // is empty, not just this group.
                    adapter.activity.sendBroadcast(intent);
                }
            } else {    // 当前事件未全选
                // 设置本事件的标题状态
                adapter.files.get(position).isTitleSelected = true;

                // 选中本事件下的所有选择项
                for (i = position + 1; i < endPostion; i++) {
                    if (!adapter.files.get(i).isChecked) {
                        adapter.files.get(i).isChecked = true;
                        Constant.selectedMinuteFile.add(adapter.files.get(i));
                    }
                }
                // 判断是否需要显示底部工具栏
                if (Constant.selectedMinuteFile.size() > 0) {
                    // 发送广播，显示底部工具栏
                    intent = IntentFactory.createBooleanIntent("com.calrorel.camera.FileManagerConstant.selected_file", "hasFile", true);
                    adapter.activity.sendBroadcast(intent);
                }
            }

            // 刷新事件列表变化区域
            for (i = position; i < endPostion; i++) {
                // Refreshes the title and every row in the group so the title and check marks
                // redraw together.
                adapter.notifyItemChanged(i);
            }
        });
    }
}
