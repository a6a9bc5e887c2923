/*
 * Requests the overlay, battery-optimization and MediaProjection permissions by routing each one
 * through a headless ProjectionPermissionFragment attached to the given activity. The fragment is
 * found by tag or created on first use, then cached in a Lazy holder. Each request wrapper removes
 * the fragment again before forwarding the outcome, so each request starts from a fresh or
 * re-found fragment. If the fragment cannot be attached, the request fails at once with false or
 * onError. The FragmentManager is captured in the constructor, so an instance is tied to that one
 * activity.
 */
package net.fennora.sytaren.ec;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import net.fennora.sytaren.utils.L;

/**
 * 系统申请权限独立控制函数集。
 *
 * Request projection data (MediaProjection), alert window or ignore battery optimization permission.
 */
public class ProjectionPermission {

    private final FragmentManager fragmentManager;
    /**
     * Caches the fragment between get calls; removeFragment clears it after each request finishes.
     */
    private final Lazy<ProjectionPermissionFragment> fragmentHolder;

    public ProjectionPermission(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
        fragmentHolder = new Lazy<ProjectionPermissionFragment>() {
            private ProjectionPermissionFragment cachedFragment;

            @Override
            public synchronized ProjectionPermissionFragment get() {
                // The fragment is created or found only on first access after construction or
                // release. A null from findOrCreateFragment is not cached, so the next get tries
                // again.
                if (cachedFragment == null) {
                    cachedFragment = findOrCreateFragment(ProjectionPermission.this);
                }
                return cachedFragment;
            }

            @Override
            public synchronized void release() {
                cachedFragment = null;
            }
        };
    }

    /**
     * Request system alert window (overlay) permission.
     */

    public void requestAlertWindowPermission(PermissionRequestCallback callback) {
         ProjectionPermissionFragment fragment = fragmentHolder.get();
        // A null fragment means the add transaction threw. The caller gets false and no screen is
        // shown.
        if (fragment == null) {
            L.e("ProjectionPermission", "requestAlertWindowPermission fragment == null");
            callback.onResult(false);
            return;
        }
        fragment.requestAlertWindow(new PermissionRequestCallback() {
            @Override
            public void onResult(boolean isRequestOk) {
                // The fragment is removed and the cache released before the caller's callback
                // runs, so a new request made inside that callback attaches a fresh fragment.
                removeFragment(ProjectionPermission.this);
                callback.onResult(isRequestOk);
            }
        });
    }


    /**
     * Request IGNORE BATTERY OPTIMIZATION INTENT ACTION permission.
     */

    public void requestIgnoreBatteryOptimization(PermissionRequestCallback callback) {
        ProjectionPermissionFragment fragment = fragmentHolder.get();
        if (fragment == null) {
            L.e("ProjectionPermission", "requestIgnoreBatteryOptimization fragment == null");
            callback.onResult(false);
            return;
        }
        fragment.requestIgnoreBatteryOptimizationCallback(new PermissionRequestCallback() {
            @Override
            public void onResult(boolean isRequestOk) {
                // Same cleanup order as the overlay request.
                removeFragment(ProjectionPermission.this);
                callback.onResult(isRequestOk);
            }
        });
    }

    /**
     * Request MediaProjection permission for screen mirroring.
     */
    public void requestMediaProjectionPermission(MediaProjectionRequestCallback callback) {
        ProjectionPermissionFragment fragment = fragmentHolder.get();
        if (fragment == null) {
            L.e("ProjectionPermission", "requestMediaProjectionPermission fragment == null");
            callback.onError("requestMediaProjectionPermission fragment == null");
            return;
        }
        fragment.requestMediaProjection(new MediaProjectionRequestCallback() {

            @Override
            public void onResult(int resultCode, Intent resultData) {
                // Both the result path and the error path remove the fragment, so it is not left
                // attached after either outcome.
                removeFragment(ProjectionPermission.this);
                callback.onResult(resultCode, resultData);
            }

            @Override
            public void onError(String errorReason) {
                removeFragment(ProjectionPermission.this);
                callback.onError(errorReason);
            }
        });
    }

    public interface PermissionRequestCallback {
        /**
         * @param isRequestOk
         */
        void onResult(boolean isRequestOk);
    }

    public interface MediaProjectionRequestCallback {
        void onResult(int resultCode, Intent resultData);
        void onError(String errMsg);
    }

    /**
     * Minimal lazy holder: get returns the cached value and release drops it; the constructor's
     * implementation synchronizes both.
     */
    interface Lazy<V> {

        V get();
        void release();

    }

    /**
     * Looks up the fragment by FRAGMENT_TAG so an existing one is reused; otherwise it adds a new
     * headless fragment. commitNow attaches it synchronously, so its request methods can call
     * startActivityForResult right away. Any exception, such as commitNow after the activity has
     * saved its state, is logged and turned into null.
     */
    static  ProjectionPermissionFragment findOrCreateFragment(ProjectionPermission permission) {
        ProjectionPermissionFragment fragment;
        try {
            fragment = (ProjectionPermissionFragment) permission.fragmentManager
                    .findFragmentByTag(ProjectionPermissionFragment.FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new ProjectionPermissionFragment();
                permission.fragmentManager.beginTransaction()
                        .add(fragment, ProjectionPermissionFragment.FRAGMENT_TAG)
                        .commitNow();
            }
        } catch (Exception e) {
            L.e("ProjectionPermission", e);
            return null;
        }
        return fragment;
    }

    /**
     * Removes whatever fragment holds the tag and then releases the cache. A failed remove is only
     * logged, and the cache is still released. When no tagged fragment is found, the cache is left
     * as it is.
     */
    static  void removeFragment(ProjectionPermission permission) {
        ProjectionPermissionFragment oldFragment = (ProjectionPermissionFragment) permission.fragmentManager
                .findFragmentByTag(ProjectionPermissionFragment.FRAGMENT_TAG);
        if (oldFragment != null) {
            try {
                permission.fragmentManager.beginTransaction().remove(oldFragment).commitNow();
            } catch (Exception e) {
                L.e("ProjectionPermission", e);
            }
            permission.fragmentHolder.release();
        }
    }

}
