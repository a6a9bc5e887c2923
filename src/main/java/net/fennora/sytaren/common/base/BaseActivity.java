/*
 * An abstract base activity that keeps shared connection UI across screens. It owns Wi-Fi Direct,
 * network-owner and BLE auto-connect callbacks, which show and dismiss a connecting dialog and a
 * mirroring dialog, and it installs itself in shared singletons in onCreate. On destroy it hands
 * those singletons to the new top BaseActivity, or clears them if none is on top. Fragments are
 * pushed onto a back stack named by each fragment's self tag, which getTopFragment and
 * popFragmentTo use to find them. Setting-change and HUD-state listeners are dispatched from a map
 * and a list; most other hooks are empty defaults for subclasses.
 */
package net.fennora.sytaren.common.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.CrashReport;
import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.inter.BaseHomeListener;
import net.fennora.sytaren.common.base.inter.BaseNaviListener;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingDialog;
import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.inter.IHudStateChangedListener;
import net.fennora.sytaren.common.inter.ISettingChangeListener;
import net.fennora.sytaren.common.inter.ProActionListener;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WifiNetworkOwner;
import net.fennora.sytaren.utils.WifiNetworkOwnerCallback;
import net.fennora.sytaren.view.DangerousPermissionView;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends BaseProjectableActivity implements OnWrcKeyListener, BaseHomeListener, BaseNaviListener {

    private static final String TAG = "BaseActivity";

    /**
     * Listeners grouped by setting key; setOnSettingChangeListener keeps each list free of
     * duplicates.
     */
    private HashMap<String, List<ISettingChangeListener>> settingChangeListeners = new HashMap<>();
    /**
     * Kept duplicate-free by addHudStateChangedListener and notified in insertion order by
     * dispatchHudStateChanged.
     */
    private ArrayList<IHudStateChangedListener> hudStateChangedListeners = new ArrayList<>();
    protected boolean isStop;
    /**
     * Set while a connecting dialog is up and checked by showConnectingDialog to avoid stacking a
     * second one; dismissConnectingDialog and startBleConnect null it.
     */
    private MirrorLoadingDialog connectingDialog;
    private boolean oldECConnected;
    /**
     * Shared by showMirrorDialog, dismissMirrorDialog, the mirroring timeout and BLE start;
     * nulling it makes the next show build a new dialog.
     */
    private MirrorLoadingDialog mirrorLoadingDialog;
    /**
     * When a BLE connect starts, any mirroring or connecting dialog is closed first, so only the
     * BLE loading dialog is on screen.
     */
    protected BleConnectHelper.BleAutoConnectStateListener bleAutoConnectCallBack = new BleConnectHelper.BleAutoConnectStateListener() {

        // Cleared by its own dismiss listener, so the next startBleConnect builds a new dialog.
        private MirrorLoadingDialog loadingDialog;

        @Override
        public void startBleConnect() {
            if (mirrorLoadingDialog != null) {
                mirrorLoadingDialog.dismiss();
                mirrorLoadingDialog = null;
            }

            if (connectingDialog != null) {
                connectingDialog.dismiss();
                connectingDialog = null;
            }

            // A non-null dialog means a BLE connect is already showing progress, so repeated
            // starts do not stack dialogs.
            if(loadingDialog == null) {
                L.d(TAG, "ble loading startListen ");
                loadingDialog = DialogFactory.createDialog(BaseActivity.this.getBaseContext(), MirrorLoadingDialog.class);
                if (loadingDialog != null) {
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setContent(getString(R.string.wifi_direct_connecting));
                    loadingDialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(int dismissType) {
                            loadingDialog = null;
                        }
                    });
                    loadingDialog.show();
                }
            }else {
                L.d(TAG, "already listen");
            }
        }

        @Override
        public void stopBleConnect() {
            // Only a dialog still on screen is dismissed; the field itself is cleared by the
            // listener set in startBleConnect.
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Returns true when the package manager can resolve application info for the name, meaning the
     * package is installed; an empty or null name, or any exception from the lookup, gives false.
     */
    public static boolean checkPackage(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void OnOldEasyConnect(boolean connected) {
        this.oldECConnected = connected;
    }

    public void _onResume() {
        L.d(TAG, "_onResume()");
    }

    public final synchronized void addFragment(BaseFragment fragment, Bundle bundle) {
        try {

            // Adding a fragment of the same class as the one on top is ignored, so the same screen
            // is not pushed twice in a row; HWQrFragment is exempt and may be stacked on itself.
            if (getTopFragment() != null
                    && fragment != null
                    && TextUtils.equals(getTopFragment().getClass().getName()
                    , fragment.getClass().getName()) && !TextUtils.equals(getTopFragment().getClass().getName(), "net.fennora.sytaren.qr.HWQrFragment")) {
                L.d(TAG, "getTopFragment().getClass().getName() == " + getTopFragment().getClass().getName());
                return;
            }

            // A fragment that is already added is not added again; instead the back stack is
            // popped down to its entry.
            if (fragment.isAdded()) {
                popFragmentTo(fragment);
            } else {
                FragmentManager fm = getSupportFragmentManager();
                // The current top is captured before the commit so that it can be paused once the
                // new fragment is placed above it.
                int numBackEntries = fm.getBackStackEntryCount();
                Fragment topFragment = null;
                if (0 < numBackEntries) {
                    FragmentManager.BackStackEntry topBSE = fm.getBackStackEntryAt(numBackEntries - 1);
                    topFragment = fm.findFragmentByTag(topBSE.getName());
                }

                // The bundle is merged into any existing arguments, overwriting matching keys,
                // rather than replacing them.
                if (null != bundle) {
                    Bundle arguments = fragment.getArguments();
                    if (null == arguments) {
                        fragment.setArguments(bundle);
                    } else {
                        arguments.putAll(bundle);
                    }
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The self tag serves as both the fragment tag and the back-stack name, which is
                // how getTopFragment and popFragmentTo find entries again.
                ft.add(getContainerId(), fragment, fragment.getSelfTag());
                ft.addToBackStack(fragment.getSelfTag());
                // Allowing state loss lets this run after state has been saved without throwing,
                // at the cost that the change may not survive a restore.
                ft.commitAllowingStateLoss();

                // An add leaves the old fragment in place under the new one, so the old top
                // receives the custom _onPause hook explicitly.
                if (topFragment instanceof BaseFragment) {
                    ((BaseFragment) topFragment)._onPause();
                }
            }
        } catch (Throwable e) {
        	// Any failure, including a null fragment reaching isAdded, is only logged, and the
        	// back stack is left unchanged.
        	L.e(TAG,e.getMessage());
        }
    }

    public void addFragment(BaseFragment fragment) {
        addFragment(fragment, null);
    }

    public void addHudStateChangedListener(IHudStateChangedListener listener) {
        if (!hudStateChangedListeners.contains(listener)) {
            hudStateChangedListeners.add(listener);
        }
    }

    @Override
    public void back2Home() {

    }

    public void closeCarPage(int page) {
    }

    public void dismissConnectingDialog() {
        // Dialog fields are only touched on the main thread, so this may be called from any
        // thread; the null check runs there and sees the latest dialog.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (connectingDialog != null) {
                connectingDialog.dismiss();
                connectingDialog = null;
            }
        });
    }

    public void dismissOperateOnPhone(boolean flag) {
    }

    /**
     * Calls each registered listener in order on the caller's thread; a listener that throws stops
     * the rest.
     */
    protected void dispatchHudStateChanged(IDevice device, boolean connected) {
        for (IHudStateChangedListener item : hudStateChangedListeners) {
            item.onHudStateChanged(device, connected);
        }
    }

    /**
     * addFragment adds into this container id; subclasses that push fragments override it.
     */
    protected int getContainerId() {
        return 0;
    }

    /**
     * Passed to ActivityBridge in onCreate and again when onDestroy hands the bridge back to
     * another BaseActivity.
     */
    public int getFragmentContainerId() {
        return 0;
    }

    public double[] getLocation() {
        return null;
    }

    public MirrorBasePresentation getPresentation() {
        return null;
    }

    public ProActionListener getProActionListener() {
        return null;
    }

    /**
     * Forces the font scale back to 1.0 on every resource lookup, so layouts ignore the system
     * font size; updateConfiguration runs only when the scale differs.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (null != res) {
            Configuration config = res.getConfiguration();
            if (null != config) {
                if (config.fontScale != 1.0f) {
                    config.fontScale = 1.0f;
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
            }
        }
        return res;
    }

    public View getRootView() {
        return mCoverRoot;
    }

    /**
     * Null when the back stack is empty or no fragment carries the top entry's name; the cast
     * assumes that entries come from addFragment, which names them by a BaseFragment's self tag.
     */
    public BaseFragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int numBackEntries = fm.getBackStackEntryCount();
        if (0 == numBackEntries) {
            return null;
        }

        FragmentManager.BackStackEntry topBSE = fm.getBackStackEntryAt(numBackEntries - 1);
        return (BaseFragment) fm.findFragmentByTag(topBSE.getName());
    }

    public boolean isLHUReversing() {
        return false;
    }

    public final boolean isOldECConnected() {
        return oldECConnected;
    }

    public boolean isStop() {
        return isStop;
    }

    @Override
    public int onCenterKey(int key) {
        return 0;
    }

    /**
     * Registers this activity with the bridge and as listener for the screen_always_light setting,
     * then puts its own callbacks into the shared Wi-Fi Direct and network-owner singletons,
     * replacing whatever the previous activity set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBridge.getImpl().setFragmentActivity(this, getFragmentContainerId());
        setOnSettingChangeListener("screen_always_light", this);
        WifiDirectConnectHelper.getInstance(this).setCallBack(wifiDirectCallBack);
        WifiNetworkOwner.getInstance().setWifiNetworkOwnerCallback(wifiNetworkOwnerCallback);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Shared callbacks are released only if the activity now on top is not another
        // BaseActivity; otherwise that activity's own callbacks are installed again.
        boolean isTopBase = ActivityStackManager.getInstance().getTopActivity() instanceof BaseActivity;
        L.d(TAG, "isTopActivityBase = " + isTopBase);
        if (!isTopBase) {
            WifiDirectConnectHelper.getInstance(this).setCallBack(null);
            WifiNetworkOwner.getInstance().setWifiNetworkOwnerCallback(null);
            CheckFrontAppUtils.setCurrentActivity(null);
            ActivityBridge.getImpl().release();
        } else if (ActivityStackManager.getInstance().getTopActivity() != this) {
            BaseActivity top = (BaseActivity) ActivityStackManager.getInstance().getTopActivity();
            ActivityBridge.getImpl().setFragmentActivity(top, top.getFragmentContainerId());
            WifiDirectConnectHelper.getInstance(top).setCallBack(top.wifiDirectCallBack);
            WifiNetworkOwner.getInstance().setWifiNetworkOwnerCallback(top.wifiNetworkOwnerCallback);
        }
    }

    public void onHudConnected(IDevice device) {

    }

    public void onHudDisconnected(IDevice device, int way) {

    }

    @Override
    public boolean onLeftDownKey(int key) {
        return false;
    }

    @Override
    public boolean onLeftUpKey(int key) {
        return false;
    }

    @Override
    public int onMiniCenterKey(int key) {
        return 0;
    }

    @Override
    public boolean onMiniLeftKey(int key) {
        return false;
    }

    @Override
    public boolean onMiniRightKey(int key) {
        return false;
    }

    @Override
    public void onNaviSettingChanged(PathStrategy naviStrategy, boolean isSetStrategy, boolean isFar) {
    }

    @Override
    public void onNavigationMapFragmentCreate() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a connecting dialog opened by the network owner is closed when the activity pauses;
        // a dialog opened by Wi-Fi Direct stays up.
        if (connectingFromNetworkOwner) {
            dismissConnectingDialog();
        }
    }

    public void onProjectionDataStartTransfer() {
    }

    public void onProjectionStatusChanged(boolean connected) {
    }

    public void onProjectionTypeChanged(ProjectionType requestType) {
    }

    public void onReceiveClientInfo(ECP_C2P_CLIENT_INFO clientInfo) {
    }

    public void onReceiveClientInfoEnd() {
    }

    @Override
    public boolean onRightDownKey(int key) {
        return false;
    }

    @Override
    public boolean onRightUpKey(int key) {
        return false;
    }

    /**
     * Only listeners registered for this key are called; a listener that throws is logged and
     * reported, and the remaining listeners still run.
     */
    public void onSettingChange(String key, int value) {
        if (settingChangeListeners.containsKey(key)) {
            List<ISettingChangeListener> list = settingChangeListeners.get(key);
            if (list != null) {
                for (ISettingChangeListener item : list) {
                    try {
                        item.onSettingChangeListener(key, value);
                    } catch (Throwable e) {
                        L.e(TAG, e);
                        CrashReport.postCatchedException(e);
                    }
                }
            }
        }
    }

    public void onStatementPageFinish() {
    }

    public void onWifiDirectChange(boolean connected) {
    }

    /**
     * Pops from the top until the target's tag is the top entry, and never pops index 0. For
     * example, with stack A,B,C and target B, C is popped and the loop stops at B; with a target
     * that is not on the stack, C and B are popped and A remains.
     */
    public void popFragmentTo(BaseFragment target) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            int numBackEntries = fm.getBackStackEntryCount();
            if (0 == numBackEntries) {
                return;
            }
            for (int i = numBackEntries - 1; i > 0; i--) {
                FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
                String tag = entry.getName();
                if (target.getSelfTag().equals(tag)) return;

                // Each pop removes the current top, so index i is always the top entry when it is
                // read.
                fm.popBackStackImmediate();
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    public void refreshConnectState() {
    }

    /**
     * Adds the listener under the key, creating the list on first use; a null listener is ignored,
     * and a repeated registration is not added twice.
     */
    public void setOnSettingChangeListener(String key, ISettingChangeListener listener) {
        if (listener != null) {
            List<ISettingChangeListener> list = null;
            if (settingChangeListeners.containsKey(key)) {
                list = settingChangeListeners.get(key);
                if (list != null) {
                    if (!list.contains(listener)) {
                        list.add(listener);
                    }
                }
            }
            if (list == null) {
                list = new ArrayList<>();
                list.add(listener);
                settingChangeListeners.put(key, list);
            }
        }
    }

    public void shortCutStartFragment(int position) {
    }

    public void shortCutStartSpecialFragment(int position) {
    }

    /**
     * Read only by onPause; the dismiss listener uses the captured parameter instead.
     */
    private boolean connectingFromNetworkOwner = false;

    public void showConnectingDialog(boolean fromNetworkOwner) {
        // The flag is updated even when a dialog is already showing, so onPause acts on the most
        // recent caller's origin.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            connectingFromNetworkOwner = fromNetworkOwner;
            if (connectingDialog != null) {
                L.d(TAG, "connect dialog is showing: " + connectingDialog);
                return;
            }
            connectingDialog = DialogFactory.createDialog(getBaseContext(), MirrorLoadingDialog.class);
            if (connectingDialog != null) {
                L.d(TAG, "showConnectingDialog");
                connectingDialog.setCanceledOnTouchOutside(false);
                connectingDialog.setContent(getString(R.string.wifi_direct_connecting));
                connectingDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(int dismissType) {
                        L.d(TAG, "onDismiss() dismissType:" + dismissType);
                        // Only a dialog opened by Wi-Fi Direct and dismissed with type 2 tears
                        // down the pending connect: delayed work, auto-connect state and the
                        // connect itself are cancelled, and the handler is told to stop waiting.
                        if (!fromNetworkOwner && dismissType == 2) {
                            WifiDirectHandler.getInstance(getBaseContext()).removeAllDelayRunnable();
                            WifiDirectHandler.getInstance(getBaseContext()).resetAutoConnectState();
                            WifiDirectService.cancelConnect(getBaseContext(), null);
                            WifiDirectHandler.getInstance(getBaseContext()).cancel(true);
                            WifiDirectHandler.getInstance(getBaseContext()).setQuitWait(true);
                        }
                    }

                });
                connectingDialog.show();
            }
        });
    }

    public void showDangerPermission(DangerousPermissionView view, int position) {

    }

    /**
     * Wi-Fi Direct callback installed in the shared helper; all of its dialog work goes through
     * the activity's main-thread helpers.
     */
    private final WifiDirectCallBack wifiDirectCallBack = new WifiDirectCallBack() {
        @Override
        public void connectFailed(String message) {
            // In that configuration the failure toast always shows; otherwise it shows only when a
            // connecting dialog was up.
            if (Config.isMotoOrEasyRide()) {
                dismissConnectingAndShowToast(R.string.wifi_direct_cannot_connect_no_name);
            } else {
                if (connectingDialog != null) {
                    dismissConnectingAndShowToast(-1);
                    CToast.show(getString(R.string.wifi_direct_cannot_connect_no_name));
                }
            }
        }

        // Passing -1 dismisses the dialog without a toast; the toast is posted after the dismiss
        // on the main thread.
        private void dismissConnectingAndShowToast(final int stringId) {
            dismissConnectingDialog();
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (stringId != -1) {
                    CToast.show(stringId);
                }
            });
        }

        @Override
        public void dismissSytarenDialog() {
            SytarenDialogUtil.dismiss();
            dismissConnectingAndShowToast(-1);
        }

        @Override
        public void dismissConnectDialog() {
            dismissConnectingAndShowToast(-1);
        }

        @Override
        public void dismissMirrorLoadingDialog() {
            dismissMirrorDialog();
        }

        @Override
        public void mMirrorTimeoutRunnableRun() {
            // The failure toast appears only if the mirroring dialog was actually visible when the
            // timeout fired.
            if (mirrorLoadingDialog != null && mirrorLoadingDialog.isShowing()) {
                dismissMirrorLoadingDialog();
                CToast.show(R.string.wait_mirroring_failed);
            } else {
                L.d(TAG, "mirroring dialog is already dismiss");
            }
        }

        @Override
        public void onWifiDirectChange(boolean connected) {
            BaseActivity.this.onWifiDirectChange(connected);
        }

        @Override
        public void postEventBusDeviceChange() {
            EventBus.getDefault().post("wifi_direct_device_change");
        }

        @Override
        public void reconnectTimeoutRunnableRun(int which) {
            int stringId;
            // Only the values 6 and 2 produce a message and a dismiss; any other value returns
            // early and leaves the connecting dialog up.
            if (which == 6) {
                stringId = R.string.wifi_direct_cannot_connect_no_name;
            } else if (which == 2) {
                stringId = R.string.wifi_cannot_connect;
            } else {
                return;
            }
            dismissConnectingAndShowToast(stringId);
        }

        @Override
        public void showConnectingDialog() {
            BaseActivity.this.showConnectingDialog(false);
        }

        @Override
        public void showMirrorLoadingDialog(String address) {
            // The mirroring dialog is skipped for a refused address, when there is no base
            // context, or while the car link is still connecting.
            if (ClientVerify.isInRefuseWlanList(address)) {
                L.e(TAG, "ClientVerify.isInRefuseWlanList(address)");
                return;
            }
            Context context = getBaseContext();
            if (context == null) {
                L.e(TAG, "context == nul");
                return;
            }
            if (PXCService.getInstance(context).getPXCForCar().isConnecting()) {
                L.e(TAG, "pxcForCar.isConnecting()");
                return;
            }
            showMirrorDialog();
        }

        @Override
        public void stopWifiDirectExecutor() {
            L.d(TAG, "stopBackgroundScanner");
        }
    };
    /**
     * Network-owner counterpart: its connecting dialog is marked as coming from the network owner,
     * so onPause closes it and its dismissal skips the Wi-Fi Direct teardown.
     */
    private final WifiNetworkOwnerCallback wifiNetworkOwnerCallback = new WifiNetworkOwnerCallback() {

        @Override
        public void apConnectResult(boolean isSuccess, String message) {
            if (!isSuccess) {
                MToast.showPhone(R.string.connect_fail_try_again);
            }
        }

        @Override
        public void dismissConnectingDialog() {
            BaseActivity.this.dismissConnectingDialog();
        }

        @Override
        public void dismissMirroringDialog() {
            dismissMirrorDialog();
        }

        @Override
        public void onMirroringTimeout() {
            MToast.showPhone(R.string.wait_mirroring_failed);
        }

        @Override
        public void showConnectingDialog() {
            BaseActivity.this.showConnectingDialog(true);
        }

        @Override
        public void showMirroringDialog() {
            BaseActivity.this.showMirrorDialog();
        }
    };

    /**
     * A visible dialog is left alone; a dialog that was built but hidden is reused, with its text
     * and cancel flags set again before showing.
     */
    private void showMirrorDialog() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (mirrorLoadingDialog != null && mirrorLoadingDialog.isShowing()) {
                L.i(TAG, "mirroring dialog is showing");
                return;
            }
            if (mirrorLoadingDialog == null) {
                mirrorLoadingDialog = DialogFactory.createPhoneDialog(MirrorLoadingDialog.class);
            }
            if (mirrorLoadingDialog != null) {
                L.d(TAG, "showMirrorLoadingDialog");
                mirrorLoadingDialog.setCancelable(false);
                mirrorLoadingDialog.setCanceledOnTouchOutside(false);
                mirrorLoadingDialog.setContent(getString(R.string.wait_for_mirroring));
                mirrorLoadingDialog.show();
            }
        });
    }

    /**
     * Nulling the field makes the next showMirrorDialog build a new dialog rather than reuse this
     * one.
     */
    private void dismissMirrorDialog() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (mirrorLoadingDialog != null) {
                mirrorLoadingDialog.dismiss();
                mirrorLoadingDialog = null;
            }
        });
    }

    public void stopVRFromPXC(boolean isStop) {

    }
}
