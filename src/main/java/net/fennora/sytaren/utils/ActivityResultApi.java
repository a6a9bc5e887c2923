/*
 * Starts an activity for a result from whatever activity is on top of the stack. The result is
 * routed through a headless ActivityResultFragment kept under a fixed tag, so callers need no
 * activity reference.
 */
package net.fennora.sytaren.utils;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import net.fennora.sytaren.ActivityStackManager;

public class ActivityResultApi {
    public static final String TAG = "ActivityResultApi";

    public interface ActivityResultListener {
        void onActivityResult(boolean isSuccess, Intent data);
    }

    /**
     * The cast and the fragment lookup sit outside the try, so a top activity that is not a
     * FragmentActivity throws to the caller. Failures inside the try are only logged.
     */
    public static synchronized void startActivityForResult(Intent intent, ActivityResultListener listener) {
        FragmentActivity activity = (FragmentActivity) ActivityStackManager.getInstance().getTopActivity();
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("ActivityResultFragment");
        try {
            if (fragment instanceof ActivityResultFragment) {
                ((ActivityResultFragment) fragment).startActivityForResult(intent, listener);
                manager.beginTransaction().show(fragment).commitAllowingStateLoss();
            } else {
                fragment = new ActivityResultFragment();
                manager.beginTransaction().add(fragment, "ActivityResultFragment").commitAllowingStateLoss();
                ((ActivityResultFragment) fragment).startActivityForResult(intent, listener);
            }
        } catch (Exception e) {
            L.e(TAG, "exception = " + e);
        }
    }

}
