/*
 * Shows a developer debug screen whose rows each display and change one debug setting. onCreate
 * inflates the layout, and initView binds every row and fills it with the current value from
 * DebugManager, SoundMixTrack, SpUtil or Constant. initListener then attaches handlers that write
 * each change straight back to the same store, so the next opening of the page reads the new
 * value. Detail pages such as the panic log, sound mix, wake word threshold and connect record are
 * added as fragments over the container with a back stack. The environment picker is a dialog
 * whose chosen row is kept in the checkedItem field until the user confirms.
 */
package net.fennora.sytaren.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.Constant;
import net.fennora.sytaren.common.SoundMixTrack;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.debug.EnvironmentType;
import net.fennora.sytaren.common.inter.OnQrScanExecuteListener;
import net.fennora.sytaren.system.adapter.SingleChoiceAdapter;
import net.fennora.sytaren.system.utils.LogcatUtil;
import net.fennora.sytaren.system.view.debug.DebugAppDpiItem;
import net.fennora.sytaren.system.view.debug.DebugAppLogItem;
import net.fennora.sytaren.system.view.debug.DebugCheckedItem;
import net.fennora.sytaren.system.view.debug.DebugConnectRecordItem;
import net.fennora.sytaren.system.view.debug.DebugDeviceInfoItem;
import net.fennora.sytaren.system.view.debug.DebugEmulateNavigationItem;
import net.fennora.sytaren.system.view.debug.DebugEnvironmentItem;
import net.fennora.sytaren.system.view.debug.DebugHotspotInfoItem;
import net.fennora.sytaren.system.view.debug.DebugMVWWordItem;
import net.fennora.sytaren.system.view.debug.DebugP2PItem;
import net.fennora.sytaren.system.view.debug.DebugVMItem;
import net.fennora.sytaren.system.view.fragment.ConnectRecordFragment;
import net.fennora.sytaren.system.view.fragment.PanicLogFragment;
import net.fennora.sytaren.system.view.fragment.SoundMixFragment;
import net.fennora.sytaren.system.view.fragment.ThresholdWordAdjustFragment;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SettingsCompat;
import net.fennora.sytaren.utils.SpUtil;

public class EcDebugActivity extends FragmentActivity {

    /**
     * Tag for this screen's log lines. It is also passed as the caller tag when the QR scan page
     * is opened.
     */
    private static final String TAG = "DebugActivity";

    public String getSelfTag() {
        return TAG;
    }

    private ImageView ivBack;
    private DebugAppLogItem appLogItem;
    private DebugDeviceInfoItem deviceInfoItem;
    private DebugP2PItem p2PItem;
    private DebugMVWWordItem mvwWordItem;
    private DebugCheckedItem mixLogItem;
    private DebugEnvironmentItem environmentItem;
    private DebugCheckedItem aoaLogItem;
    private DebugVMItem pxsjItem;
    private DebugCheckedItem imLogItem;
    private DebugCheckedItem mdnsLogItem;
    private DebugCheckedItem bleLogItem;
    private DebugCheckedItem writeVoiceFileItem;
    private DebugEmulateNavigationItem emulateNavigationItem;
    private DebugCheckedItem enableMaskNavigationItem;
    private DebugCheckedItem enableHudItem;
    private DebugCheckedItem enableMvwItem;
    private DebugCheckedItem bluetoothPairItem;
    private DebugCheckedItem showEncodeFpsItem;
    private DebugCheckedItem permissionCheckedItem;
    private DebugCheckedItem splitMirrorItem;
    private DebugCheckedItem disableCarDesktopItem;
    private DebugAppDpiItem appDpiItem;
    private DebugCheckedItem enableTestDelayItem;
    private DebugCheckedItem enableSaveH264ToFileItem;
    private DebugCheckedItem enableLogcat;
    private DebugHotspotInfoItem hotspotInfoItem;
    private DebugCheckedItem enableDebugTouchCoordItem;
    private DebugConnectRecordItem connectRecordItem;

    /**
     * Row index the environment dialog currently has selected. It is a field rather than a local
     * because the row click lambda changes it and the confirm button lambda reads it later. It is
     * reset on every dialog opening.
     */
    private int checkedItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page's items are Material widgets, which need a Material theme.
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        // setTheme runs before super.onCreate and setContentView so that the theme is already in
        // place when the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ec_debug);
        initView();
        initListener();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        appLogItem = findViewById(R.id.item_app_log);
        deviceInfoItem = findViewById(R.id.item_device_info);
        p2PItem = findViewById(R.id.item_p2p_change_group_owner);
        mvwWordItem = findViewById(R.id.item_mvw_word);
        mixLogItem = findViewById(R.id.item_mix_log);
        environmentItem = findViewById(R.id.item_environment);
        aoaLogItem = findViewById(R.id.item_aoa_log);
        pxsjItem = findViewById(R.id.item_pxsj_info);
        imLogItem = findViewById(R.id.item_im_log);
        mdnsLogItem = findViewById(R.id.item_mdns_log);
        bleLogItem = findViewById(R.id.item_ble_log);
        writeVoiceFileItem = findViewById(R.id.item_write_voice_file);
        emulateNavigationItem = findViewById(R.id.item_emulate_navigation);
        enableMaskNavigationItem = findViewById(R.id.item_close_mask_navigation);
        enableHudItem = findViewById(R.id.item_enable_hud);
        enableMvwItem = findViewById(R.id.item_enable_mvw);
        bluetoothPairItem = findViewById(R.id.item_bluetooth_pair);
        showEncodeFpsItem = findViewById(R.id.item_show_encode_fps);
        permissionCheckedItem = findViewById(R.id.item_permission_checked);
        splitMirrorItem = findViewById(R.id.item_split_mirror);
        disableCarDesktopItem = findViewById(R.id.item_disable_car_desktop);
        enableTestDelayItem = findViewById(R.id.item_enable_test_delay);
        enableSaveH264ToFileItem = findViewById(R.id.item_enable_save_h264_to_file);
        enableLogcat = findViewById(R.id.item_enable_logcat);
        enableDebugTouchCoordItem = findViewById(R.id.item_enable_debug_touch_coord);
        // Each row starts from the stored value rather than from a default, so the switches show
        // what is actually in effect.
        appLogItem.setChecked(DebugManager.get().isWriteLog());

        boolean enableChangeGroupOwnerIntent = DebugManager.get().enableChangeGroupOwnerIntent();
        int groupOwnerIntent = DebugManager.get().getGroupOwnerIntent();
        // The P2P row gets both the on/off flag and the stored intent value so it can show the
        // number next to the switch.
        p2PItem.setEnableChangeGroupOwnerIntent(enableChangeGroupOwnerIntent, groupOwnerIntent);


        boolean enableChangeMvwWordIntent = DebugManager.get().enableChangeMvwWordIntent();
        int mvwWordIntent = DebugManager.get().getMvwWordIntent();
        mvwWordItem.setEnableChangeMvwWord(enableChangeMvwWordIntent, mvwWordIntent);

        mixLogItem.setChecked(SoundMixTrack.getInstance().isEnableLog());
        mixLogItem.setItemDescription("开启混音日志（重启失效）", "");
        environmentItem.setItemDescription("环境切换（重启后生效）", "");
        aoaLogItem.setChecked(DebugManager.get().isWriteAoaLog());
        aoaLogItem.setItemDescription("AOA日志（重启后生效）", "");
        pxsjItem.setChecked(DebugManager.get().isWritePxsjLog());
        // Shows the ROM path last saved by the QR scan callback in initListener. A scan therefore
        // appears here the next time the page is opened.
        pxsjItem.setLocalRomInfo(DebugManager.get().getVmLocalRomPath());
        imLogItem.setChecked(DebugManager.get().isWriteIMLog());
        imLogItem.setItemDescription("开启对讲日志", "");
        mdnsLogItem.setChecked(DebugManager.get().isEnableMdnsLog());
        mdnsLogItem.setItemDescription("开启MDNS日志(重启后生效)", "");
        bleLogItem.setChecked(DebugManager.get().isWriteBleLog());
        bleLogItem.setItemDescription("开启蓝牙日志", "");
        writeVoiceFileItem.setChecked(DebugManager.get().isWriteVoice2File());
        writeVoiceFileItem.setItemDescription("录音数据写入文件", "");
        // The speed comes from the static Constant field that updateEmulatorSpeed changes in
        // place. It reflects every adjustment made earlier in the same process.
        emulateNavigationItem.setEmulateNavigation(DebugManager.get().isEmulateNavigation(),
                DebugManager.get().isEnableNaviInnerGps(),
                Constant.EMULATOR_NAVIGATION_SPEED
        );
        enableMaskNavigationItem.setChecked(DebugManager.get().isCloseMaskNavigation());
        enableMaskNavigationItem.setItemDescription("关闭手机导航遮罩(重启失效)", "");
        enableHudItem.setChecked(DebugManager.get().isShowHudIcon());
        enableHudItem.setItemDescription("显示HUD信息(重启失效)", "");
        enableMvwItem.setChecked(DebugManager.get().isEnableMVW());
        enableMvwItem.setItemDescription("开启语音唤醒(重启失效)", "");
        bluetoothPairItem.setChecked(DebugManager.get().isCloseBlueToothPair());
        bluetoothPairItem.setItemDescription("关闭蓝牙连接提示", "");
        showEncodeFpsItem.setChecked(DebugManager.get().showEncodeFps());
        showEncodeFpsItem.setItemDescription("显示手机端编码帧率（下次互联生效）", "");
        permissionCheckedItem.setItemDescription("关闭首次互联权限检查", "");
        splitMirrorItem.setChecked(DebugManager.get().isSplitMirrorEnabled());
        splitMirrorItem.setItemDescription("开启叠加镜像", "");
        disableCarDesktopItem.setChecked(DebugManager.get().disableCarDesktop());
        disableCarDesktopItem.setItemDescription("禁用车载桌面", "");
        enableTestDelayItem.setChecked(DebugManager.get().isEnableTestDelay());
        enableTestDelayItem.setItemDescription("开启视频流时间戳", "");
        enableSaveH264ToFileItem.setChecked(DebugManager.get().isEnableSaveH264ToFile());
        enableSaveH264ToFileItem.setItemDescription("保存视频流(H264)到文件", "");
        // Unlike the other rows, the logcat switch is not read from any store and always starts
        // unchecked when the page opens.
        enableLogcat.setChecked(false);
        enableLogcat.setItemDescription("抓取APP logcat, 重启失效", "");
        enableDebugTouchCoordItem.setChecked(DebugManager.get().isDebugTouchCoord());
        enableDebugTouchCoordItem.setItemDescription("反控坐标调试", "");

        hotspotInfoItem = findViewById(R.id.item_debug_hotspot);
        // The hotspot row only has its visibility set here; it gets no value and no listener in
        // this class.
        hotspotInfoItem.setVisibility(View.VISIBLE);
        appDpiItem = findViewById(R.id.item_debug_app_dpi);
        // The DPI row reads the integer stored under "SP_DPI" in SpUtil and shows 0 when nothing
        // has been saved.
        appDpiItem.setDpi(SpUtil.getInt(MainApplication.getInstance(), "SP_DPI", 0));
        connectRecordItem = findViewById(R.id.item_connect_record);
    }

    private void initListener() {
        // Finishing the activity closes the whole page, including any detail fragments stacked in
        // the container.
        ivBack.setOnClickListener(v -> finish());
        appLogItem.setOnActionListener(new DebugAppLogItem.OnActionListener() {
            @Override
            public void onChecked(boolean checked) {
                DebugManager.get().setWriteLog(checked);
            }

            @Override
            public void shareLog(File file) {
                shareFile(file);
            }

            @Override
            public void openPanicLog() {
                addFragment(new PanicLogFragment());
            }
        });
        // Pressing the device info row makes eleven rows visible, from the wake word row through
        // to the app DPI row. Nothing here hides them again, so they stay shown until the activity
        // is recreated.
        deviceInfoItem.setActionListener(() -> {
            mvwWordItem.setVisibility(View.VISIBLE);
            environmentItem.setVisibility(View.VISIBLE);
            p2PItem.setVisibility(View.VISIBLE);
            enableMaskNavigationItem.setVisibility(View.VISIBLE);
            enableHudItem.setVisibility(View.VISIBLE);
            enableMvwItem.setVisibility(View.VISIBLE);
            bluetoothPairItem.setVisibility(View.VISIBLE);
            permissionCheckedItem.setVisibility(View.VISIBLE);
            splitMirrorItem.setVisibility(View.VISIBLE);
            disableCarDesktopItem.setVisibility(View.VISIBLE);
            appDpiItem.setVisibility(View.VISIBLE);
        });
        // The P2P listener keeps two separate values: whether the group owner intent override is
        // on, and the intent number itself.
        p2PItem.setOnActionListener(new DebugP2PItem.OnActionListener() {
            @Override
            public void enableChangeGroupOwnerIntent(boolean enableChangeGroupOwnerIntent) {
                DebugManager.get().setChangeGroupOwnerIntentEnabled(enableChangeGroupOwnerIntent);
            }

            @Override
            public void updateOwnerIntent(int ownerIntent) {
                DebugManager.get().setOwnerIntent(ownerIntent);
            }
        });
        mvwWordItem.setOnActionListener(new DebugMVWWordItem.OnActionListener() {
            @Override
            public void enableChangeMVWWordIntent(boolean enable) {
                DebugManager.get().setChangeMvwWordIntentEnabled(enable);
            }

            @Override
            public void updateMVWWordIntent(int index) {
                DebugManager.get().setMvwWordIntent(index);
            }

            @Override
            public void toSettingDetail() {
                addFragment(new ThresholdWordAdjustFragment());
            }
        });
        // This row has two separate actions. A click on the row body opens the sound mix detail
        // page. Toggling the switch turns logging on or off in SoundMixTrack.
        mixLogItem.setOnActionListener(new DebugCheckedItem.OnActionListener() {
            @Override
            public void onClick() {
                addFragment(new SoundMixFragment());
            }

            @Override
            public void onChecked(boolean checked) {
                SoundMixTrack.getInstance().enableLog(checked);
            }
        });
        // The environment row does not store anything itself. It opens the picker, and only that
        // dialog's confirm button saves a change.
        environmentItem.setOnActionListener(() -> showSingleChoiceItemsDialog());
        aoaLogItem.setOnActionListener(isChecked -> DebugManager.get().setWriteAoaLog(isChecked));
        pxsjItem.setOnActionListener(new DebugVMItem.OnActionListener() {
            @Override
            public void onChecked(boolean isCkecked) {
                DebugManager.get().setWritePxsjLog(isCkecked);
            }

            @Override
            public void OnActionOpenVM() {
                // This is an implicit intent with only an action set. If no activity matches,
                // startActivity throws, and the catch logs the error so the debug page stays open.
                try {
                    Intent intent = new Intent();
                    intent.setAction("net.fennora.sytaren.debug.page.vm");
                    startActivity(intent);
                } catch (Exception e) {
                    L.e(TAG, e.toString());
                }
            }

            @Override
            public void OnActionOpenQR() {
                // The scan callback shows the scanned text in a toast and saves it as the ROM
                // path. finish() then closes this page right away, so the new path only appears in
                // the VM row after the page is opened again.
                ActivityBridge.getImpl().toQrFragment(TAG, new OnQrScanExecuteListener() {

                    @Override
                    public void onScanCallBack(String qrCode) {
                        MToast.show(qrCode);
                        DebugManager.get().setVmLocalRomPath(qrCode);
                    }
                });
                finish();
            }
        });
        imLogItem.setOnActionListener(isChecked -> DebugManager.get().setWriteIMLog(isChecked));
        mdnsLogItem.setOnActionListener(isChecked -> DebugManager.get().setWriteMDNSLog(isChecked));
        bleLogItem.setOnActionListener(isChecked -> DebugManager.get().setWriteBleLog(isChecked));
        writeVoiceFileItem.setOnActionListener(isChecked -> DebugManager.get().setWriteVoice2File(isChecked));
        emulateNavigationItem.setListener(new DebugEmulateNavigationItem.OnActionListener() {
            @Override
            public void enableEmulator(boolean isChecked) {
                DebugManager.get().setEmulateNavigation(isChecked);
            }

            @Override
            public void enableNaviInnerGps(boolean isChecked) {
                DebugManager.get().setEnableNaviInnerGps(isChecked);
            }

            @Override
            public void updateEmulatorSpeed(int value) {
                // value is added to the shared static speed rather than replacing it. For example,
                // a speed of 60 with value -10 becomes 50. The change lasts for the life of the
                // process.
                Constant.EMULATOR_NAVIGATION_SPEED += value;
            }
        });
        enableMaskNavigationItem.setOnActionListener(checked ->
                DebugManager.get().setCloseMaskNavigation(checked));
        enableHudItem.setOnActionListener(checked ->
                DebugManager.get().setShowHudIcon(checked));
        enableMvwItem.setOnActionListener(checked ->
                DebugManager.get().setEnableMVW(checked));
        bluetoothPairItem.setOnActionListener(checked ->
                DebugManager.get().setCloseBlueToothPair(checked));
        // Showing the encode frame rate needs the overlay permission. Without it, the switch is
        // set back to unchecked and the permission request is shown. The user has to toggle the
        // row again after granting it, because nothing is saved in that branch.
        showEncodeFpsItem.setOnActionListener(checked -> {
            if (SettingsCompat.hasSystemAlertWindowPermission(this)) {
                DebugManager.get().setShowEncodeFps(checked);
            } else {
                showEncodeFpsItem.setChecked(false);
                SettingsCompat.requestOverLay(this);
            }
        });
        permissionCheckedItem.setOnActionListener(checked ->
                SpUtil.put(this, "first_permission_request_for_debug", !checked));
        splitMirrorItem.setOnActionListener(checked ->
                DebugManager.get().setSplitMirrorEnabled(checked)
        );
        disableCarDesktopItem.setOnActionListener(
                checked -> DebugManager.get().setDisableCarDesktop(checked)
        );
        enableTestDelayItem.setOnActionListener(
                checked -> DebugManager.get().setEnableTestDelay(checked)
        );
        enableSaveH264ToFileItem.setOnActionListener(
                checked -> DebugManager.get().setEnableSaveH264ToFile(checked)
        );
        enableLogcat.setOnActionListener(
                checked -> {
                    // Capture is handed to LogcatUtil only. It is not saved in DebugManager, which
                    // is why the row starts unchecked each time the page opens.
                    LogcatUtil.getInstance().enableLogcat(checked);
                }
        );
        enableDebugTouchCoordItem.setOnActionListener(
                checked -> DebugManager.get().setDebugTouchCoord(checked)
        );
        connectRecordItem.setOnActionListener(
                () -> addFragment(new ConnectRecordFragment())
        );
    }

    private void shareFile(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The authority is the package name plus ".fileprovider", which has to match a
            // provider declared by the app. FileProvider.getUriForFile throws for a file outside
            // that provider's configured paths, and the catch below then logs the error without
            // sharing anything.
            Uri uri = FileProvider.getUriForFile(getApplicationContext()
                    , getApplicationContext().getPackageName()
                            + ".fileprovider"
                    , file
            );
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The receiving app is given a content URI instead of a file path, so it needs this
            // grant to be able to read the log.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("text/plain");
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            L.e(getSelfTag(), "shareFile()  e == " + e);
        }
    }

    /**
     * This does not start the activity itself; it sends the "net.fennora.sytaren.debug.page"
     * broadcast for a receiver to act on. It returns early when this activity is already on top,
     * so repeated triggers do not stack copies.
     */
    public static void startSelfByBroadcast() {
        // The check looks at the top of the app's own activity stack, so the broadcast is skipped
        // only when this exact screen is in front.
        final Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity instanceof EcDebugActivity) {
            L.e(TAG, "skip add when already in EcDebugActivity");
            return;
        }
        // The application context is used so this static method works without an activity
        // reference.
        Context mContext = MainApplication.getInstance();
        Intent intent = new Intent();
        intent.setAction("net.fennora.sytaren.debug.page");
        mContext.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void addFragment(@NonNull BaseFragment fragment) {
        // Convenience overload that adds the fragment with no extra arguments.
        addFragment(fragment, null);
    }

    private void addFragment(@NonNull BaseFragment fragment, @Nullable Bundle params) {
        // The keyboard is hidden first so it does not stay open over the new detail page.
        KeyboardStatus.hideKeyboard(this);
        try {
            // A fragment instance that is already added is skipped, so adding the same instance
            // twice does nothing. Each caller here passes a new instance, so the check does not
            // block repeat openings.
            if (!fragment.isAdded()) {
                //get last fragment
                FragmentManager fragmentManager = getSupportFragmentManager();
                int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                // The previous fragment is found by the name of the top back stack entry. That
                // works because each add below uses getSelfTag() as both the fragment tag and the
                // back stack name. With no entries, lastFragment is null and nothing is paused.
                Fragment lastFragment = backStackEntryCount > 0
                        ? fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName())
                        : null;
                //set params
                if (null != params) {
                    Bundle bundle = fragment.getArguments();
                    if (null == bundle) {
                        // If the fragment has no arguments yet, params becomes its bundle.
                        // Otherwise params is merged into the existing bundle, and params wins on
                        // any key both contain.
                        fragment.setArguments(params);
                    } else {
                        bundle.putAll(params);
                    }
                }
                //add fragment
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // add, not replace, keeps the earlier fragment in the container underneath. That
                // is why it is paused by hand below instead of through the normal lifecycle.
                transaction.add(R.id.fl_debug_container, fragment, fragment.getSelfTag());
                transaction.addToBackStack(fragment.getSelfTag());
                // commitAllowingStateLoss does not throw when the activity state has already been
                // saved. The transaction may then be lost if the activity is restored.
                transaction.commitAllowingStateLoss();
                //pause last fragment
                if (lastFragment instanceof BaseFragment) {
                    ((BaseFragment) lastFragment)._onPause();
                }
            }
        } catch (Throwable e) {
            // Any failure during the transaction is logged rather than thrown, so a failed add
            // leaves the debug page as it was.
            L.e(TAG, e);
        }
    }

    private void showSingleChoiceItemsDialog() {
        EnvironmentType current = DebugManager.get().getEnvironmentType();
        final EnvironmentType[] types = EnvironmentType.values();
        String[] items = new String[types.length];
        // Defaults to the first row in case the stored type is not found among the enum values.
        checkedItem = 0;
        for (int i = 0; i < types.length; i++) {
            EnvironmentType type = types[i];
            items[i] = type.description();
            // The selected row is the index of the stored type in values(). For example, with
            // three types where the stored one is second, checkedItem becomes 1 and that row opens
            // selected.
            if (type == current) {
                checkedItem = i;
            }
        }
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_ec_single_choice_list, null);
        ListView listview = view.findViewById(R.id.lv_single_choice);
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(this, items, checkedItem);
        // Tapping a row only moves the selection and redraws the list. Nothing is saved until the
        // confirm button is pressed.
        listview.setOnItemClickListener((parent, view1, position, id) -> {
            checkedItem = position;
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        });
        listview.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("切换环境（重启后生效）")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> DebugManager.get().setEnvironmentType(types[checkedItem]));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
