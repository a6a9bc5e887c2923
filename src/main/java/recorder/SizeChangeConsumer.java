/*
 * RxJava consumer that, on any emitted value, reports the current screen width and height to the
 * recorder's client through userWorkSpaceInfo. The argument order depends on the recorder's
 * presentationMode flag.
 */
package recorder;

import com.galrevan.ite.recorder.ScreenRecorder;

import app.core.MainApplication2;
import app.util2.OverlayPermissionHelper;
import io.reactivex.functions.Consumer;
import mirror.net.ControlMessageHandler;

public class SizeChangeConsumer implements Consumer {
    public final ScreenRecorder recorder;

    public SizeChangeConsumer(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * The emitted value is ignored. recorder.sender must be a ControlMessageHandler, or the cast
     * throws ClassCastException.
     */
    @Override
    public void accept(Object o) {
        // 两种模式下上报的宽高顺序相反
        if (recorder.presentationMode) {
            ((ControlMessageHandler)recorder.sender).client.userWorkSpaceInfo(
                            OverlayPermissionHelper.getScreenWidth(MainApplication2.instance), OverlayPermissionHelper.getScreenHeight(MainApplication2.instance));
        } else {
            ((ControlMessageHandler)recorder.sender).client.userWorkSpaceInfo(
                            OverlayPermissionHelper.getScreenHeight(MainApplication2.instance), OverlayPermissionHelper.getScreenWidth(MainApplication2.instance));
        }
    }
}
