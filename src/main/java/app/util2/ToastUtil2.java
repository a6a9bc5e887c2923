package app.util2;

import android.content.Context;
import android.widget.Toast;

/** Short toast. */
public class ToastUtil2 {
    /**
     * Must be called on a thread with a Looper, usually the main thread.
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
