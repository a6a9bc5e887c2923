/*
 * Reacts to the first command of a record-start sequence owned by StopRecordToggleListener. A
 * reply with status "0" sends the owner's command code and mode value, continuing in
 * StartRecordCmdCallback. A null reply, any other status, or a failed request shows set_failure
 * and the opening-record loader, then turns recording on through OpenRecordStatusListener.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

public final class RecordStartCallback implements CameraUtils.CmdCallback  {
    public final StopRecordToggleListener state;

    public RecordStartCallback(StopRecordToggleListener toggleListener) {
        this.state = toggleListener;
    }

    @Override
    public final void success(int requestCode, String cmd, MovieRecord patchnote) {
        if(patchnote!=null && "0".equals(patchnote.getStatus())){
            // The mode value is sent as its decimal string; for example, 2 becomes "2".
            CameraUtils.sendCmd( state.cmdCode, String.valueOf(state.modeValue),new StartRecordCmdCallback(this));
        }
        else{
            NovatekPreviewPresenter. badStatusToastView(state.presenter).showToast(R.string.set_failure);
            NovatekPreviewPresenter. badStatusLoadingView(state.presenter).showLoading(R.string.Opening_record);
            CameraUtils.toggleRecordStatus(true,new OpenRecordStatusListener(this));
        }
    }

    @Override
    public final void failed(int requestCode, String cmd, String error) {
        NovatekPreviewPresenter. startFailToastView(state.presenter).showToast(R.string.set_failure);
        NovatekPreviewPresenter. startFailLoadingView(state.presenter).showLoading(R.string.Opening_record);
        CameraUtils.toggleRecordStatus(true,new OpenRecordStatusListener(this));
    }
}
