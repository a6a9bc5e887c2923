/*
 * Runs one resumable HTTP download. The constructor reads how many bytes the temp file already
 * holds, and start requests the rest with a Range header, then enqueues a DownloadResponse. That
 * response reports back through InnerOnDownloadListener, which updates this object's state and
 * soFarBytes before passing each event to the caller's listener. State leaves UNKNOWN on start and
 * nothing sets it back, so each instance starts at most once. Calls are expected in the order
 * start, stop, release.
 */
package net.fennora.sytaren.carRecorder.download;

import net.fennora.sytaren.utils.L;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

class Download {
    private final InnerOnDownloadListener         innerListener;
    private final DownloadInfo                    info;
    private final String                          url;
    private final String                          savePath;
    private       long                            soFarBytes;
    private       Call                            call;
    /**
     * Holds one DownloadState constant; only the constructor, setState and release write it.
     */
    private       int                             state;

    public Download(final String url, final String savePath , final Object tag) {
        state = DownloadState.UNKNOWN;
        this.url = url;
        this.savePath = savePath;
        innerListener = new InnerOnDownloadListener(this);
        info = new DownloadInfo(url, savePath, tag);
        // The resume offset is the temp file's current length, which is 0 when the file does not
        // exist, so a fresh download asks for bytes=0-.
        soFarBytes = info.getTempPath().length();
    }

    public String getSavePath() {
        return savePath;
    }

    public long getSoFarBytes() {
        return soFarBytes;
    }

    public String getUrl() {
        return url;
    }

    public synchronized boolean isRelease() {
        return state == DownloadState.RELEASE;
    }

    public boolean isStart() {
        return state == DownloadState.START;
    }

    private void setState(final int state) {
        this.state = state;
    }

    private void setSoFarBytes(final long soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    /**
     * Used by the inner listener's onError; call is null until start has built a request.
     */
    private static void cancelCall(final Download download) {
        Call call = download.call;
        if (call != null) {
            call.cancel();
        }
    }

    public synchronized void release() {
        L.d(DownloadFileUtil.TAG, "Download.release()");
        // A running download is only logged here, not cancelled, which is why DownloadClient calls
        // stop first.
        if (isStart()) {
            L.e(DownloadFileUtil.TAG, String.format("release() state 状态异常 = %s ,必须先调用 Download.stop()", state));
        }
        // With the caller's listener detached, callbacks that still arrive from the call are no
        // longer passed on.
        innerListener.setDownloadListener(null);
        state = DownloadState.RELEASE;
    }

    public void start(final OnDownloadListener listener) {
        synchronized (this) {
            L.d(DownloadFileUtil.TAG, "Download.start()");
            // Only a never-started instance goes on; a second start on the same object is logged
            // and ignored.
            if (state != DownloadState.UNKNOWN) {
                L.ps(DownloadFileUtil.TAG, "start() state 状态异常 = " + state);
                return;
            }
            synchronized (this) {
                if (state == DownloadState.UNKNOWN) {
                    L.d(DownloadFileUtil.TAG, "Download.create()");
                    OkHttpClient client      = DownloadFileUtil.getOkHttp();
                    // For example, 4096 bytes already on disk give "bytes=4096-", asking the
                    // server for everything from that offset.
                    String       RangeValue  = String.format("bytes=%s-", getSoFarBytes());
                    L.d(DownloadFileUtil.TAG, String.format("Range = %s", RangeValue));
                    Request request = new Request.Builder().url(url).
                            header("Range", RangeValue).
                            header("Accept-Encoding", "gzip").
                            build();
                    call = client.newCall(request);
                }
            }

            // The listener is set before enqueue so that callbacks on OkHttp's thread can already
            // reach it.
            innerListener.setDownloadListener(listener);
            // 1000 is the minimum gap in milliseconds between progress callbacks, compared against
            // SystemClock.elapsedRealtime.
            DownloadResponse responseCallback = new DownloadResponse(1000, info, innerListener);
            call.enqueue(responseCallback);
            // Runs on the caller's thread after enqueue; it sets START and notifies the listener.
            innerListener.onStart(info);
        }
    }

    public synchronized void stop() {
        L.d(DownloadFileUtil.TAG, "Download.stop()");
        // Only a started download is cancelled; onStop sets STOP and clears the listener, so the
        // caller gets no later events from the cancelled call.
        if (state == DownloadState.START) {
            if (call != null) {
                call.cancel();
            }
            innerListener.onStop(info);
        } else {
            L.w(DownloadFileUtil.TAG, "stop() state 状态异常 = " + state);
        }
    }

    /**
     * START leads to STOP, ERROR or COMPLETE, and release moves to RELEASE; none of these lets
     * start run again.
     */
    private interface DownloadState {
        int UNKNOWN  = 0;
        int START    = 1;
        int STOP     = 2;
        int ERROR    = 3;
        int COMPLETE = 4;
        int RELEASE  = 5;
    }

    /**
     * Sits between DownloadResponse and the caller, keeping the owning Download's state in step
     * before each event is passed on.
     */
    private static class InnerOnDownloadListener implements OnDownloadListener {
        private final Download         download;
        private       OnDownloadListener listener;

        public InnerOnDownloadListener(final Download download) {
            this.download = download;
        }

        @Override
        public void onCompleted(final DownloadInfo info, final long saveInBytes) {
            download.setState(DownloadState.COMPLETE);
            // The field is copied to a local so that a concurrent setDownloadListener(null)
            // between the check and the call cannot cause a NullPointerException.
            final OnDownloadListener listener = this.listener;
            if (listener != null) {
                listener.onCompleted(info, saveInBytes);
            }
            // Clearing the listener after a final event gives the caller at most one onCompleted,
            // onError or onStop.
            this.listener = null;
        }

        @Override
        public void onError(final DownloadInfo info, final Exception e) {
            download.setState(DownloadState.ERROR);
            Download.cancelCall(download);
            final OnDownloadListener listener = this.listener;
            if (listener != null) {
                listener.onError(info, e);
            }
            this.listener = null;
        }

        @Override
        public void onProgress(final DownloadInfo info, final long soFarBytes, final long totalBytes) {
            // Keeps getSoFarBytes current, so DownloadClient.getSoFar reports live progress while
            // the call runs.
            download.setSoFarBytes(soFarBytes);
            final OnDownloadListener listener = this.listener;
            if (listener != null) {
                listener.onProgress(info, soFarBytes, totalBytes);
            }
        }

        @Override
        public void onStart(final DownloadInfo info) {
            download.setState(DownloadState.START);
            final OnDownloadListener listener = this.listener;
            if (listener != null) {
                listener.onStart(info);
            }
        }

        @Override
        public void onStop(final DownloadInfo info) {
            download.setState(DownloadState.STOP);
            final OnDownloadListener listener = this.listener;
            if (listener != null) {
                listener.onStop(info);
            }
            this.listener = null;
        }


        public void setDownloadListener(final OnDownloadListener listener) {
            this.listener = listener;
        }
    }
}
