/*
 * Binds camera file entries to zoomable picture views, one entry per item. Each item's layout root
 * is a PhotoView, and binding loads the image into it with rounded corners and caches the fetched
 * source data on disk.
 */
package com.example.mylibrary.base.adapter;

import com.example.mylibrary.base.base.http.model.RequestServer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseAdapter;
import com.example.mylibrary.base.base.app.AppAdapter;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import uk.co.senab.photoview.PhotoView;

/**
 *    desc   : 图片预览适配器
 */
public final class ImagePreviewAdapter extends AppAdapter<GetfilelistApi.Bean.Files> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        /**
         * The item layout's root view itself; the cast in the constructor throws
         * ClassCastException if that root is not a PhotoView.
         */
        private final PhotoView mPhotoView;

        private ViewHolder() {
            super(R.layout.recorder_sdk_image_preview_item);

            // 条目根布局即为 PhotoView
            mPhotoView = (PhotoView) getItemView();
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindView(int position) {
            GetfilelistApi.Bean.Files item = getItem(position);

            // Radius 20 and margin 0 in the transformation's pixel units, applied to all four
            // corners, the same options the file list thumbnails use.
            RequestOptions options = new RequestOptions()
                    .transforms(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL));

            // The preview loads the picture itself, served under the file's path; the list shows its thumbnail.
            Glide.with(getContext())
                    .load(RequestServer.cameraUrl() + item.getName())
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(mPhotoView);
        }
    }
}
