/*
 * A cover page shown over the activity's cover root that offers buttons to start true mirroring,
 * open the help page or the anti-disconnect page in a web cover, disconnect from the head unit,
 * and go back. Whether the mirror panel shows is recomputed by handler message 1, scheduled 100 ms
 * after the first layout, after a connect, and on show when the product is DA or data is being
 * received. onShow registers this page as the ConnectPro switch-state listener and as a theme
 * listener, and onHide removes both, so the two calls must stay paired. The disconnect button's
 * visibility is set only after the custom-made config callback returns, and that update is posted
 * to the view.
 */
package net.fennora.sytaren.view.cover;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.InetAddress;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.TrueMirrorPayManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.CoverStateView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.ReflectUtil;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.system.pay.view.H5PersonalNormalWebCover;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DialogTips;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.SpUtil;

public class CoverLockLayout extends CoverStateView implements ConnectPro.OnSwitchStateChangeListener, OnThemeChangedListener {
    public static final String TAG = "CoverLockLayout";

    /**
     * Fetched once when the object is built and shared by the click handlers, the mirror and
     * disconnect visibility checks, the watermark check and the background disconnect task.
     */
    private final PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
    private TextView screenMirrorText;
    private TextView screenDisconnectText;
    private TextView antiDisconnectText;
    private TextView toCustomText;
    private ImageView helpImage;
    private View mirrorLayout;
    private TextView backText;
    /**
     * Bound to the main looper, so updateMirrorVisibility always touches views on the UI thread.
     * Every sender removes any pending message 1 before posting a new one 100 ms later, so a burst
     * of triggers collapses into a single update.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateMirrorVisibility();
            }
        }
    };

    public CoverLockLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cover_locker;
    }

    @Override
    protected void onCreate() {
        L.d(TAG, "onCreate()");
        screenMirrorText = findViewById(R.id.tv_screen_mirror);
        backText = findViewById(R.id.tv_back);
        ImageView vipImg = findViewById(R.id.iv_vip);
        helpImage = findViewById(R.id.tv_help);
        mirrorLayout = findViewById(R.id.rl_mirror);
        toCustomText = findViewById(R.id.tv_toccustom);
        antiDisconnectText = findViewById(R.id.tv_anti_disconnect);
        // One listener serves the help, mirror, disconnect and anti-disconnect views and picks the
        // action by view id; the back view gets a separate listener built with 200.
        OnSingleClickListener onClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                int id = v.getId();
                if (R.id.tv_screen_mirror == id) {
                    // Before mirroring starts, the talkie popup is destroyed and any live speech
                    // dialog is dismissed.
                    if (MirrorTalkiePopup.isTalkingPopupShowing()) {
                        MirrorTalkiePopup.destroy();
                    }
                    if (VoicePresenter.getPresenter().isAlive()) {
                        VoiceBridge.getImpl().dismissSpeechDialog();
                    }
                    // Both branches differ only in setShowSafeDrive. It is true only when split
                    // mirroring is unsupported and this is not an SDK build. In each branch the
                    // dialog is built inside the canTrueMirror callback, and its confirm action
                    // runs startTrueMirror.
                    if (!SplitMirrorManager.getInstance().supportSplitMirror() && !Config.isSdk()) {
                        TrueMirrorPayManager.get().canTrueMirror(() -> {
                            DialogTips dialogTips = new DialogTips();
                            dialogTips.setShowLandScape(true);
                            dialogTips.setShowSafeDrive(true);
                            dialogTips.setShowToMirror(true);
                            dialogTips.setShowOperateOnPhone(12);
                            dialogTips.setSwitchFront(false);
                            dialogTips.setSureRunnable(() -> startTrueMirror());
                            dialogTips.setOpenSource(6);
                            dialogTips.setOpenApp(false);
                            OpenAndSafeDriveAppState.getInstance().openSafe(mActivity, dialogTips);
                        }, 1);
                    } else {
                        TrueMirrorPayManager.get().canTrueMirror(() -> {
                            DialogTips dialogTips = new DialogTips();
                            dialogTips.setShowLandScape(true);
                            dialogTips.setShowSafeDrive(false);
                            dialogTips.setShowToMirror(true);
                            dialogTips.setShowOperateOnPhone(12);
                            dialogTips.setSwitchFront(false);
                            dialogTips.setSureRunnable(() -> startTrueMirror());
                            dialogTips.setOpenSource(6);
                            dialogTips.setOpenApp(false);
                            OpenAndSafeDriveAppState.getInstance().openSafe(mActivity, dialogTips);
                        }, 1);
                    }
                } else if (R.id.tv_help == id) {
                    showHelpPage();
                } else if (R.id.tv_screen_disconnect == id) {
                    disconnectEc();
                } else if (R.id.tv_anti_disconnect == id) {
                    antiDisconnect();
                }
            }
        };
        backText.setOnClickListener(new OnSingleClickListener(200) {
            @Override
            public void onSingleClick(View v) {
                mActivity.finish();
            }
        });
        helpImage.setOnClickListener(onClickListener);
        screenDisconnectText = findViewById(R.id.tv_screen_disconnect);
        screenDisconnectText.setOnClickListener(onClickListener);
        screenMirrorText.setOnClickListener(onClickListener);
        antiDisconnectText.setOnClickListener(onClickListener);
        // Ford builds hide anti-disconnect. SDK builds also hide it, show the back button, and
        // show help only when KeyConfig allows it.
        if (Config.isFord()) antiDisconnectText.setVisibility(GONE);
        helpImage = findViewById(R.id.tv_help);
        if (Config.isSdk()) {
            if (KeyConfig.get().supportUseHelp()) {
                helpImage.setVisibility(View.VISIBLE);
            } else {
                helpImage.setVisibility(View.GONE);
            }
            antiDisconnectText.setVisibility(View.GONE);
            backText.setVisibility(View.VISIBLE);
        }
        // Picks the label to insert into the tocustom_hint format: Ford uses setting, LHU uses
        // system_title, and all other builds use ec_setting.
        int v = Config.isFord() ? R.string.setting : Config.isLHU() ? R.string.system_title : R.string.ec_setting;
        toCustomText.setText(getContext().getString(R.string.tocustom_hint, getContext().getString(v)));
        // The listener removes itself on the first global layout, so each onCreate schedules the
        // mirror update only once, after views have real sizes, and not on every later layout
        // pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                L.d(TAG, "onGlobalLayout");
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 100);
            }
        });
    }

    @Override
    public void onEasyConnect(boolean isConnect) {
        L.d(TAG, "onEasyConnect() isConnected=" + isConnect);
        super.onEasyConnect(isConnect);
        // Only a connect schedules a refresh. A disconnect leaves mirrorLayout as it was.
        if (isConnect) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    /**
     * Clears the static auto-connect flag and calls ReflectUtil.onEcDisconnect on the caller's
     * thread. Then, on a pool thread, it adds the current head unit to three refuse lists: by
     * HUID, by host address for mDNS, and for BLE. It then closes the media socket and releases
     * pxcForCar. The refuse lists are updated only when client info exists, but the socket close
     * and release always run.
     */
    private void disconnectEc() {
        L.d(TAG, "set auto connect flag false from CoverLockLayout.disconnectEc");
        WifiDirectService.mAutoConnect = false;
        ReflectUtil.onEcDisconnect();
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
            if (clientInfo != null) {
                ClientVerify.addRefuseList(clientInfo.getHUID());
                InetAddress inetAddress = pxcForCar.getRemoteAddress();
                // The address stays an empty string when the remote address or its host string is
                // null, and it is passed on unchanged.
                String address = "";
                if (inetAddress != null && inetAddress.getHostAddress() != null) {
                    address = inetAddress.getHostAddress();
                }
                MDNSClient.getInstance().add2RefuseList(address);
                BleConnectHelper.get().add2RefuseList();
            }
            L.d(TAG, "close pxc connections");
            MediaProjectService.getInstance().stopAndCloseSocket();
            pxcForCar.release();
        });
    }

    /**
     * Pushes a web cover titled with the user-help string, with isChangeTitle set and the help URL
     * from HttpConstants. Nothing happens when the activity has no cover root.
     */
    private void showHelpPage() {
        BaseCoverLayout rootCoverView = mActivity.getCoverRoot();
        if (rootCoverView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", mActivity.getString(net.fennora.sytaren.system.R.string.user_help));
            bundle.putBoolean("isChangeTitle", true);
            bundle.putString("url", HttpConstants.getEasyUseHelpUrl(0));
            rootCoverView.addCoverView(new H5PersonalNormalWebCover(mActivity, bundle));
        }
    }

    /**
     * Works like showHelpPage but uses the anti-disconnect title and the anti-disconnect URL built
     * from this context.
     */
    private void antiDisconnect() {
        BaseCoverLayout rootCoverView = mActivity.getCoverRoot();
        if (rootCoverView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", mActivity.getString(R.string.anti_disconnect));
            bundle.putBoolean("isChangeTitle", true);
            bundle.putString("url", HttpConstants.getAntiDisconnectUrl(getContext()));
            rootCoverView.addCoverView(new H5PersonalNormalWebCover(mActivity, bundle));
        }
    }

    /**
     * The checks run in order. If any of DA product, Ford, system virtual display, split mirror or
     * an active true mirror holds, the panel is hidden. Otherwise it is shown only while
     * connecting with screen-mirroring support, and hidden while connecting without it. When not
     * connecting, the visibility is left unchanged. For example, with none of the first five true,
     * supportScreenMirroring false and isConnecting true, the result is GONE.
     */
    private void updateMirrorVisibility() {
        L.d(TAG, "isDAProduct = " + MediaProjectService.getInstance().isDAProduct() + ", isFord = " + Config.isFord() + ", canUseSystemVirtualDisplay = " + MediaProjectService.getInstance().canUseSystemVirtualDisplay() + ", isEcTrueMirror = " + pxcForCar.isEcTrueMirror() + ", supportSplitMirror = " + SplitMirrorManager.getInstance().supportSplitMirror() + "，supportScreenMirroring = " + pxcForCar.supportScreenMirroring());
        if (MediaProjectService.getInstance().isDAProduct()
                || Config.isFord()
                || MediaProjectService.getInstance().canUseSystemVirtualDisplay()
                || SplitMirrorManager.getInstance().supportSplitMirror()
                || pxcForCar.isEcTrueMirror()) {
            mirrorLayout.setVisibility(View.GONE);
            L.d(TAG, "gone mirror");
        } else if (pxcForCar.supportScreenMirroring() && pxcForCar.isConnecting()) {
            mirrorLayout.setVisibility(View.VISIBLE);
            L.d(TAG, "show mirror");
        } else if (pxcForCar.isConnecting()) {
            mirrorLayout.setVisibility(View.GONE);
            L.d(TAG, "gone mirror");
        }
    }

    @Override
    public void onShow() {
        L.d(TAG, "onshow");
        // Starts the async config fetch that later sets disconnect visibility, hides the soft
        // keyboard, and schedules a mirror update only for DA products or while data is being
        // received.
        initConfig2();
        KeyboardStatus.hideKeyboard(mActivity);
        if (PXCService.getInstance(mActivity).getPXCForCar().isDAProduct() || MediaProjectService.isDataReceiving()) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 100);
        }
        // For a free-version client, the customise hint appears when showWaterPrint returns true.
        // If the network is open, a pool thread then sends the link channel through
        // customMade2CSetting, and its callback calls showWaterPrint again.
        ConnectPro connectPro = CustomChargeManger.getInstance().getConnectPro();
        if (connectPro != null) {
            connectPro.setSwitchStateChangeListener(this);
            ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
            if (clientInfo != null) {
                if (clientInfo.isFreeVersion()) {
                    if (CustomChargeManger.getInstance().showWaterPrint()) {
                        toCustomText.setVisibility(View.VISIBLE);
                    }
                    CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                        if (NetUtils.isOpenNetWork(MainApplication.getInstance())) {
                            CustomChargeManger.getInstance().customMade2CSetting(ChannelUtil.getLinkChannel(MainApplication.getInstance()), isSuccess -> {
                                CustomChargeManger.getInstance().showWaterPrint();
                            });
                        }
                    });
                }
            }
        }
        // Registered on every show; onHide removes it, which keeps the registration from piling up
        // across show and hide cycles.
        ThemeManager.get().addThemeChangeListener(this, getContext());
    }

    @Override
    public void onHide() {
        ConnectPro connectPro = CustomChargeManger.getInstance().getConnectPro();
        if (connectPro != null) {
            connectPro.removeSwitchStateChangeListener();
        }
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public BaseCoverLayout.CoverPageType getPage() {
        return BaseCoverLayout.CoverPageType.PAGE_COVER;
    }

    @Override
    public void onStateChanged(int state) {
        // This may be called off the UI thread, so the view change is posted with runOnUiThread.
        // State 0 shows the hint and state 1 makes it INVISIBLE, which keeps its layout space. Any
        // other value is ignored. The null check skips calls that arrive before onCreate has bound
        // toCustomText.
        if (toCustomText != null && mActivity != null) {
            mActivity.runOnUiThread(() -> {
                switch (state) {
                    case 0:
                        toCustomText.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        toCustomText.setVisibility(View.INVISIBLE);
                        break;
                }
            });
        }
    }

    /**
     * Fetches the custom-made config and, in its callback, recomputes disconnect visibility, so
     * the button state reflects the config after it loads.
     */
    private void initConfig2() {
        L.d(TAG, "initConfig()");
        CustomMadeManager.get().getCustomMade(response -> updateDisconnectVisibility());
    }

    private void updateDisconnectVisibility() {
        // Posted to this view's queue so the callback's result is applied on the UI thread.
        post(() -> {
            int transType = PXCForCar.getTransportType();
            // The sp_quit_mirror preference defaults to false, and SDK builds replace it with
            // KeyConfig.supportQuitMirror. Only transport types 2 and 6 count as supported.
            boolean feasible = SpUtil.getBoolean(MainApplication.getInstance(),
                    "sp_quit_mirror",
                    false);
            if (Config.isSdk()) {
                feasible = KeyConfig.get().supportQuitMirror();
            }

            L.d(TAG, "sp_quit_mirror:" + feasible + ", transportType:" + transType);
            boolean isSupportedTransport = (transType == 2) || (transType == 6);
            boolean isQuitMirror = feasible && isSupportedTransport;

            // For non-stand builds, the button is visible only when the feature is enabled and the
            // transport is supported. For example, feasible true with transType 6 gives VISIBLE,
            // while transType 3 gives GONE. Stand builds ignore the preference.
            if (Config.isStand()) {
                // stand builds only depend on the transport type and the channel
                if ((!pxcForCar.channelLATD05() && !pxcForCar.channelDDP01())) {
                    screenDisconnectText.setVisibility(View.GONE);
                } else if (isSupportedTransport) {
                    screenDisconnectText.setVisibility(View.VISIBLE);
                } else {
                    screenDisconnectText.setVisibility(View.GONE);
                }
            } else if (isQuitMirror) {
                screenDisconnectText.setVisibility(View.VISIBLE);
            } else {
                screenDisconnectText.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Reapplies the back button's background and start drawable from the new theme. backText
        // is set in onCreate, so this relies on onCreate having run before the listener is
        // registered in onShow.
        backText.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_cover));
        backText.setCompoundDrawablesRelativeWithIntrinsicBounds(theme.drawable(getContext(), R.drawable.theme_ivi_navhome_ic_red_point), null, null, null);
    }

    /**
     * Builds the mirror-start action and hands it to runOnEasyConnect, passing true unless the
     * float mirror is active. The action stops the safe-drive overlay and, if the app is started
     * and has a top activity, moves that task to the back. It then either restarts split mirroring
     * or sets the true-mirror flag on MediaProjectService, and finally reports mirror status 0.
     * Exceptions thrown while building or scheduling the action are logged and not rethrown.
     */
    private void startTrueMirror() {
        try {
            L.d(TAG, "toTrueMirror");
            Runnable runnable = () -> {
                BacKMirrorTools.Companion.stopSafeDriveOverlay();
                boolean startBackground = ActivityStackManager.getInstance().isAppStarted();
                Activity activity = ActivityStackManager.getInstance().getTopActivity();
                if (startBackground && activity != null) {
                    activity.moveTaskToBack(true);
                }
                if (SplitMirrorManager.getInstance().supportSplitMirror()) {
                    SplitMirrorManager.getInstance().restartMirror();
                } else {
                    MediaProjectService.getInstance().setTrueMirror(true);
                }
                OpenMirrorAppBridge.getImpl().callbackMirrorStatusChange(0);
            };
            OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(runnable, !OpenMirrorAppBridge.getImpl().isFloatMirror());
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    @Override
    public String tag() {
        return TAG;
    }
}
