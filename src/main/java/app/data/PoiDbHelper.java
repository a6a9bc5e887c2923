package app.data;

import android.content.Context;

/**
 * Helper of the bundled POI database (assets/poi2.db, copied to the app's databases folder on the
 * first start of the search screen).
 */
public class PoiDbHelper {
    public final Context context;

    public PoiDbHelper(Context context) {
        this.context = context;
    }
}
