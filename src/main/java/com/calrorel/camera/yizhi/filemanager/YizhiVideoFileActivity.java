package com.calrorel.camera.yizhi.filemanager;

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
 * Yizhi videos in two pages, the loop recordings (8) and the emergency ones (16). The camera is put
 * in playback mode while the screen is open (the pages load their lists once it is) and back when
 * it closes. The title bar switches the shown page's edit mode and selects all of its files.
 */
public class YizhiVideoFileActivity extends BaseActivity implements YizhiFileManagerContract.View {

    public final YizhiFileManagerContract.Presenter mPresenter = new YizhiVideoFilePresenter();
    public SharedViewModel sharedViewModel;
    public final YizhiFileFragment[] fragments = {YizhiFileFragment.newInstance(3, 8), YizhiFileFragment.newInstance(3, 16)};

    private ViewPager2 viewPager;
    private View back;
    private TextView startText;
    private TextView rightText;
    private boolean isSelectAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + i);
            if (restored instanceof YizhiFileFragment) {
                fragments[i] = (YizhiFileFragment) restored;
            }
        }
        setContentView(R.layout.activity_hisi_file_manager);
        initView();
        DownloadStateManager.getInstance().initDialog(this);
        sharedViewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        viewPager.setOffscreenPageLimit(1);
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
        new TabLayoutMediator(findViewById(R.id.tabs), viewPager, (tab, position) ->
                tab.setText(position == 0 ? R.string.cyclic_video : R.string.urgent_video)).attach();
        viewPager.registerOnPageChangeCallback(new YizhiVideoFilePageListener(this));
        mPresenter.attachView(this);
        mPresenter.init();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.video);
        viewPager = findViewById(R.id.viewpager);
        back = findViewById(R.id.back);
        startText = findViewById(R.id.start_text);
        rightText = findViewById(R.id.right_text);
        rightText.setText(R.string.select);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(v -> {
            YizhiFileFragment fragment = fragments[viewPager.getCurrentItem()];
            fragment.setEditMode(!fragment.isEditMode());
        });
        startText.setOnClickListener(v -> {
            isSelectAll = !isSelectAll;
            fragments[viewPager.getCurrentItem()].selectAll(isSelectAll);
            onAllSelect(isSelectAll);
        });
    }

    /** The shown page reports whether all its files are selected. */
    public void onAllSelect(boolean select) {
        isSelectAll = select;
        startText.setText(select ? R.string.cancel_select_all : R.string.select_all);
    }

    /** The shown page went into or out of edit mode. */
    public void onModeChange(boolean isEditMode) {
        rightText.setText(isEditMode ? R.string.cancel : R.string.select);
        back.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        startText.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (isEditMode) {
            onAllSelect(false);
        }
    }

    /** Playback mode is on: the shown page loads its list. */
    @Override
    public void enterPlayBackMode() {
        mPresenter.inPlaybackMode = true;
        sharedViewModel.notifyRefresh(viewPager.getCurrentItem() == 0 ? 8 : 16);
    }

    @Override
    public void goBack() {
        YizhiFileFragment fragment = fragments[viewPager.getCurrentItem()];
        if (fragment.isEditMode()) {
            fragment.setEditMode(false);
            return;
        }
        mPresenter.goBack();
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void deleteResult(boolean success) {
        showShortToast(success ? R.string.deleted_success : R.string.deleted_failure);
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
    public void onDestroy() {
        mPresenter.detachView();
        DownloadStateManager.getInstance().stopDownload();
        super.onDestroy();
    }
}
