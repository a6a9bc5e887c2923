/*
 * Adds EventBus notification on top of the base listener. After the base handling (logging, stored
 * state and queue advance), each download callback posts a CRDownloadEvent on the default bus. The
 * event carries the stage and the task's integer tag, and progress events also carry the byte
 * counts.
 */
package net.fennora.sytaren.carRecorder.listener;

import net.fennora.sytaren.carRecorder.download.DownloadInfo;
import net.fennora.sytaren.carRecorder.event.CRDownloadEvent;

import org.greenrobot.eventbus.EventBus;

public class EventFileDownloadListener extends BaseFileDownloadListener {
    @Override
    public void onCompleted(DownloadInfo info, long totalBytes) {
        // The event is posted only after the superclass has recorded the state and started the
        // next waiting task.
        super.onCompleted(info, totalBytes);
        EventBus.getDefault().post(new CRDownloadEvent(CRDownloadEvent.Sate.COMPLETED, info.getIntTag()));
    }

    @Override
    public void onError(DownloadInfo info, Exception e) {
        super.onError(info, e);
        EventBus.getDefault().post(new CRDownloadEvent(CRDownloadEvent.Sate.ERROR, info.getIntTag()));
    }

    @Override
    public void onProgress(DownloadInfo info, long soFarBytes, long totalBytes) {
        super.onProgress(info, soFarBytes, totalBytes);
        // The event takes total bytes before bytes so far, which is the reverse of this method's
        // parameter order.
        EventBus.getDefault().post(new CRDownloadEvent(CRDownloadEvent.Sate.PROGRESS, info.getIntTag(), totalBytes, soFarBytes));
    }

    @Override
    public void onStart(DownloadInfo info) {
        super.onStart(info);
        EventBus.getDefault().post(new CRDownloadEvent(CRDownloadEvent.Sate.START, info.getIntTag()));
    }

    @Override
    public void onStop(DownloadInfo info) {
        super.onStop(info);
        EventBus.getDefault().post(new CRDownloadEvent(CRDownloadEvent.Sate.STOP, info.getIntTag()));
    }
}
