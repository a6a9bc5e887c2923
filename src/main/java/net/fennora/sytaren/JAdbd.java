/*
 * Single shared Java side of the native jadbd library, which the static block loads. initJAdbd
 * stores the listener and the descriptor, then hands the native side this object plus the raw
 * descriptor number; releaseJAdbd undoes both. The private onError and onUuidReceived are not
 * called from Java. They forward to the listener on a pool thread and read it only when the task
 * runs, so events arriving after release are dropped.
 */
package net.fennora.sytaren;

import android.os.ParcelFileDescriptor;

import androidx.annotation.Keep;

import java.io.IOException;

import net.fennora.sytaren.utils.L;

/**
 * Adbd Service
 */
@Keep
public class JAdbd {

    private JAdbdListener mListener;

    /**
     * Held so that releaseJAdbd can close it; the native side only receives the int from getFd().
     */
    private ParcelFileDescriptor mParcelFileDescriptor;

    private static final JAdbd sJAdbd = new JAdbd();

    private static final String TAG = "jadbd";


    private JAdbd() {
    }

    public static JAdbd getInstance() {
        return sJAdbd;
    }

    @Keep
    public int initJAdbd(ParcelFileDescriptor parcelFileDescriptor, JAdbdListener listener, String logDir) {
        L.d(TAG, "initJAdbd() logFile:" + logDir + " listener:" + listener);
        try {
            mListener = listener;
            mParcelFileDescriptor = parcelFileDescriptor;
            // Returns the native result unchanged. A null descriptor throws here and also ends as
            // -1, with the listener cleared.
            return initAdbd(this, parcelFileDescriptor.getFd(), logDir);
        } catch (Exception | UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError: libjadbd did not load (see the static block)
            L.e(TAG, e);
            mListener = null;
            return -1;
        }
    }

    @Keep
    public void releaseJAdbd() {
        L.d(TAG, "releaseJAdbd");
        try {
            if (mParcelFileDescriptor != null) {
                mParcelFileDescriptor.close();
                mParcelFileDescriptor = null;
            }
        } catch (IOException e) {
            L.e(TAG, e);
        }
        // Separate try blocks: a failed close still lets the native side be released, and the
        // listener is cleared in every case.
        try {
            releaseAdbd();
        } catch (Exception | UnsatisfiedLinkError e) {
            L.e(TAG, e);
        }

        mListener = null;
    }

    @Keep
    private void onError(int code, String msg) {
        L.e(TAG, "onError() code=" + code + ", " + msg);
        CBThreadPoolExecutor.getThreadPoolExecutor().executeImmediately(() -> {
            // Code 0 is logged but never passed on to the listener.
            if (mListener != null && code != 0) {
                mListener.onError(code, msg);
            }
        });
    }

    @Keep
    @SuppressWarnings({"Unused"})
    private void onUuidReceived(final String uuid) {
        L.d(TAG, "onUuidReceived() uuid=" + uuid);
        CBThreadPoolExecutor.getThreadPoolExecutor().executeImmediately(() -> {
            if (mListener != null) {
                mListener.onUuidReceived(uuid);
            }
        });
    }

    /**
     * Load needed native library when static class was created.
     */
    static {
        try {
            // The library name comes from TAG. A load failure is only logged; later native calls
            // then throw UnsatisfiedLinkError, which init and release catch.
            System.loadLibrary(TAG);
        } catch (Throwable t) {
            L.e(TAG, t);
        }
    }

    @Keep
    public static native boolean checkself(int friendly_mode);

    @Keep
    private native int initAdbd(JAdbd jadbd, int fd, String log_dir);

    @Keep
    private native int releaseAdbd();

    static native int convertFormatNeon(int format, int width, int height, byte[] src, int srcOffset, byte[] dst,int dstOffset);
    public static int convertRGBFormatToYUV(int srcformat,int width, int height , byte[] src,int srcOffset, byte[] dst,int dstOffset){
        // Only a last argument of 3 or 4 reaches the native converter; any other value is logged
        // and -1 is returned.
        if((dstOffset != 4) && (dstOffset != 3)){
            L.e(TAG,"dstFmt is: "+dstOffset);
            return -1;
        }
        return JAdbd.convertFormatNeon(srcformat,width,height,src,srcOffset,dst,dstOffset);

    };

    @Keep
    public interface JAdbdListener {

        @Keep
        void onError(int code, String msg);

        @Keep
        void onUuidReceived(String uuid);

    }
}
