/*
 * Shows files as a vertical three-column grid. Each cell has a rounded thumbnail fetched from the
 * camera server by file name, a formatted size and a formatted creation time.
 * generateDefaultLayoutManager supplies the grid. Tapping a cell passes its file and bind-time
 * position to the static listener set through setOnTransferItemClick. PicAdapter sets that
 * listener for every nested grid it creates, so clicks go on to PicAdapter's own listener.
 */
package com.example.mylibrary.base.adapter;

import com.example.mylibrary.base.base.http.model.RequestServer;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class PicItemAdapter extends AppAdapter<GetfilelistApi.Bean.Files> {
    /**
     * Static, so all PicItemAdapter instances read the same listener; whichever was set last is
     * used by every grid.
     */
    private static TransferItemClick mOnTransferItemClick;

    public PicItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Three columns, scrolling vertically, not reversed.
        return new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
    }


    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder implements LifecycleOwner, OnHttpListener {

        private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

        private final ShapeImageView imgBg;
        private final TextView tvSize;
        private final TextView tvTime;

        private ViewHolder() {
            super(R.layout.recorder_sdk_file_item);

            imgBg = findViewById(R.id.img_bg);
            tvSize = findViewById(R.id.tv_size);
            tvTime = findViewById(R.id.tv_time);

        }


        @Override
        public void onBindView(int position) {
            GetfilelistApi.Bean.Files item = PicItemAdapter.this.getItem(position);
            // Rounds all four corners with a 20 px radius and no margin.
            RequestOptions options = new RequestOptions()
                    .transforms(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL));
            TypedValue typedValue = new TypedValue();
            // The placeholder depends on the current theme. Resolving the attribute with reference
            // following yields a drawable resource id, which is used both while loading and on
            // error. If the theme lacks the attribute, resourceId stays 0.
            getContext().getTheme().resolveAttribute(R.attr.recorderSdkoccupationMap, typedValue, true);
            int placeholderId = typedValue.resourceId;
            // The raw file name is appended as the file query parameter to the camera server's
            // thumbnail path. DATA keeps the downloaded bytes in the disk cache, so the rounding
            // is reapplied from cache instead of fetching again.
            Glide.with(getContext()).load(RequestServer.cameraUrl() + "/app/getthumbnail?file=" + item.getName())
                    .apply(options)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(imgBg);
            tvSize.setText(SizeUtils.formatSize(item.getSize()));
            tvTime.setText(SizeUtils.formatTime(item.getCreatetimestr()));
            // A fresh listener is set on every bind so the captured item and position belong to
            // the current binding. The position is the one passed to onBindView and does not
            // change if items move without a rebind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    mOnTransferItemClick.onTransferItemClick(item, position);

                }
            });
        }


        @Override
        public void onSucceed(Object result) {
            if (result instanceof HttpData) {
            }
        }

        @Override
        public void onFail(Exception e) {
        }

        @Override
        public Lifecycle getLifecycle() {
            return mLifecycle;
        }
    }


    public interface TransferItemClick {
        void onTransferItemClick(GetfilelistApi.Bean.Files topic, int position);
    }

    public void setOnTransferItemClick(TransferItemClick onTransferItemClick) {
        mOnTransferItemClick = onTransferItemClick;
    }

}
