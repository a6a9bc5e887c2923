/*
 * MediaProjection callback that ignores the recorder passed in; onStop only defers to the
 * superclass.
 */
package recorder;

import android.media.projection.MediaProjection;

import com.galrevan.ite.recorder.ScreenRecorder;

public class ScreenStopCallback extends MediaProjection.Callback {

    public ScreenStopCallback(ScreenRecorder recorder) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
