/*
 * Shows one row per date group, each row holding a date label and its own nested list that renders
 * that group's files through a FileAdapter. The outer adapter only forwards each GroupedItem's
 * date and file list to the row holder. The nested adapter and its grid decoration are created
 * once per holder, and the same adapter then receives new data on every bind.
 */
package com.example.mylibrary.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.mylibrary.R;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.http.api.GroupedItem;
import com.example.mylibrary.base.base.recycle.decoration.GridItemDecoration;
import com.example.mylibrary.base.base.widget.WrapRecyclerView;

import java.util.List;

public class TimeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 定义视图类型
    private static final int TYPE_HEADER = 0;

    /**
     * Kept by reference, not copied, so changes to the caller's list reach the screen only after a
     * notify call.
     */
    private List<GroupedItem> groupedItems;

    /**
     * Holds the application context of the most recently built adapter; each new adapter
     * overwrites it.
     */
    public static Context context;

    /**
     * Each holder gives its FileAdapter the context of its own row view.
     */
    public TimeListAdapter(List<GroupedItem> groups, Context context) {
        this.groupedItems = groups;
        // Storing the application context keeps this static field from holding on to an activity.
        TimeListAdapter.context = context.getApplicationContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same header layout, which also contains the nested list, matching
        // the single type from getItemViewType.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recorder_sdk_item_header, parent, false);
        return new TimeListAdapter.HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupedItem item = groupedItems.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(item.getDate(), item.getItems());
        }
    }

    @Override
    public int getItemCount() {
        return groupedItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_HEADER;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView dateTextView;
        private WrapRecyclerView rvAlbumList;

        private FileAdapter fileAdapter;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.header_text);
            rvAlbumList = itemView.findViewById(R.id.rv_album_list);
            fileAdapter = new FileAdapter(itemView.getContext());
            // Done once per holder rather than in bind, because addItemDecoration appends and a
            // rebound recycled row would otherwise stack decorations.
            rvAlbumList.addItemDecoration(new GridItemDecoration(3, ConvertUtils.dp2px(4)));
            rvAlbumList.setAdapter(fileAdapter);
        }

        public void bind(String date, List<GetfilelistApi.Bean.Files> files) {
            dateTextView.setText(date);
            // Rebinding swaps the nested adapter's data instead of building a new adapter.
            fileAdapter.setData(files);
        }
    }
}
