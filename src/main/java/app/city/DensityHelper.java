/*
 * Converts dp to pixels using the system display density, which is read once into a lazily created
 * shared instance.
 */
package app.city;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DensityHelper {

    public float density;
    public static DensityHelper instance;
    public DensityHelper(){

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        Point size = new Point(metrics.widthPixels, metrics.heightPixels);

        density  = metrics.density;

    }

    public static int dpToPx(float v) {

        if (instance == null && instance == null) {
            synchronized (DensityHelper.class) {
                if (instance == null) {
                    instance = new DensityHelper();
                }
            }
        }

        // Adds 0.5 before truncating in order to round: at density 2.75, 10 dp gives 27.5 + 0.5 =
        // 28 px.
        int px = (int) (v*instance.density+0.5F);
        return px;

    }

}
