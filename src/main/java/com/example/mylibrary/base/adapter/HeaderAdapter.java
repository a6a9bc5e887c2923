/*
 * Shows files grouped by date: each row has a date header and a nested three-column grid backed by
 * its own FileAdapter. A date that falls on the current day is labelled as today instead of
 * showing the date text. Taps in a nested grid reach FileAdapter's static listener, which forwards
 * them to this class's static listener, so the listener set last on any HeaderAdapter receives
 * taps from every row.
 */
package com.example.mylibrary.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseAdapter;
import com.example.mylibrary.base.base.aop.SingleClick;
import com.example.mylibrary.base.base.app.AppAdapter;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.http.api.GroupedItem;
import com.example.mylibrary.base.base.recycle.decoration.GridItemDecoration;
import com.example.mylibrary.base.base.utils.DataUtils;
import com.example.mylibrary.base.base.widget.WrapRecyclerView;

public class HeaderAdapter extends AppAdapter<GroupedItem> {

    /**
     * Static and shared by all instances; the nested forwarder calls it without a null check, so
     * it must be set before the first tap.
     */
    private static HeaderAdapter.TransferItemClick mOnTransferItemClick;// 全局点击监听


    private Boolean isSelAll = false;

    public HeaderAdapter(Context context) {
        super(context);

    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeaderAdapter.ViewHolder();
    }


    public void setOnTransferItemClick(TransferItemClick onTransferItemClick) {
        mOnTransferItemClick = onTransferItemClick;
    }


    public void setDisplaySel(Boolean isSelAll) {
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private TextView dateTextView;

        private WrapRecyclerView rvAlbumList;

        /**
         * One nested adapter per holder, made once; binding only swaps its data, so a recycled row
         * reuses both the adapter and its decoration.
         */
        private final FileAdapter fileAdapter;

        private ViewHolder() {
            super(R.layout.recorder_sdk_item_header);
            dateTextView = findViewById(R.id.header_text);

            rvAlbumList = findViewById(R.id.rv_album_list);
            // Added once in the constructor, since each addItemDecoration call appends another
            // decoration to the list.
            rvAlbumList.addItemDecoration(new GridItemDecoration(3, ConvertUtils.dp2px(4)));
            fileAdapter = new FileAdapter(getContext());
            // FileAdapter keeps this listener in a static field, so the last holder created wins,
            // but every holder's listener forwards to the same static field here.
            fileAdapter.setOnTransferItemClick(new FileAdapter.TransferItemClick() {
                @SingleClick
                @Override
                public void onTransferItemClick(GetfilelistApi.Bean.Files videoFile, int position) {
                    // position is the index within the nested group, not within this adapter's
                    // list.
                    mOnTransferItemClick.onTransferItemClick(videoFile,position);
                }
            });
            rvAlbumList.setAdapter(fileAdapter);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            GroupedItem item = getItem(position);
            String strDate = item.getDate();
            // 判断是不是今天
            if (DataUtils.isToday(DataUtils.dateToTimestamp(strDate))) {
                // 设置 TextView 文本为 "今天"
                dateTextView.setText("今天");
            } else {
                // 设置 TextView 文本为日期
                dateTextView.setText(item.getDate());
            }
            // Replacing the nested data on each bind makes a recycled row show only its own
            // group's files.
            fileAdapter.setData(item.getItems());
        }

    }

    /**
     * 点击事件的接口
     */
    public interface TransferItemClick {
        void onTransferItemClick(GetfilelistApi.Bean.Files videoFile, int position);
    }
}
