/*
 * Takes the user through a list of permissions one at a time. onCreate builds the list from the
 * isConnect extra and the SDK level, appends a "complete" marker and emits it through a Flowable
 * to a PermissionSubscriber built with this activity. Each step that succeeds calls request(1) on
 * permissionSubscription, which pulls the next item from the list. The next button handles the
 * item held in currentPermission: overlay and write-settings permissions go through a system
 * settings screen plus a 100 ms polling interval, and all others go through PermissionsUtil.
 */
package com.galrevan.ite;

import app.navi.listener.BaseActivity2;
import helper.OverlayPermissionObserver;
import helper.OverlayPermissionPredicate;
import app.connect.PermissionConfig;
import helper.WriteSettingsObserver;
import helper.WriteSettingsPredicate;
import app.city.AppSession;
import city.LocationHolder;
import app.util2.OverlayPermissionHelper;
import app.util2.WriteSettingsChecker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

public class EYPermissionActivity extends BaseActivity2 {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate via
     * EYPermissionActivity_ViewBinding and cleared again by its unbind.
     */
    @BindView(R.id.ll_cache)
    public LinearLayout ll_cache;

    @BindView(R.id.permission_icon)
    public ImageView permissionIcon;

    @BindView(R.id.permissionTV)
    public TextView permissionTV;

    @BindView(R.id.permissionTV2)
    public TextView permissionTV2;

    @BindView(R.id.permission_next_btn)
    public Button permissionNextBtn;

    @BindView(R.id.permissionLayout)
    public ConstraintLayout permissionLayout;

    @BindView(R.id.permissionTitleTV)
    public TextView permissionTitleTV;

    /**
     * The permission the next button acts on; onClick compares it against the two special
     * permissions and otherwise requests it as a runtime permission.
     */
    public String currentPermission = "";

    /**
     * Set from the "isConnect" intent extra; selects which permissions are listed and whether a
     * denial blocks progress.
     */
    public boolean connectMode = false;
    /**
     * Reactive-streams subscription whose request(1) calls advance the list by one item; it must
     * be set before any step finishes.
     */
    public Subscription permissionSubscription;

    /**
     * Epoch milliseconds of the last back press; starting at 0 makes the first press always show
     * the toast.
     */
    public long lastBackPressTime = 0;

    /**
     * 用来判断是否已获得指定权限
     */
    public static boolean hasPermission(EYPermissionActivity mActivity, String permission) {
        // Overlay and write-settings are special permissions checked through their own helpers
        // rather than the runtime-permission check.
        if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return OverlayPermissionHelper.canDrawOverlays(mActivity);
        } else if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
            return WriteSettingsChecker.canWriteSettings(mActivity);
        } else {
            return PermissionsUtil.hasPermission(mActivity, permission);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 and 1001 match the request codes passed to startActivityForResult in onClick for
        // write-settings and overlay.
        if (requestCode == 1002) {
            if (WriteSettingsChecker.canWriteSettings(this)) {
                // Granted on return from settings: advance to the next permission.
                permissionSubscription.request(1);
            } else {
                PermissionConfig.INSTANCE.disposeTimer();
            }
        }

        if (requestCode == 1001) {
            if (OverlayPermissionHelper.canDrawOverlays(this)) {
                permissionSubscription.request(1);
            } else {
                PermissionConfig.INSTANCE.disposeTimer();
            }
        }
    }

    @OnClick(R.id.permission_next_btn)
    public void onClick() {
        if (currentPermission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            PermissionConfig config = PermissionConfig.INSTANCE;
            // The package: URI opens the overlay settings screen for this app rather than the
            // general list.
            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + getPackageName())), 1001);
            // The previous timer is disposed before a new poll is started; the interval fires
            // immediately, then every 100 ms on the io scheduler until OverlayPermissionPredicate
            // returns true, and results are delivered on the main thread.
            config.disposeTimer();
            // 轮询悬浮窗权限，直到授予为止
            Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                    .takeUntil(new OverlayPermissionPredicate(config, this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new OverlayPermissionObserver(config, this));
        } else if (currentPermission.equals(Manifest.permission.WRITE_SETTINGS)) {
            PermissionConfig config = PermissionConfig.INSTANCE;
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS",
                    Uri.parse("package:" + getPackageName()));
            // Same flow as the overlay branch, but for the write-settings screen opened with
            // FLAG_ACTIVITY_CLEAR_TOP.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1002);
            config.disposeTimer();
            // 轮询修改系统设置权限，直到授予为止
            Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                    .takeUntil(new WriteSettingsPredicate(config, this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new WriteSettingsObserver(config, this));
        } else {
            // Ordinary runtime permission: asked for one at a time as a single-element array.
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permissions) {
                    permissionSubscription.request(1);
                    for (int i = 0; i < permissions.length; i++) {
                        Log.e("DTQ", "permissionGranted = " + permissions[i]);
                    }
                }

                @Override
                public void permissionDenied(String[] permissions) {
                    // In connect mode a denial sends the user to the app's settings page and does
                    // not advance, so the list waits for the permission.
                    if (connectMode) {
                        PermissionsUtil.gotoSetting(EYPermissionActivity.this);
                    } else {
                        AppSession.getInstance();
                        Context context = EYPermissionActivity.this;
                        // Outside connect mode a denial is recorded by storing isFirstLaunch false
                        // in "mpreference" (commit writes synchronously), and the list advances
                        // anyway.
                        SharedPreferences.Editor editor = context.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("isFirstLaunch", false);
                        editor.commit();
                        permissionSubscription.request(1);
                    }
                }
            }, new String[]{currentPermission}, false, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ey_activity_permission);
        ButterKnife.bind(this);
        // Marks this activity as active in the shared holder; onDestroy clears the flag again.
        LocationHolder.instance.permissionActivityActive = true;
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("isConnect", false)) {
                connectMode = true;
            }
        }

        List<String> allPermissions = new ArrayList<>();
        if (connectMode) {
            // On Android 13 (TIRAMISU) and later the list omits storage permissions;
            // WRITE_SETTINGS is always appended in connect mode, so it is the last real step.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                allPermissions.addAll(Arrays.asList(PermissionConfig.INSTANCE.permissionsWithoutStorage));
            } else {
                allPermissions.addAll(Arrays.asList(PermissionConfig.INSTANCE.allPermissions));
            }
            allPermissions.add(Manifest.permission.WRITE_SETTINGS);
        } else {
            // Outside connect mode only storage permissions are asked, and only below Android 13;
            // on API 33 the list is just ["complete"].
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                allPermissions.addAll(Arrays.asList(PermissionConfig.INSTANCE.storagePermissions));
            }
        }
        // "complete" is a marker item appended last so the subscriber receives one final item
        // after the real permissions.
        allPermissions.add("complete");
        // Flowable.fromIterable emits only as many items as have been requested, which is what
        // lets each step hold the list until request(1) is called.
        Flowable.fromIterable(allPermissions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PermissionSubscriber(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationHolder.instance.permissionActivityActive = false;
        // Stops any polling timer left running when the activity goes away.
        PermissionConfig.INSTANCE.disposeTimer();
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms leave: e.g. lastBackPressTime 5000, press at 6500 gives 1500,
        // not over 2000, so the home screen opens; a gap of exactly 2000 also counts as the second
        // press.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, getResources().getString(R.string.press_again), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // The home screen is brought forward instead of finishing the activity, so the
            // permission flow is left in place.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        }
    }
}
