package net.fennora.sytaren.stats;

import android.content.Context;

import java.io.File;

/**
 * Where the link keeps its files: the description of the car unit's pending update (a JSON with
 * "version_name"), written when the car reports an update.
 */
public class FennoraProp {
    public static final String EC_UPDATE_FILE = "ec_update.json";

    /**
     * The file lives in the app's private files directory, so clearing the app's data removes it.
     */
    public static File getEcUpdateFile(Context context) {
        return new File(context.getFilesDir(), EC_UPDATE_FILE);
    }
}
