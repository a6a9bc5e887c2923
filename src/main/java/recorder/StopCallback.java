/*
 * MediaProjection callback that ignores the bridge it is given; onStop only defers to the
 * superclass.
 */
package recorder;

import android.media.projection.MediaProjection;

import com.galrevan.ite.recorder.RecorderBridge;

public class StopCallback extends MediaProjection.Callback {

    public StopCallback(RecorderBridge recorderBridge) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
