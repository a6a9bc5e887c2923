/*
 * Plays one video in a JzvdStd player by appending the name passed to newInstance to the base URL
 * from RequestServer.cameraUrl(), loads a poster thumbnail for the same name with Glide, and
 * starts playback once the view is set up. The lifecycle overrides pause and resume playback with
 * the fragment and release all players when its view is destroyed.
 */
package com.example.mylibrary.ui.file.details.fragment;

import com.example.mylibrary.base.base.http.model.RequestServer;

import android.os.Bundle;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.example.mylibrary.R;
import com.example.mylibrary.base.base.app.AppActivity;
import com.example.mylibrary.base.base.app.TitleBarFragment;

public class VideoFragment extends TitleBarFragment<AppActivity> {
    private static final String INTENT_KEY_NAME = "name";

    private JzvdStd jzvdStd;
    /**
     * Static, so it is shared by every VideoFragment; each initView overwrites it with that
     * fragment's name.
     */
    private static String nickName;
    private TextView tvNickName;

    @Override
    protected int getLayoutId() {
        return R.layout.recorder_sdk_fragment_video;
    }

    public static VideoFragment newInstance(String name) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_NAME, name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        jzvdStd = findViewById(R.id.player_view);

        nickName = getString(INTENT_KEY_NAME);

        // The name is appended with no separator, while the thumbnail request below adds a path
        // and passes the name as the file query value.
        jzvdStd.setUp(RequestServer.cameraUrl() + nickName, "");
        Glide.with(getContext())
                .load(RequestServer.cameraUrl() + "/app/getthumbnail?file=" + nickName)
                .into(jzvdStd.posterImageView);
        jzvdStd.startVideo();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onDestroyView() {
        // Releases every Jzvd player, not only this one, before the base class tears down the
        // view.
        Jzvd.releaseAllVideos();
        super.onDestroyView();
    }

}
