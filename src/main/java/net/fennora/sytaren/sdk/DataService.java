/*
 * Exposes a permission-checked binder service through which client apps register callbacks, report
 * their foreground and presentation state, and drive audio capture. onBind checks the data-service
 * permission, then returns no binder while the listener held by the ECSDKService singleton reports
 * neutral mode; otherwise it returns a new ServiceStubImpl. Each stub method checks the permission
 * again and forwards to that singleton or to its ServiceListener. ECSDKService.init must have set
 * a listener for audio and microphone calls to reach anything; without one they only log a
 * warning.
 */
package net.fennora.sytaren.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import net.fennora.sytaren.utils.L;

public class DataService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        L.d("DataService","onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.d("DataService","onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("DataService","onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Throws SecurityException when the check fails, before any binder is handed out.
        enforceCallingPermission("fennora.sdk.permission.DATA_SERVICE", "onBind");
        L.d("DataService","onBind current thread: " + Thread.currentThread().getName());
        ECSDKService.ServiceListener listener = ECSDKService.getInstance().getServiceListener();
        // In neutral mode binding yields null, so clients get no interface and cannot register
        // callbacks.
        if (listener != null && listener.isNeutral()) {
            return null;
        }
        // Every stub reads the same ECSDKService singleton, so all of them share its callback map
        // and state.
        return new ServiceStubImpl();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        L.d("DataService","onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Binder-side implementation; its methods run on binder threads, so the ECSDKService state
     * they touch is also reached from the screenshot thread.
     */
    private class ServiceStubImpl extends IRemoteService.Stub {

        /**
         * Captured once at construction; getInstance returns the singleton, so this is the same
         * object every other caller uses.
         */
        private final ECSDKService mECSDKService;

        private ServiceStubImpl() {
            mECSDKService = ECSDKService.getInstance();
        }

        @Override
        public void setCallback(String packageName, boolean isForeground, IDataCallback callback) throws RemoteException {
            enforceCallingPermission("fennora.sdk.permission.DATA_SERVICE", "setCallback");
            // Status and foreground package are recorded before the callback is stored; a null
            // callback unregisters the package and skips the initial push below.
            setAppStatus(packageName, isForeground);
            mECSDKService.setAIDLCallback(packageName, callback);
            CarInfo carInfo = mECSDKService.getCarInfo();
            if (carInfo != null && callback != null) {
                L.d("ServiceStubImpl", "send carInfo to:" + packageName + "," + carInfo);
                // A newly registered client gets the current capture size, surface and connection
                // state at once, so it does not wait for the next change; the surface is still
                // null if initImageReader has not created a reader yet.
                callback.sendCaptureConfig(carInfo.getVirtualDisplayWidth(), carInfo.getVirtualDisplayHeight(), mECSDKService.getSurface());
                callback.onConnectStatusChange(mECSDKService.isConnecting());
            }
        }

        @Override
        public void setAppStatus(String packageName, boolean isForeground) throws RemoteException {
            enforceCallingPermission("fennora.sdk.permission.DATA_SERVICE", "setAppStatus");
            Log.i("ServiceStubImpl", "setAppStatus:" + packageName + "," + isForeground);
            mECSDKService.setAppStatus(packageName, isForeground);
            // Only foreground reports change the current package; a background report leaves the
            // previous one in place, so the last app to come forward stays current.
            if (isForeground) {
                mECSDKService.setCurrentPackageName(packageName);
            }
        }

        @Override
        public void setPresentationStatus(String packageName, boolean isShow) throws RemoteException {
            enforceCallingPermission("fennora.sdk.permission.DATA_SERVICE", "setPresentationStatus");
            Log.i("ServiceStubImpl", "setPresentationStatus:" + packageName + "," + isShow);
            mECSDKService.setPresentationStatus(packageName, isShow);

            ECSDKService.ServiceListener listener = mECSDKService.getServiceListener();
            // A hidden presentation makes the listener redraw; showing one does not.
            if(listener != null && !isShow) {
                listener.postInvalidate();
            }
        }

        @Override
        public void startAudio(int format, int samplingRate, int env) throws RemoteException {
            enforceCallingPermission("fennora.sdk.permission.DATA_SERVICE", "startAudio");
            ECSDKService.ServiceListener listener = mECSDKService.getServiceListener();
            if (listener != null) {
                // Format, sampling rate and env are passed to the listener unchanged.
                listener.start(format, samplingRate, env);
            } else {
                Log.w("ServiceStubImpl", "listener is null");
            }
        }

        @Override
        public void processAudio(byte[] data, int length) throws RemoteException {
            enforceCallingPermission("fennora.sdk.permission.DATA_SERVICE", "processAudio");
            ECSDKService.ServiceListener listener = mECSDKService.getServiceListener();
            if (listener != null) {
                // The buffer and length go to the listener as received.
                listener.process(data, length);
            } else {
                Log.w("ServiceStubImpl", "listener is null");
            }
        }

        @Override
        public void stopAudio() throws RemoteException {
            enforceCallingPermission("fennora.sdk.permission.DATA_SERVICE", "stopAudio");
            ECSDKService.ServiceListener listener = mECSDKService.getServiceListener();
            if (listener != null) {
                listener.stop();
            } else {
                Log.w("ServiceStubImpl", "listener is null");
            }
        }

        @Override
        public void startCarMICRecord(boolean isStart) throws RemoteException {
            enforceCallingPermission("fennora.sdk.permission.DATA_SERVICE", "startCarMICRecord");
            ECSDKService.ServiceListener listener = mECSDKService.getServiceListener();
            if (listener != null) {
                listener.startCarMICRecord(isStart);
            } else {
                Log.w("ServiceStubImpl", "listener is null");
            }
        }
    }
}
