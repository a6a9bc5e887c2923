package com.helper.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment helpers (UtilCode does the work).
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * A fragment that may consume the back press: onBackClick returns true when it did.
     */
    public interface OnBackClickListener extends com.blankj.utilcode.util.FragmentUtils.OnBackClickListener {
    }

    /**
     * Offers the back press to the shown fragments of the manager, top first; true when one
     * consumed it.
     */
    public static boolean dispatchBackPress(FragmentManager fm) {
        // Meant for the activity's back handling. On false, no fragment took the press and the
        // activity must handle it.
        return com.blankj.utilcode.util.FragmentUtils.dispatchBackPress(fm);
    }

    /** The top fragment that is shown, or null. */
    public static Fragment getTopShow(FragmentManager fm) {
        return com.blankj.utilcode.util.FragmentUtils.getTopShow(fm);
    }

    public static void remove(Fragment fragment) {
        // The fragment is removed through the manager that holds it.
        com.blankj.utilcode.util.FragmentUtils.remove(fragment);
    }
}
