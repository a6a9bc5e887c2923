// Stand-in for RxFFmpeg (io.microshow.rxffmpeg): a subscriber to a command, told of progress, the
// end or an error; dispose() stops the command.
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(RxFFmpegProgress p) {
        // Nothing here calls onCancel, unlike RxFFmpeg for a cancelled command.
        if (p.finished) {
            onFinish();
        } else {
            onProgress(p.progress, p.progressTime);
        }
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage() == null ? t.toString() : t.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
