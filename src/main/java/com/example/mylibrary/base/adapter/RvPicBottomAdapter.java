/*
 * Shows a horizontally scrolling row of rounded image thumbnails loaded from the camera server by
 * file name, with a highlight on the cell whose file is marked selected. It has the same thumbnail
 * loading, selection highlight and getItemWidth fallback of 72 as RvBottomAdapter. It shows no
 * size or time text and sets no placeholder.
 */
package com.example.mylibrary.base.adapter;

import com.example.mylibrary.base.base.http.model.RequestServer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseAdapter;
import com.example.mylibrary.base.base.app.AppAdapter;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RvPicBottomAdapter extends AppAdapter<GetfilelistApi.Bean.Files> {
    /**
     * Recorded once, from the first holder whose itemView already has a positive width when
     * constructed. A value of 0 means no width was seen.
     */
    private int itemWidth = 0;

    public int getItemWidth() {
        // For example, returns 72 while itemWidth is still 0, and returns 180 once 180 has been
        // recorded.
        return itemWidth > 0 ? itemWidth : 72;
    }

    public RvPicBottomAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }


    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        //selected
        private final LinearLayout llSelect;
        private final ImageView imgBg;

        private ViewHolder() {
            super(R.layout.recorder_sdk_rv_bottom_pic_item);

            llSelect = findViewById(R.id.ll_select);
            imgBg = findViewById(R.id.img_bg);
            // Checked right after inflation, before layout. If the width is still 0 nothing is
            // recorded, and later holders try again.
            if (itemWidth == 0 && itemView.getWidth() > 0) {
                itemWidth = itemView.getWidth();
            }

        }


        @Override
        public void onBindView(int position) {
            GetfilelistApi.Bean.Files item = RvPicBottomAdapter.this.getItem(position);
            RequestOptions options = new RequestOptions()
                    .transforms(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL));
            // Rounds all corners with a 20 px radius and no margin. Unlike RvBottomAdapter, no
            // placeholder or error image is given.
            Glide.with(getContext()).load(RequestServer.cameraUrl() + "/app/getthumbnail?file=" + item.getName())
                    .apply(options)
                    .into(imgBg);
            // Both branches set a background, so recycled holders drop a highlight left over from
            // a previously selected file.
            if (item.isSelected()){
                llSelect.setBackgroundResource(R.drawable.recorder_sdk_shape_rv_select);
            }else {
                llSelect.setBackgroundResource(R.color.recorder_sdk_transparent);
            }
        }


    }


}
