/*
 * Shows a three-column grid of camera files, each cell with a rounded thumbnail, a formatted size
 * and a formatted creation time. A tap on a cell hands the file and its position to the listener
 * set through setOnTransferItemClick. That listener sits in a static field, so the one set most
 * recently on any FileAdapter receives taps from every instance. Each holder carries its own
 * lifecycle registry so it can serve as a LifecycleOwner.
 */
package com.example.mylibrary.base.adapter;

import com.example.mylibrary.base.base.http.model.RequestServer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseAdapter;
import com.example.mylibrary.base.base.aop.SingleClick;
import com.example.mylibrary.base.base.app.AppAdapter;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.http.model.HttpData;
import com.example.mylibrary.base.base.utils.SizeUtils;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeImageView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class FileAdapter extends AppAdapter<GetfilelistApi.Bean.Files> {
    /**
     * Static, so it is shared by all instances; onClick calls it without a null check, so it must
     * be set before the first tap.
     */
    private static FileAdapter.TransferItemClick mOnTransferItemClick;// 全局点击监听


    private Boolean isSelAll = false;

    public FileAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileAdapter.ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Three cells per row, scrolling vertically, in normal order.
        return new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL ,false);
    }

    public void setOnTransferItemClick(TransferItemClick onTransferItemClick) {
        mOnTransferItemClick = onTransferItemClick;
    }

    public void setDisplaySel(Boolean isSelAll){
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder
            implements LifecycleOwner, OnHttpListener {
        private final LifecycleRegistry mLifecycle;
        private final ShapeImageView imgBg;
        private final TextView tvSize;

        private final TextView tvTime;

        private ViewHolder() {
            super(R.layout.recorder_sdk_file_item);
            // The holder is the owner of its own registry, which getLifecycle returns.
            mLifecycle = new LifecycleRegistry(this);
            imgBg = findViewById(R.id.img_bg);

            tvSize = findViewById(R.id.tv_size);
            tvTime = findViewById(R.id.tv_time);

        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindView(int position) {
            GetfilelistApi.Bean.Files item = getItem(position);

            RequestOptions options = new RequestOptions()
                    .transforms(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL));

            // DiskCacheStrategy.DATA caches the fetched source bytes rather than the transformed
            // result, so the rounded corners are applied again on each load from disk.
            Glide.with(getContext())
                    .load(RequestServer.cameraUrl() + "/app/getthumbnail?file="+item.getName())
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(imgBg);

            tvSize.setText(SizeUtils.formatSize(item.getSize()));
            tvTime.setText(SizeUtils.formatTime(item.getCreatetimestr()));

            // A new listener is set on every bind, so the item and position it captures match the
            // row now shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time, not read again at tap time.
                    mOnTransferItemClick.onTransferItemClick(item, position);
                }
            });
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return mLifecycle;
        }

        @Override
        public void onSucceed(Object result) {
            if (result instanceof HttpData<?>) {
            }
        }

        @Override
        public void onFail(Exception e) {
        }
    }

    /**
     * 点击事件的接口
     */
    public interface TransferItemClick {
        /**
         * Receives the tapped file and its position within the adapter that showed it.
         */
        void onTransferItemClick(GetfilelistApi.Bean.Files videoFile, int position);
    }

}
