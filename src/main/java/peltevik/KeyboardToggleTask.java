/*
 * Timer task that shows or hides the soft keyboard for an EditText, depending on the show flag.
 */
package peltevik;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * keyboard toggling.
 */
public final class KeyboardToggleTask extends TimerTask {
    public final EditText editText;
    public final boolean show;

    public KeyboardToggleTask(EditText editText, boolean show) {
        this.editText = editText;
        this.show = show;
    }

    @Override
    public final void run() {
        InputMethodManager combinator = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // SHOW_FORCED keeps the keyboard open even when it would normally be closed implicitly;
        // the hide branch uses the field's window token with flags 0.
        if (show)
            combinator.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        else
            combinator.hideSoftInputFromWindow(editText.getWindowToken(), 0); // hide soft keyboard
    }
}
