/*
 * Lists a camera's or a local folder's media files as hour buckets holding minute buckets, and
 * lets the user select, delete or download them in edit mode. The type argument picks the source:
 * 0 starts from the camera's record status, 2 runs CameraFileLoader on a new thread, and any other
 * value runs LocalFileLoadTask when filePath is set. groupByHour builds the HourFile and
 * MinuteFile tree that hourFiles holds. Selection is carried both by isChecked flags in that tree
 * and by the static VoiceManager.selectedMinuteFile collection. Background results come back
 * through the MessageHandler, callback objects and a receiver for ACTION_SELECTED_FILE, while
 * failures go through showErrorDialog and retryFailedAction.
 */
package com.calrorel.gkdnavi.fragment;

import android.content.ContentResolver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ReceiverUtils;
import com.calrorel.camera.lingtong.filemanager.ArrayListUtils;
import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.adapter.FileGroupAdapter;
import com.calrorel.gkdnavi.fragment.square.LineDecoration;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.HourFile;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class FileGridNewFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    protected static final int START = 0;
    protected static final int END = 1;
    public static final int REQUEST_FILE_DELETE = 11;

    /**
     * Raw list of HourFile objects, each holding MinuteFile buckets of FileDomain entries. The
     * edit-mode, delete and download code casts it to ArrayList<HourFile>, so only HourFile
     * objects may go in. initPictures clears it in place rather than replacing it.
     */
    public ArrayList hourFiles;


    public static final String ACTION_EDIT_MODE_CHANGE = "com.calrorel.gkdnavi.fragment.FileGridNewFragment.editModeChange";
    public static final String ACTION_SELECTED_FILE = "com.calrorel.gkdnavi.fragment.FileGridNewFragment.selected_file";

    /**
     * Source selector from the arguments. 0 uses the camera record status path and shows the
     * download button, 2 starts CameraFileLoader, and any other value loads from filePath.
     */
    public int type;
    public String filePath;

    public RecyclerView recyclerView;

    public RelativeLayout bottomLayout;
    public ImageView downloadButton;
    public View deleteButton;
    public boolean editMode;
    public List fileList;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Filled only by a type 0 delete, with every FileDomain of every checked MinuteFile, right
     * before message 3 goes to the handler.
     */
    public ArrayList selectedFiles;

    /**
     * Handler built around this fragment; sendHandlerMessage posts bare what codes to it, such as
     * 3 and 10 from deleteFile.
     */
    public final MessageHandler handler = new MessageHandler(this);

    /**
     * Registered for ACTION_SELECTED_FILE in onActivityCreated and unregistered in onDestroy.
     */
    public final FileSelectionReceiver selectedFileReceiver = new FileSelectionReceiver(this);

    public FileGroupAdapter adapter;
    /**
     * Code of the last failure passed to showErrorDialog, -1 until one occurs. retryFailedAction
     * switches on it, so it must be set before the dialog's confirm button runs.
     */
    public int errorCode = -1;

    public OnFileStateChangeListener listener;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FileGridNewFragment() {
    }

    /**
     * Packs the column count, type and filePath into the arguments Bundle so they survive
     * recreation by the fragment manager; onCreate reads them back under the same keys.
     */
    public static FileGridNewFragment newInstance(int columnCount, int type, String filePath) {
        FileGridNewFragment fragment = new FileGridNewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putString("file_path", filePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0 and filePath stays null, so initPictures takes the
        // camera path.
        if (getArguments() != null) {
            getArguments().getInt(ARG_COLUMN_COUNT);
            type = getArguments().getInt("type");
            filePath = getArguments().getString("file_path");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root;
        // the root must be a LinearLayout for the cast to hold.
        LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(), R.layout.bsdz_fragment_file_grid_new, null);

        // The selection lives in a static collection shared beyond this fragment, so a new view
        // starts with nothing selected.
        VoiceManager.selectedMinuteFile.clear();

        bottomLayout = (RelativeLayout) linearLayout.findViewById(R.id.bottom_layout);
        downloadButton = (ImageView) linearLayout.findViewById(R.id.iv_download);
        // Download applies only to type 0; other types hide the button, so onClick cannot receive
        // iv_download for them.
        downloadButton.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        deleteButton = linearLayout.findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        refreshLayout = linearLayout.findViewById(R.id.srl);
        // Pull-to-refresh is off; the layout only serves as a loading spinner that initPictures
        // and deleteFromList switch on.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeResources(R.color.orange);
        recyclerView = refreshLayout.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LineDecoration(3));
        return linearLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, for example when the
        // fragment is destroyed before onActivityCreated ran; the catch swallows that.
        try {
            mContext.unregisterReceiver(selectedFileReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Must run after onCreateView, since it touches the buttons and the bottom bar. Every call,
     * entering or leaving, empties the shared selection and resets both button images. Only
     * leaving also clears every isChecked flag in hourFiles, so re-entering starts with nothing
     * ticked. The adapter gets the new mode last, when one is set.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        VoiceManager.selectedMinuteFile.clear();
        downloadButton.setBackgroundResource(R.drawable.bsdz_down);
        deleteButton.setBackgroundResource(R.drawable.bsdz_delete_normal);
        bottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (!this.editMode) {
            if (null != hourFiles && hourFiles.size() > 0) {
                for (HourFile hourFile : (ArrayList<HourFile>) hourFiles) {
                    hourFile.isChecked = false;
                    for (MinuteFile minuteFile : hourFile.minuteFiles) {
                        minuteFile.isChecked = false;
                    }
                }
            }
        }
        if (null != adapter) {
            adapter.setEditMode(editMode);
        }
    }

    /**
     * Needs refreshLayout, so it runs only after onCreateView. It turns the spinner on, empties
     * hourFiles in place, then starts the load for the current type. Each load finishes later
     * through a callback or a new thread, so hourFiles holds no entries when this returns.
     */
    public void initPictures() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        if (hourFiles != null) {
            hourFiles.clear();
        }
        switch (type) {
            case 0:
                CameraUtils.getRecordStatus(new RecordStatusCallback(this));
                break;
            case 2:
                new Thread(new CameraFileLoader(this)).start();
                break;
            default:
                // Any other type lists files from the local folder
                if (null != filePath) {
                    new Thread(new LocalFileLoadTask(this)).start();
                }
                break;
        }

    }

    /**
     * Both buttons need at least one entry in VoiceManager.selectedMinuteFile, but the work itself
     * reads the isChecked flags in hourFiles, so whatever changes the selection has to keep the
     * two in step. With nothing selected, a toast asks for a choice instead.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            if (VoiceManager.selectedMinuteFile.size() > 0) {
                deleteFile();
            } else {
                Toast.makeText(mContext, getString(R.string.please_select_file), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.iv_download) {
            if (VoiceManager.selectedMinuteFile.size() > 0) {
                downloadFile();
            } else {
                Toast.makeText(mContext, getString(R.string.please_select_file), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Asks for confirmation, then does the work on a new thread behind a progress dialog. For type
     * 0 no file is removed here: each FileDomain of the checked minute buckets goes into
     * selectedFiles and the work is handed off with message 3. Other types delete each checked
     * file from storage and then send message 10.
     */
    public void deleteFile() {
        NoticeDialog noticeDialog = new NoticeDialog(getContext());
        noticeDialog
                .setTitle(getString(R.string.notice))
                .setMessage(R.string.navi_confDel)
                .setOnConfirmClickListener(getString(R.string.ok), () -> {
                    showpDialog(R.string.deleting);
                    new Thread(() -> {
                        if (type == 0) {
                            selectedFiles = new ArrayList<>();
                            for (HourFile hf : (ArrayList<HourFile>) hourFiles) {
                                for (MinuteFile mf : hf.minuteFiles) {
                                    if (mf.isChecked) {
                                        for (FileDomain fd : mf.fileDomains) {
                                            selectedFiles.add(fd);
                                        }
                                    }
                                }
                            }
                            sendHandlerMessage(3);
                        } else {
                            // The image or video table is chosen per file by isPicture, and the
                            // row is matched on the DATA column equal to fpath.
                            ContentResolver contentResolver = getActivity().getContentResolver();
                            for (HourFile hf : (ArrayList<HourFile>) hourFiles) {
                                for (MinuteFile mf : hf.minuteFiles) {
                                    if (mf.isChecked) {
                                        for (FileDomain fd : mf.fileDomains) {
                                            File file = new File(fd.fpath);
                                            // Entries that are not regular files, or are already
                                            // gone, are passed over, and a MediaStore row is
                                            // removed only when the file delete succeeds.
                                            if (file.isFile() && file.exists()) {
                                                if (file.delete()) {
                                                    contentResolver.delete(
                                                            fd.isPicture ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                            MediaStore.Files.FileColumns.DATA + "=?", new String[]{fd.fpath});
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            sendHandlerMessage(10);
                        }
                        ((android.app.Activity) mContext).runOnUiThread(() -> {
                            if (null != listener) {
                                listener.deleted();
                            }
                        });


                    }).start();
                })
                .setOnCancelClickListener(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Runs on the calling thread. It passes every checked minute bucket to the
     * MinuteFileDownloadManager singleton, then tells the listener.
     */
    public void downloadFile() {
        for (HourFile hourFile : (ArrayList<HourFile>) hourFiles) {
            for (MinuteFile mf : hourFile.minuteFiles) {
                if (mf.isChecked) {
                    MinuteFileDownloadManager.getInstance().download(mf);
                }
            }
        }
        if (null != listener) {
            listener.download();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Order matters: BaseFragment's init runs before initPictures starts loading, and the receiver
     * is registered last, through ReceiverUtils with requireContext.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        initPictures();
        IntentFilter intentFilter = new IntentFilter(ACTION_SELECTED_FILE);
        ReceiverUtils.registerReceiver(requireContext(), selectedFileReceiver, intentFilter);
    }


    /**
     * Parses a yyyy/MM/dd HH:mm:ss string in the default time zone into epoch milliseconds. Any
     * failure, including a null or differently shaped string, is swallowed and returns 0. The
     * formatter comes from DateFormat.getInstance and is given the pattern again on each call.
     */
    public static long getAbsTime(String theTime) {
        long dd = 0l;
        try {
            SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
            formatter.applyPattern("yyyy/MM/dd HH:mm:ss");
            Date d = formatter.parse(theTime);
            dd = d.getTime();
        } catch (Exception e) {
        }
        return dd;
    }

    /**
     * Groups files into hour buckets, each holding minute buckets, after sorting with
     * FileTimeComparator2. Bucket keys come from each file's lastModified time on disk, not from
     * any field of FileDomain. Returns null, not an empty list, when the input is empty, so
     * callers must check for null.
     */
    public static ArrayList groupByHour(ArrayList photosList) {
        // The same sdf, hf and mf carry across iterations, with hf and mf pointing at the newest
        // hour and minute buckets. Each file is compared only with the bucket before it, which is
        // why the list is sorted first.
        if (photosList.size() > 0) {
            Collections.sort(photosList, new FileTimeComparator2());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ArrayList hourList = new ArrayList();
            HourFile hf = new HourFile();
            MinuteFile mf = new MinuteFile();
            String time;
            for (int i = 0; i < photosList.size(); i++) {
                File f = new File(((FileDomain) photosList.get(i)).fpath);
                long date = f.lastModified();
                time = sdf.format(new Date(date));
                // minuteTime is the first 13 characters, yyyy-MM-dd HH, and hourTime is the first
                // 10, yyyy-MM-dd. Two files written in the same hour of the same day therefore
                // share a minuteTime, and files of the same day share an hourTime.
                String minuteTime = time.substring(0, 13);
                String hourTime = time.substring(0, 10);
                // True only for the first file, since the initial hf stays empty until this branch
                // fills it and adds it to hourList.
                if (hf.minuteFiles.size() == 0) {
                    mf.time = minuteTime;
                    mf.fileDomains.add((FileDomain) photosList.get(i));
                    hf.minuteFiles.add(mf);
                    hf.time = hourTime;
                    hourList.add(hf);
                } else {
                    // Same key as the newest minute bucket: a picture joins it only while that
                    // bucket holds pictures, and each video, or a picture after a video, opens its
                    // own bucket under the same key. For example, picture, picture, video, picture
                    // within one hour give three buckets: two pictures, one video, one picture.
                    if (minuteTime.equals(hf.minuteFiles.get(hf.minuteFiles.size() - 1).time)) {
                        if (((FileDomain) photosList.get(i)).isPicture) {
                            if (mf.fileDomains.get(0).isPicture) {
                                mf.fileDomains.add((FileDomain) photosList.get(i));
                            } else {
                                mf = new MinuteFile();
                                mf.time = minuteTime;
                                mf.fileDomains.add((FileDomain) photosList.get(i));
                                hf.minuteFiles.add(mf);
                            }
                        } else {
                            mf = new MinuteFile();
                            mf.time = minuteTime;
                            mf.fileDomains.add((FileDomain) photosList.get(i));
                            hf.minuteFiles.add(mf);
                        }

                    } else {
                        // When the key changes, the last file of the list is skipped here only
                        // when its hourTime differs from the last hour bucket. The block below
                        // handles it then.
                        if (i != photosList.size() - 1 || hourTime.equals(((HourFile) ArrayListUtils.getFromEnd(hourList, 1)).time)) {
                            // A key change within the same day adds a new minute bucket to the
                            // current hour bucket; a different day starts a new HourFile.
                            if (hourTime.equals(((HourFile) ArrayListUtils.getFromEnd(hourList, 1)).time)) {
                                mf = new MinuteFile();
                                mf.time = minuteTime;
                                mf.fileDomains.add((FileDomain) photosList.get(i));
                                hf.minuteFiles.add(mf);
                            } else {
                                hf = new HourFile();
                                mf = new MinuteFile();
                                hf.time = hourTime;
                                mf.time = minuteTime;
                                mf.fileDomains.add((FileDomain) photosList.get(i));
                                hf.minuteFiles.add(mf);
                                hourList.add(hf);
                            }
                        }
                    }
                }
                // Adds the last file as a new hour bucket when its day differs from the last
                // bucket. The check i != 0 stops a one-element list from being added twice,
                // because the first branch already placed it. With a key change and the same day,
                // the branch above adds the last file.
                if (i == photosList.size() - 1 && i != 0 && !hourTime.equals(((HourFile) ArrayListUtils.getFromEnd(hourList, 1)).time)) {
                    mf = new MinuteFile();
                    mf.time = minuteTime;
                    mf.fileDomains.add((FileDomain) photosList.get(i));
                    hf = new HourFile();
                    hf.time = hourTime;
                    hf.minuteFiles.add(mf);
                    hourList.add(hf);
                }

            }
            // Buckets keep the sorted order, so hourList and each minuteFiles list follow
            // FileTimeComparator2.
            return hourList;
        }
        return null;
    }

    /**
     * Posts only a what code, with no arguments, to the handler, so it can be called from worker
     * threads such as the one in deleteFile.
     */
    public final void sendHandlerMessage(int what) {
        Message message = handler.obtainMessage();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * Sends one delete command to the camera for the entry that getFromEnd(list, 1) returns and
     * passes the list on to DeleteFileCallback, so each call issues at most one delete. Once the
     * list is empty, it shows the spinner, hides the progress dialog and asks the camera for a
     * fresh file list.
     */
    public final void deleteFromList(ArrayList list) {
        if (list.size() > 0) {
            CameraUtils.sendCmd(Contacts.URL_DELETE_ONE_FILE + ((FileDomain) ArrayListUtils.getFromEnd(list, 1)).fpath, new DeleteFileCallback(this, list));
        } else {
            refreshLayout.setRefreshing(true);
            hidepDialog();
            CameraUtils.getFileList(new FileListCallback(FileGridNewFragment.this));
        }
    }

    /**
     * Repeats the step behind errorCode: 6 asks for the record status again, while 7, 8 and 9 each
     * call toggleRecordStatus(false) with a RecordToggleCallback. Other codes, including -1, do
     * nothing.
     */
    public final void retryFailedAction() {
        switch (errorCode) {
            case 6:
                CameraUtils.getRecordStatus(new RecordStatusCallback(FileGridNewFragment.this));
                break;
            case 7:
                CameraUtils.toggleRecordStatus(
                        false,
                        new RecordToggleCallback(FileGridNewFragment.this)
                );
                break;
            case 8:
                CameraUtils.toggleRecordStatus(
                        false,
                        new RecordToggleCallback(FileGridNewFragment.this)
                );
                break;
            case 9:
                CameraUtils.toggleRecordStatus(
                        false,
                        new RecordToggleCallback(FileGridNewFragment.this)
                );
                break;
        }
    }

    /**
     * errorCode is stored before the activity check, so a later retry sees it even when no dialog
     * was shown. Codes outside 6 to 9 leave the message empty. Confirm retries, and cancel
     * finishes the host activity.
     */
    public final void showErrorDialog(int errCode) {
        errorCode = errCode;
        if (getActivity() != null && !getActivity().isFinishing()) {
            String message = "";
            switch (errCode) {
                case 9:
                    message = getString(R.string.failed_sdcard);
                    break;
                case 7:
                    message = getString(R.string.failed_stop_recording);
                    break;
                case 8:
                    message = getString(R.string.failed_get_filelist);
                    break;
                case 6:
                    message = getString(R.string.failed_get_recording_status);
                    break;
                default:
                    break;
            }
            NoticeDialog noticeDialog = new NoticeDialog(getContext());
            noticeDialog
                    .setTitle(getString(R.string.notice))
                    .setMessage(message)
                    .setOnConfirmClickListener(getString(R.string.confirm), this::retryFailedAction)
                    .setOnCancelClickListener(getString(R.string.cancel), () -> getActivity().finish())
                    .show();
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and passing null turns the deleted and
     * download notices off.
     */
    public void setOnFileStateChangeListener(OnFileStateChangeListener onFileStateChangeListener) {
        this.listener = onFileStateChangeListener;
    }

    /**
     * deleted fires on the UI thread after the delete worker finishes, and download fires on the
     * calling thread once downloadFile has passed the checked buckets on.
     */
    public interface OnFileStateChangeListener {
        void deleted();

        void download();
    }
}
