package com.calrorel.camera.novatek.filemanager.remote;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;
import com.ivew.IBaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Novatek camera's files for NovatekRemoteFileFragment: puts the camera in playback mode
 * (mode 2), fetches the list (message 3 of SendCmdResultCallback shows it, grouped by day), deletes
 * the selected files one request at a time (DeleteFileCallback, from the end of the batch) and
 * downloads them.
 */
public class NovatekRemoteFilePresenter extends NovatekRemoteFileContract.Presenter {

    /**
     * Holds FileDomain; filled by the fragment just before each delete or download.
     */
    public final ArrayList selectedFiles = new ArrayList<>();
    public List fileList;
    /** The batch being deleted, or null. */
    public ArrayList deleting;
    /**
     * Message 3 shows fileList, or continues a delete batch (see showFileList).
     */
    public final SendCmdResultCallback handler = new SendCmdResultCallback(this);

    /**
     * All these accessors return the same view; only the names tell the callers apart.
     */
    public static IBaseView getDeleteManyLoadingView(NovatekRemoteFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getDeleteManyToastView(NovatekRemoteFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getDeleteOneLoadingView(NovatekRemoteFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getDeleteOneToastView(NovatekRemoteFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getLoadingView(NovatekRemoteFilePresenter presenter) {
        return presenter.mView;
    }

    public static IBaseView getEmptyLoadingView(NovatekRemoteFilePresenter presenter) {
        return presenter.mView;
    }

    /** Playback mode, then the list. */
    public void loadFiles() {
        // Hidden by sortFile or by either failure path.
        mView.showLoading(mView.getAttachedContext().getString(R.string.getting_filelist));
        // Mode 2 is playback; the list is fetched only after the switch succeeds.
        CameraUtils.changeMode(2, new CameraUtils.ModeChangeListener() {
            @Override
            public void success() {
                fetchList();
            }

            @Override
            public void failure(Throwable throwable) {
                mView.hideLoading();
                mView.showToast(R.string.failed_get_filelist);
            }
        });
    }

    public void fetchList() {
        CameraUtils.getFileList(new CameraUtils.GetFileListListener() {
            @Override
            public void success(List list) {
                fileList = list;
                if (list == null || list.isEmpty()) {
                    mView.empty();
                }
                // Sent for an empty list too, so the loading dialog is hidden and the old rows are
                // replaced.
                handler.sendEmptyMessage(3);
            }

            @Override
            public void error(String error) {
                mView.hideLoading();
                mView.showToast(R.string.failed_get_filelist);
            }
        });
    }

    /**
     * Shows list; while a delete batch runs, list is that batch (shortened by one file per camera
     * answer) and the next file is deleted instead.
     */
    public void showFileList(List list) {
        // Compared by identity: only the batch object itself continues the deletion.
        if (deleting != null && list == deleting) {
            deleteNext();
            return;
        }
        sortFile(new ArrayList<FileDomain>((List<FileDomain>) list));
    }

    /** Deletes the selected files. */
    public void delete() {
        if (selectedFiles.isEmpty()) {
            mView.showToast(R.string.please_select_file);
            return;
        }
        mView.showLoading(mView.getAttachedContext().getString(R.string.deleting));
        // A copy, so later changes to selectedFiles do not alter the running batch.
        deleting = new ArrayList<>(selectedFiles);
        deleteNext();
    }

    private void deleteNext() {
        // Batch done: clear the selection, leave edit mode and refetch. The loading dialog stays
        // up until sortFile hides it.
        if (deleting.isEmpty()) {
            deleting = null;
            selectedFiles.clear();
            mView.setEditMode(false);
            fetchList();
            return;
        }
        // The last file goes first; the callback shortens the batch by one per camera answer.
        FileDomain last = (FileDomain) deleting.get(deleting.size() - 1);
        CameraUtils.sendCmd(Contacts.URL_DELETE_ONE_FILE + last.fpath, new DeleteFileCallback(this, deleting));
    }

    /** Newest first, a title row a day, then a row a file. */
    @Override
    public void sortFile(ArrayList<FileDomain> list) {
        // Newest first by timeCode. Collections.sort is stable, so equal times keep their order.
        Collections.sort(list, (a, b) -> Long.compare(b.timeCode, a.timeCode));
        ArrayList<MinuteFile> rows = new ArrayList<>();
        String day = null;
        for (FileDomain file : list) {
            String time = file.time == null ? "" : file.time;
            // The first 10 characters of time are the day key. A shorter time groups by its whole
            // text, and a null time groups as "".
            String fileDay = time.length() >= 10 ? time.substring(0, 10) : time;
            // A title row is added only when the day changes, so grouping relies on the sort
            // keeping each day's files together.
            if (!fileDay.equals(day)) {
                day = fileDay;
                MinuteFile title = new MinuteFile();
                title.isTitle = true;
                title.time = fileDay;
                rows.add(title);
            }
            MinuteFile row = new MinuteFile();
            row.time = time;
            row.fileDomains.add(file);
            rows.add(row);
        }
        mView.hideLoading();
        mView.sortFileEnd(rows);
    }

    /** Downloads the selected files (with their GPS) into the album. */
    @Override
    public void download() {
        // Each file is queued on its own; the selection is cleared right after queueing, not when
        // the downloads finish.
        for (Object file : selectedFiles) {
            MinuteFileDownloadManager.getInstance().download((FileDomain) file);
        }
        selectedFiles.clear();
        mView.setEditMode(false);
    }
}
