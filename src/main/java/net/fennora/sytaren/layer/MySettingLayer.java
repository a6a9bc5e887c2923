/*
 * Builds the personal-center settings screen. It binds a fixed set of row views and decides, per
 * build flavour and host context, which rows and divider lines show. Taps on those rows open new
 * layers, login flows, a logout request, update checks or a VIP purchase. Row visibility is set in
 * onCreate by a long series of checks, where a later assignment overrides an earlier one. After
 * that, the version broadcast receiver, the login/logout callbacks and onResume adjust it through
 * refreshUserInfo. Voice commands reach the same rows by matching spoken text and posting a
 * performClick, and onDestroy removes the receiver and the two listeners that onCreate registers.
 */
package net.fennora.sytaren.layer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.trinea.android.common.util.FileUtils;

import com.ReceiverUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.PackageServiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.TrueMirrorPayManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.base.mirror.MobileBaseLayer;
import net.fennora.sytaren.common.base.mirror.NormalWebviewLayer;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.common.home.IKTHomeCallBackmanager;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.httpapi.api.LoginOutHttp;
import net.fennora.sytaren.common.httpapi.request.LoginOutReqeust;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.h5.H5Constant;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.stats.FennoraProp;
import net.fennora.sytaren.system.bridge.UserSettingInterface;
import net.fennora.sytaren.system.bridge.UserSettingInterfaceImpl;
import net.fennora.sytaren.system.layer.AboutLayer;
import net.fennora.sytaren.system.layer.AccountManagermentLayer;
import net.fennora.sytaren.system.layer.AdvertisingSettingLayer;
import net.fennora.sytaren.system.layer.CommonSettingsLayer;
import net.fennora.sytaren.system.layer.ConnectSettingsLayer;
import net.fennora.sytaren.system.layer.ContactUsLayer;
import net.fennora.sytaren.system.layer.FeedBackSystemLayer;
import net.fennora.sytaren.system.layer.MirrorLoginDefaultLayer;
import net.fennora.sytaren.system.layer.MirrorLoginPhoneNumberLayer;
import net.fennora.sytaren.system.layer.OtaLayer;
import net.fennora.sytaren.system.layer.PersonalInformationProtectionLayer;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.system.pay.fragment.H5PersonalPayFragment;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.GlideRoundImageViewTarget;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WechatUtil;
import net.fennora.sytaren.view.RoundCornerImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as a layer on the phone layer stack, a voice-command target and a login/logout listener
 * at once; the three roles meet in refreshUserInfo and the shared row views.
 */
public class MySettingLayer extends MobileBaseLayer implements IVoiceController, UserSettingInterface {
    private LinearLayout aboutItem;
    private LinearLayout userAreaItem;
    /**
     * Package-visible, unlike most rows; its visibility drives the about divider through
     * updateLineVisibility, so any change to it should be followed by that call.
     */
    LinearLayout checkUpdateItem;
    private LinearLayout userHelpItem;
    private LinearLayout contactUsItem;
    private LinearLayout commItem;
    private LinearLayout connItem;
    private LinearLayout advertisingItem;
    private LinearLayout vipItem;
    private LinearLayout feedBackItem;
    private View aboutLine;
    private View commLine;
    private View advertisingLine;
    private View connectLine;
    private View helpLine;
    private View messageLine;
    private View vipLine;
    private View contactUsLine;
    private LinearLayout personalInfoItem;

    private ConstraintLayout rootLayout;
    private RoundCornerImageView avatarView;
    private TextView userNameText;
    private TextView userExitText;
    private TextView advertisingText;
    private TextView vipText;
    private TextView commText;
    /**
     * Package-visible text of the update row; onCreate and pxcConnChange only post
     * MySettingLayerUpdateItemRefresh when it is non-null.
     */
    TextView updateText;
    private TextView connText;
    private TextView feedBackText;
    private TextView userHelpText;
    private TextView contactUsText;
    private TextView aboutText;
    private TextView personalInfoText;
    /**
     * Non-null exactly while registered by this layer: onCreate creates and registers it only when
     * null, and onDestroy unregisters it and sets it back to null, so a repeated onCreate without
     * onDestroy does not register twice.
     */
    private Receiver receiver;

    private LinearLayout settingsView;
    private LinearLayout userSettingUpdateView;

    /**
     * One listener is shared by every clickable row and dispatches on the view id; ids it does not
     * test are ignored.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.item_vip) {
                String token = Accounts.getToken(getContext());
                // With no token the user is sent to login first; request code 115 brings the
                // result back to onLayerResult, which then calls startVipPurchase, so the tap
                // resumes after a successful login.
                if (TextUtils.isEmpty(token)) {//未登录
                    // The VIP path uses the phone-number login only when neither Wechat nor QQ is
                    // installed; for example, with only QQ installed the default login layer
                    // opens.
                    if (!WechatUtil.isWechatInstalled() && !WechatUtil.isQQInstalled()) {
                        LayerManager.get().getPhoneImpl().startForResult(new MirrorLoginPhoneNumberLayer(), 115);
                    } else {
                        LayerManager.get().getPhoneImpl().startForResult(new MirrorLoginDefaultLayer(), 115);
                    }
                } else {
                    startVipPurchase();
                }

            } else if (v.getId() == R.id.item_comm) {
                CommonSettingsLayer layer = new CommonSettingsLayer();
                // The layer object is built before the check but is only added when isAllEmpty
                // reports something to show; otherwise a toast asks the user to connect first.
                if (CommonSettingsLayer.isAllEmpty(getContext())) {
                    MToast.show(getContext(), getContext().getString(R.string.please_connect_easy_conn_first));
                    return;
                }
                LayerManager.get().getPhoneImpl().add(layer);
            } else if (v.getId() == R.id.item_conn) {
                LayerManager.get().getPhoneImpl().add(new ConnectSettingsLayer());
            } else if (v.getId() == R.id.item_user_help) {
                // The help page is a remote URL, so without an open network only a toast appears
                // and no webview layer is pushed.
                if (NetUtils.isOpenNetWork(getContext())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", HttpConstants.getEasyUseHelpUrl(0));
                    LayerManager.get().getPhoneImpl().add(new NormalWebviewLayer(), bundle);
                } else {
                    MToast.show(getContext(), R.string.stander_network_avoid);
                }
            } else if (v.getId() == R.id.item_contact_us) {
                LayerManager.get().getPhoneImpl().add(new ContactUsLayer());
            } else if (v.getId() == R.id.item_about) {
                LayerManager.get().getPhoneImpl().add(new AboutLayer());
            } else if (v.getId() == R.id.user_area) {
                String token = Accounts.getToken(getContext());
                // Unlike the VIP row, the user-area login also falls back to the phone-number
                // layer on Moto/EasyRide or Ford builds even when Wechat or QQ is present. It uses
                // request code 114, so onLayerResult only refreshes the user info.
                if (TextUtils.isEmpty(token)) {//未登录
                    if (!Config.isMotoOrEasyRide() && !Config.isFord() &&
                            (WechatUtil.isWechatInstalled() || WechatUtil.isQQInstalled())) {
                        LayerManager.get().getPhoneImpl().startForResult(new MirrorLoginDefaultLayer(), 114);
                    } else {
                        LayerManager.get().getPhoneImpl().startForResult(new MirrorLoginPhoneNumberLayer(), 114);
                    }
                } else {

                    // Logged-in users go to account management instead of a login screen.
                    LayerManager.get().getPhoneImpl().add(new AccountManagermentLayer());
                }
            } else if (v.getId() == R.id.item_personal_information_protection) {
                LayerManager.get().getPhoneImpl().add(new PersonalInformationProtectionLayer());
            } else if (v.getId() == R.id.item_feed_back) {
                LayerManager.get().getPhoneImpl().add(new FeedBackSystemLayer());
            } else if (v.getId() == R.id.advertising_recommendations) {
                LayerManager.get().getPhoneImpl().add(new AdvertisingSettingLayer());
            } else if (v.getId() == R.id.user_exit) {
                // The dialog factory may return null, in which case the tap does nothing.
                MirrorStandardDialog dialog = DialogFactory.createDialog(getContext(), MirrorStandardDialog.class);
                if (dialog != null) {
                    // The labels are swapped relative to the callback names: the enter button
                    // shows the cancel text and the cancel button shows exit. That is why the
                    // logout work lives in onCancelClick below.
                    dialog.setEnterText(R.string.easy_conn_dialog_cancel);
                    dialog.setCancelText(R.string.exit);
                    dialog.setTitle("");
                    dialog.setContent(R.string.logout_reconfirm);
                    dialog.setActionListener(new StandardDialog.OnActionListener() {

                        @Override
                        public void onCancelClick() {
                            super.onCancelClick();
                            // Logout needs both an open network and a stored token, read from the
                            // application instance rather than the layer context; the server reply
                            // is passed to MySettingLayerLogoutListener, which is given this
                            // layer.
                            if (NetUtils.isOpenNetWork(MySettingLayer.this.getContext())) {
                                String token = Accounts.getToken(MainApplication.getInstance());
                                if (!TextUtils.isEmpty(token)) {
                                    MirrorLoadingUtils.show(MySettingLayer.this.getContext());
                                    LoginOutHttp http = new LoginOutHttp();
                                    LoginOutReqeust reqeust = new LoginOutReqeust();
                                    reqeust.setAction("logout");
                                    http.setBody(reqeust);
                                    http.setOnJsonHttpResponseListener(new MySettingLayerLogoutListener(MySettingLayer.this));
                                    http.post();
                                } else {
                                    MToast.show(MySettingLayer.this.getContext(), R.string.error_info);
                                }
                            } else {
                                MToast.show(MySettingLayer.this.getContext(), R.string.stander_network_avoid);
                            }
                        }
                    });
                    dialog.show();
                }
            } else if (v.getId() == R.id.item_check_update) {
                // checkUpdate chooses between the OTA path and the package-service path.
                checkUpdate();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.layer_my_setting_ec;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        // The title bar is hidden only when the sidebar is shown and the build is not a CF
        // package; for example, sidebar on with a CF package keeps the title visible.
        View titleView = view.findViewById(R.id.title_view);
        boolean isShowSidebar = CustomMadeManager.config().showSideBar(getContext());
        titleView.setVisibility(isShowSidebar && !Config.isCFPackage() ? View.GONE : View.VISIBLE);
        // Registering here makes userLogin and userLogout call back into this layer; onDestroy
        // removes it again.
        UserSettingInterfaceImpl.get().addLoginInterface(this);
        updateText = view.findViewById(R.id.tv_update);
        vipLine = view.findViewById(R.id.vip_line);
        advertisingLine = view.findViewById(R.id.advertising_line);
        settingsView = view.findViewById(R.id.settings_view);
        userSettingUpdateView = view.findViewById(R.id.user_setting_update);
        rootLayout = view.findViewById(R.id.ct_root);
        commLine = view.findViewById(R.id.comm_line);
        avatarView = view.findViewById(R.id.iv_user_icon);
        userNameText = view.findViewById(R.id.user_name);
        advertisingText = view.findViewById(R.id.tv_advertising);
        aboutLine = view.findViewById(R.id.about_line);
        checkUpdateItem = view.findViewById(R.id.item_check_update);
        checkUpdateItem.setOnClickListener(clickListener);
        // The update row's first visibility comes from isUpdateAvailable; the receiver below later
        // recomputes or forces it.
        checkUpdateItem.setVisibility(isUpdateAvailable(getContext()) ? View.VISIBLE : View.GONE);
        updateLineVisibility();
        messageLine = view.findViewById(R.id.message_line);
        helpLine = view.findViewById(R.id.help_line);
        contactUsLine = view.findViewById(R.id.contact_us_line);
        connectLine = view.findViewById(R.id.connect_line);
        vipItem = view.findViewById(R.id.item_vip);
        vipItem.setOnClickListener(clickListener);
        commItem = view.findViewById(R.id.item_comm);
        commItem.setOnClickListener(clickListener);
        connItem = view.findViewById(R.id.item_conn);
        connItem.setOnClickListener(clickListener);
        userHelpItem = view.findViewById(R.id.item_user_help);
        userHelpItem.setOnClickListener(clickListener);
        contactUsItem = view.findViewById(R.id.item_contact_us);
        contactUsItem.setOnClickListener(clickListener);
        aboutItem = view.findViewById(R.id.item_about);
        aboutItem.setOnClickListener(clickListener);
        feedBackItem = view.findViewById(R.id.item_feed_back);
        feedBackItem.setOnClickListener(clickListener);
        personalInfoItem = view.findViewById(R.id.item_personal_information_protection);
        personalInfoItem.setOnClickListener(clickListener);
        advertisingItem = view.findViewById(R.id.advertising_recommendations);
        advertisingItem.setOnClickListener(clickListener);
        // The advertising row and its line are made visible only on Stand builds; on other builds
        // this code leaves them untouched.
        if (Config.isStand()) {
            advertisingItem.setVisibility(View.VISIBLE);
            advertisingLine.setVisibility(View.VISIBLE);
        }
        userAreaItem = view.findViewById(R.id.user_area);
        userAreaItem.setOnClickListener(clickListener);
        userExitText = view.findViewById(R.id.user_exit);
        userExitText.setOnClickListener(clickListener);
        vipText = view.findViewById(R.id.vip);
        commText = view.findViewById(R.id.comm);
        connText = view.findViewById(R.id.conn);
        feedBackText = view.findViewById(R.id.tv_feed_back);
        userHelpText = view.findViewById(R.id.user_help);
        contactUsText = view.findViewById(R.id.contact_us);
        aboutText = view.findViewById(R.id.about);
        personalInfoText = view.findViewById(R.id.personal_information_protection);
        // refreshUserInfo posts its work to the name view, so the user name, avatar and exit
        // button are set after onCreate returns, after the exit-button rule applied further down.
        refreshUserInfo();
        // These flavour checks run first, so any later block in this method that sets the same
        // views wins; keep that order in mind when adding a rule.
        if (Config.isNeutral() || Config.isLHU() || Config.isFord()) {
            vipItem.setVisibility(View.GONE);
            vipLine.setVisibility(View.GONE);
            contactUsItem.setVisibility(View.GONE);
            contactUsLine.setVisibility(View.GONE);
        }
        // A context that is not an Activity hides the VIP, connection, help, contact-us and
        // feedback rows together with their lines.
        if (!(getContext() instanceof Activity)) {
            vipItem.setVisibility(View.GONE);
            vipLine.setVisibility(View.GONE);
            connItem.setVisibility(View.GONE);
            userHelpItem.setVisibility(View.GONE);
            connectLine.setVisibility(View.GONE);
            contactUsItem.setVisibility(View.GONE);
            contactUsLine.setVisibility(View.GONE);
            feedBackItem.setVisibility(View.GONE);
            helpLine.setVisibility(View.GONE);
        }

        if (Config.isStand()) {
            boolean isSwitchOpen = SpUtil.getBoolean(getContext(), "connect_pro_switch_key", false);
            boolean isCost = SpUtil.getBoolean(getContext(), "connect_pro_is_free_channel", false);
            L.d(TAG(), String.format("pay log, personcenter isfree: %s isSwitchOpen %s ", isCost, isSwitchOpen));
            // On Stand builds VIP shows only with an Activity context and either both stored flags
            // true or showTrueMirrorVip true. For example, isCost true, switch false and
            // showTrueMirrorVip false hides it, while the same flags with showTrueMirrorVip true
            // show it. This block can therefore re-show a VIP row hidden by the flavour checks
            // above.
            if (!((isCost && isSwitchOpen) || TrueMirrorPayManager.get().showTrueMirrorVip()) || !(getContext() instanceof Activity)) {
                vipItem.setVisibility(View.GONE);
                vipLine.setVisibility(View.GONE);
            } else {
                vipItem.setVisibility(View.VISIBLE);
                vipLine.setVisibility(View.VISIBLE);
            }
        }

        // For a DA product the connection and help rows and the connect line are hidden when the
        // context is not an Activity.
        if (PXCService.getInstance(getContext()).getPXCForCar().isDAProduct() && !(getContext() instanceof Activity)) {
            connItem.setVisibility(View.GONE);
            userHelpItem.setVisibility(View.GONE);
            connectLine.setVisibility(View.GONE);
        }
        // SDK builds hide the feedback and personal-information rows with their lines, then take
        // the login, about-page, help and contact-us visibility from the KeyConfig switches below.
        if (Config.isSdk()) {
            feedBackItem.setVisibility(View.GONE);
            helpLine.setVisibility(View.GONE);
            personalInfoItem.setVisibility(View.GONE);
            messageLine.setVisibility(View.GONE);
            if (KeyConfig.get().supportLogin()) {
                if (! Config.isSdk()) {
                    userAreaItem.setVisibility(View.VISIBLE);
                }
            } else {
                userAreaItem.setVisibility(View.GONE);
                userExitText.setVisibility(View.GONE);
            }
            // After the about row changes, the divider must be recomputed, because
            // updateLineVisibility shows it only when both the about and update rows are visible.
            if (KeyConfig.sdkConfig().supportAboutPage()) {
                if (! Config.isSdk()) {
                    aboutItem.setVisibility(View.VISIBLE);
                    updateLineVisibility();
                }
            } else {
                aboutItem.setVisibility(View.GONE);
                updateLineVisibility();
            }
            // Help is the one KeyConfig switch here that sets its row to VISIBLE as well as GONE,
            // together with the connect line.
            if (KeyConfig.get().supportUseHelp()) {
                userHelpItem.setVisibility(View.VISIBLE);
                connectLine.setVisibility(View.VISIBLE);
            } else {
                userHelpItem.setVisibility(View.GONE);
                connectLine.setVisibility(View.GONE);
            }
            if (Config.isSdk()){
                contactUsItem.setVisibility(View.GONE);
                contactUsLine.setVisibility(View.GONE);
            }
        } else {
            // Outside SDK builds the personal-information row follows the context alone: visible
            // in an Activity, hidden otherwise.
            if (getContext() instanceof Activity) {
                personalInfoItem.setVisibility(View.VISIBLE);
                messageLine.setVisibility(View.VISIBLE);
            } else {
                personalInfoItem.setVisibility(View.GONE);
                messageLine.setVisibility(View.GONE);
            }
        }
        if (Config.isFord()) {
            userAreaItem.setVisibility(View.GONE);
            userExitText.setVisibility(View.GONE);
        }
        // The common-settings row is dropped when there is nothing to configure, on CF packages,
        // or on Twicc connections; vipLine is hidden together with it here.
        boolean isAllEmpty = CommonSettingsLayer.isAllEmpty(getContext());
        boolean isCFPackage = Config.isCFPackage();
        boolean isTwicc = ConnectHelper.isTwicc(true);
        L.d(TAG(), "hideCommArea: isAllEmpty=" + isAllEmpty + ", isCFPackage=" + isCFPackage + ", isTwicc=" + isTwicc);
        if (isAllEmpty || isCFPackage || isTwicc) {
            commItem.setVisibility(View.GONE);
            commLine.setVisibility(View.GONE);
            vipLine.setVisibility(View.GONE);
        }
        // The exit button needs a login and a non-SDK build; refreshUserInfo applies the same rule
        // once its posted work runs.
        if (TextUtils.isEmpty(Accounts.getToken(getContext())) || Config.isSdk()) {
            userExitText.setVisibility(View.GONE);
        }
        // The four version actions feed the Receiver class below; the null check keeps one
        // registration per instance.
        if (receiver == null) {
            receiver = new Receiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("fennora_version_update");
            intentFilter.addAction("fennora_version_has_update");
            intentFilter.addAction("fennora_version_update_last");
            intentFilter.addAction("fennora_version_update_last_change");
            ReceiverUtils.registerReceiver(getContext(), receiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
        if (updateText != null) {
            CBThreadPoolExecutor.runOnMainThread(new MySettingLayerUpdateItemRefresh(this));
        }
        // The common row also needs a voice feature: either wake-up (engine enabled, Bluetooth
        // voice supported and wake-up allowed by KeyConfig) or one of the two online ASR engine
        // ids. In the condition below, && binds tighter than ||, so a last connection over HUD BLE
        // hides the row regardless of those features.
        boolean hasWakeUp = EngineManager.enableEngine() && EngineManager.getSettings().supportBluetoothVoice() && KeyConfig.get().supportWakeUp();
        boolean isSupportOnLinAsr = EngineManager.enableEngine() && (KeyConfig.sdkConfig().getSpeechEngine() == 2002
                || KeyConfig.sdkConfig().getSpeechEngine() == 2001);
        boolean isLastConnectByHudBle = BleConnectHelper.get().isLastConnectByHudBle();
        if (!hasWakeUp && !isSupportOnLinAsr || isLastConnectByHudBle) {
            commItem.setVisibility(View.GONE);
            commLine.setVisibility(View.GONE);
        }
        // A disabled VR setting hides the same row even when a voice feature is available.
        if (EngineManager.isDisableVR() || isLastConnectByHudBle) {
            commItem.setVisibility(View.GONE);
            commLine.setVisibility(View.GONE);
        }
        // onThemeChanged repaints every bound row, line and text view, and all of them are
        // assigned above this registration.
        ThemeManager.get().addThemeChangeListener(this, getContext());
    }

    @Override
    public void onDestroy() {
        // Context.unregisterReceiver throws when the receiver is not registered, so the exception
        // is logged instead of breaking teardown; the field is cleared either way.
        if (receiver != null) {
            try {
                getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                L.e(TAG(), e, "unregisterReceiver error");
            }
            receiver = null;
        }
        // Removing both listeners stops login and theme callbacks from reaching a destroyed layer.
        UserSettingInterfaceImpl.get().removeInterface(this);
        ThemeManager.get().removeThemeChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void pxcConnChange() {
        // The refresh goes through CBThreadPoolExecutor.runOnMainThread, so the row views are
        // touched on the main thread whatever thread delivers this call.
        if (updateText != null) {
            CBThreadPoolExecutor.runOnMainThread(new MySettingLayerUpdateItemRefresh(this));
        }
    }

    /**
     * A non-static inner class, so it reaches checkUpdateItem and updateLineVisibility of the
     * owning layer.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Null or empty actions are ignored.
            if (action == null || action.length() <= 0) {
                return;
            }
            // Actions are compared ignoring case. The two plain update actions recompute
            // availability from scratch, so they can hide the row as well as show it.
            if (action.equalsIgnoreCase("fennora_version_update")) {
                checkUpdateItem.setVisibility(isUpdateAvailable(getContext()) ? View.VISIBLE : View.GONE);
            } else if (action.equalsIgnoreCase("fennora_version_update_last_change")) {
                checkUpdateItem.setVisibility(isUpdateAvailable(getContext()) ? View.VISIBLE : View.GONE);
            } else if (action.equalsIgnoreCase("fennora_version_has_update")) {
                // The has-update and update-last actions carry the version name under different
                // extra keys and can only show the row, and only on Moto connections. For example,
                // an empty name or a non-Moto connection leaves the row as it is and skips the
                // divider update.
                String newVersionName = intent.getStringExtra("version_name");
                if (newVersionName == null || newVersionName.length() <= 0 || !ConnectHelper.isMoto()) {
                    return;
                }
                checkUpdateItem.setVisibility(View.VISIBLE);
            } else if (action.equalsIgnoreCase("fennora_version_update_last")) {
                String newVersionName = intent.getStringExtra("fennora_version");
                if (newVersionName == null || newVersionName.length() <= 0 || !ConnectHelper.isMoto()) {
                    return;
                }
                checkUpdateItem.setVisibility(View.VISIBLE);
            } else {
                // Unknown actions return before the divider update.
                return;
            }
            // Reached only after one of the four actions has set the row, so the about divider
            // follows it.
            updateLineVisibility();
        }
    }

    /**
     * Static so that onCreate and the receiver share one rule. It returns false unless connected
     * to Moto or not connecting to the car, and it returns false on CF packages. With support_ota
     * set it is true at once; otherwise SDK builds get false and other builds read the stored
     * update file as JSON. For example, not Moto, not connecting, not CF, no OTA and not SDK, with
     * a file holding a non-empty version_name and an Activity context, gives true; the same file
     * with a non-Activity context gives false.
     */
    static boolean isUpdateAvailable(Context context) {
        boolean isSupportOTAUpdate = SpUtil.getBoolean(context, "support_ota", false);
        if (ConnectHelper.isMoto() || !PXCService.getInstance(context).getPXCForCar().isConnecting()) {
            if (Config.isCFPackage()) {
                L.d("MySettingLayer", "skip when cfmoto");
            } else {
                boolean isUpdateAvailable;
                if (isSupportOTAUpdate) {
                    isUpdateAvailable = true;
                } else {
                    if (Config.isSdk()) {
                        return false;
                    }
                    try {
                        // A null or empty read result counts as no update available.
                        StringBuilder ecUpdateStr = FileUtils.readFile(FennoraProp.getEcUpdateFile(context), StandardCharsets.UTF_8.name());
                        L.d("MySettingLayer", "checkEcUpdate() ecUpdateStr: " + ecUpdateStr);
                        if (ecUpdateStr != null && ecUpdateStr.length() > 0) {
                            JSONObject originalJson = new JSONObject(ecUpdateStr.toString());
                            String versionName = originalJson.optString("version_name");
                            if (!TextUtils.isEmpty(versionName) && versionName.length() > 0 && context instanceof Activity) {
                                isUpdateAvailable = true;
                            } else {
                                isUpdateAvailable = false;
                            }
                        } else {
                            isUpdateAvailable = false;
                        }
                    } catch (JSONException e) {
                        // Content that is not valid JSON counts as an update being available, so
                        // the row shows rather than hides.
                        e.printStackTrace();
                        isUpdateAvailable = true;
                    }
                }
                return isUpdateAvailable;
            }
        } else {
            L.d("MySettingLayer", "skip when connect moto");
        }
        return false;
    }

    /**
     * Shows the about divider only when both the about row and the update row are visible; for
     * example, about visible with update GONE hides the line. The guard makes calls made before
     * both rows are bound return without touching the line.
     */
    final void updateLineVisibility() {
        if (aboutItem == null || checkUpdateItem == null) {
            return;
        }
        aboutLine.setVisibility(aboutItem.getVisibility() == View.VISIBLE && checkUpdateItem.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    private void checkUpdate() {
        // Without a network only a toast is shown.
        if (NetUtils.isOpenNetWork(getContext())) {
            boolean isSupportOTAUpdate = SpUtil.getBoolean(getContext(), "support_ota", false);
            L.d(TAG(), "checkEcUpdate() isSupportOTAUpdate: " + isSupportOTAUpdate);
            if (isSupportOTAUpdate) {
                MirrorLoadingUtils.show(getContext());
                // The loading indicator is dismissed in the callback whatever the result. The OTA
                // layer opens when either list is non-empty; for example, an empty remote list
                // with one local entry still opens it.
                OtaManager.get().requestOtaUpdate((remoteList, localList) -> {
                    MirrorLoadingUtils.dismiss();
                    if ((remoteList != null && remoteList.size() > 0)
                            || (localList != null && localList.size() > 0)) {
                        LayerManager.get().getPhoneImpl().add(new OtaLayer());
                    } else {
                        MToast.show(getContext(), net.fennora.sytaren.system.R.string.ota_not_has_update);
                    }
                });
            } else {
                // Without OTA support the check is handed to the package service, with true as its
                // argument.
                PackageServiceBridge.getImpl().checkEcUpdate(true);
            }
        } else {
            MToast.show(getContext(), net.fennora.sytaren.system.R.string.stander_network_avoid);
        }
    }

    public static final int DEFAULT_FLAG = 0;
    /**
     * The alternation binds as "(打开)?" followed by "登录" or "注册", so "打开注册" matches as well.
     */
    private static final Pattern loginPattern = Pattern.compile("(打开)?(登录|注册)");
    /**
     * As with loginPattern, the leading group is optional, so the bare word matches as well as the
     * prefixed form.
     */
    private static final Pattern generalPattern = Pattern.compile("(打开)?通用");
    private static final Pattern aboutPattern = Pattern.compile("(打开)?关于");

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(TAG(), "text = " + text);
        // Back is tested first, so a phrase that matches both back and a row pattern is handled as
        // back.
        if (IVoiceController.BACK.matcher(text).matches()) {
            LayerManager.get().getPhoneImpl().pressMirrorBack();
            return true;
        } else if (loginPattern.matcher(text).matches()) {
            // The click fires only when this layer is the top of the phone stack, but true is
            // returned either way, so the phrase is consumed even when nothing happens.
            boolean isMySetingTop = LayerManager.get().getPhoneImpl().getTop() instanceof MySettingLayer;
            if (isMySetingTop) {
                // Posting performClick through the view runs it after this call returns and sends
                // it through clickListener. A voice login therefore gets the same token check and
                // login-layer choice as a tap.
                userAreaItem.post(() -> {
                    userAreaItem.performClick();
                });
            }
            return true;
        } else if (generalPattern.matcher(text).matches()) {
            boolean isMySetingTop = LayerManager.get().getPhoneImpl().getTop() instanceof MySettingLayer;
            if (isMySetingTop) {
                commItem.post(() -> {
                    commItem.performClick();
                });
            }
            return true;
        } else if (aboutPattern.matcher(text).matches()) {
            boolean isMySetingTop = LayerManager.get().getPhoneImpl().getTop() instanceof MySettingLayer;
            if (isMySetingTop) {
                aboutItem.post(() -> {
                    aboutItem.performClick();
                });
            }
            return true;
        }
        return false;
    }

    @Override
    public List<String> getMvwWords() {
        // Each word is matched by one of the patterns in mvwSuccess.
        return Arrays.asList("打开注册","打开登录","打开通用","打开关于");
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"usercenter_home"};
    }
    /**
     * Code 114 comes from the user-area login and only refreshes the profile; 115 comes from the
     * VIP login and resumes the purchase. Other codes, and results other than RESULT_OK, do
     * nothing here.
     */
    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle backward) {
        super.onLayerResult(requestCode, resultCode, backward);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 114) {
                refreshUserInfo();
            } else if (requestCode == 115) {
                startVipPurchase();
            }
        }
    }

    /**
     * Serves both as the log tag and, through getStatFriendlyName, as the statistics name.
     */
    @Override
    public String TAG() {
        return "MySettingLayer";
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public void onResume() {
        // Refreshing on resume picks up a login or nickname change made while another layer was on
        // top.
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public int containerId() {
        return R.id.page_container;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The root background is themed only on Stand builds, while the card backgrounds, divider
        // colours and text colours are themed on every build; the avatar is reset to the theme's
        // default image.
        if (Config.isStand()) {
            rootLayout.setBackground(theme.drawable(getContext(), R.drawable.home_img_con_wp_bg_stand));
        }
        settingsView.setBackground(theme.drawable(getContext(), R.drawable.light_user_agree_bg));
        userSettingUpdateView.setBackground(theme.drawable(getContext(), R.drawable.light_user_agree_bg));
        aboutLine.setBackgroundColor(theme.color(R.color.P_Card_Line));
        commLine.setBackgroundColor(theme.color(R.color.P_Card_Line));
        connectLine.setBackgroundColor(theme.color(R.color.P_Card_Line));
        helpLine.setBackgroundColor(theme.color(R.color.P_Card_Line));
        contactUsLine.setBackgroundColor(theme.color(R.color.P_Card_Line));
        messageLine.setBackgroundColor(theme.color(R.color.P_Card_Line));
        vipLine.setBackgroundColor(theme.color(R.color.P_Card_Line));
        avatarView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_img_login_avatar));
        userNameText.setTextColor(theme.color(R.color.P_Text_main));
        advertisingText.setTextColor(theme.color(R.color.P_Text_main));
        vipText.setTextColor(theme.color(R.color.P_Text_main));
        commText.setTextColor(theme.color(R.color.P_Text_main));
        connText.setTextColor(theme.color(R.color.P_Text_main));
        userHelpText.setTextColor(theme.color(R.color.P_Text_main));
        contactUsText.setTextColor(theme.color(R.color.P_Text_main));
        feedBackText.setTextColor(theme.color(R.color.P_Text_main));
        personalInfoText.setTextColor(theme.color(R.color.P_Text_main));
        aboutText.setTextColor(theme.color(R.color.P_Text_main));
        updateText.setTextColor(theme.color(R.color.P_Text_main));
        // The exit text takes a colour state list, so its colour can differ per view state.
        userExitText.setTextColor(theme.colorStateList(R.color.theme_selector_warning_button));
        userExitText.setBackground(theme.drawable(getContext(), R.drawable.light_user_agree_bg));
    }

    /**
     * All work runs in a post on the name view, so callers at any lifecycle point get the update
     * after the current UI work. The null check skips it before onCreate has bound the view.
     */
    final void refreshUserInfo() {
        if (userNameText != null) {
            userNameText.post(new Runnable() {
                @Override
                public void run() {
                    Theme theme = ThemeManager.get().getTheme(getContext());
                    String token = Accounts.getToken(MainApplication.getInstance());
                    String headerUrl = SpUtil.getString(getContext(), "avatar", "");
                    // Logged out: the login prompt replaces the name and the exit button hides.
                    // Glide still loads whatever avatar URL is stored, with the theme default
                    // avatar as the error image.
                    if (TextUtils.isEmpty(token)) {
                        userNameText.setText(R.string.system_user_login_text_login);
                        userExitText.setVisibility(View.GONE);
                        RequestOptions requestOptions = new RequestOptions().error(theme.drawable(getContext(), R.drawable.theme_ivi_personal_img_login_avatar)).diskCacheStrategy(DiskCacheStrategy.ALL);
                        GlideRoundImageViewTarget target = new GlideRoundImageViewTarget(avatarView, (int) getContext().getResources().getDimension(R.dimen.x150), theme.drawable(getContext(), R.drawable.theme_ivi_personal_img_login_avatar));
                        // Glide is given the application context, so the load is not bound to this
                        // layer's lifecycle.
                        Glide.with(getContext().getApplicationContext()).asBitmap().load(headerUrl).apply(requestOptions).into(target);
                    } else {
                        String nickName = SpUtil.getString(getContext(), "nick_name", "");
                        userNameText.setText(nickName);
                        // The exit button is shown for logged-in users except on SDK builds,
                        // matching the rule in onCreate.
                        if (Config.isSdk() == false) {
                            userExitText.setVisibility(View.VISIBLE);
                        }
                        // An empty stored URL uses a fixed local icon instead of a network load.
                        if (TextUtils.isEmpty(headerUrl)) {
                            avatarView.setImageResource(R.drawable.general_icon_im_user_circle);
                        } else {
                            RequestOptions requestOptions = new RequestOptions().error(R.drawable.theme_ivi_personal_img_login_avatar).diskCacheStrategy(DiskCacheStrategy.ALL);
                            GlideRoundImageViewTarget target = new GlideRoundImageViewTarget(avatarView, (int) getContext().getResources().getDimension(R.dimen.x150), theme.drawable(getContext(), R.drawable.theme_ivi_personal_img_login_avatar));
                            Glide.with(getContext().getApplicationContext()).asBitmap().load(headerUrl).apply(requestOptions).into(target);
                        }
                    }
                    //刷新首页用户头像
                    IKTHomeCallBackmanager.IKTHOmeCallBack ikthOmeCallBack = IKTHomeCallBackmanager.Companion.getInstance().getIkthOmeCallBack();
                    // The home-screen callback may be unset; when present, it is told to refresh
                    // its user icon as well.
                    if (ikthOmeCallBack != null) {
                        ikthOmeCallBack.refreshHomeUserIcon();
                    }
                }
            });
        }
    }

    /**
     * Needs an open network. When showTrueMirrorVip holds, it opens the H5 pay page with the pay
     * hardware id; otherwise it hands off to the ConnectPro purchase if one is configured. A
     * missing hardware id only logs, and a null ConnectPro does nothing.
     */
    void startVipPurchase() {
        if (!NetUtils.isOpenNetWork(getContext())) {
            CToast.show(getContext().getString(R.string.stander_network_avoid));
            return;
        }
        if (TrueMirrorPayManager.get().showTrueMirrorVip()) {
            String payHardwareId = TrueMirrorPayManager.get().getPayHardwareId();
            if (payHardwareId != null && payHardwareId.length() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("url", H5Constant.getRandomScreenMirrorUrl());
                bundle.putString("mUid", payHardwareId);
                ActivityBridge.getImpl().addFragment(new H5PersonalPayFragment(), bundle);
            } else {
                L.e(TAG(), "payHardwareId null");
            }
        } else {
            ConnectPro connectPro = CustomChargeManger.getInstance().getConnectPro();
            if (connectPro != null) {
                // The fixed arguments 2 and 1 are passed through with the saved UUID.
                connectPro.onPurchase(getContext(), 2, 1, ConnectPro.getSaveUUid());
            }
        }
    }

    /**
     * Login and logout both only redraw the profile area, since refreshUserInfo reads the token
     * itself and picks the matching state.
     */
    @Override
    public void userLogin() {
        refreshUserInfo();
    }

    @Override
    public void userLogout() {
        refreshUserInfo();
    }
}
