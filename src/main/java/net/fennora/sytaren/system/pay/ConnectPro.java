/*
 * Decides whether the paid connection feature may be used and drives the purchase and trial flow
 * around it. checkConnectProState stores one pending OnCheckResultListener and asks
 * CustomChargeManger for the server setting. It then allows use, opens a ConnectProView dialog, or
 * queries the remaining trial days. The pending listener is answered by onPurchasedOrTrialing or
 * onPurchasedFailedOrTrialError, which clear it so later results are dropped. Results arrive from
 * dialog callbacks, trial applications and PayResult events on the EventBus, which the constructor
 * registers and onDestroy unregisters.
 */
package net.fennora.sytaren.system.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Set;

import net.fennora.sytaren.common.CarConnectConfirmPresenter;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.httpapi.response.CustomMade2CSetting;
import net.fennora.sytaren.common.inter.ProActionListener;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.pay.view.ConnectProView;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectPro extends BasePro {
    public String ext_title = "限时特惠";
    private static final String TAG = "ConnectPro";

    private ProActionListener.OnCheckResultListener checkResultListener;

    boolean isTrial = false;

    private boolean isSwitchShow = false;

    /**
     * Remaining trial days, with DATE_INVALIDE (-1) meaning none known. needRemind treats 0 to 2
     * as remindable, and supportUse treats 0 or less as expired.
     */
    int days = DATE_INVALIDE;
    private ConnectProView view;
    private OnSwitchStateChangeListener switchStateChangeListener;

    /**
     * isCheckPro and huids record that a check has started and for which huid values; hasCheckPro
     * needs both.
     */
    private boolean isCheckPro = false;
    private Set<String> huids = new HashSet<>();

    /**
     * Registers so PayResult events reach onEventMainThread. The isRegistered guard avoids
     * EventBus's error on double registration.
     */
    ConnectPro() {
        view = new ConnectProView(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A null huid is never added to the set, so a null argument returns false.
     */
    public boolean hasCheckPro(@Nullable String huid) {
        return huids.contains(huid) && isCheckPro;
    }

    /**
     * Resets payment, trial and check state to defaults, except when Config.isMotorGy() is true.
     * It then re-evaluates CustomChargeManger.showWaterPrint.
     */
    void clearPersonalInfo() {
        if (Config.isMotorGy()) {
            return;
        }
        L.d(TAG, "clearPersonalInfo");
        isPreConnectPayed = false;
        isTrial = false;
        isCheckPro = false;
        days = DATE_INVALIDE;
        CustomChargeManger.getInstance().showWaterPrint();
    }

    /**
     * Example: when unpaid, days = 2 reminds, while days = 3 or -1 does not. It is also suppressed
     * once ConnectProView.isLastRemind is set.
     */
    public boolean needRemind() {
        return !isPreConnectPayed && days <= LAST_DAYS && days >= 0 && !ConnectProView.isLastRemind;
    }

    private boolean isPreConnectPayed = false;

    @Override
    public boolean supportUse(int isPxc, boolean supportAll) {
        L.d(TAG, "isFree" + supportAll + ",supportUse isSwitchShow = " + isSwitchShow + ",days = " + days + ",isCheckPro = " + isCheckPro);
        if (supportAll) {
            if (isSwitchShow) {
                return !(days <= 0 && !isPreConnectPayed);
            } else {
                return isCheckPro;
            }
        }
        return true;
    }

    /**
     * Drops the check flag and the huids. With clearFreeChannel true it also removes the stored
     * preference, while the static isFreeChannel keeps its current value.
     */
    void clearPXCState(boolean clearFreeChannel) {
        this.isCheckPro = false;
        this.huids.clear();
        if (clearFreeChannel) {
            SpUtil.remove(MainApplication.getInstance(), FREE_CHANNEL);
        }
    }

    public void setSwitchStateChangeListener(OnSwitchStateChangeListener switchStateChangeListener) {
        this.switchStateChangeListener = switchStateChangeListener;
    }

    public void removeSwitchStateChangeListener() {
        this.switchStateChangeListener = null;
    }

    public int getDays() {
        return days;
    }

    /**
     * @param valueBean {@link CustomMade2CSetting}
     * @return 是否显示
     */
    boolean saveConnectPro(CustomMade2CSetting.CustomerSettingsBean valueBean) {

        // Null changes nothing and reports the switch as hidden.
        if (valueBean == null) {
            return false;
        }
        this.isPreConnectPayed = valueBean.getIs_paid() == 1;
        this.isTrial = valueBean.getIs_trial() == 1;
        String show = valueBean.getSwitch_value();
        // A missing or non-numeric switch_value throws NumberFormatException. The previous
        // isSwitchShow is then kept and not persisted.
        try {
            this.isSwitchShow = Byte.parseByte(show) == 1;
            SpUtil.put(MainApplication.getInstance(), "connect_pro_switch_key", isSwitchShow);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(valueBean.getExt_title())) {
            this.ext_title = valueBean.getExt_title();
        }
        CustomChargeManger.getInstance().showWaterPrint();

        // The registered listener, if any, learns whether showWaterPrint now returns true or
        // false.
        if (CustomChargeManger.getInstance().showWaterPrint()) {
            if (switchStateChangeListener != null) {
                switchStateChangeListener.onStateChanged(OnSwitchStateChangeListener.STATE_SHOW_WATER_TRUE);
            }
        } else {
            if (switchStateChangeListener != null) {
                switchStateChangeListener.onStateChanged(OnSwitchStateChangeListener.STATE_SHOW_WATER_FALSE);
            }
        }
        return isSwitchShow;
    }

    public boolean isPayed() {
        L.d(TAG, String.format("pay log, show2Pay ispay %s", isPreConnectPayed));
        return isPreConnectPayed;
    }


    public void showApplyDialog(Context mContext, int entrance, CustomChargeManger.OnApplyListener cb, String uid) {
        L.d(TAG, "showApplyDialog, mUid = " + uid);
        view.showApplyDialog(mContext, entrance, cb, uid);
    }

    void showDialog(Context context, int type, int source, String uid) {
        L.d(TAG, "showDialog type = " + type + ",mUid = " + uid);
        view.showDialog(context, type, source, uid);
    }

    public static boolean isFreeChannel() {
        return isFreeChannel;
    }

    public void onEasyConnect(boolean easyConnect) {
        // Only Config.isStand builds read the free flag and hardware id from the car's client
        // info. Every other connected case stores the free flag as false.
        if (easyConnect) {
            if (Config.isStand()) {
                ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(MainApplication
                        .getInstance()).getPXCForCar().getClientInfo();
                if (clientInfo != null) {
                    isFreeChannel = clientInfo.isFreeVersion();
                    SpUtil.put(MainApplication.getInstance(), FREE_CHANNEL, isFreeChannel);
                    // Saved under MUID so getSaveUUid can read it back.
                    String hardware_id = clientInfo.getChannel() + "." + clientInfo.getHUID();
                    L.d(TAG, "onEasyConnect isFreeChannel = " + isFreeChannel + ",hardware_id:" + hardware_id);
                    SpUtil.put(MainApplication.getInstance(), MUID, hardware_id);
                } else {
                    isFreeChannel = false;
                    L.d(TAG, "clientInfo = null");
                    SpUtil.put(MainApplication.getInstance(), FREE_CHANNEL, false);
                }
            } else {
                isFreeChannel = false;
                L.d(TAG, "onEasyConnect isFreeChannel = " + false);
                SpUtil.put(MainApplication.getInstance(), FREE_CHANNEL, false);
            }
        } else {
            // Disconnect: clears the check flag and drops the pending listener without notifying
            // it.
            L.d(TAG, "onEasyConnect reset ");
            this.isCheckPro = false;
            onInterruptPro();
        }
        CustomChargeManger.getInstance().showWaterPrint();
    }

    @Override
    public void onApplyTrial() {
        // Success unlocks the pending check; failure reports reason 0.
        CustomChargeManger.getInstance().customMade2CApply((isSuccess, error) -> {
            if (isSuccess) {
                L.d(TAG, "onApplyTrial success");
                onPurchasedOrTrialing();
            } else {
                L.d(TAG, "onApplyTrial fail");
                onPurchasedFailedOrTrialError(0);
            }
        }, "connectPro");
    }

    @Override
    public void onInterruptPro() {
        L.d(TAG, "onInterruptPro  checkResultListener = " + checkResultListener);
        if (checkResultListener != null) {
            checkResultListener = null;
        }
    }

    @Override
    public void onPurchase(Context context, int source, int type, String mUid) {
        view.onPurchase(context, type, mUid);
        // Source 3 fails the pending check with reason 1 right after the purchase view opens.
        if (source == 3) {
            this.onPurchasedFailedOrTrialError(1);
        }
    }

    /**
     * 任何时候在弹出对话框后都应该做出回应
     */
    @Override
    public void onPurchaseLater() {
        // With known trial days the user may continue. Otherwise a stored TRUE_MIRROR projection
        // choice is removed and reset, and then the check fails with reason 1.
        if (days != -1) {
            onPurchasedOrTrialing();
        } else {
            if (selectMirror()) {
                SpUtil.remove(MainApplication.getInstance(), "KEY_SELECT_PROJECTION_SCREEN_TYPE_62");
                CarConnectConfirmPresenter.resetSelectType();
                CarConnectConfirmPresenter.notifyResetConnectMode();
            }
            this.onPurchasedFailedOrTrialError(1);
        }
    }

    private boolean selectMirror() {
        // Reads the saved projection type, defaulting to STANDARD when none is stored.
        int type = SpUtil.getInt(MainApplication.getInstance(),
                "KEY_SELECT_PROJECTION_SCREEN_TYPE_62",
                ProjectionType.STANDARD.value());
        return ProjectionType.convertType(type) == ProjectionType.TRUE_MIRROR;
    }

    @Override
    public void dismissDialog() {
        view.dismissDialog();
    }

    @Override
    public void onDismiss() {
        // Forwards the dismissal but, unlike the result methods, leaves the listener pending.
        if (checkResultListener != null) {
            checkResultListener.onDismiss();
        }
    }

    void checkConnectProState(Activity activity, ProActionListener.CheckProEntity entity) {
        // Only one check runs at a time. A call made while a listener is pending is ignored, and
        // its listener is never called.
        if (checkResultListener != null) {
            return;
        }
        this.checkResultListener = entity.getListener();
        CustomChargeManger instance = CustomChargeManger.getInstance();
        // Set before the server replies, so supportUse with the switch off allows use as soon as a
        // check has begun.
        isCheckPro = true;
        if (entity.getmHuid() != null) {
            huids.add(entity.getmHuid());
        }
        instance.customMade2CSetting(entity.getChannel(), (isShow) -> {

            L.d(TAG, "pay log, isShow = " + isShow + ", isPreConnectPayed = " + isPreConnectPayed + ",isTrial = " + isTrial);
            // Outcomes: shown and paid, use is allowed; shown, unpaid and no trial, the
            // TYPE_NOT_TRIAL dialog opens; shown and on trial, the remaining days decide; not
            // shown, use is allowed.
            if (isShow) {
                if (isPreConnectPayed) {
                    onPurchasedOrTrialing();
                } else if (!isTrial) {
                    showDialog(activity, TYPE_NOT_TRIAL, entity.getSource(), entity.getmHuid());
                    entity.getListener().onShowDialog(TYPE_NOT_TRIAL);
                } else {
                    instance.customMade2CTrial(day -> {
                        L.d(TAG, "day = " + day);
                        // For 0 to 2 days, the last-days dialog opens unless already reminded or
                        // hidden by the entity, and the listener stays pending. For -1, the
                        // trial-over dialog opens and the listener receives DATE_INVALIDE. Any
                        // other count, such as 5, allows use.
                        if (day <= LAST_DAYS && day >= 0) {
                            if (!ConnectProView.isLastRemind) {
                                if (!entity.isHideLastRemand()) {
                                    showDialog(activity, TYPE_TRIAL_LAST, entity.getSource(), entity.getmHuid());
                                    entity.getListener().onShowDialog(TYPE_TRIAL_LAST);
                                }
                            }
                        } else {
                            if (day == DATE_INVALIDE) {
                                showDialog(activity, TYPE_TRIAL_OVER, entity.getSource(), entity.getmHuid());
                                entity.getListener().onShowDialog(DATE_INVALIDE);
                            } else {
                                onPurchasedOrTrialing();
                            }
                        }
                    });
                }
            } else if (this.checkResultListener != null) {
                this.checkResultListener.onSupportUse();
                checkResultListener = null;
            }
        });
    }

    /**
     * Reasons passed in this class: 0 when the trial application fails, 1 when purchase is
     * deferred or comes from source 3, and 2 when payment fails.
     */
    public void onPurchasedFailedOrTrialError(int trialType) {
        if (checkResultListener != null) {
            L.d(TAG, "onPurchasedFailedOrTrialError reason=" + trialType);
            checkResultListener.onNotSupportUse(trialType);
            checkResultListener = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResult result) {
        if (result != null) {
            if (result.isSuccess) {
                L.d(TAG, "pay success");
                isPreConnectPayed = true;
                onPurchasedOrTrialing();
            } else {
                L.d(TAG, "pay fail");
                onPurchasedFailedOrTrialError(2);
            }
        }
        // Re-evaluated even for a null event.
        CustomChargeManger.getInstance().showWaterPrint();
    }

    void onDestroy() {
        // Unregisters so the bus no longer holds this instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onPurchasedOrTrialing() {
        // Does nothing when no check is pending.
        if (this.checkResultListener != null) {
            L.d(TAG, "onSupportUse");
            this.checkResultListener.onSupportUse();
            checkResultListener = null;
        }
    }

    public interface OnSwitchStateChangeListener {

        @IntDef({STATE_SHOW_WATER_TRUE, STATE_SHOW_WATER_FALSE})
        @Retention(RetentionPolicy.SOURCE)

        @interface SwitchState {
        }

        /**
         * saveConnectPro sends 0 when showWaterPrint returns true and 1 otherwise.
         */
        int STATE_SHOW_WATER_TRUE = 0;
        int STATE_SHOW_WATER_FALSE = 1;

        void onStateChanged(@SwitchState int state);
    }
}
