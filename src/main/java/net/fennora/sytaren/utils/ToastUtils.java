package net.fennora.sytaren.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * System toast; the offsets are pixels from the bottom centre, and a negative offset keeps the
 * system's default position.
 */
public class ToastUtils {
    private static Toast sToast;

    public static void showToast(Context context, CharSequence text, int xOffset, int yOffset) {
        // Only one toast shows at a time: a new one cancels the last, so quick calls do not queue
        // up.
        if (sToast != null) sToast.cancel();
        // The application context keeps the static toast from holding an Activity.
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        // Both offsets must be 0 or more; if either one is negative, the default position is used.
        if (xOffset >= 0 && yOffset >= 0) {
            sToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
        }
        sToast.show();
    }
}
