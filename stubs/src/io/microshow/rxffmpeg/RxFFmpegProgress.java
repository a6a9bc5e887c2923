// Stand-in for RxFFmpeg (io.microshow.rxffmpeg): one progress report of a running command.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    /** 0..100, or -1 when unknown. */
    public final int progress;
    /** Milliseconds of output written so far. */
    public final long progressTime;
    /** True for the last report, sent when the command has finished. */
    public final boolean finished;

    public RxFFmpegProgress(int progress, long progressTime, boolean finished) {
        this.progress = progress;
        this.progressTime = progressTime;
        this.finished = finished;
    }
}
