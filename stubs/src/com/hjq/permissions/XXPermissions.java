// Stand-in for XXPermissions (com.hjq.permissions): asks for runtime permissions through a
// headless fragment and reports granted/denied. Permissions newer than the device's Android
// version count as granted, except the media ones, which fall back to READ_EXTERNAL_STORAGE.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor;

    private XXPermissions(Context context) { this.context = context; }

    public static XXPermissions with(Context context) { return new XXPermissions(context); }

    public static XXPermissions with(androidx.fragment.app.Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... names) {
        if (names != null) permissions.addAll(Arrays.asList(names));
        return this;
    }

    public XXPermissions permission(String[]... groups) {
        if (groups != null) for (String[] g : groups) permission(g);
        return this;
    }

    public XXPermissions permission(List<String> names) {
        if (names != null) permissions.addAll(names);
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** The lowest Android version at which a permission is asked for at run time. */
    private static int since(String permission) {
        switch (permission) {
            case Permission.READ_MEDIA_VISUAL_USER_SELECTED: return 34;
            case Permission.READ_MEDIA_IMAGES: case Permission.READ_MEDIA_VIDEO: case Permission.READ_MEDIA_AUDIO:
            case Permission.NEARBY_WIFI_DEVICES: case Permission.POST_NOTIFICATIONS: return 33;
            case Permission.BLUETOOTH_SCAN: case Permission.BLUETOOTH_CONNECT: case Permission.BLUETOOTH_ADVERTISE: return 31;
            case Permission.ACCESS_BACKGROUND_LOCATION: case Permission.ACCESS_MEDIA_LOCATION: return 29;
            default: return 23;
        }
    }

    /** What to ask the system for on this device (null: nothing to ask). */
    private static String onThisDevice(String permission) {
        if (Build.VERSION.SDK_INT >= since(permission)) return permission;
        switch (permission) {
            case Permission.READ_MEDIA_IMAGES: case Permission.READ_MEDIA_VIDEO: case Permission.READ_MEDIA_AUDIO:
                return Permission.READ_EXTERNAL_STORAGE;
            default:
                return null;
        }
    }


    private static boolean granted(Context context, String permission) {
        if (Permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
        }
        String p = onThisDevice(permission);
        return p == null || context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) if (!granted(context, p)) return false;
        return true;
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        return isGranted(context, permissions.toArray(new String[0]));
    }

    public static boolean isGranted(Context context, String[]... groups) {
        for (String[] g : groups) if (!isGranted(context, g)) return false;
        return true;
    }

    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) if (!granted(context, p)) denied.add(p);
        return denied;
    }

    /** Opens the app's system settings page; the callback hears the result on return. */
    public static void startPermissionActivity(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        PermissionFragment.open(activity, new ArrayList<>(permissions), null, null, callback, true);
    }

    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = settingsIntent(context);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    public void request(OnPermissionCallback callback) {
        Activity activity = findActivity(context);
        List<String> all = new ArrayList<>(new LinkedHashSet<>(permissions));
        if (activity == null) throw new IllegalArgumentException("XXPermissions needs an Activity context");
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (isGranted(activity, all)) {
            finish(activity, all, interceptor, callback, false);
            return;
        }
        PermissionFragment.open(activity, all, interceptor, callback, null, false);
    }

    /** Reports the state of all the permissions after a request (or a settings visit). */
    static void finish(Activity activity, List<String> all, OnPermissionInterceptor interceptor,
                       OnPermissionCallback callback, boolean afterAsking) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        for (String p : all) (granted(activity, p) ? granted : denied).add(p);
        OnPermissionInterceptor hooks = interceptor != null ? interceptor : new OnPermissionInterceptor() { };
        if (!granted.isEmpty()) hooks.grantedPermissionRequest(activity, all, granted, denied.isEmpty(), callback);
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String p : denied) {
                String asked = onThisDevice(p);
                if (asked != null && afterAsking && !activity.shouldShowRequestPermissionRationale(asked)) never = true;
            }
            hooks.deniedPermissionRequest(activity, all, denied, never, callback);
        }
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Invisible fragment that asks the system and waits for the answer. */
    public static final class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5850;
        private List<String> all = Collections.emptyList();
        private OnPermissionInterceptor interceptor;
        private OnPermissionCallback callback;
        private OnPermissionPageCallback pageCallback;
        private boolean settingsPage;
        private boolean started;

        static void open(Activity activity, List<String> all, OnPermissionInterceptor interceptor,
                         OnPermissionCallback callback, OnPermissionPageCallback pageCallback, boolean settingsPage) {
            PermissionFragment f = new PermissionFragment();
            f.all = all;
            f.interceptor = interceptor;
            f.callback = callback;
            f.pageCallback = pageCallback;
            f.settingsPage = settingsPage;
            activity.getFragmentManager().beginTransaction().add(f, "XXPermissions").commitAllowingStateLoss();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (started) return;
            started = true;
            if (settingsPage) {
                startActivityForResult(settingsIntent(getActivity()), REQUEST_CODE);
                return;
            }
            List<String> ask = new ArrayList<>();
            for (String p : all) {
                String d = onThisDevice(p);
                if (d != null && !ask.contains(d) && !granted(getActivity(), p)) ask.add(d);
            }
            requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            Activity activity = getActivity();
            detach();
            if (activity != null) finish(activity, all, interceptor, callback, true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) return;
            Activity activity = getActivity();
            detach();
            if (activity == null || pageCallback == null) return;
            if (isGranted(activity, all)) pageCallback.onGranted(); else pageCallback.onDenied();
        }

        private void detach() {
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
