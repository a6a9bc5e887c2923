/*
 * Carries out the list screen's actions by handing storage to CRecorderData and download control
 * to CRecorderDownManager, then asking the screen to refresh. The listener may be null: every
 * callback checks it, and onClickItem does nothing at all without one. Removing an unfinished task
 * pauses it if it is running, starts the next waiting task, clears its manager data and posts a
 * REMOVE event keyed by its database id.
 */
package net.fennora.sytaren.carRecorder.presenter;

import java.io.File;
import java.util.List;

import net.fennora.sytaren.carRecorder.CRecorderDownManager;
import net.fennora.sytaren.carRecorder.database.CRecorderData;
import net.fennora.sytaren.carRecorder.event.CRDownloadEvent;
import net.fennora.sytaren.carRecorder.model.CarRecorderDownInfo;
import net.fennora.sytaren.common.base.MainApplication;

import org.greenrobot.eventbus.EventBus;

public class ICRDownPresenterImpl implements ICRDownPresenter {
    private final CRDownPresenterListener listener;

    public ICRDownPresenterImpl(CRDownPresenterListener listener) {
        this.listener = listener;
    }

    @Override
    public void deleteAllComplete() {
        CRecorderData.getInstance().deleteAllComplete(MainApplication.getInstance());
        if (listener != null) {
            listener.onRefreshDownList();
        }
    }

    @Override
    public void deleteComplete(CarRecorderDownInfo info) {
        CRecorderData.getInstance().deleteComplete(MainApplication.getInstance(), (info.getSqlId()));
        if (listener != null) {
            listener.onRefreshDownList();
        }
    }

    @Override
    public void deleteIncomplete(CarRecorderDownInfo info) {
        // The stored row is removed first, and the later steps use only the in-memory info.
        CRecorderData.getInstance().deleteIncomplete(MainApplication.getInstance(), (info.getSqlId()));
        // state 2: currently downloading
        if (info.getState() == 2) {
            // Pausing alone would leave the queue idle, so the next waiting task is started right
            // after.
            CRecorderDownManager.getInstance().pauseDownload(info);
            CRecorderDownManager.getInstance().startNextWait();
        }
        CRecorderDownManager.getInstance().clearTaskData(info);
        // Subscribers learn of the removal through the record's database id.
        EventBus.getDefault().post(new CRDownloadEvent(CRDownloadEvent.Sate.REMOVE, info.getSqlId()));
        if (listener != null) {
            listener.onRefreshDownList();
        }
    }

    @Override
    public List<CarRecorderDownInfo> getCompleteDowns() {
        return CRecorderData.getInstance().getCompleteList(MainApplication.getInstance());
    }

    @Override
    public List<CarRecorderDownInfo> getIncompleteDowns() {
        return CRecorderData.getInstance().getIncompleteList(MainApplication.getInstance());
    }

    @Override
    public void onClickItem(CarRecorderDownInfo info, int position) {
        if (listener == null) {
            return;
        }
        int fileType = info.getFileType();
        File file = new File(info.getSdFilePath());
        // The disk is checked only while the record still claims the file exists. A missing file
        // flips the flag both in memory and in the database and redraws that row, and the tap then
        // opens nothing.
        if (info.isFileExists() && !file.exists()) {
            info.setFileExists(false);
            CRecorderData.getInstance().setCompleteFileExists(MainApplication.getInstance(), info.getSqlId(), false);
            listener.refreshAdapterItem(position);
        }
        if (info.isFileExists()) {
            // Type 1 opens as a picture and type 2 as a video, and any other type is ignored. For
            // example, a video record whose file was deleted is marked missing above and does not
            // play.
            if (fileType == 1) {
                listener.onShowPicture(info.getSdFilePath());
            } else if (fileType == 2) {
                listener.onPlayVideo(info.getSdFilePath());
            }
        }
    }

    @Override
    public void startDown(CarRecorderDownInfo info) {
        // Start and pause actions refresh only the unfinished list, not the completed one.
        CRecorderDownManager.getInstance().startDown(info);
        if (listener != null) {
            listener.onRefreshIncompleteList();
        }
    }

    @Override
    public void startDownAll() {
        CRecorderDownManager.getInstance().startDownAll();
        if (listener != null) {
            listener.onRefreshIncompleteList();
        }
    }

    @Override
    public void pauseDown(CarRecorderDownInfo info) {
        CRecorderDownManager.getInstance().pauseDown(info);
        if (listener != null) {
            listener.onRefreshIncompleteList();
        }
    }

    @Override
    public void pauseDownAll() {
        CRecorderDownManager.getInstance().pauseDownAll();
        if (listener != null) {
            listener.onRefreshIncompleteList();
        }
    }

}
