package com.calrorel.gkdnavi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.adapter.FileGroupNewAdapter;
import com.calrorel.gkdnavi.adapter.FileGroupNewSpanSizeLookup;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The album by minute: the files under their day titles in one grid (FileGroupNewAdapter). type 0
 * lists the camera's files (recording is stopped and the camera put in playback mode first; they
 * can be downloaded), other types the files of the local folder directoryPath. Edit mode (started
 * by a long press, or by the activity) selects files to delete or download.
 */
public class FileGridNewFragment1 extends BaseFragment implements View.OnClickListener {

    public int type;
    public String directoryPath;
    /**
     * Holds FileDomain items only; displayFiles casts it.
     */
    public List fileList = new ArrayList<>();
    /**
     * Written from a worker thread under its own lock; message 1 hands the adapter a copy.
     */
    public final ArrayList<MinuteFile> minuteFiles = new ArrayList<>();
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public RelativeLayout bottomLayout;
    public FileGroupNewAdapter adapter;
    public boolean editMode;
    /**
     * -1 while nothing failed; showError stores the code that failed.
     */
    public int errorCode = -1;
    public OnFileStateChangeListener listener;

    /**
     * Main looper, so messages sent from worker threads and camera callbacks touch the views on
     * the UI thread. 0: switch the camera and fetch its list; 1: show minuteFiles; 2: show an
     * empty album.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CameraUtils.changeMode(2, new CameraUtils.ModeChangeListener() {
                        @Override
                        public void success() {
                            // The list is asked for only after the mode switch succeeded.
                            CameraUtils.getFileList(new FileListCallback2(FileGridNewFragment1.this));
                        }

                        @Override
                        public void failure(Throwable throwable) {
                            swipeRefresh.setRefreshing(false);
                            showError(8);
                        }
                    });
                    break;
                case 1:
                    swipeRefresh.setRefreshing(false);
                    // A copy, so a later reload that refills minuteFiles does not change what this
                    // adapter shows.
                    adapter = new FileGroupNewAdapter(getActivity(), new ArrayList<>(minuteFiles), type);
                    // A new adapter takes over the current edit mode.
                    adapter.editMode = editMode;
                    GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
                    // The lookup reads the adapter's rows to size each cell of the 3-column grid.
                    manager.setSpanSizeLookup(new FileGroupNewSpanSizeLookup(adapter, manager));
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(adapter);
                    break;
                case 2:
                    swipeRefresh.setRefreshing(false);
                    // Cleared too, so a later message 1 cannot show rows from before.
                    minuteFiles.clear();
                    recyclerView.setAdapter(null);
                    break;
                default:
                    break;
            }
        }
    };

    public static FileGridNewFragment1 newInstance(int type, String directoryPath) {
        FileGridNewFragment1 fragment = new FileGridNewFragment1();
        Bundle args = new Bundle();
        args.putInt("type", type);
        // Read back under the same key in onCreate.
        args.putString("file_path", directoryPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            directoryPath = getArguments().getString("file_path");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bsdz_fragment_file_grid_new, container, false);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        ImageView download = (ImageView) view.findViewById(R.id.iv_download);
        // Only camera files (type 0) can be downloaded.
        download.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        download.setOnClickListener(this);
        view.findViewById(R.id.iv_delete).setOnClickListener(this);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        swipeRefresh.setOnRefreshListener(this::loadFiles);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFiles();
    }

    /** Camera: stops the recording if it runs, then lists; local: scans the folder. */
    public void loadFiles() {
        // The spinner runs until message 1 or 2, or an error stops it.
        swipeRefresh.setRefreshing(true);
        if (type == 0) {
            CameraUtils.getRecordStatus(new RecordStateListener(this));
        } else if (directoryPath != null) {
            new Thread(new DirectoryScanTask(this)).start();
        } else {
            // A local type with no folder shows an empty album.
            sendHandlerMessage(2);
        }
    }

    /** Groups the files by day, newest first, into title rows and file rows (worker thread). */
    public void displayFiles(List files) {
        // Copied, so sorting does not reorder the caller's list.
        ArrayList<FileDomain> sorted = new ArrayList<>((List<FileDomain>) files);
        // Times compare as text, newest first; this is date order only for fixed-width year-first
        // times such as "yyyy/MM/dd HH:mm:ss". A null time sorts as "", so last.
        Collections.sort(sorted, (a, b) -> {
            String ta = a.time == null ? "" : a.time;
            String tb = b.time == null ? "" : b.time;
            return tb.compareTo(ta);
        });
        ArrayList<MinuteFile> rows = new ArrayList<>();
        String day = null;
        for (FileDomain file : sorted) {
            // Slashes become dashes, so "/" and "-" dates give the same day key.
            String time = file.time == null ? "" : file.time.replace('/', '-');
            // From "yyyy-MM-dd HH:mm:ss", characters 0-9 give the day "yyyy-MM-dd" and 11-15 the
            // minute "HH:mm"; a shorter time is used whole.
            String fileDay = time.length() >= 10 ? time.substring(0, 10) : time;
            // After sorting, each day's files form one run, so each day gets one title row.
            if (!fileDay.equals(day)) {
                day = fileDay;
                MinuteFile title = new MinuteFile();
                title.isTitle = true;
                title.time = fileDay;
                rows.add(title);
            }
            MinuteFile row = new MinuteFile();
            row.time = time;
            row.minuteTime = time.length() >= 16 ? time.substring(11, 16) : time;
            row.fileDomains.add(file);
            rows.add(row);
        }
        // The worker thread writes here while the UI thread copies the list.
        synchronized (minuteFiles) {
            minuteFiles.clear();
            minuteFiles.addAll(rows);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // The activity can set edit mode before the view exists.
        if (bottomLayout != null) {
            bottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onClick(View v) {
        ArrayList<FileDomain> selected = new ArrayList<>();
        ArrayList<MinuteFile> checked = new ArrayList<>();
        if (adapter != null) {
            // Title rows never count; a checked row brings all of its files.
            for (MinuteFile file : adapter.files) {
                if (!file.isTitle && file.isChecked) {
                    checked.add(file);
                    selected.addAll(file.fileDomains);
                }
            }
        }
        if (selected.isEmpty()) {
            showToast(R.string.please_select_file);
            return;
        }
        if (v.getId() == R.id.iv_download) {
            for (MinuteFile file : checked) {
                // Downloads go by minute row, not by single file.
                MinuteFileDownloadManager.getInstance().download(file);
            }
            if (listener != null) listener.download();
            return;
        }
        new NoticeDialog(getContext())
                .setTitle(getString(R.string.notice))
                .setMessage(R.string.navi_confDel)
                .setOnConfirmClickListener(getString(R.string.ok), () -> {
                    // The dialog stays up across the whole chain of camera requests.
                    showpDialog(R.string.deleting);
                    deleteFiles(selected);
                })
                .setOnCancelClickListener(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Deletes the files from the last one: on the camera one request at a time (the answer calls
     * back here with the rest), locally at once. An empty list ends: the list is loaded again.
     */
    public void deleteFiles(ArrayList<FileDomain> list) {
        // On the camera, one request at a time, last file first; the answer continues with the
        // list.
        if (type == 0 && !list.isEmpty()) {
            FileDomain last = list.get(list.size() - 1);
            CameraUtils.sendCmd(Contacts.URL_DELETE_ONE_FILE + last.fpath, new DeleteResponseListener(this, list));
            return;
        }
        // For type 0 this loop only runs with an empty list. Local files are deleted from disk;
        // the reload shows what is left.
        for (FileDomain file : list) {
            new File(file.fpath).delete();
            fileList.remove(file);
        }
        hidepDialog();
        if (listener != null) listener.deleted();
        if (type == 0) {
            // The camera reload goes straight to the mode switch, without loadFiles' record-status
            // check.
            sendHandlerMessage(0);
        } else {
            loadFiles();
        }
    }

    /** Offers to retry what failed (6: record state, 7: stop recording, 8: the list). */
    public void showError(int code) {
        errorCode = code;
        hidepDialog();
        // No dialog once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Any code but 6 or 7 shows the file-list message.
        int message = code == 6 ? R.string.failed_get_recording_status
                : code == 7 ? R.string.failed_stop_recording : R.string.failed_get_filelist;
        // Confirm retries the whole load; cancel closes the activity.
        new NoticeDialog(getContext())
                .setTitle(getString(R.string.notice))
                .setMessage(getString(message))
                .setOnConfirmClickListener(getString(R.string.confirm), this::loadFiles)
                .setOnCancelClickListener(getString(R.string.cancel), () -> getActivity().finish())
                .show();
    }

    public final void sendHandlerMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void setOnFileStateChangeListener(OnFileStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // Pending messages are dropped, so none reaches views that are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** Told when selected files were deleted, or their download started. */
    public interface OnFileStateChangeListener {
        void deleted();

        void download();
    }
}
