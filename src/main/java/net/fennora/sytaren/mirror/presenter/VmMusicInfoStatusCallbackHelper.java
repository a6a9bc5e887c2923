/*
 * Moves VM music play and pause events onto the main thread through a WeakHandler and hands them
 * to a VmMusicCallback as the music info plus a play flag. Audio-focus-abandon events are ignored.
 */
package net.fennora.sytaren.mirror.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.utils.WeakHandler;

public class VmMusicInfoStatusCallbackHelper implements VMBridge.VmMusicInfoStatusCallback {
    private final WeakHandler<VmMusicCallback> callbackHandler;

    public VmMusicInfoStatusCallbackHelper(VmMusicCallback callback) {
        this.callbackHandler = new WeakHandler<>(new Handler(Looper.getMainLooper()), callback);
    }

    @Override
    public void onPause(VMBridge.VmMusicInfo vmMusicInfo) {
        Message msg = Message.obtain();
        msg.obj = vmMusicInfo;
        // arg1 carries the state, 0 here for pause and 1 in onPlay, and is read back as m.arg1 ==
        // 1.
        msg.arg1 = 0;
        callbackHandler.execute(msg, (callback, m) -> {
            // Nothing is delivered when the handler supplies no callback or no message.
            if (m != null && callback != null) {
                callback.onVmMusicInfo((VMBridge.VmMusicInfo) m.obj, m.arg1 == 1);
            }
        });
    }

    @Override
    public void onPlay(VMBridge.VmMusicInfo vmMusicInfo) {
        Message msg = Message.obtain();
        msg.obj = vmMusicInfo;
        msg.arg1 = 1;
        callbackHandler.execute(msg, (callback, m) -> {
            if (m != null && callback != null) {
                callback.onVmMusicInfo((VMBridge.VmMusicInfo) m.obj, m.arg1 == 1);
            }
        });
    }

    @Override
    public void onAudioFocusAbandon(String s) {

    }

    public interface VmMusicCallback {
        void onVmMusicInfo(VMBridge.VmMusicInfo candidate, boolean isPlay);
    }
}
