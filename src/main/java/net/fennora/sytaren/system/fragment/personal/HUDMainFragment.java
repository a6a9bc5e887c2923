/*
 * Finds, connects to and manages a HUD Bluetooth LE device through the BleDispatcher singleton,
 * and registers itself as its HUD connection listener. Dispatcher callbacks for scan start and
 * stop, found devices, connection, disconnection and errors switch the screen between the scan
 * hint, the scan list and the connected-device panel. When the activity is created, the fragment
 * either starts a scan or shows the device that is already connected, and a shared connect timer
 * drives countdown text and a retry dialog. While a scan runs, a one-second Rx interval animates
 * dots after the button text, and a delayed runnable starts the UI scan again if no device is
 * reported. onDestroy cancels the runnable, the timer callback, the listener and the animation.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.listener.OnHudConnectListener;
import net.fennora.sytaren.bluetooth.SupportType;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.utils.BleConnectTimerHelper;
import net.fennora.sytaren.system.view.hud.HudDeviceConnectedView;
import net.fennora.sytaren.system.view.hud.HudDeviceScanView;
import net.fennora.sytaren.system.view.hud.HudScanHintView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class HUDMainFragment extends BleFragment implements OnHudConnectListener {

    private ConstraintLayout clRoot;
    private LayerStandardTitleView vTitleView;
    private HudDeviceScanView vDeviceScan;
    private HudScanHintView vScanHint;
    private TextView vStartScan;
    private HudDeviceConnectedView vDeviceConnected;
    private String mStartScanText;
    private Disposable mScanTextSubscribe;
    /**
     * Posted 20 seconds after each onScanStart. Any scan result removes it, and if none arrives it
     * calls startUIScan again.
     */
    private final Runnable mNoDevcieFoundRunnable = () -> {
        L.d("HUDMainFragment","mNoDevcieFoundRunnable run");
        BleDispatcher.get().startUIScan();
    };

    /**
     * A seconds value of 0 means the countdown has ended, so the retry dialog opens and the
     * disconnected text is shown. Any other value shows a waiting status with the seconds left.
     * onTimerStop sets the status back to the disconnected text.
     */
    private final BleConnectTimerHelper.TimerCallback timerCallback = new BleConnectTimerHelper.TimerCallback() {
        @Override
        public void onTimer(int seconds) {
            if (vDeviceConnected != null) {
                if (seconds == 0) {
                    showTryAgainDialog();
                    vDeviceConnected.setTvStatusByIds(R.string.already_disconnected_restart_app_or_use_hud);
                } else {
                    vDeviceConnected.setTvStatusToWaiting(seconds);
                }
            }
        }

        @Override
        public void onTimerStop() {
            setTvStatusToHUD();
        }
    };

    @Override
    public String getSelfTag() {
        return "HUDMainFragment";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hud_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clRoot = view.findViewById(R.id.cl_root);
        vTitleView = view.findViewById(R.id.title_view);
        vDeviceScan = view.findViewById(R.id.device_scan);
        // All animation durations are set to zero and change animations are turned off, so rows
        // update in place without animating as scan results arrive.
        RecyclerView.ItemAnimator itemAnimator = vDeviceScan.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        vScanHint = view.findViewById(R.id.scan_hint);
        vStartScan = view.findViewById(R.id.tv_start_scan);
        vDeviceConnected = view.findViewById(R.id.device_connected);

        vTitleView.setOnTitleBackClickListener(() -> processBack());
        vStartScan.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startScan();
            }
        });
        vDeviceScan.setActionListener(new HudDeviceScanView.OnActionListener() {
            @Override
            public void onScanDevicesDataChange() {
                vScanHint.hide();
                vDeviceScan.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickConnectedDevice(IDevice device) {
                BleDispatcher.get().connectHudDevice(device);
            }
        });
        vDeviceConnected.setActionListener(() -> {
            // The dialog class depends on Config.isMotoOrEasyRide. If the factory returns null,
            // the tap does nothing, and confirming the dialog disconnects the HUD with the
            // argument true.
            BaseDialog dialog = Config.isMotoOrEasyRide()
                    ? VirtualDialogFactory.create(StandardDialog.class)
                    : DialogFactory.createDialog(MirrorStandardDialog.class);
            if (dialog != null) {
                dialog.setTitle(R.string.disconnect_ble_device);
                dialog.setContent(R.string.phone_and_ble_device_disconnect);
                dialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onEnterClick() {
                        BleDispatcher.get().disconnectHudDevice(true);
                    }
                });
                dialog.show();
            }
        });
        //init ble manager
        BleDispatcher.get().init(getContext(), SupportType.Type.HUD);
        BleDispatcher.get().setHudConnectListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The timer callback is registered before the connected device is read, so callBackAtOnce
        // below can reach this fragment.
        BleConnectTimerHelper.get().registerTimerCallback(timerCallback);
        IDevice device = BleDispatcher.get().getHudConnectedDevice();
        // With no connected device, the hint is shown and a scan starts. Otherwise the connected
        // panel is shown, and its status comes from the running timer. If no timer is running, it
        // shows the navigation status when the car link is connecting and the disconnected text
        // when it is not.
        if (device == null) {
            vScanHint.show();
            startScan();
        } else {
            vScanHint.hide();
            vDeviceScan.setVisibility(View.GONE);
            vDeviceConnected.show();
            vDeviceConnected.setDevice(device);
            vDeviceConnected.setVersion(device);
            vTitleView.setTitle(R.string.my_ble_devices);
            if (BleConnectTimerHelper.get().isTiming()) {
                BleConnectTimerHelper.get().callBackAtOnce();
            } else {
                if (PXCService.getInstance(mActivity).getPXCForCar().isConnecting()) {
                    vDeviceConnected.setTvStatusToNavi();
                } else {
                    vDeviceConnected.setTvStatusByIds(R.string.already_disconnected_restart_app_or_use_hud);
                }
            }
        }
    }

    @Override
    protected void onScanStart() {
        // The delay is 20000 ms, and each new scan schedules the no-device rescan again.
        CBThreadPoolExecutor.runOnMainThread(mNoDevcieFoundRunnable,20000);
    }

    private void showTryAgainDialog() {
        // The dialog cannot be closed with back or by touching outside it, and it stays open when
        // projection connects. Retry needs the HUD to be connected still, and then sends the
        // hotspot to the car over BLE with true. Cancel sets the status to the disconnected text.
        final MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
        if (dialog != null) {
            dialog.setContent(R.string.dialog_try_again_connect);
            dialog.setCancelText(R.string.easy_conn_dialog_cancel);
            dialog.setEnterText(R.string.again_connect);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setDismissOnProjectionConnected(false);
            dialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onCancelClick() {
                    vDeviceConnected.setTvStatusByIds(R.string.already_disconnected_restart_app_or_use_hud);
                }

                @Override
                public void onEnterClick() {
                    dialog.dismiss();

                    if (!BleDispatcher.get().isHudConnected()) {
                        MToast.show(R.string.please_connect_bluetooth_before_use);
                        return;
                    }
                    BleDispatcher.get().sendHotspot2CarByBle(true);
                }
            });
        }
        // The dialog is shown only when it exists and is not already showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onBluetoothDisable() {
        // With Bluetooth off, scanning stops and the list is cleared and hidden. The hint returns
        // and the button is enabled with the searching text.
        BleDispatcher.get().stopScan();
        onStopScan();
        vDeviceConnected.hide();
        vDeviceScan.onNotifyConnectingDevice();
        vDeviceScan.clearScanCache();
        vDeviceScan.setVisibility(View.GONE);
        vScanHint.show();
        stopScanTextAnimator();
        vStartScan.setText(R.string.searching_ble_devices);
        vStartScan.setEnabled(true);
    }

    @Override
    public void onScanDevice(IDevice device, boolean isNew) {
        vDeviceScan.onScanDevice(device, isNew);
        // Any scan result cancels the delayed rescan before the base class is notified.
        CBThreadPoolExecutor.removeOnMainDelayRunnable(mNoDevcieFoundRunnable);
        super.onScanDevice();
    }

    @Override
    public void onDeviceConnected(IDevice device) {
        // On connection, scanning stops and the scan list is cleared and hidden. The button is
        // enabled with the search_wrc text, and the connected panel and title show the device.
        BleDispatcher.get().stopScan();
        onStopScan();
        vDeviceScan.onNotifyConnectingDevice();
        vDeviceScan.clearScanCache();
        vDeviceScan.setVisibility(View.GONE);
        vScanHint.hide();
        stopScanTextAnimator();
        vStartScan.setText(R.string.search_wrc);
        vStartScan.setEnabled(true);
        vDeviceConnected.setDevice(device);
        vDeviceConnected.show();
        vTitleView.setTitle(R.string.my_ble_devices);
    }

    @Override
    public void onDeviceDisconnected(IDevice device, int errorCode) {
        L.d(getSelfTag(), "onDeviceDisconnected() code: " + errorCode);
        vDeviceConnected.hide();
        vDeviceScan.onNotifyConnectingDevice();
        // The hint comes back only if the scan list has no devices. A new scan starts at once, and
        // a toast appears only when getDisconnectMessage returns a non-empty text.
        if (vDeviceScan.isDeviceEmpty()) {
            vScanHint.show();
        }
        startScan();
        String text = getDisconnectMessage(errorCode);
        if (text.length() > 0) CToast.show(text);
        vTitleView.setTitle(R.string.nearby_ble_devices);
    }

    @Override
    public boolean onBackPressed() {
        // On these configs the layer manager gets the back press first, and a true result means it
        // was handled.
        if (Config.isMotoOrEasyRide() && LayerManager.get().onPhoneBackPressed()) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onReadDeviceInfo(IDevice device) {
        vDeviceConnected.setVersion(device);
    }

    @Override
    public void onStartScan() {
        L.d(getSelfTag(), "onStartScan()");
        // The text is read before animating and the button is disabled for the scan. The animator
        // is stopped first because startScanTextAnimator does nothing while a subscription exists,
        // so this restarts the ticks from zero.
        mStartScanText = getResources().getString(R.string.searching_ble_devices);
        vStartScan.setEnabled(false);
        stopScanTextAnimator();
        startScanTextAnimator();
    }

    @Override
    public void onStopScan() {
        L.d(getSelfTag(), "onStopScan()");
        stopScanTextAnimator();
        // The static again_search text replaces the animated dots and the button is enabled again.
        vStartScan.setText(R.string.again_search);
        vStartScan.setEnabled(true);

    }

    @Override
    public void onError(IErrorEvent error) {
        // When the adapter is disabled, the error is only logged. Otherwise a toast shows "message
        // code:code". Either way the scan list is told to refresh its connecting state.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            L.d(getSelfTag(), "onError() BluetoothAdapter.getDefaultAdapter().isEnabled()");
        } else {
            CToast.show(String.format("%s code:%s", error.message, error.code));
        }
        vDeviceScan.onNotifyConnectingDevice();
    }
    @Override
    public void onScanError(String errorMsg){
        CToast.show(errorMsg);
    }

    private void startScanTextAnimator() {
        if (mScanTextSubscribe == null) {
            // The interval emits 0, 1, 2 and so on, the first at once and then one per second.
            // Since count is seconds + 1, count % 4 cycles 1, 2, 3, 0, which shows one, two, three
            // and then no dots. At tick 3, count is 4, so the bare text is shown. count is never
            // negative, so the default branch is never reached, and onErrorReturn turns an error
            // into a final value of 0.
            mScanTextSubscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(throwable -> 0L)
                    .subscribe((Long seconds) -> {
                        Long count = seconds + 1;
                        int curr = (int) (count % 4);
                        switch (curr) {
                            case 1:
                                vStartScan.setText(String.format("%s%s", mStartScanText, "."));
                                break;

                            case 2:
                                vStartScan.setText(String.format("%s%s", mStartScanText, ".."));
                                break;

                            case 3:
                                vStartScan.setText(String.format("%s%s", mStartScanText, "..."));
                                break;

                            case 0:
                                vStartScan.setText(mStartScanText);
                                break;

                            default:
                                break;
                        }
                    });
        }
    }

    private void stopScanTextAnimator() {
        // Disposing the subscription and clearing the field lets the next start build a new
        // subscription.
        if (mScanTextSubscribe != null) {
            if (!mScanTextSubscribe.isDisposed()) {
                mScanTextSubscribe.dispose();
            }
            mScanTextSubscribe = null;
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Colors come from ThemeManager's current theme, not from the theme passed in.
        Theme currentTheme = ThemeManager.get().getTheme(getContext());
        clRoot.setBackgroundColor(currentTheme.color(R.color.P_Scend_bg));
        if (vDeviceScan != null) {
            vDeviceScan.refreshTheme();
        }
        vScanHint.onThemeChanged(currentTheme);
        if (vDeviceConnected != null) {
            vDeviceConnected.onThemeChanged(currentTheme);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup follows the order of setup: the delayed rescan, the timer callback, the
        // dispatcher listener, the text animation and the connected panel.
        CBThreadPoolExecutor.removeOnMainDelayRunnable(mNoDevcieFoundRunnable);
        BleConnectTimerHelper.get().unregisterTimerCallback();
        BleDispatcher.get().removeHudConnectListener(this);
        stopScanTextAnimator();
        if (vDeviceConnected != null) vDeviceConnected.onDestroy();
    }

    public void setTvStatusToHUD() {
        if (vDeviceConnected != null) {
            vDeviceConnected.setTvStatusByIds(R.string.already_disconnected_restart_app_or_use_hud);
        }
    }

    @Override
    public void onPXCConnectStateChange(boolean isConnected) {
        // The status follows the car link's isConnecting state read from PXCService, not the
        // boolean passed in. When the link is not connecting, the text is left as it is.
        if (PXCService.getInstance(mActivity).getPXCForCar().isConnecting()) {
            if (vDeviceConnected != null) {
                vDeviceConnected.setTvStatusToNavi();
            }
        }
    }
}
