package com.galrevan.ite;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import org.reactivestreams.Subscription;

import io.reactivex.FlowableSubscriber;

/**
 * Walks EYPermissionActivity through its permission list: a permission already held is skipped,
 * the next missing one is shown with its explanation, and "complete" ends the screen (in connect
 * mode with RESULT_OK, so Main2Activity starts the dash link).
 */
public class PermissionSubscriber implements FlowableSubscriber<String> {
    public final EYPermissionActivity activity;

    public PermissionSubscriber(EYPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Subscription s) {
        activity.permissionSubscription = s;
        // Only one permission is in flight at a time. The next item comes only when request(1) is
        // called again, and the stored subscription lets the activity do that after the rider
        // answers.
        s.request(1);
    }

    @Override
    public void onNext(String permission) {
        // "complete" is the marker that ends the list. It always finishes with RESULT_OK; no
        // permission text is shown for it.
        if ("complete".equals(permission)) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        // A permission that is already held shows no screen: the next item is pulled at once.
        if (EYPermissionActivity.hasPermission(activity, permission)) {
            activity.permissionSubscription.request(1);
            return;
        }
        // Nothing is requested on this path, so the flow waits on this permission until the
        // activity requests the next item.
        activity.currentPermission = permission;
        activity.permissionLayout.setVisibility(View.VISIBLE);
        activity.permissionTitleTV.setText(title(permission));
        activity.permissionTV.setText(title(permission));
        activity.permissionTV2.setText(reason(permission));
    }

    /**
     * The location pair and the Bluetooth pair each share one title. Any permission not listed
     * gets the storage text. A null permission throws, because Java's switch on a String
     * dereferences it.
     */
    public static String title(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "位置权限";
            case Manifest.permission.BLUETOOTH_SCAN:
            case Manifest.permission.BLUETOOTH_CONNECT:
                return "蓝牙权限";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话权限";
            case Manifest.permission.READ_CONTACTS:
                return "通讯录权限";
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return "悬浮窗权限";
            case Manifest.permission.WRITE_SETTINGS:
                return "修改系统设置权限";
            default:
                return "存储权限";
        }
    }

    /**
     * Uses the same grouping and default as title(); keep the two switches in step.
     */
    public static String reason(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "用于导航定位及连接仪表";
            case Manifest.permission.BLUETOOTH_SCAN:
            case Manifest.permission.BLUETOOTH_CONNECT:
                return "用于搜索并连接仪表";
            case Manifest.permission.READ_PHONE_STATE:
                return "用于在仪表上显示来电";
            case Manifest.permission.READ_CONTACTS:
                return "用于在仪表上显示来电联系人";
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return "用于投屏时保持应用运行";
            case Manifest.permission.WRITE_SETTINGS:
                return "用于开启仪表连接所需的热点";
            default:
                return "用于保存日志与缓存";
        }
    }

    /**
     * Errors and completion are ignored. The screen ends only through the "complete" item.
     */
    @Override
    public void onError(Throwable t) {
    }

    @Override
    public void onComplete() {
    }
}
