/*
 * Hosts the grouped remote file list. It receives FileDomain records through setData, has its
 * presenter turn them into MinuteFile rows, and shows them in a grid adapter, or an empty view
 * when there are none. The edit bar's download and delete buttons forward to the presenter, and
 * the fragment observes the download manager to show or hide a transcoding dialog. Data can arrive
 * before the presenter exists; it is then stored and sorted once init runs from onActivityCreated.
 */
package com.jieli.running2.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrorel.gkdnavi.fragment.BaseFragment;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.view.WrapContentGridLayoutManager;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import java.util.ArrayList;

public class JieliRemoteFileFragment extends BaseFragment implements JieliRemoteFileContract.View, View.OnClickListener, MinuteFileDownloadManager.DownloadObserver {
    public int columnCount;
    public int fileType;
    public LinearLayout bottomLayout;
    public ImageButton deleteButton, downloadButton;
    public SwipeRefreshLayout refreshLayout;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public JieliFileManagerAdapter adapter;

    public JieliRemoteFilePresenter mPresenter;
    public boolean isEditMode = false;
    public ArrayList minuteFiles;
    public ArrayList fileDomains;

    public JieliRemoteFileFragment() {
    }

    /**
     * Column count and file type travel in the arguments bundle so they come back with the
     * fragment; onCreate reads them, leaving both at 0 when no arguments were set.
     */
    public static JieliRemoteFileFragment newInstance(int columnCount, int type) {
        JieliRemoteFileFragment fragment = new JieliRemoteFileFragment();
        Bundle args = new Bundle();
        args.putInt("columnCount", columnCount);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt("columnCount");
            fileType = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) View.inflate(getContext(), R.layout.bsdz_fragment_filemanager, null);
        bottomLayout = layout.findViewById(R.id.bottom_layout);
        deleteButton = layout.findViewById(R.id.btn_delete);
        // Lists of file type 16 get no delete button; every type keeps the download button.
        if (fileType == 16) {
            deleteButton.setVisibility(View.GONE);
        }
        downloadButton = layout.findViewById(R.id.btn_download);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setOnClickListener(this);
        refreshLayout = layout.findViewById(R.id.srl);
        // Pull-to-refresh is switched off, so the swipe gesture starts no reload.
        refreshLayout.setEnabled(false);
        emptyView = layout.findViewById(R.id.tv_empty);
        emptyView.setOnTouchListener(new ActionDownTouchListener());
        emptyView.setText(R.string.no_file);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        recyclerView = layout.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(mContext, columnCount));
        deleteButton.setOnClickListener(this);
        // Added here and removed in onDestroy, so download state changes reach the fragment
        // between those two points.
        MinuteFileDownloadManager.getInstance().addObserver(this);
        return layout;
    }

    @Override
    public void onDestroy() {
        MinuteFileDownloadManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created here, so anything that calls mPresenter before this point finds
        // it null.
        init();
    }

    @Override
    public void init() {
        super.init();
        mPresenter = new JieliRemoteFilePresenter();
        mPresenter.attachView(this);
        // setData may have run before the presenter existed; the list it stored is sorted now.
        if (fileDomains != null) {
            mPresenter.sortFile(fileDomains);
        }
    }

    @Override
    public void empty() {
        // The adapter is null until the first sortFileEnd, so an empty result before any data only
        // switches the views.
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadStateChanged(MinuteFileDownloadInfo downloadInfo) {
        // States 6 and 7 show and hide the transcoding dialog and other states are ignored; the
        // dialog work goes through UIUtils.post rather than running inside the observer call.
        UIUtils.post(() -> {
            switch (downloadInfo.state) {
                case 6:
                    showLoading(R.string.Transcoding);
                    break;
                case 7:
                    hideLoading();
                    break;
            }
        });
    }

    public void setData(ArrayList<FileDomain> files) {
        fileDomains = files;
        // Without a presenter the list is only stored, and init sorts it later.
        if (mPresenter != null)
            mPresenter.sortFile(files);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public void setEditMode(boolean isEditMode) {
        if (bottomLayout != null)
            bottomLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            // Both branches set the adapter's mode, but a redraw is requested only when at least
            // one MinuteFile is selected.
            if (VoiceManager.selectedMinuteFile.size() > 0) {
                adapter.setEditMode(isEditMode);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setEditMode(isEditMode);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden drops edit mode, so the edit bar is not left open off screen.
        if (!isVisibleToUser) {
            setEditMode(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_download) {
            mPresenter.download();
        } else if (id == R.id.btn_delete) {
            mPresenter.deleteFile();
        }
    }

    @Override
    public void sortFileEnd(ArrayList<MinuteFile> minuteFiles) {
        this.minuteFiles = minuteFiles;
        // The adapter and its event listener are built once, on the first result; later results
        // only reset edit mode and redraw.
        if (adapter == null) {
            adapter = new JieliFileManagerAdapter(mContext, this.minuteFiles, fileType, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.setEventListener(new RemoteFileEventListener(this));
        } else {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
        // Reverses what empty() does, showing the list and hiding the empty message.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getAttachedContext() {
        return mContext;
    }

    @Override
    public void showToast(int resId) {
        super.showToast(resId);
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override
    public void showLoading(int resId) {
        showpDialog(resId);
    }

    @Override
    public void showLoading(String status) {
        showpDialog(status);
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }
}
