package app.util2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Screen size and dp conversion for one context. */
public class DisplayHelper {
    public static DisplayHelper instance;
    public final DisplayMetrics metrics;

    public DisplayHelper(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DisplayHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so no activity is held by the static instance.
            instance = new DisplayHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 rounds to nearest. At density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f);
    }
}
