package com.calrorel.camera.novatek.filemanager.remote;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.FileEditModeChangeListener;
import com.calrorel.camera.novatek.adapter.NovatekFileManagerAdapter;
import com.calrorel.gkdnavi.fragment.BaseFragment;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import java.util.ArrayList;

/**
 * The files on a Novatek camera, grouped by day (NovatekRemoteFilePresenter): a tap opens a
 * file; in edit mode the selected ones are deleted or downloaded ("move" to the phone).
 */
public class NovatekRemoteFileFragment extends BaseFragment implements NovatekRemoteFileContract.View, View.OnClickListener {

    /**
     * One presenter for the fragment's whole life; it is reattached on each onCreateView.
     */
    public final NovatekRemoteFilePresenter presenter = new NovatekRemoteFilePresenter();
    public NovatekFileManagerAdapter adapter;
    public boolean editMode;
    public View editLayout;
    public View deleteButton;
    public View moveButton;
    public TextView emptyView;
    public FileEditModeChangeListener modeChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bsdz_fragment_novatek_file_manager, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        editLayout = view.findViewById(R.id.ll_edit_bar);
        deleteButton = view.findViewById(R.id.iv_delete);
        moveButton = view.findViewById(R.id.iv_download);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        deleteButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        editLayout.setVisibility(View.GONE);
        // Always three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        // false: these are camera files, not album files.
        adapter = new NovatekFileManagerAdapter(requireActivity(), false);
        adapter.eventListener = new NovatekCmdCallback(this);
        recyclerView.setAdapter(adapter);
        // Attached before loadFiles, because loadFiles uses the view at once to show loading.
        presenter.attachView(this);
        presenter.loadFiles();
        return view;
    }

    public void setModeChangeListener(FileEditModeChangeListener listener) {
        this.modeChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The adapter keeps the selection in VoiceManager.selectedMinuteFile.
        presenter.selectedFiles.clear();
        for (MinuteFile file : VoiceManager.selectedMinuteFile) {
            presenter.selectedFiles.addAll(file.fileDomains);
        }
        if (v.getId() == R.id.iv_delete) {
            presenter.delete();
        } else if (v.getId() == R.id.iv_download) {
            presenter.download();
        }
    }

    @Override
    public Context getAttachedContext() {
        return requireContext();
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
    public void empty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(int msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    @Override
    public void sortFileEnd(ArrayList<MinuteFile> list) {
        adapter.setFiles(list);
        // The presenter always passes a list here, empty when there are no files.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Detached before super tears the view down.
        presenter.detachView();
        super.onDestroyView();
    }
}
