/*
 * Static entry point that starts BLE handling in one of two modes and routes device events to the
 * UI. create picks HUD mode or WRC mode from Config and KeyConfig, then starts BleDispatcher in
 * that mode and installs the matching listener. Both listeners send connect and disconnect events
 * to every fragment in ActivityBridge's list that implements the listener interface. Errors, scan
 * events, device info and key registration go only to the top fragment. A WRC connect also speaks
 * a prompt and may show a per-type guide dialog, whose "show again" flag lives in SpUtil
 * preferences.
 */
package net.fennora.sytaren.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.listener.OnHudConnectListener;
import net.fennora.sytaren.ble.listener.OnWrcConnectListener;
import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.bluetooth.SupportType;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bluetooth.bean.IWrcDevice;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.BleBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.dialog.WrcGuideDialog;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.SpUtil;

public class HomeWrcManager {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private HomeWrcManager() {

    }

    /**
     * 通过不同的设备类型来展示对应的导航帮助
     */
    private static void showWrcGuide(IDevice.Type type) {
        // When the factory returns null, no dialog appears and the stored flag stays true, so the
        // guide is offered again on the next connect.
        WrcGuideDialog wrcGuideDialog = VirtualDialogFactory.create(WrcGuideDialog.class);
        if(wrcGuideDialog != null) {
            wrcGuideDialog.setDeviceType(type);
            // The action only clears flags for WRC1S and MINI; for any other type, running it
            // changes nothing.
            wrcGuideDialog.setActionListener(() -> {
                if(type == IDevice.Type.WRC1S) {
                    SpUtil.put(MainApplication.getInstance(), "KEY_SHOW_WRC1S_GUIDE", false);
                } else if(type == IDevice.Type.MINI) {
                    SpUtil.put(MainApplication.getInstance(), "KEY_SHOW_MINI_GUIDE", false);
                }
            });
            wrcGuideDialog.show();
        }
    }

    public static void create() {
        Application context = MainApplication.getInstance();
        // HUD mode wins: if neutral or HUD support holds, HUD is chosen even when stand is also
        // true. WRC is used only when stand holds and neither HUD condition does. If none hold,
        // nothing is initialized.
        if(Config.isNeutral() || KeyConfig.get().supportHUD()) {
            BleDispatcher.get().init(context, SupportType.Type.HUD);
            BleDispatcher.get().setHudConnectListener(new OnHudConnectListenerImpl());
        } else if(Config.isStand()){
            BleDispatcher.get().init(context, SupportType.Type.WRC);
            // The listener is attached after init, in the same mode that init selected.
            BleDispatcher.get().setWrcConnectListener(new OnWrcConnectListenerImpl());

        }
    }

    public static void destroy() {
        // Tears down whatever mode create started; it calls the dispatcher even if create chose
        // neither mode.
        BleDispatcher.get().destroy();
    }

    /**
     * 设置蓝牙遥控器按键监听
     */
    public static void setWrcKeyListener(OnWrcKeyListener onWrcKeyListener) {
        // Only the stand check is applied here. A stand build that also supports HUD therefore
        // registers key handling on a dispatcher that create started in HUD mode.
        if(Config.isStand()) {
            BleDispatcher.get().setWrcKeyListener(onWrcKeyListener);
        }
    }

    /**
     * HUD-mode router; it forwards by interface check, so a fragment receives events only if it
     * implements OnHudConnectListener.
     */
    private static class OnHudConnectListenerImpl implements OnHudConnectListener {
        @Override
        public void onError(IErrorEvent iErrorEvent) {
            // If the top fragment is null or lacks the interface, the error is dropped with no
            // fallback.
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnHudConnectListener) {
                ((OnHudConnectListener) baseFragment).onError(iErrorEvent);
            }
        }

        @Override
        public void onDeviceConnected(IDevice iWrcDevice) {
            List<Fragment> fragments = ActivityBridge.getImpl().getFragments();
            // Guards against a null or empty fragment list; every matching fragment, not just the
            // top one, gets the connect event.
            if(fragments != null && fragments.size() > 0) {
                for(Fragment fragment : fragments) {
                    if(fragment instanceof OnHudConnectListener) {
                        ((OnHudConnectListener) fragment).onDeviceConnected(iWrcDevice);
                    }
                }
            }
            // The current activity is told as well, but only when it extends BaseActivity.
            Activity frontActivity = CheckFrontAppUtils.getCurrentActivity();
            if (frontActivity instanceof BaseActivity) {
                ((BaseActivity) frontActivity).onHudConnected(iWrcDevice);
            }
        }

        @Override
        public void onReadDeviceInfo(IDevice iWrcDevice) {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnHudConnectListener) {
                ((OnHudConnectListener) baseFragment).onReadDeviceInfo(iWrcDevice);
            }
        }

        @Override
        public void onDeviceDisconnected(IDevice iDevice, int errorCode) {
            List<Fragment> fragments = ActivityBridge.getImpl().getFragments();
            if(fragments != null && fragments.size() > 0) {
                for(Fragment fragment : fragments) {
                    if(fragment instanceof OnHudConnectListener) {
                        ((OnHudConnectListener) fragment).onDeviceDisconnected(iDevice, errorCode);
                    }
                }
            }
            // The bridge cache is cleared after the fragments are notified, so they can still read
            // cached data while handling the disconnect.
            BleBridge.getImpl().clearCache();
        }

        @Override
        public void onScanError(String msg) {
            // Scan events reach the top fragment only; other fragments never see them.
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnHudConnectListener) {
                ((OnHudConnectListener) baseFragment).onScanError(msg);
            }
        }

        @Override
        public void onStartScan() {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnHudConnectListener) {
                ((OnHudConnectListener) baseFragment).onStartScan();
            }
        }

        @Override
        public void onStopScan() {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnHudConnectListener) {
                ((OnHudConnectListener) baseFragment).onStopScan();
            }
        }

        @Override
        public void onScanDevice(IDevice device, boolean isFailed) {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnHudConnectListener) {
                ((OnHudConnectListener) baseFragment).onScanDevice(device, isFailed);
            }
        }
    }

    /**
     * WRC-mode router with the same fan-out rules as the HUD router, plus a spoken prompt and the
     * guide dialog on connect.
     */
    private static class OnWrcConnectListenerImpl implements OnWrcConnectListener {
        @Override
        public void onDeviceConnected(IWrcDevice iWrcDevice) {
            // Tts
            final Context context = MainApplication.getInstance();
            // The spoken prompt is issued before any fragment is notified, and it is issued on
            // every connect.
            VoiceBridge.getImpl().tts(0, context.getString(R.string.wrc_connect));
            List<Fragment> fragments = ActivityBridge.getImpl().getFragments();
            if(fragments != null && fragments.size() > 0) {
                for(Fragment fragment : fragments) {
                    if(fragment instanceof OnWrcConnectListener) {
                        ((OnWrcConnectListener) fragment).onDeviceConnected(iWrcDevice);
                    }
                }
            }
            // wrc dialog
            if((iWrcDevice.type == IDevice.Type.WRC1S && SpUtil.getBoolean(context, "KEY_SHOW_WRC1S_GUIDE", true)) || (iWrcDevice.type == IDevice.Type.MINI && SpUtil.getBoolean(context, "KEY_SHOW_MINI_GUIDE", true))) {
                // Reached only for WRC1S or MINI devices whose flag is still true; a missing flag
                // counts as true. For example, once a MINI guide action has stored false, later
                // MINI connects skip the dialog.
                showWrcGuide(iWrcDevice.type);
            }
        }

        @Override
        public void onRegisterKeyAction(IWrcDevice iWrcDevice) {
            // Key-action registration is offered only to the top fragment, if it implements the
            // interface.
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnWrcConnectListener) {
                ((OnWrcConnectListener) baseFragment).onRegisterKeyAction(iWrcDevice);
            }
        }

        @Override
        public void onError(IErrorEvent iErrorEvent) {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnWrcConnectListener) {
                ((OnWrcConnectListener) baseFragment).onError(iErrorEvent);
            }
        }

        @Override
        public void onDeviceDisconnected(IWrcDevice iWrcDevice, int errorCode) {
            // Disconnects fan out to every matching fragment. Unlike the HUD path, no cache is
            // cleared here.
            List<Fragment> fragments = ActivityBridge.getImpl().getFragments();
            if(fragments != null && fragments.size() > 0) {
                for(Fragment fragment : fragments) {
                    if(fragment instanceof OnWrcConnectListener) {
                        ((OnWrcConnectListener) fragment).onDeviceDisconnected(iWrcDevice, errorCode);
                    }
                }
            }
        }

        @Override
        public void onScanError(String msg) {
            // Scan errors, like the other scan events below, go only to the top fragment and are
            // dropped otherwise.
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnWrcConnectListener) {
                ((OnWrcConnectListener) baseFragment).onScanError(msg);
            }
        }

        @Override
        public void onStartScan() {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnWrcConnectListener) {
                ((OnWrcConnectListener) baseFragment).onStartScan();
            }
        }

        @Override
        public void onStopScan() {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnWrcConnectListener) {
                ((OnWrcConnectListener) baseFragment).onStopScan();
            }
        }

        @Override
        public void onReadDeviceInfo(IWrcDevice iWrcDevice) {
            // Device info reaches the top fragment alone; fragments lower in the stack do not
            // receive it.
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnWrcConnectListener) {
                ((OnWrcConnectListener) baseFragment).onReadDeviceInfo(iWrcDevice);
            }
        }

        @Override
        public void onScanDevice(IWrcDevice device, boolean isFailed) {
            BaseFragment baseFragment = ActivityBridge.getImpl().getTopFragment();
            if(baseFragment instanceof OnWrcConnectListener) {
                ((OnWrcConnectListener) baseFragment).onScanDevice(device, isFailed);
            }
        }
    }
}
