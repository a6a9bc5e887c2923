/*
 * Shows the camera's recorded videos in two tabs: one file list is split into urgent and cyclic
 * recordings, and each part goes to its own page fragment. A file presenter attached in initData
 * loads the list and drives thumbnails; its results return through respGetFileList and
 * updateThumb, and thumbnail work follows the activity's resume and pause. Header controls toggle
 * selection mode and select-all on whichever page is showing, and fragments report their own mode
 * changes back through onModeChange. Going back clears the camera's command queue off the main
 * thread before finishing, and destroying the activity empties the local save directory apart from
 * a few kept files.
 */
package com.calrorel.camera.lingtong.filemanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.calrorel.DownloadStateManager;
import com.calrorel.camera.FileEditModeChangeListener;
import com.calrorel.camera.product.IGPCamera;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.domain.FileDomain;
import com.quabetor.adapters.SectionsPagerAdapter2;
import com.generalplus.ffmpegLib.ffmpegWrapper;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import generalplus.com.GPCamLib.CamWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class GPVideoFileActivity extends BaseActivity implements GPFileContract.View, FileEditModeChangeListener {

  private ViewPager2 viewpager;
  private TabLayout tabs;
  private GPFilePresenter mPresent;
  private ImageView back;
  private TextView startText, rightText;
  private SectionsPagerAdapter2 mAdapter;
  /**
   * These lists are reused on every list response: cleared before each refill, then passed to the
   * fragments as the same objects.
   */
  private ArrayList<FileDomain> mCyclicVideos = new ArrayList();
  private ArrayList<FileDomain> mUrgentVideos = new ArrayList();
  /**
   * Select-all state of the visible page; it decides whether the start text reads select all or
   * cancel select all.
   */
  private boolean isSelectAll = false;

  @Override public void initView() {
    super.initView();
    setTitle(com.garsavex.resource.R.string.video);
    tabs = findViewById(com.garsavex.resource.R.id.tabs);
    viewpager = findViewById(com.garsavex.resource.R.id.viewpager);
    back = findViewById(com.garsavex.resource.R.id.back);
    startText = findViewById(com.garsavex.resource.R.id.start_text);
    rightText = findViewById(com.garsavex.resource.R.id.right_text);
  }

  /**
   * initView runs before initData and initEvent because both use the views it looks up.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.garsavex.resource.R.layout.activity_hisi_file_manager);
    initView();
    init();
    initData(savedInstanceState);
    initEvent();
  }

  public void initData(Bundle savedInstanceState) {
    DownloadStateManager.getInstance().initDialog(this);
    mPresent = new GPFilePresenter();
    mPresent.attachView(this);
    mAdapter = new SectionsPagerAdapter2(this);
    tabs.setTabMode(TabLayout.MODE_FIXED);

    // first tab: cyclic recordings, second tab: urgent recordings
    mAdapter.addFragment(GPFileFragment.newInstance(3, 8));
    mAdapter.addFragment(GPFileFragment.newInstance(3, 16));

    viewpager.setOffscreenPageLimit(1);
    viewpager.setAdapter(mAdapter);
    new TabLayoutMediator(tabs, viewpager, (tab, position) -> {
      if (position == 0) {
        tab.setText(com.garsavex.resource.R.string.cyclic_video);
      } else {
        tab.setText(com.garsavex.resource.R.string.urgent_video);
      }
    }).attach();
    mPresent.initFile(0);
    rightText.setText(com.garsavex.resource.R.string.select);
    rightText.setVisibility(View.VISIBLE);
  }

  public void initEvent() {
    startText.setOnClickListener(v -> switchSelectAll());
    rightText.setOnClickListener(v -> changeSelectMode());
    back.setOnClickListener(v -> goBack());
  }

  private void changeSelectMode() {
    // The page fragment is found by the tag "f" plus the current page index. If that page is not
    // attached yet, nothing changes.
    GPFileFragment fragment = (GPFileFragment) getSupportFragmentManager().findFragmentByTag("f" + viewpager.getCurrentItem());
    if (fragment != null) {
      // mode holds the state before the toggle. Leaving edit mode shows back, hides the select-all
      // text and restores the select label.
      boolean mode = fragment.isEditMode();
      fragment.setEditMode(!mode);
      back.setVisibility(mode ? View.VISIBLE : View.GONE);
      startText.setVisibility(mode ? View.GONE : View.VISIBLE);
      rightText.setText(mode ? com.garsavex.resource.R.string.select : com.garsavex.resource.R.string.cancel);
      if (mode) {
        startText.setText(com.garsavex.resource.R.string.select_all);
      } else {
        // Setting the flag to true first makes switchSelectAll flip it to false, so entering edit
        // mode starts with nothing selected and the label reading select all.
        isSelectAll = true;
        switchSelectAll();
      }
    }
  }

  private void switchSelectAll() {
    GPFileFragment fragment = (GPFileFragment) getSupportFragmentManager().findFragmentByTag("f" + viewpager.getCurrentItem());
    if (fragment != null) {
      // Flips the flag and the label first, then gives the fragment the new value. For example,
      // false becomes true and the fragment selects every file.
      selectAll(!isSelectAll);
      fragment.selectAll(isSelectAll);
    }
  }

  @Override public void goBack() {
    GPFileFragment fragment = (GPFileFragment) getSupportFragmentManager().findFragmentByTag("f" + viewpager.getCurrentItem());
    if (fragment != null) {
      // While in selection mode, back only leaves edit mode and does not close the screen.
      if (fragment.isEditMode()) {
        changeSelectMode();
        return;
      }
      showLoading();
      // With loading shown, the buffering reset and the command-queue clear run on the IO
      // executor. Hiding the dialog and finishing then happen back on the main thread.
      ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
        ffmpegWrapper.getInstance().naSetBufferingTime(0);
        CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();
        ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
          hideLoading();
          finish();
        });
      });
    }
  }

  @Override public void respGetFileList(List<FileDomain> files) {
    mCyclicVideos.clear();
    mUrgentVideos.clear();
    // Files with attr 33 go to the urgent tab and all others to the cyclic tab. For example, attrs
    // 33, 32, 33 give two urgent files and one cyclic file.
    for (FileDomain file : files) {
      if (file.attr == 33) {
        mUrgentVideos.add(file);
      } else {
        mCyclicVideos.add(file);
      }
    }
    // Pages are found by the tags f0 and f1. A page that is not attached receives nothing, and an
    // empty group shows that fragment's empty state.
    GPFileFragment cyclic = (GPFileFragment) getSupportFragmentManager().findFragmentByTag("f" + 0);
    if (cyclic != null) {
      if (!mCyclicVideos.isEmpty()) {
        cyclic.setData(mCyclicVideos);
      } else {
        cyclic.empty();
      }
    }
    GPFileFragment urgent = (GPFileFragment) getSupportFragmentManager().findFragmentByTag("f" + 1);
    if (urgent != null) {
      if (!mUrgentVideos.isEmpty()) {
        urgent.setData(mUrgentVideos);
      } else {
        urgent.empty();
      }
    }
    // Thumbnail loading restarts once both lists are in place.
    mPresent.onResume();
  }

  @Override public void deleteResult(boolean succeed) {
  }

  public void startThumb() {
    mPresent.onResume();
  }

  public void stopThumb() {
    mPresent.onPause();
  }

  boolean isBack;

  /**
   * Deletes a directory tree depth-first, walking children from last to first. It skips the two
   * menu XML files, the .ini configuration file and any name containing one of the three log
   * markers. A failed nested delete stops the walk and returns false, and a plain file passed in
   * is deleted directly.
   */
  public boolean deleteDir(File dir) {
    if (dir != null && dir.isDirectory()) {
      String[] children = dir.list();
      if (children != null && children.length > 0) {
        for (int i = children.length - 1; i >= 0; --i) {
          if (!children[i].contentEquals("Menu.xml") &&
              !children[i].toString().contentEquals("Default_Menu.xml") && !children[i]
              .contains("Crash") && !children[i].contains("Logcat") && !children[i]
              .contains("GoPlusCamCmdLog") && !children[i].contentEquals("GoPlusCamConf.ini") &&
              !deleteDir(new File(dir, children[i]))) {
            return false;
          }
        }
      }
    }

    // Deleting a directory only works once it is empty, so a directory that kept any skipped entry
    // returns false here.
    return dir.delete();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    Timber.tag("TAG111").e("onDestroy: 111");
    isBack = true;
    // Thumbnail work is stopped before the save directory is cleared.
    stopThumb();
    deleteDir(new File(IGPCamera.strSaveDirectory));
  }

  @Override public void onStop() {
    super.onStop();
    Timber.tag("TAG111").e("onStop: 111");
  }

  /**
   * Both tabs receive every thumbnail update, whichever group the file belongs to.
   */
  @Override public void updateThumb(FileDomain file) {
    GPFileFragment cyclic = (GPFileFragment) getSupportFragmentManager().findFragmentByTag("f" + 0);
    if (cyclic != null) {
      cyclic.updateThumb(file);
    }
    GPFileFragment urgent = (GPFileFragment) getSupportFragmentManager().findFragmentByTag("f" + 1);
    if (urgent != null) {
      urgent.updateThumb(file);
    }
  }

  @Override public void showLoading() {
    showpDialog();
  }

  @Override public void showLoading(String message) {
    showpDialog();
  }

  @Override public void hideLoading() {
    hidepDialog();
  }

  @Override public void showToast(String message) {
    super.showShortToast(message);
  }

  @Override public void showLoading(int messageId) {
    showpDialog(messageId);
  }

  @Override public Activity getAttachedActivity() {
    return null;
  }

  @Override public void exit() {
    finish();
  }

  @Override public Context getAttachedContext() {
    return null;
  }

  @Override public void onResume() {
    super.onResume();
    mPresent.onResume();
    isBack = false;
  }

  @Override public void onPause() {
    super.onPause();
    mPresent.onPause();
  }

  /**
   * Records a select-all state reported from elsewhere without changing the label.
   */
  public void onAllSelect(boolean isSelectAll) {
    this.isSelectAll = isSelectAll;
  }

  public void selectAll(boolean isSelectAll) {
    this.isSelectAll = isSelectAll;
    startText.setText(
        getString(isSelectAll ? com.garsavex.resource.R.string.cancel_select_all : com.garsavex.resource.R.string.select_all));
  }

  /**
   * Applies the same header layout as changeSelectMode when the mode change starts inside a
   * fragment, such as from a long press.
   */
  @Override public void onModeChange(boolean isSelectable) {
    rightText.setText(isSelectable ? com.garsavex.resource.R.string.cancel : com.garsavex.resource.R.string.select);
    back.setVisibility(isSelectable ? View.GONE : View.VISIBLE);
    startText.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
  }

  @Override public void showToast(int res) {
    super.showShortToast(res);
  }
}
