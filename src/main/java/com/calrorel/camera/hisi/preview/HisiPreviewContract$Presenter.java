package com.calrorel.camera.hisi.preview;

import com.calrorel.camera.base.BaseCamera;
import com.calrorel.camera.bean.SocketCmd;
import com.presenter.BasePresenterImpl;

/**
 * Presenter for the preview screen; lifecycle hooks are forwarded from the host so camera state
 * and the socket command stream follow the screen.
 */
public abstract class HisiPreviewContract$Presenter extends BasePresenterImpl<HisiPreviewContract$View>  {

    public abstract void init(BaseCamera camera);
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onDestroy();

    public abstract void parseSocketCmd(SocketCmd socketCmd);
}
