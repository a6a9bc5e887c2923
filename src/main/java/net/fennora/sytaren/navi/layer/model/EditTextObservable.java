package net.fennora.sytaren.navi.layer.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import io.reactivex.rxjava3.core.Observable;

/**
 * Emits the text of an EditText after each change, until the subscription is disposed.
 */
public final class EditTextObservable {

    private EditTextObservable() {
    }

    public static Observable<CharSequence> onTextChange(EditText editText) {
        // Each subscription adds its own watcher to the EditText.
        return Observable.create(emitter -> {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher can still fire after disposal until the posted removal runs, so
                    // disposal is checked first.
                    if (!emitter.isDisposed()) {
                        // toString copies the text; the Editable itself keeps changing in place.
                        emitter.onNext(s.toString());
                    }
                }
            };
            editText.addTextChangedListener(watcher);
            // The removal is posted to the EditText's thread because disposal may happen on any
            // thread.
            emitter.setCancellable(() -> editText.post(() -> editText.removeTextChangedListener(watcher)));
        });
    }
}
