/*
 * Shows the photo files of a connected camera in a list fragment and lets the user select them. A
 * presenter fetches the list after initFile and hands it back through respGetFileList, then sends
 * thumbnails one at a time through updateThumb. The presenter's onResume and onPause start and
 * stop that work, both from the lifecycle and from startThumb and stopThumb. Leaving through the
 * back button first clears the FFmpeg buffering time and the camera command queue, and destroying
 * the activity empties the save directory except for the files deleteDir keeps.
 */
package com.calrorel.camera.lingtong.filemanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorel.DownloadStateManager;
import com.calrorel.camera.product.IGPCamera;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.domain.FileDomain;
import com.generalplus.ffmpegLib.ffmpegWrapper;
import com.garsavex.resource.R;

import generalplus.com.GPCamLib.CamWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GPPhotoFileActivity extends BaseActivity implements GPFileContract.View {
	private static final int TIME_OUT = 1;
	private GPFilePresenter mPresent;
	private ArrayList<FileDomain> mPhotos = new ArrayList<>();
	private GPFileFragment mPhotoFragment;
	private ImageView back;
	private TextView tvSelect, allSelect;
	private boolean isSelectAll = false;

	/**
	 * Flips the fragment's edit mode and updates the header to match. Entering edit mode sets
	 * isSelectAll to true so that switchSelectAll flips it back to false, so each new edit session
	 * starts with nothing selected and the label reading "select all".
	 */
	private void changeSelectMode() {
		boolean curState = mPhotoFragment.isEditMode();
		if(curState){
			tvSelect.setText(R.string.select);
		}else{
			tvSelect.setText(R.string.cancel);
		}
		mPhotoFragment.isShowSelect(!curState);
		mPhotoFragment.setEditMode(!curState);
		back.setVisibility(curState ? View.VISIBLE : View.GONE);
		allSelect.setVisibility(curState ? View.GONE : View.VISIBLE);
		if (curState) {
			allSelect.setText(R.string.select_all);
		} else {
			isSelectAll = true;
			switchSelectAll();
		}
	}

	private void switchSelectAll() {
		isSelectAll = !isSelectAll;
		mPhotoFragment.selectAll(isSelectAll);
		allSelect.setText(getString(isSelectAll ? R.string.cancel_select_all : R.string.select_all));
	}

	/**
	 * Deletes recursively, walking children from last to first and stopping with false at the
	 * first child that fails. Files named Menu.xml, Default_Menu.xml or GoPlusCamConf.ini, and any
	 * name containing Crash, Logcat or GoPlusCamCmdLog, are skipped by short-circuit and never
	 * deleted. A directory still holding such a file cannot be removed, so dir.delete() returns
	 * false for it.
	 */
	public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			if (children.length > 0) {
				int i;
				for (i = children.length - 1; i >= 0; --i) {
					if (!children[i].contentEquals("Menu.xml") && !children[i].toString().contentEquals("Default_Menu.xml") && !children[i].contains("Crash") && !children[i].contains("Logcat") && !children[i].contains("GoPlusCamCmdLog") && !children[i].contentEquals("GoPlusCamConf.ini") && !this.deleteDir(new File(dir, children[i]))) {
						return false;
					}
				}
			}
		}

		return dir.delete();
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void goBack() {
		showLoading();
		// The native calls run on the IO executor, and the dialog and finish() are posted back to
		// the main thread because UI work has to run there.
		ArchTaskExecutor.getIOThreadExecutor().execute(()-> {
			ffmpegWrapper pFmpSelf = ffmpegWrapper.getInstance(); //use FFmpeg Lib
			pFmpSelf.naSetBufferingTime(0);
			CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();
			ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
				hideLoading();
				finish();
			});
		});
	}

	@Override
	public void hideLoading() {
		hidepDialog();
	}

	/*params saveState*/
	public void initData(Bundle savedInstanceState) {

		init();
		DownloadStateManager.getInstance().initDialog(this);
		mPresent = new GPFilePresenter();
		mPresent.attachView(this);

		mPhotoFragment = GPFileFragment.newInstance(3, 32);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, mPhotoFragment).commit();
		this.tvSelect = this.findViewById(R.id.right_text);
		this.allSelect = this.findViewById(R.id.start_text);
		this.back = this.findViewById(R.id.back);
		tvSelect.setVisibility(View.VISIBLE);
		tvSelect.setText(R.string.select);
		// The file list arrives asynchronously through respGetFileList.
		mPresent.initFile(GPFilePresenter.TYPE_PHOTO);
	}

	/*init click listener*/
	public void initEvent() {
		back.setOnClickListener((v) -> {
			goBack();
		});

		tvSelect.setOnClickListener((v) -> {
			changeSelectMode();
		});

		allSelect.setOnClickListener((v) -> {
			switchSelectAll();
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bsdz_activity_novatek_photo_file);
		init();
		initData(savedInstanceState);
		initEvent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Empties the save directory, except for the config and log files that deleteDir skips.
		File directory = new File(IGPCamera.strSaveDirectory);
		deleteDir(directory);
	}
	/**
	 * Only syncs the header with a mode change reported from elsewhere. Unlike changeSelectMode,
	 * it leaves isSelectAll and the fragment untouched.
	 */
	public void onModeChange(boolean editMode) {
		tvSelect.setText(editMode ? R.string.cancel : R.string.select);
		back.setVisibility(editMode ? View.GONE : View.VISIBLE);
		allSelect.setVisibility(editMode ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();

		mPresent.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		mPresent.onResume();
	}

	@Override
	public void respGetFileList(List<FileDomain> files) {
		// The list is replaced, not merged, and an empty result switches the fragment to its empty
		// state. Resuming the presenter afterwards restarts thumbnail work for the new list.
		mPhotos.clear();
		mPhotos.addAll(files);
		if (!mPhotos.isEmpty()) {
			mPhotoFragment.setData(mPhotos);
		}
		else
			mPhotoFragment.empty();

		mPresent.onResume();
	}

	@Override
	public Activity getAttachedActivity() {
		return this;
	}

	@Override
	public Context getAttachedContext() {
		return this;
	}

	public void showLoading() {
		showpDialog();
	}

	public void showToast(String content) {
		super.showShortToast(content);
	}

	public void startThumb() {
		mPresent.onResume();
	}

	public void stopThumb() {
		mPresent.onPause();
	}

	@Override
	public void updateThumb(FileDomain domain) {
		if(mPhotoFragment != null)
			mPhotoFragment.updateThumb(domain);

	}

	@Override
	public void deleteResult(boolean result) {

	}

	@Override
	public void showLoading(String text) {
		showpDialog(text);
	}

	public void showToast(int resId) {
		super.showShortToast(resId);
	}

	public void showLoading(int textId) {
		showpDialog(textId);
	}
}
