package recorder;

import com.galrevan.ite.recorder.ScreenRecorder;

import core.MainApplication;
import app.util2.OverlayPermissionHelper;
import io.reactivex.functions.Consumer;
import mirror.net.ControlMessageHandler;

/**
 * Reports the current screen size to the peer on each emission; the emitted value itself is
 * ignored.
 */
public class SizeChangeConsumer implements Consumer {
    public final ScreenRecorder recorder;

    public SizeChangeConsumer(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * Assumes recorder.sender is a ControlMessageHandler; any other type throws ClassCastException
     * here.
     */
    @Override
    public void accept(Object o) {
        // 两种模式下上报的宽高顺序相反
        if (recorder.presentationMode) {
            ((ControlMessageHandler)recorder.sender).client.userWorkSpaceInfo(
                            OverlayPermissionHelper.getScreenWidth(MainApplication.context), OverlayPermissionHelper.getScreenHeight(MainApplication.context));
        } else {
            ((ControlMessageHandler)recorder.sender).client.userWorkSpaceInfo(
                            OverlayPermissionHelper.getScreenHeight(MainApplication.context), OverlayPermissionHelper.getScreenWidth(MainApplication.context));
        }
    }
}
