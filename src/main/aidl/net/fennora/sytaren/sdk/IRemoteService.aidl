// DataService's binder for third-party SDK apps (permission fennora.sdk.permission.DATA_SERVICE):
// they register their callback and state, push audio to the car and ask for the car's microphone.
package net.fennora.sytaren.sdk;

import net.fennora.sytaren.sdk.IDataCallback;

interface IRemoteService {
    void setCallback(String packageName, boolean isForeground, IDataCallback callback);
    void setAppStatus(String packageName, boolean isForeground);
    void setPresentationStatus(String packageName, boolean isShow);
    void startAudio(int format, int samplingRate, int env);
    void processAudio(in byte[] data, int length);
    void stopAudio();
    void startCarMICRecord(boolean isStart);
}
