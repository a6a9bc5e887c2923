/*
 * Shows files grouped by date. Each row binds one GroupedItem: its date goes into the header, and
 * its file list goes to a nested PicItemAdapter shown as a grid. Clicks on a thumbnail in any
 * nested grid are forwarded to the listener set through setOnTransferItemClick. That listener is
 * held in a static field, so every PicAdapter shares it.
 */
package com.example.mylibrary.base.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseAdapter;
import com.example.mylibrary.base.base.app.AppAdapter;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.http.api.GroupedItem;
import com.example.mylibrary.base.base.recycle.decoration.GridItemDecoration;
import com.example.mylibrary.base.base.widget.WrapRecyclerView;

public class PicAdapter extends AppAdapter<GroupedItem> {
    /**
     * Static, so the last listener set on any PicAdapter is the one every row forwards to. It is
     * read when a click happens, not when a row is created.
     */
    private static TransferItemClick mOnTransferItemClick;

    public PicAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }


    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        //日期
        private final TextView dateTextView;
        private final WrapRecyclerView rvAlbumList;
        private final PicItemAdapter fileAdapter;

        private ViewHolder() {
            super(R.layout.recorder_sdk_item_header);

            dateTextView = findViewById(R.id.header_text);

            rvAlbumList = findViewById(R.id.rv_album_list);
            // Added once per holder in the constructor because holders are reused. Adding it in
            // onBindView would stack another decoration on every bind.
            rvAlbumList.addItemDecoration(new GridItemDecoration(3, ConvertUtils.dp2px(4)));

            fileAdapter = new PicItemAdapter(getContext());
            // The lambda looks up mOnTransferItemClick only when clicked, so a listener set after
            // the rows exist still receives the clicks.
            fileAdapter.setOnTransferItemClick((topic, position) -> mOnTransferItemClick.onTransferItemClick(topic, position));

            rvAlbumList.setAdapter(fileAdapter);

        }


        @Override
        public void onBindView(int position) {
            GroupedItem item = PicAdapter.this.getItem(position);
            dateTextView.setText(item.getDate());
            // Replaces the nested grid's data on every bind, so a recycled holder shows the new
            // group's files instead of the previous group's.
            fileAdapter.setData(item.getItems());
        }
    }

    public interface TransferItemClick {
        void onTransferItemClick(GetfilelistApi.Bean.Files topic, int position);
    }

    public void setOnTransferItemClick(TransferItemClick onTransferItemClick) {
        mOnTransferItemClick = onTransferItemClick;
    }

}
