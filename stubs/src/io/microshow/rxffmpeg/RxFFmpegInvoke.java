// Stand-in for RxFFmpeg (io.microshow.rxffmpeg): runs an ffmpeg command line. There is no ffmpeg
// engine here: a command "ffmpeg ... -i IN ... OUT" whose output has the same kind of media as its
// input (video to video, audio to audio) writes OUT as a copy of IN, so re-encoding leaves the
// media unchanged; any other command fails with an error. Reports come on the main thread.
package io.microshow.rxffmpeg;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            String in = null, out = command.length > 0 ? command[command.length - 1] : null;
            for (int i = 0; i < command.length - 1; i++) if ("-i".equals(command[i])) in = command[i + 1];
            if (in == null || out == null || out.equals(in) || !kind(in).equals(kind(out)) || kind(in).isEmpty()) {
                emitter.onError(new IOException("ffmpeg is not available for: " + String.join(" ", command)));
                return;
            }
            File src = new File(in), dst = new File(out);
            long total = src.length(), done = 0;
            if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
            try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = is.read(buf)) > 0 && !emitter.isCancelled()) {
                    os.write(buf, 0, n);
                    done += n;
                    emitter.onNext(new RxFFmpegProgress(total == 0 ? 100 : (int) (done * 100 / total), 0, false));
                }
            }
            if (emitter.isCancelled()) return;
            emitter.onNext(new RxFFmpegProgress(100, 0, true));
            emitter.onComplete();
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** "video", "audio" or "" by file extension. */
    private static String kind(String path) {
        int dot = path.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        if (type == null) return "";
        return type.startsWith("video") ? "video" : type.startsWith("audio") ? "audio" : "";
    }
}
