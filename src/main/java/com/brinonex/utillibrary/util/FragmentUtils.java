package com.brinonex.utillibrary.util;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Adds the fragment into the container (tagged with its class name) and commits.
     */
    public static void add(FragmentManager fm, Fragment fragment, @IdRes int containerId) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the add can be
        // lost on restore. findFragmentByTag finds it by the class-name tag.
        fm.beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }
}
