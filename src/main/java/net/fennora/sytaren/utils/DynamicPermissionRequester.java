/*
 * Routes permission requests and activity-for-result launches through a headless fragment attached
 * to the activity, so callers get results through a ResultCallback. The constructor finds or adds
 * that fragment by tag. Each request stores its callback in the fragment, which forwards results
 * that arrive with request code 122.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class DynamicPermissionRequester {
    private WorkFragment workFragment;

    public DynamicPermissionRequester(FragmentActivity activity) {
        workFragment = createWorkFragment(activity);
    }

    private WorkFragment createWorkFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Looking the fragment up by tag keeps one per activity, including one the FragmentManager
        // restored.
        WorkFragment fragment = (WorkFragment) fm.findFragmentByTag(WorkFragment.TAG);
        if (fragment == null) {
            fragment = new WorkFragment();
            fm.beginTransaction().add(fragment, WorkFragment.TAG).commitAllowingStateLoss();
            // commitAllowingStateLoss avoids an exception after state is saved, and executing at
            // once attaches the fragment before the constructor returns.
            fm.executePendingTransactions();
        }
        return fragment;
    }

    public void requestPermissions(String[] permissions, ResultCallback callback) {
        workFragment.requestPermissions(permissions, callback);
    }

    public void startForResult(Intent intent, ResultCallback callback) {
        workFragment.startForResult(intent, callback);
    }

    public static class WorkFragment extends Fragment {
        public static final String TAG = "WorkFragment";

        /**
         * Only one callback is held; a second request before the first result replaces it.
         */
        private ResultCallback resultCallback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (122 == requestCode) {
                if (null != resultCallback) {
                    resultCallback.onActivityResult(resultCode, data);
                }
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (122 == requestCode) {
                if (null != resultCallback) {
                    resultCallback.onRequestPermissionsResult(permissions, grantResults);
                }
            }
        }

        public void requestPermissions(String[] permissions, ResultCallback callback) {
            this.resultCallback = callback;
            // A null or empty array skips the system request and reports at once with an empty
            // grant array.
            if (null == permissions || permissions.length == 0) {
                callback.onRequestPermissionsResult(permissions, new int[0]);
            } else {
                requestPermissions(permissions, 122);
            }
        }

        public void startForResult(Intent intent, ResultCallback callback) {
            this.resultCallback = callback;
            try {
                startActivityForResult(intent, 122);
            } catch (Throwable t) {
                L.e(TAG, t);
                callback.onActivityResult(Activity.RESULT_CANCELED, null);
            }
        }
    }

    /**
     * Both methods default to doing nothing, so a caller overrides only the one matching its
     * request.
     */
    public interface ResultCallback {
        default void onActivityResult(int resultCode, Intent data) {
        }

        default void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        }
    }
}
