package com.calrorel.camera.novatek.filemanager.remote;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.calrorel.DownloadStateManager;
import com.calrorel.camera.novatek.filemanager.NovatekFileManagerFragment;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.BaseActivity;
import com.garsavex.resource.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Novatek videos: the recordings and the locked (event) ones. The lists put the camera in playback
 * mode; leaving puts it back in movie mode.
 */
public class NovatekVideoFileActivity extends BaseActivity {

    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public TextView tvSelect;
    public final NovatekFileManagerFragment[] fragments = {
            NovatekFileManagerFragment.newInstance(3, 8, null),
            NovatekFileManagerFragment.newInstance(3, 16, null)};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + i);
            if (restored instanceof NovatekFileManagerFragment) {
                fragments[i] = (NovatekFileManagerFragment) restored;
            }
        }
        setContentView(R.layout.bsdz_activity_novatek_video_file);
        initView();
        setTitle(R.string.video);
        DownloadStateManager.getInstance().initDialog(this);
        viewPager = (ViewPager2) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments[position];
            }

            @Override
            public int getItemCount() {
                return fragments.length;
            }
        });
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                tab.setText(position == 0 ? R.string.video : R.string.event_video)).attach();
        for (NovatekFileManagerFragment fragment : fragments) {
            fragment.setFileEditModeChangeListener(status -> tvSelect.setText(status ? R.string.cancel : R.string.select));
        }
        tvSelect.setOnClickListener(v -> {
            NovatekFileManagerFragment fragment = fragments[viewPager.getCurrentItem()];
            fragment.setEditMode(!fragment.isEditMode());
        });
    }

    @Override
    public void goBack() {
        NovatekFileManagerFragment fragment = fragments[viewPager.getCurrentItem()];
        if (fragment.isEditMode()) {
            fragment.setEditMode(false);
            return;
        }
        showpDialog();
        CameraUtils.changeMode(1, new CameraUtils.ModeChangeListener() {
            @Override
            public void success() {
                hidepDialog();
                finish();
            }

            @Override
            public void failure(Throwable throwable) {
                hidepDialog();
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        DownloadStateManager.getInstance().stopDownload();
        super.onDestroy();
    }
}
