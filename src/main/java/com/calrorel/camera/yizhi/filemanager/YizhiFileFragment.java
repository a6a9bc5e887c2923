/*
 * Shows one type of camera file in a grid and lets the user select files to download or delete.
 * newInstance stores the column count and type as arguments, and onCreate reads them back.
 * onCreateView builds the views, registers with the download manager and gets the activity-scoped
 * SharedViewModel. init, called from onActivityCreated, creates the presenter and loads files the
 * first time the shared refresh value equals this fragment's type. The presenter reports back
 * through sortFileEnd, empty and deleteFileFinish, and edit-mode changes update the adapter, the
 * bottom bar and the host activity.
 */
package com.calrorel.camera.yizhi.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrorel.camera.hisi.file.adapter.FileItemAdapter;
import com.calrorel.camera.mstar.vm.SharedViewModel;
import com.calrorel.gkdnavi.fragment.BaseFragment;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.view.WrapContentGridLayoutManager;
import com.example.ipcamera.domain.FileDomain;
import com.garsavex.resource.R;

import java.util.List;
import java.util.stream.Collectors;

import timber.log.Timber;

public class YizhiFileFragment extends BaseFragment implements YizhiFileContract.View, View.OnClickListener, MinuteFileDownloadManager.DownloadObserver {
    /**
     * Created with the fragment and attached to the RecyclerView in each onCreateView. The
     * selection, edit mode and current list are read back from it.
     */
    public final FileItemAdapter adapter = new FileItemAdapter();
    public RecyclerView recyclerView;
    public WrapContentGridLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public ImageButton deleteButton;
    public ImageButton downloadButton;
    public LinearLayout bottomLayout;
    public TextView emptyView;
    public int columnCount;
    public int type;
    public YizhiFilePresenter presenter;

    public SharedViewModel sharedViewModel;

    /**
     * columnCount sets the grid span. When type is 16 the delete button is hidden. The type is
     * also matched against the shared refresh value and passed to every presenter load.
     */
    public static YizhiFileFragment newInstance(int columnCount, int type) {
        YizhiFileFragment fragment = new YizhiFileFragment();
        Bundle args = new Bundle();
        args.putInt("columnCount", columnCount);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    /**
     * After a delete, if the presenter has more to load and the remaining items fit in the visible
     * rows, it requests more. For example, visible positions 0 to 11 give 12 rows, so with 10
     * items left loadFile(type) is called to fill the screen.
     */
    @Override
    public void deleteFileFinish(FileDomain domain) {
        adapter.deleteFile(domain);
        setEditMode(false);
        Timber.tag("YizhiFileList").i("deleteFinish isLoadFinish=%s ", presenter.isLoadFinish);
        if (!presenter.isLoadFinish) {
            int visibleItemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
            int itemCount = adapter.getItemCount();
            Timber.tag("YizhiFileList").i("visibleItemCount %s itemCount: %s", visibleItemCount, itemCount);
            if (itemCount <= visibleItemCount) {
                presenter.loadFile(type);
            }
        }
    }

    /**
     * Leaves edit mode in the adapter and swaps the list for the empty text.
     */
    @Override
    public void empty() {
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            this.columnCount = arguments.getInt("columnCount");
            this.type = arguments.getInt("type");
        }
    }

    @Override
    public Context getAttachedContext() {
        return mContext;
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }

    /**
     * Must run after onCreateView, which assigns sharedViewModel. The isLoaded flag lets only the
     * first matching refresh value trigger a load for this presenter.
     */
    @Override
    public void init() {
        super.init();

        presenter = new YizhiFilePresenter();
        presenter.attachView(this);


        this.sharedViewModel.getRefreshLiveData().observe(getViewLifecycleOwner(), integer -> {
            if (integer == type) {
                // This local copy shadows the field with the same object.
                YizhiFilePresenter presenter = this.presenter;
                if (!presenter.isLoaded) {
                    presenter.isLoaded = true;
                    presenter.loadFile(type);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result from a started activity redraws every row, for example so changed
        // download flags show.
        if (resultCode == Activity.RESULT_OK) adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Download takes checked, non-title items that are not yet downloaded. Delete below takes
        // every checked non-title item, downloaded or not.
        if (id == R.id.btn_download) {
            List<FileDomain> data = adapter.getCurrentList().stream()
                    .filter(fileDomain -> !fileDomain.isTitle)
                    .filter(fileDomain -> fileDomain.isCheck)
                    .filter(fileDomain -> !fileDomain.isDownloaded)
                    .collect(Collectors.toList());
            presenter.download(data);
        } else if (id == R.id.btn_delete) {
            List<FileDomain> data = adapter.getCurrentList().stream()
                    .filter(fileDomain -> !fileDomain.isTitle)
                    .filter(fileDomain -> fileDomain.isCheck)
                    .collect(Collectors.toList());
            presenter.deleteFile(data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = (LinearLayout) View.inflate(getContext(), R.layout.bsdz_fragment_filemanager, null);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        deleteButton = view.findViewById(R.id.btn_delete);
        if (type == 16) {
            deleteButton.setVisibility(View.GONE);
        }

        downloadButton = view.findViewById(R.id.btn_download);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.srl);
        // Pull-to-refresh is off, so loads come only from the shared refresh value, the scroll
        // listener and deleteFileFinish.
        refreshLayout.setEnabled(false);

        emptyView = view.findViewById(R.id.tv_empty);
        // Returning true for ACTION_DOWN makes the empty text consume the whole gesture.
        emptyView.setOnTouchListener(((v, event) -> event.getAction() == MotionEvent.ACTION_DOWN));
        emptyView.setText(R.string.no_file);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setAdapter(adapter);
        layoutManager = new WrapContentGridLayoutManager(mContext, columnCount);
        recyclerView.setLayoutManager(layoutManager);

        deleteButton.setOnClickListener(this);
        // Registered here and removed in onDestroy, so download events reach the fragment for its
        // whole life.
        MinuteFileDownloadManager.getInstance().addObserver(this);

        // Scoped to the activity, so every file fragment in that activity shares one refresh
        // LiveData and each one reacts only to its own type.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        adapter.setEventListener(new YizhiFileEventListener(this));
        recyclerView.addOnScrollListener(new YizhiFileScrollListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        MinuteFileDownloadManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onDownloadStateChanged(final MinuteFileDownloadInfo info) {
        // Passes the work to UIUtils.post before touching views or dialogs. State 4 leaves edit
        // mode and marks the item with that key as downloaded. State 6 shows the transcoding
        // dialog, state 7 hides it, and other states are ignored.
        UIUtils.post(() -> {
            switch (info.state) {
                case 4: {
                    setEditMode(false);
                    adapter.updateDownload(info.key);
                    break;
                }
                case 6:
                    showLoading(R.string.Transcoding);
                    break;
                case 7:
                    hideLoading();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Selecting all enables the delete, download and bottom controls, and deselecting disables
     * them.
     */
    public void selectAll(boolean isSelect) {
        adapter.setSelectAll(isSelect);
        deleteButton.setEnabled(isSelect);
        downloadButton.setEnabled(isSelect);
        bottomLayout.setEnabled(isSelect);
    }

    /**
     * Runs the adapter's mode update first, then shows the bottom bar only in edit mode. With no
     * files in VoiceManager.selectedMinuteFile the action buttons are disabled and the adapter is
     * not redrawn here. Otherwise the adapter is redrawn. The host activity is told the new mode
     * last, and requireActivity throws if the fragment is detached.
     */
    @Override
    public void setEditMode(boolean isEditMode) {
        adapter.updateEditMode(isEditMode);
        if (bottomLayout != null) {
            bottomLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
        if (!VoiceManager.selectedMinuteFile.isEmpty()) {
            adapter.setEditMode(isEditMode);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setEditMode(isEditMode);
            deleteButton.setEnabled(false);
            downloadButton.setEnabled(false);
            bottomLayout.setEnabled(false);
        }

        if (requireActivity() instanceof YizhiVideoFileActivity) {
            ((YizhiVideoFileActivity) requireActivity()).onModeChange(isEditMode);
        } else if (requireActivity() instanceof YizhiPhotoFileActivity) {
            ((YizhiPhotoFileActivity) requireActivity()).onModeChange(isEditMode);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming hidden tells the host activity to leave edit mode, and setEditMode(false) tells
        // it again while resetting the adapter and bar.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (requireActivity() instanceof YizhiVideoFileActivity) {
                ((YizhiVideoFileActivity) requireActivity()).onModeChange(false);
            } else if (requireActivity() instanceof YizhiPhotoFileActivity) {
                ((YizhiPhotoFileActivity) requireActivity()).onModeChange(false);
            }
            setEditMode(false);
        }
    }

    @Override
    public void showLoading(String msg) {
        showpDialog(msg);
    }

    @Override
    public void showToast(String text) {
        super.showToast(text);
    }

    @Override
    public void sortFileEnd(List<FileDomain> list) {
        adapter.submitList(list);
        if (list == null || list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading(int resId) {
        showpDialog(resId);
    }

    @Override
    public void showToast(int resId) {
        super.showToast(resId);
    }
}
