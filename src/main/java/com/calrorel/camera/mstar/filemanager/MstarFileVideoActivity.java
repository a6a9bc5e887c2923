package com.calrorel.camera.mstar.filemanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.calrorel.DownloadStateManager;
import com.calrorel.camera.mstar.vm.SharedViewModel;
import com.calrorel.gkdnavi.BaseActivity;
import com.garsavex.resource.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * MStar videos: two pages, the recordings (DCIM) and the events. The camera is put in playback
 * mode while the screen is open and back in recording mode when it closes.
 */
public class MstarFileVideoActivity extends BaseActivity implements MstarFileVideoContract.View {

    public MstarFileVideoContract.Presenter mPresenter;
    public SharedViewModel sharedViewModel;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public TextView tvSelect;
    public final MstarFileFragment[] fragments = {MstarFileFragment.newInstance(8), MstarFileFragment.newInstance(16)};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + i);
            if (restored instanceof MstarFileFragment) {
                fragments[i] = (MstarFileFragment) restored;
            }
        }
        setContentView(R.layout.bsdz_activity_mstar_file_video);
        initView();
        setTitle(R.string.video);
        DownloadStateManager.getInstance().initDialog(this);
        sharedViewModel = new ViewModelProvider(this).get(SharedViewModel.class);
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
        viewPager.registerOnPageChangeCallback(new MstarFileVideoPageListener(this));
        tvSelect.setOnClickListener(v -> {
            MstarFileFragment fragment = fragments[viewPager.getCurrentItem()];
            fragment.setEditMode(!fragment.isEditMode());
        });
        mPresenter = new MstarFileVideoPresenter();
        mPresenter.attachView(this);
        mPresenter.init();
    }

    /** the list of the shown page went into or out of edit mode */
    public void onModeChange(boolean isEditMode) {
        tvSelect.setText(isEditMode ? R.string.cancel : R.string.select);
    }

    @Override
    public void goBackPlaySuccess() {
        mPresenter.playbackActive = true;
        sharedViewModel.notifyRefresh(viewPager.getCurrentItem() == 0 ? 8 : 16);
    }

    @Override
    public void goBack() {
        MstarFileFragment fragment = fragments[viewPager.getCurrentItem()];
        if (fragment.isEditMode()) {
            fragment.setEditMode(false);
            return;
        }
        mPresenter.exit();
    }

    @Override
    public void deleteResult(boolean success) {
        showShortToast(success ? R.string.delete_success : R.string.delete_failed);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public Activity getAttachedActivity() {
        return this;
    }

    @Override
    public Context getAttachedContext() {
        return this;
    }

    @Override
    public void showLoading() {
        showpDialog();
    }

    @Override
    public void showLoading(String msg) {
        showpDialog(msg);
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }

    @Override
    public void showToast(int msg) {
        showShortToast(msg);
    }

    @Override
    public void onDestroy() {
        mPresenter.detachView();
        DownloadStateManager.getInstance().stopDownload();
        super.onDestroy();
    }
}
