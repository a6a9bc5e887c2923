package app.network;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Hands the text of a server answer (or the failure) to a UserRepository.ResultCallback.
 */
public class StringCallbackObserver implements Observer<ResponseBody> {
    public final UserRepository repository;
    public final UserRepository.ResultCallback callback;
    public Disposable disposable;

    public StringCallbackObserver(UserRepository repository, UserRepository.ResultCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(ResponseBody body) {
        String text;
        try {
            // string() reads the whole body and closes it, so it can be read only once.
            text = body.string();
        } catch (IOException e) {
            // A read failure is reported like a request failure, and onResult is not called.
            callback.onError(e);
            return;
        }
        callback.onResult(text);
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e);
    }

    @Override
    public void onComplete() {
    }
}
