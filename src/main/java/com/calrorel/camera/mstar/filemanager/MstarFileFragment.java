package com.calrorel.camera.mstar.filemanager;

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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.mstar.adapter.MstarFileAdapter;
import com.calrorel.camera.mstar.vm.SharedViewModel;
import com.calrorel.gkdnavi.fragment.BaseFragment;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import java.util.ArrayList;

/**
 * One folder of an MStar camera (mode 8 videos, 16 events, 32 photos): the grouped list, paged
 * while scrolling, with delete and download for the selection.
 */
public class MstarFileFragment extends BaseFragment implements MstarFileContract.View, View.OnClickListener {

    public int mode;
    public MstarFilePresenter presenter;
    public MstarFileAdapter adapter;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public LinearLayout editBar;
    public ImageView deleteView;
    public ImageView downloadView;
    public TextView emptyView;
    public boolean isEditMode;
    public boolean loaded;

    public static MstarFileFragment newInstance(int mode) {
        MstarFileFragment fragment = new MstarFileFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mode = getArguments() == null ? 8 : getArguments().getInt("mode", 8);
        View view = inflater.inflate(R.layout.bsdz_fragment_mstar_file, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        editBar = (LinearLayout) view.findViewById(R.id.ll_edit_bar);
        deleteView = (ImageView) view.findViewById(R.id.iv_delete);
        downloadView = (ImageView) view.findViewById(R.id.iv_download);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        deleteView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        layoutManager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MstarFileAdapter(requireActivity());
        adapter.eventListener = new FileAdapterListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new FileScrollListener(this));
        editBar.setVisibility(View.GONE);
        presenter = new MstarFilePresenter();
        presenter.attachView(this);
        presenter.init(mode);
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).getRefreshLiveData()
                .observe(getViewLifecycleOwner(), refreshMode -> {
                    if (refreshMode != null && refreshMode == mode) {
                        load();
                    }
                });
        return view;
    }

    /**
     * Loads the folder once the camera is in playback mode.
     */
    public void load() {
        if (loaded || presenter.isLoading) {
            return;
        }
        loaded = true;
        presenter.loadFile();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete) {
            presenter.deleteFile();
        } else if (v.getId() == R.id.iv_download) {
            presenter.download();
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    public void selectAll(boolean select) {
        adapter.selectAll(select);
    }

    @Override
    public Context getAttachedContext() {
        return requireContext();
    }

    @Override
    public void sortFileEnd(ArrayList<MinuteFile> list) {
        adapter.setFiles(list);
        emptyView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void deleteFinish() {
        setEditMode(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading(int msg) {
        showpDialog(msg);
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
        presenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MinuteFileDownloadManager.getInstance().removeAllObserver();
    }
}
