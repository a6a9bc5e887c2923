package com.example.mylibrary.base.adapter;

import com.example.mylibrary.base.base.http.model.RequestServer;

import android.content.Context;
import android.view.ViewGroup;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseAdapter;
import com.example.mylibrary.base.base.app.AppAdapter;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;

public class VideoAdapter extends AppAdapter<GetfilelistApi.Bean.Files> {

    /** The page the pager shows; only its video plays. */
    private int mPlayPosition;

    public VideoAdapter(Context context) {
        super(context);
    }

    /** Called when the pager selects a page: that page is bound again and its video starts. */
    public void setPlayPosition(int position) {
        mPlayPosition = position;
        notifyItemChanged(position);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<GetfilelistApi.Bean.Files>.ViewHolder {
        private JzvdStd jzvdStd;

        private ViewHolder() {
            super(R.layout.recorder_sdk_fragment_video);
            jzvdStd = findViewById(R.id.player_view);
        }

        /**
         * Every bind sets up the player and loads the cover; playback starts only on the shown page,
         * not on a neighbouring or prefetched one.
         */
        @Override
        public void onBindView(int position) {
            // The file name is added directly to the host, so it must begin with a path separator.
            GetfilelistApi.Bean.Files item = getItem(position);
            // 设置播放地址
            jzvdStd.setUp(RequestServer.cameraUrl() + item.getName(),
                    "");
            // 加载封面图片
            Glide.with(getContext())
                    .load(RequestServer.cameraUrl() + "/app/getthumbnail?file=" + item.getName())
                    .into(jzvdStd.posterImageView);

            // 开始播放
            if (position == mPlayPosition) {
                jzvdStd.startVideo();
            }
        }
    }
}
