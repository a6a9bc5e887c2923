package com.calrorel.camera.lingtong.filemanager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrorel.camera.lingtong.adapter.GPFileAdapter;
import com.calrorel.gkdnavi.fragment.BaseFragment;
import com.calrorel.gkdnavi.view.WrapContentGridLayoutManager;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import java.util.ArrayList;

/**
 * One page of GeneralPlus camera files (type 8 loop videos, 16 urgent videos, 32 photos): the files
 * the screen hands over are grouped by half hour by the presenter and shown in a grid; in edit mode
 * the bottom bar downloads or deletes the selected ones.
 */
public class GPFileFragment extends BaseFragment implements GPFileFragmentContract.View, View.OnClickListener {

    public boolean editMode;
    public LinearLayout bottomBar;
    public ImageButton deleteButton;
    public ImageButton downloadButton;

    private int columnCount = 3;
    private int fileType;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private GPFileAdapter adapter;
    private GPFileFragmentPresenter presenter;
    private ArrayList<FileDomain> pendingFiles;

    public static GPFileFragment newInstance(int columnCount, int type) {
        GPFileFragment fragment = new GPFileFragment();
        Bundle args = new Bundle();
        args.putInt("columnCount", columnCount);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt("columnCount", 3);
            fileType = getArguments().getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.bsdz_fragment_filemanager, container, false);
        bottomBar = layout.findViewById(R.id.bottom_layout);
        deleteButton = layout.findViewById(R.id.btn_delete);
        downloadButton = layout.findViewById(R.id.btn_download);
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        SwipeRefreshLayout refreshLayout = layout.findViewById(R.id.srl);
        refreshLayout.setEnabled(false);
        emptyView = layout.findViewById(R.id.tv_empty);
        emptyView.setText(R.string.no_file);
        recyclerView = layout.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(mContext, columnCount));
        presenter = new GPFileFragmentPresenter();
        presenter.attachView(this);
        if (pendingFiles != null) {
            presenter.sortFile(pendingFiles);
            pendingFiles = null;
        }
        return layout;
    }

    /** The screen hands over this page's files. */
    public void setData(ArrayList<FileDomain> files) {
        if (presenter == null) {
            pendingFiles = files;
            return;
        }
        presenter.sortFile(files);
    }

    /** The page has no files. */
    public void empty() {
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.files.clear();
            adapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void sortFileEnd(ArrayList<MinuteFile> minuteFiles) {
        if (adapter == null) {
            adapter = new GPFileAdapter(requireActivity(), minuteFiles, fileType);
            adapter.setEventListener(new FileAdapterListener(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
        boolean empty = minuteFiles.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(boolean editMode) {
        if (adapter != null) {
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        } else {
            this.editMode = editMode;
        }
    }

    /** Shows or hides the download/delete bar of edit mode. */
    public void isShowSelect(boolean show) {
        if (bottomBar != null) {
            bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void selectAll(boolean select) {
        if (adapter != null) {
            adapter.selectAll(select);
            deleteButton.setEnabled(select);
            downloadButton.setEnabled(select);
        }
    }

    /** A file's thumbnail arrived: its cell is drawn again. */
    public void updateThumb(FileDomain domain) {
        updateItem(domain);
    }

    @Override
    public void updateItem(FileDomain domain) {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.files.size(); i++) {
            if (adapter.files.get(i).fileDomains.contains(domain)) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_download) {
            presenter.download();
        } else if (id == R.id.btn_delete) {
            presenter.deleteFile();
        }
    }

    @Override
    public Context getAttachedContext() {
        return mContext;
    }

    @Override
    public void showLoading(String message) {
        showpDialog(message);
    }

    @Override
    public void showLoading(int resId) {
        showpDialog(resId);
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        adapter = null;
        super.onDestroyView();
    }
}
