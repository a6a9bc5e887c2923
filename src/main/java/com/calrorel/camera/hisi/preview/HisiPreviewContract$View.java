package com.calrorel.camera.hisi.preview;

import com.calrorel.gkdnavi.BaseActivity;
import com.ivew.IBaseView;

/**
 * View side of the preview screen; the presenter drives all preview, recording and card state
 * through these calls.
 */
public interface HisiPreviewContract$View extends IBaseView {
     BaseActivity getAttachedActivity();
     void showPip(boolean success);
     void showCameraFront();
     void showVoiceStatus(boolean open);
     void switchCamera();
     void showRecordState(boolean isUiRecording);
     void updateCardState(int cardState);
     void startPreview(boolean b);

     void stopPreview();

     void release();
}
