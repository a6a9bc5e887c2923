/*
 * Flattens a list of files into a date-grouped RecyclerView list where every group takes two
 * adjacent rows: a header row showing the group key and a data row showing that group's first
 * file. submitList rebuilds both the key order and the key-to-files map from
 * TimeGroupUtil.groupItemsByDate, then refreshes the whole list. Position arithmetic ties the
 * methods together: getItemCount doubles the group count, getItemViewType makes even positions
 * headers, and onBindViewHolder maps position / 2 back to a group key.
 */
package com.example.mylibrary.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mylibrary.R;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.utils.SizeUtils;
import com.example.mylibrary.base.base.utils.TimeGroupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Lookup from group key to its files; a HashMap keeps no order, so row order comes from
     * groupKeys.
     */
    private Map<String, List<GetfilelistApi.Bean.Files>> groupedItems = new HashMap<>();
    /**
     * Keys in the iteration order of the map TimeGroupUtil returns; key i owns rows 2i and 2i+1.
     */
    private List<String> groupKeys = new ArrayList<>();

    // 按日期分组并刷新数据
    public void submitList(List<GetfilelistApi.Bean.Files> files) {
        // Both collections are cleared first so a new submission replaces the old groups instead
        // of appending to them.
        groupedItems.clear();
        groupKeys.clear();
        Map<String, List<GetfilelistApi.Bean.Files>> map = TimeGroupUtil.groupItemsByDate(files);
        map.forEach((k, v) -> {
            groupedItems.put(k, v);
            groupKeys.add(k);
        });

        // A full refresh is used because the number and order of groups can change freely between
        // submissions.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 偶数位置显示头部，奇数位置显示实际数据（每组第一个元素）
        return position % 2 == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.recorder_sdk_item_header, parent, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.recorder_sdk_file_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holder class follows from getItemViewType; for example, position 5 gives group index 2
        // and is odd, so it is the data row of the third group.
        if (holder instanceof HeaderViewHolder) {
            // 计算当前组的索引
            String groupKey = groupKeys.get(position / 2);
            ((HeaderViewHolder) holder).bind(groupKey);
        } else if (holder instanceof ItemViewHolder) {
            // 计算当前组的索引
            String groupKey = groupKeys.get(position / 2);
            List<GetfilelistApi.Bean.Files> files = groupedItems.get(groupKey);

            // 只在当前组的第一个元素位置调用 bind
            if (files != null && position % 2 == 1) {
                ((ItemViewHolder) holder).bind(files.get(0));
            }
        }
    }

    /**
     * Three groups give six rows, at positions 0 to 5.
     */
    @Override
    public int getItemCount() {
        // 每组包含一个头部和一个实际数据项，因此总数是组数量的两倍
        return groupKeys.size() * 2;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.header_text);
        }

        public void bind(String header) {
            headerText.setText(header);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSize;
        private TextView tvTime;
        private ImageView imgBg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvTime = itemView.findViewById(R.id.tv_time);
            imgBg = itemView.findViewById(R.id.img_bg);

        }

        public void bind(GetfilelistApi.Bean.Files files) {
            // 在这里设置列表项的数据
            if (files != null) {
                // A null bean skips both setters, so a recycled holder keeps the text from its
                // previous bind.
                tvSize.setText(SizeUtils.formatSize(files.getSize()));
                tvTime.setText(SizeUtils.formatTimestampToTimeWithCalendar(files.getCreatetime()));
            }
        }
    }

    // 定义视图类型
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

}
