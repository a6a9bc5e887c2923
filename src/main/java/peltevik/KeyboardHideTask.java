/*
 * Timer task that hides the soft keyboard for the given view's window when it runs.
 */
package peltevik;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Task to hide virtual keyboard.
 */
public final class KeyboardHideTask extends TimerTask {
    public final View view;

    public KeyboardHideTask(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        InputMethodManager combinator = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports itself active; otherwise the
        // run does nothing.
        if (combinator.isActive()) {
            // Flags 0 means the keyboard is hidden unconditionally.
            combinator.hideSoftInputFromWindow(
                    view.getApplicationWindowToken(), 0);
        }
    }
}
