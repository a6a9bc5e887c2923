// Stand-in for RxFFmpeg (io.microshow.rxffmpeg, not served; its native FFmpeg library cannot load on this
// host): runs an ffmpeg command line. No FFmpeg runs here: every command ends with an error, reported on
// the main thread.
package io.microshow.rxffmpeg;

import java.io.IOException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> emitter.onError(new IOException(
                        "FFmpeg native library is not available on this host: " + String.join(" ", command))),
                BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
