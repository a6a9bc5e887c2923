/*
 * Shows files as one horizontally scrolling row. Each cell has a rounded thumbnail from the camera
 * server, a size and a creation time, and the cell whose file is marked selected gets a highlight
 * background. Selection is read from each item's isSelected flag at bind time, so a changed flag
 * shows only after that item is rebound. getItemWidth gives callers a cell width, with a fixed
 * fallback when none was recorded.
 */
package com.example.mylibrary.base.adapter;

import com.example.mylibrary.base.base.http.model.RequestServer;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseAdapter;
import com.example.mylibrary.base.base.app.AppAdapter;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.http.model.HttpData;
import com.example.mylibrary.base.base.utils.SizeUtils;
import com.hjq.http.listener.OnHttpListener;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RvBottomAdapter extends AppAdapter<GetfilelistApi.Bean.Files> {
    /**
     * Set at most once, from the first holder whose itemView already has a positive width when
     * constructed. Otherwise it stays 0.
     */
    private int itemWidth = 0;

    public int getItemWidth() {
        // Returns the recorded width, or 72 while it is still 0. For example, before any width is
        // recorded the result is 72; after a holder records 180 the result is 180.
        return itemWidth > 0 ? itemWidth : 72;
    }

    public RvBottomAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Horizontal and not reversed, so cells line up in a single scrolling row.
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }


    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder implements LifecycleOwner, OnHttpListener {

        private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

        private final LinearLayout llSelect;
        private final ImageView imgBg;
        private final TextView tvSize;
        private final TextView tvTime;

        private ViewHolder() {
            super(R.layout.recorder_sdk_rv_bottom_item);

            llSelect = findViewById(R.id.ll_select);
            imgBg = findViewById(R.id.img_bg);
            tvSize = findViewById(R.id.tv_size);
            tvTime = findViewById(R.id.tv_time);
            // The width is read right after inflation, before the view is laid out in the list.
            // When it is 0 here nothing is recorded, and each later holder checks again.
            if (itemWidth == 0 && itemView.getWidth() > 0) {
                itemWidth = itemView.getWidth();
            }

        }


        @Override
        public void onBindView(int position) {
            GetfilelistApi.Bean.Files item = RvBottomAdapter.this.getItem(position);
            // Rounds all four corners with a 20 px radius and no margin.
            RequestOptions options = new RequestOptions()
                    .transforms(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL));
            // The placeholder is a theme attribute, so it has to be resolved to a drawable resource first
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.recorderSdkoccupationMap, typedValue, true);
            int placeholderId = typedValue.resourceId;
            // Unlike PicItemAdapter, no disk cache strategy is given, so Glide's default caching
            // applies to these thumbnails.
            Glide.with(getContext()).load(RequestServer.cameraUrl() + "/app/getthumbnail?file=" + item.getName())
                    .apply(options)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .into(imgBg);
            // Both branches set a background, so a recycled holder never keeps the highlight of
            // the file it showed before.
            if (item.isSelected()){
                llSelect.setBackgroundResource(R.drawable.recorder_sdk_shape_rv_select);
            }else {
                llSelect.setBackgroundResource(R.color.recorder_sdk_transparent);
            }
            tvSize.setText(SizeUtils.formatSize(item.getSize()));
            tvTime.setText(SizeUtils.formatTime(item.getCreatetimestr()));
        }

        @Override
        public Lifecycle getLifecycle() {
            return mLifecycle;
        }

        @Override
        public void onSucceed(Object result) {
            if (result instanceof HttpData) {
            }
        }

        @Override
        public void onFail(Exception e) {
        }


    }

}
