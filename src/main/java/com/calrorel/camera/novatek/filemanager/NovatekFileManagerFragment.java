package com.calrorel.camera.novatek.filemanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.FileEditModeChangeListener;
import com.calrorel.camera.novatek.adapter.NovatekFileManagerAdapter;
import com.calrorel.gkdnavi.fragment.BaseFragment;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import java.util.ArrayList;

/**
 * A file list of the album (list modes 2 photos, 4 videos, 128 cut videos, read from a folder) or
 * of a Novatek camera (8/16/32/120): grouped by date, with select, delete and (camera) download.
 */
public class NovatekFileManagerFragment extends BaseFragment implements NovatekFileManagerContract.View, View.OnClickListener {

    /**
     * Defaults used when no arguments are given.
     */
    public int columnCount = 3;
    public int listMode;
    public String dirPath;
    public NovatekFileManagerPresenter presenter;
    public NovatekFileManagerAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout editBar;
    public ImageView deleteButton;
    public ImageView downloadButton;
    public TextView selectAllButton;
    public TextView emptyView;
    public boolean editMode;
    public FileEditModeChangeListener editModeListener;

    /**
     * listMode picks the source (see class comment). dirPath is for album lists; camera lists may
     * pass null.
     */
    public static NovatekFileManagerFragment newInstance(int columnCount, int listMode, String dirPath) {
        NovatekFileManagerFragment fragment = new NovatekFileManagerFragment();
        Bundle args = new Bundle();
        args.putInt("column_count", columnCount);
        args.putInt("list_mode", listMode);
        args.putString("dir_path", dirPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments survive recreation, so the fields are restored from them. list_mode is 0
            // when missing.
            columnCount = getArguments().getInt("column_count", 3);
            listMode = getArguments().getInt("list_mode");
            dirPath = getArguments().getString("dir_path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bsdz_fragment_novatek_file_manager, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        editBar = (LinearLayout) view.findViewById(R.id.ll_edit_bar);
        deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
        selectAllButton = (TextView) view.findViewById(R.id.all_select);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        downloadButton = (ImageView) view.findViewById(R.id.iv_download);
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        editBar.setVisibility(View.GONE);
        // GridLayoutManager needs a span of at least 1, so zero or negative column counts become
        // 1.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), Math.max(1, columnCount)));
        // 2, 4 and 128 are album lists. Only camera lists offer download, so the button is hidden
        // for album lists.
        boolean local = listMode == 2 || listMode == 4 || listMode == 128;
        downloadButton.setVisibility(local ? View.GONE : View.VISIBLE);
        adapter = new NovatekFileManagerAdapter(requireActivity(), local);
        adapter.eventListener = new NovatekFileManagerEventListener(this);
        recyclerView.setAdapter(adapter);
        // A fresh presenter for each view. It is attached before initFile so the load can reach
        // the view.
        presenter = new NovatekFileManagerPresenter();
        presenter.attachView(this);
        initFile();
        return view;
    }

    /** (re)loads the list */
    public void initFile() {
        if (presenter != null) {
            presenter.loadFileList(listMode, dirPath);
        }
    }

    public void setFileEditModeChangeListener(FileEditModeChangeListener listener) {
        this.editModeListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(boolean editMode) {
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }
    }

    public void selectAll(boolean select) {
        if (adapter != null) {
            adapter.selectAll(select);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete) {
            presenter.deleteFile();
        } else if (v.getId() == R.id.iv_download) {
            // The count is taken before download() runs, so it is the selection size at the moment
            // of the tap.
            int count = com.calrorel.gkdnavi.utils.VoiceManager.selectedMinuteFile.size();
            presenter.download();
            com.calrorel.DownloadStateManager.getInstance().startDownload(count);
        } else if (v.getId() == R.id.all_select) {
            // This button only selects; it never clears the selection.
            selectAll(true);
        }
    }

    @Override
    public void sortFileEnd(ArrayList<MinuteFile> list) {
        adapter.setFiles(list);
        // A null or empty list shows the empty text; any other list hides it, clearing an earlier
        // empty state.
        emptyView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void empty() {
        // Only shows the empty text; the adapter keeps the rows it had.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void deleteResult(boolean success) {
        // Edit mode ends whether or not the delete succeeded.
        setEditMode(false);
        ToastUtil.showShortToast(mContext, success ? R.string.delete_success : R.string.delete_failed);
    }

    @Override
    public Context getAttachedContext() {
        return requireContext();
    }

    @Override
    public Activity getAttachedActivity() {
        return requireActivity();
    }

    @Override
    public void showLoading(String message) {
        showpDialog(message);
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached on every view teardown; the next onCreateView makes a new presenter.
        presenter.detachView();
    }
}
