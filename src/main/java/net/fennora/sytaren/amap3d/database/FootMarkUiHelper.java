package net.fennora.sytaren.amap3d.database;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.sytaren.amap3d.database.model.FootMarkModel;

/**
 * Shared state of the foot mark list: the records shown, the totals shown in the ranking panel
 * and the server paging state. Written from HTTP callbacks and read by adapters, so the list is
 * copy-on-write.
 */
public final class FootMarkUiHelper {
    /**
     * Copy-on-write so adapters can iterate while callbacks add rows, with no
     * ConcurrentModificationException.
     */
    public static final List<FootMarkModel> sCacheDisplayData = new CopyOnWriteArrayList<>();
    /** Total driven distance in metres. */
    public static float totalNavigationDistance;
    public static int totalNavigationCount;
    /** true while the list shows local rows only (no server paging). */
    public static boolean isUseNativeFootMarkData = true;
    /** Records the server still has after the last page. */
    public static int resetTotalNum;

    private FootMarkUiHelper() {
    }

    /** Forgets all cached records and totals (logout, account switch, new record). */
    public static void resetAllField() {
        sCacheDisplayData.clear();
        totalNavigationDistance = 0;
        totalNavigationCount = 0;
        // Back to local-only display, as before any server page was loaded.
        isUseNativeFootMarkData = true;
        resetTotalNum = 0;
    }

    /** Navigation code of the last record shown, the server's paging key; "" when none. */
    public static String getLastNavigationCode() {
        int size = sCacheDisplayData.size();
        if (size == 0) return "";
        // The last row shown is where the next server page continues from; a row without a code
        // gives "".
        String code = sCacheDisplayData.get(size - 1).getNavigation_code();
        return code == null ? "" : code;
    }
}
