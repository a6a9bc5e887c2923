package net.fennora.sytaren.utils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * An Observer that only needs onNext: it keeps its subscription and disposes of it itself once
 * the stream ends (complete or error); errors are logged.
 */
public abstract class DisposedObserver<T> implements Observer<T> {
    private static final String TAG = "DisposedObserver";
    private Disposable mDisposable;

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so onError and onComplete can dispose of the subscription themselves; onNext is
        // left to the subclass.
        mDisposable = d;
    }

    @Override
    public void onError(Throwable e) {
        L.e(TAG, e);
        dispose();
    }

    @Override
    public void onComplete() {
        dispose();
    }

    private void dispose() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Cleared even when already disposed, so the observer holds no reference once the stream
        // ends.
        mDisposable = null;
    }
}
