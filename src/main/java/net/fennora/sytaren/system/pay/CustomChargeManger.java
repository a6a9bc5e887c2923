/*
 * Coordinates the paid "connect pro" feature as one shared instance. It picks a payment action by
 * type, passes pro checks to a single ConnectPro object, queries the server for channel settings,
 * trial days and goods, and turns the screen-capture watermark on or off in MediaProjectService.
 * The constructor registers the instance for personal-info signals and onDestroy removes it.
 * Signals 12 and 13 clear personal data, and signal 11 fetches settings on a pool thread and then
 * recomputes the watermark. The listener passed to pay is kept in a field until reset clears it or
 * a later pay call replaces it.
 */
package net.fennora.sytaren.system.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Date;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.CustomMade2CHttp;
import net.fennora.sytaren.common.httpapi.api.QueryGoods;
import net.fennora.sytaren.common.httpapi.request.CustomMade2CRequest;
import net.fennora.sytaren.common.httpapi.request.WxGoodsRequest;
import net.fennora.sytaren.common.httpapi.response.CustomMade2CSetting;
import net.fennora.sytaren.common.httpapi.response.CustomMade2CTrial;
import net.fennora.sytaren.common.httpapi.response.WxGoodsResult;
import net.fennora.sytaren.common.inter.ProActionListener;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created only through getInstance, so every caller shares the same payment actions, ConnectPro
 * state and stored result listener.
 */
public class CustomChargeManger implements PersonalInfoChangeManager.RefreshListener, ProActionListener {
    private static final String TAG = "CustomChargeManger";
    /**
     * Payment type codes that getAction maps to the matching PayHttpAction.
     */
    public static final int PAY_BY_ALIPAY = 0;
    public static final int PAY_BUY_WX = 1;
    public static final int PAY_BUY_INTEGER = 2;

    /**
     * Server error codes; KEY_TIME_IS_OUT is compared with the "code" field of a failed trial
     * response.
     */
    private static final int KEY_HAD_APPLYED = 3023;
    private static final int KEY_TIME_IS_OUT = 3024;
    private static final int KEY_NOT_APPLY = 3025; // 未申领
    private static final String CODE = "code";
    public static final boolean CONFIG_SWITCH_OPEN = false;  // 水印开关的默认值，true为打开， false为关闭
    public static final boolean FREE_CHANNEL_DEFAULT = false; // 免费渠道标志的默认值
    /**
     * wxAction and aliAction stay null when their class cannot be loaded by reflection, and pay
     * then does nothing for that type.
     */
    private PayHttpAction wxAction;
    private PayHttpAction aliAction;
    private PayHttpAction integerAction;

    /**
     * Created lazily in getInstance under a class lock.
     */
    private static CustomChargeManger instance;
    /**
     * Set by pay, read back through getResultListener, cleared by reset.
     */
    private PayHttpAction.CheckResultListener resultListener;
    public static final String SWITCH_KEY = "connect_pro_switch_key";
    public static final String IS_PAID_KEY = "connect_pro_is_paid_key";
    private ConnectPro connectPro;

    public void clearPXCState(boolean isPXC) {
        if (connectPro != null) {
            connectPro.clearPXCState(isPXC);
        }
    }

    @Override
    public void checkPro(Activity context, CheckProEntity entity) {
        // The type is treated as a bit mask where bit value 4 selects the connect-pro check: type
        // 6 (2 | 4) is checked, type 2 is not.
        if ((entity.getType() & 4) == 4) {
            connectPro.checkConnectProState(context, entity);
        }
    }

    @Override
    public boolean supportUse(int type) {
        // Reads the free-channel flag from ConnectPro so callers do not have to pass it in.
        boolean isFreeChannel = ConnectPro.isFreeChannel();
        return supportUse(type, isFreeChannel);
    }

    @Override
    public boolean needRemind(int type) {
        if ((type & 4) == 4) {
            return connectPro.needRemind();
        }
        return false;
    }

    @Override
    public boolean supportUse(int type, boolean isFreeChannel) {
        // 只有类型 2 和 4 需要检查购买状态，其余类型都可以直接使用
        if (type != 2 && type != 4)
            return true;
        // The check above compares exact values rather than bits, so a combined type such as 6
        // returns true early; only 2 and 4 reach ConnectPro.
        return connectPro.supportUse(type, isFreeChannel);
    }

    @Override
    public boolean hasCheckPro(int type, String key) {
        // Exact match here too: only type 4 consults ConnectPro, and any other type reports false.
        if (type == 4) {
            return connectPro.hasCheckPro(key);
        }
        return false;
    }

    @Override
    public String getSavedUid() {
        return ConnectPro.getSaveUUid();
    }

    /**
     * Registers for personal-info signals first, then builds the payment actions and ConnectPro;
     * onDestroy undoes the registration.
     */
    private CustomChargeManger() {
        PersonalInfoChangeManager.get().addListener(this);
        /** 通过反射加载支付实现，类不存在时不支持该支付方式 */
        try {
            // Any failure here, whether the class is absent, cannot be instantiated or is not a
            // PayHttpAction, is caught and leaves the field null.
            wxAction = (PayHttpAction) Class.forName("net.fennora.sytaren.pay.WXPayAction").newInstance();
        } catch (Exception e) {
            L.e(TAG, "not support WXPay");
        }

        try {
            aliAction = (PayHttpAction) Class.forName("net.fennora.sytaren.pay.AliPayAction").newInstance();
        } catch (Exception e) {
            L.e(TAG, "not support AliPay");
        }
        // The points action is created directly, so PAY_BUY_INTEGER always resolves to a non-null
        // action.
        integerAction = new IntegerPayAction();
        connectPro = new ConnectPro();
    }

    /**
     * The outer null check avoids locking once the instance exists, and the inner one stops two
     * racing threads from building two instances.
     */
    public static CustomChargeManger getInstance() {
        if (instance == null) {
            synchronized (CustomChargeManger.class) {
                if (instance == null) {
                    instance = new CustomChargeManger();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onRefresh(int signalType) {
        // Signals 12 and 13 wipe ConnectPro's personal data, signal 11 refreshes settings, and
        // every other signal is ignored; false is returned in all cases.
        switch (signalType) {
            case 13:
            case 12:
                if (connectPro != null) {
                    connectPro.clearPersonalInfo();
                }
                break;
            case 11:
                // Runs on the shared pool so the network check and request start off the caller's
                // thread; nothing happens when the device is offline.
                CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                    boolean isNetworkNormal = NetUtils.isOpenNetWork(MainApplication.getInstance());
                    if (isNetworkNormal) {
                        // The callback ignores the success flag and always recomputes the
                        // watermark from whatever saveConnectPro stored.
                        CustomChargeManger.getInstance().customMade2CSetting(ChannelUtil.getLinkChannel(MainApplication.getInstance()), result -> CustomChargeManger.getInstance().showWaterPrint());

                    }
                });
                break;
        }
        return false;
    }

    public void onEasyConnect(boolean isStarted) {
        if (connectPro != null) {
            connectPro.onEasyConnect(isStarted);
        }
    }

    public PayHttpAction.CheckResultListener getResultListener() {
        return resultListener;
    }

    /**
     * Drops the pending pay listener and closes any ConnectPro dialog.
     */
    public void reset() {
        resultListener = null;
        if (connectPro != null) {
            connectPro.dismissDialog();
        }
    }

    public ConnectPro getConnectPro() {
        return connectPro;
    }

    /**
     * Unknown type codes return null, which pay treats as "do nothing".
     */
    private PayHttpAction getAction(int payType) {
        switch (payType) {
            case PAY_BY_ALIPAY:
                return aliAction;
            case PAY_BUY_WX:
                return wxAction;
            case PAY_BUY_INTEGER:
                return integerAction;
        }
        return null;
    }

    /**
     * The listener is stored only when an action exists; for an unsupported type there is no
     * stored listener and no pay call.
     */
    public void pay(Context context, String actionBean, int type, PayHttpAction.CheckResultListener listener) {
        PayHttpAction action = getAction(type);
        if (action != null) {
            resultListener = listener;
            action.pay(context, actionBean);
        }
    }


    /**
     * Receives true only when a matching "toCPay" setting was found and saveConnectPro reported
     * success.
     */
    public interface OnSettingShowListener {
        void onResult(boolean success);
    }

    public interface OnQueryPurchaseListener {
        void onPurchase(int status);
    }

    /**
     * Receives the remaining trial days, or -1 when the server reports the trial has run out.
     */
    public interface OnTrialDaysListener {
        void onTrialDay(int days);
    }

    public interface OnApplyListener {
        void onApplyListener(boolean applyResult, boolean isVip);
    }


    /**
     * 按连接渠道查询定制配置，并保存安全连接设置
     */
    public void customMade2CSetting(String linkChannel, OnSettingShowListener settingShowListener) {
        L.d(TAG, "pay log, customMade2CSetting linkedChannel = " + linkChannel);
        // An empty or null channel sends no request and invokes no callback.
        if (!TextUtils.isEmpty(linkChannel)) {
            CustomMade2CRequest bean = new CustomMade2CRequest();
            bean.setConn_channel_code(linkChannel);
            CustomMade2CHttp customMade2C = new CustomMade2CHttp("");
            customMade2C.setBody(bean);
            HttpApiBase.JsonHttpResponseListener<CustomMade2CSetting> handler = new HttpApiBase.JsonHttpResponseListener<CustomMade2CSetting>() {
                @Override
                public void onSuccess(CustomMade2CSetting setting, String rawResponse) {
                    if (setting != null) {
                        List<CustomMade2CSetting.CustomerSettingsBean> customerSettings = setting.getCustomer_settings();
                        if (customerSettings != null) {
                            for (CustomMade2CSetting.CustomerSettingsBean customerSettingsBean : customerSettings) {
                                // The first non-null entry whose function_name equals "toCPay",
                                // ignoring case, is saved and ends the loop. With no listener the
                                // entry is not saved, and the loop continues.
                                if (customerSettingsBean != null && customerSettingsBean.getFunction_name() != null && customerSettingsBean.getFunction_name().equalsIgnoreCase("toCPay") && connectPro != null) {
                                    if (settingShowListener != null) {
                                        boolean bFlag = connectPro.saveConnectPro(customerSettingsBean);
                                        settingShowListener.onResult(bFlag);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // Reached when the response, its settings list or a matching entry is missing;
                    // all of these report false.
                    if (settingShowListener != null) {
                        settingShowListener.onResult(false);
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String errorResponse) {
                    if (settingShowListener != null) {
                        settingShowListener.onResult(false);
                    }
                }
            };
            customMade2C.setOnJsonHttpResponseListener(handler);
            customMade2C.post();
        }
    }

    public void customMade2CApply(final OnApplyListener applyListener, String linkChannel) {
    }

    /**
     * The watermark is shown only when the stored free-channel flag is true, Config.isStand()
     * holds, the stored switch is open and ConnectPro is not paid. For example free=true, stand,
     * switch=true, paid=false gives true, while the same with paid=true gives false. Both flags
     * default to false, so nothing is shown until they are stored. The result is always pushed to
     * MediaProjectService as well as returned.
     */
    public boolean showWaterPrint() {
        boolean isSwitchOpen = SpUtil.getBoolean(MainApplication.getInstance(), SWITCH_KEY, CONFIG_SWITCH_OPEN);
        boolean isFree = SpUtil.getBoolean(MainApplication.getInstance(), "connect_pro_is_free_channel", FREE_CHANNEL_DEFAULT);
        boolean isPaid = getInstance().getConnectPro().isPayed();
        L.ps(TAG, String.format("showWaterPrint request, isfree: %s isSwitchOpen %s ispaid %s", isFree, isSwitchOpen, isPaid));
        if (isFree && Config.isStand()) {
            if (isSwitchOpen) {
                if (isPaid) {
                    MediaProjectService.getInstance().setShowWaterPrint(false);
                    return false;
                } else {
                    MediaProjectService.getInstance().setShowWaterPrint(true);
                    return true;
                }
            } else {
                MediaProjectService.getInstance().setShowWaterPrint(false);
                return false;
            }
        } else {
            MediaProjectService.getInstance().setShowWaterPrint(false);
            return false;
        }
    }

    /**
     * 查询安全连接剩余的试用天数
     */
    public void customMade2CTrial(final OnTrialDaysListener trialDaysListener) {
        CustomMade2CRequest bean = new CustomMade2CRequest();
        bean.setAction("free_trial");
        bean.setService_name("connectPro");
        CustomMade2CHttp customMade2C = new CustomMade2CHttp("free_trial");
        customMade2C.setBody(bean);
        HttpApiBase.JsonHttpResponseListener<CustomMade2CTrial> handler = new HttpApiBase.JsonHttpResponseListener<CustomMade2CTrial>() {
            @Override
            public void onSuccess(CustomMade2CTrial setting, String rawResponse) {
                L.p(TAG, "setting = " + setting);
                if (setting != null) {
                    try {
                        if (connectPro != null) {
                            // A non-numeric value leaves days unchanged, and the listener below
                            // still gets that earlier value.
                            connectPro.days = Integer.parseInt(setting.getLeft_trial_days());
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (trialDaysListener != null) {
                        // Reports 0 when there is no ConnectPro to hold the day count.
                        trialDaysListener.onTrialDay(connectPro != null ? connectPro.days : 0);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String errorResponse) {
                // Only a JSON body whose code equals KEY_TIME_IS_OUT produces a callback, with -1;
                // a null body, unparsable JSON or any other code gives no callback.
                if (errorResponse != null) {
                    try {
                        JSONObject jo = new JSONObject(errorResponse);
                        if (jo.has(CODE)) {
                            int code = jo.getInt(CODE);
                            if (code == KEY_TIME_IS_OUT) {
                                if (trialDaysListener != null) {
                                    trialDaysListener.onTrialDay(-1);
                                }
                                return;
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        customMade2C.setOnJsonHttpResponseListener(handler);
        customMade2C.post();
    }

    /**
     * 查询商品信息，更新试用总天数
     */
    public void intState() {
        // Sends a goods query with an empty context; the result only updates
        // ConnectPro.TOTAL_DAYS.
        QueryGoods queryGoods = new QueryGoods();
        WxGoodsRequest bean = new WxGoodsRequest();
        WxGoodsRequest.ContextBean contextBean = new WxGoodsRequest.ContextBean();
        bean.setContext(contextBean);
        queryGoods.setBody(bean);
        HttpApiBase.JsonHttpResponseListener<WxGoodsResult> handler = new HttpApiBase.JsonHttpResponseListener<WxGoodsResult>() {
            @Override
            public void onSuccess(WxGoodsResult setting, String rawResponse) {
                if (setting != null) {
                    if (setting.getList() != null) {
                        // Every non-null item overwrites TOTAL_DAYS, so the last one in the list
                        // wins; a non-numeric trial_days falls back to 30. On failure the value
                        // stays as it was.
                        for (WxGoodsResult.ListBean listBean : setting.getList()) {
                            if (listBean != null) {
                                if (connectPro != null) {
                                    try {
                                        ConnectPro.TOTAL_DAYS = Integer.parseInt(listBean.getTrial_days());
                                    } catch (NumberFormatException e) {
                                        ConnectPro.TOTAL_DAYS = 30;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String errorResponse) {
            }
        };

        queryGoods.setOnJsonHttpResponseListener(handler);
        queryGoods.post();
    }

    /**
     * Whole days from date1 to date2, truncated toward zero by integer division: 129,600,000 ms
     * (36 hours) / 86,400,000 gives 1, and minus 36 hours gives -1. It returns -1 when either date
     * is null.
     */
    private static int differentDaysByMillisecond(Date date1, Date date2) {
        if (date1 != null && date2 != null) {
            return (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
        }
        return -1;
    }

    /**
     * Releases ConnectPro resources and stops receiving personal-info signals.
     */
    public void onDestroy() {
        if (connectPro != null) {
            connectPro.onDestroy();
        }
        PersonalInfoChangeManager.get().removeListener(this);
    }
}
