package com.calrorel.camera.hisi.preview;

import com.calrorel.camera.base.BaseCamera;
import com.calrorel.camera.bean.SocketCmd;
import com.calrorel.gkdnavi.BaseActivity;
import com.ivew.IBaseView;
import com.presenter.BasePresenterImpl;

/**
 * The screen (View) and what drives it (Presenter).
 */
public interface HisiPreviewContract {

    /**
     * View side of the preview screen; the presenter drives all preview, recording and card state
     * through these calls.
     */
    interface View extends IBaseView {
         BaseActivity getAttachedActivity();
         void showPip(boolean success);
         void showCameraFront();
         void showVoiceStatus(boolean open);
         void switchCamera();
         void showRecordState(boolean isUiRecording);
         /**
          * HisiPreViewActivity reads 0 ready, -1 no card, 1 card error, 2 needs formatting.
          */
         void updateCardState(int cardState);
         /**
          * HisiPreViewActivity ignores the flag.
          */
         void startPreview(boolean b);

         void stopPreview();

         void release();
    }

    /**
     * Presenter for the preview screen; lifecycle hooks are forwarded from the host so camera state
     * and the socket command stream follow the screen.
     */
    abstract class Presenter extends BasePresenterImpl<View>  {

        public abstract void init(BaseCamera camera);
        public abstract void onPause();
        public abstract void onResume();
        public abstract void onDestroy();

        /**
         * The camera's socket pushes, handed on by the screen.
         */
        public abstract void parseSocketCmd(SocketCmd socketCmd);
    }
}
