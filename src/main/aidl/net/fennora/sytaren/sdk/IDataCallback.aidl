// Callback a third-party SDK app registers with DataService (IRemoteService.setCallback): the
// phone asks it whether its presentation is showing, hands it the car's microphone audio and the
// surface to draw its car screen on, and tells it about the car connection.
package net.fennora.sytaren.sdk;

import android.os.ParcelFileDescriptor;
import android.os.SharedMemory;
import android.view.Surface;

interface IDataCallback {
    boolean isPresentationShow();
    boolean isReceiveAudioData();
    void sendSharedMemory(in SharedMemory memory);
    void sendMemoryFile(in ParcelFileDescriptor fd, int length);
    void sendCaptureConfig(int width, int height, in Surface surface);
    void onConnectStatusChange(boolean isConnected);
}
