package net.fennora.sytaren.common;

import android.app.Application;
import android.text.TextUtils;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.UserPayFunctionHttp;
import net.fennora.sytaren.common.httpapi.model.UserPayFunction;
import net.fennora.sytaren.common.httpapi.request.UserPayFunctionRequest;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * The paid "true mirror" (the whole phone screen on the head unit) for the channels that charge
 * for it. The pay server says per channel and head unit whether it is charged and paid; while a
 * charged channel is unpaid, canTrueMirror does not run the action. The paid state is kept per
 * head unit and dropped on logout.
 */
public class TrueMirrorPayManager {
    private static final String TAG = "TrueMirrorPayManager";
    private static final String SP_NEED_PAY = "sp_true_mirror_need_pay";
    private static final String SP_PAID_HUID = "sp_true_mirror_paid_huid";
    private static final TrueMirrorPayManager sInstance = new TrueMirrorPayManager();

    /**
     * Starts from the stored flag, so canTrueMirror can answer before the server does; it is false
     * if the application is not there yet.
     */
    private volatile boolean mNeedPay;
    private volatile String mChannel;
    private volatile String mHuid;

    private TrueMirrorPayManager() {
        Application app = MainApplication.getInstance();
        if (app != null) {
            mNeedPay = SpUtil.getBoolean(app, SP_NEED_PAY, false);
        }
    }

    public static TrueMirrorPayManager get() {
        return sInstance;
    }

    /**
     * Asks the pay server about the true mirror for this channel and head unit.
     */
    public void requestUserPayFunction(String channel, String huid) {
        // An empty channel or HUID sends nothing and keeps the earlier values.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(huid)) {
            return;
        }
        // Stored before the request, so updateUserPayFunction can repeat it even when this request
        // fails.
        mChannel = channel;
        mHuid = huid;
        UserPayFunctionHttp http = new UserPayFunctionHttp();
        http.setBody(new UserPayFunctionRequest(channel, huid));
        http.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<UserPayFunction>() {
            @Override
            public void onSuccess(UserPayFunction result, String rawResult) {
                // A null result changes nothing.
                if (result != null) {
                    // huid is the one this request asked about, even if a later request has
                    // changed mHuid.
                    onPayFunction(huid, result.isNeed_pay(), result.isPaid());
                }
            }

            @Override
            public void onFailure(Throwable error, String rawResult) {
                // No answer keeps what is known; a paid state is never assumed.
                L.e(TAG, "requestUserPayFunction failed: " + error);
            }
        });
        http.post();
    }

    void onPayFunction(String huid, boolean needPay, boolean paid) {
        Application app = MainApplication.getInstance();
        mNeedPay = needPay;
        SpUtil.put(app, SP_NEED_PAY, needPay);
        // Only one HUID is stored: paying on another head unit replaces it, and an unpaid answer
        // clears it only when it names the stored HUID.
        if (paid) {
            SpUtil.put(app, SP_PAID_HUID, huid);
        } else if (TextUtils.equals(huid, SpUtil.getString(app, SP_PAID_HUID, null))) {
            SpUtil.remove(app, SP_PAID_HUID);
        }
        L.d(TAG, "pay function huid:" + huid + " needPay:" + needPay + " paid:" + paid);
    }

    /**
     * Asks again for the last channel and head unit, e.g. after a payment finished.
     */
    public void updateUserPayFunction() {
        Application app = MainApplication.getInstance();
        // Without an earlier request, it uses the link channel and the stored car HUID.
        String channel = mChannel != null ? mChannel : ChannelUtil.getLinkChannel(app);
        String huid = mHuid != null ? mHuid : SpUtil.getCarHuid(app);
        requestUserPayFunction(channel, huid);
    }

    /**
     * Whether the VIP (pay) entry shows: only where the channel charges for the true mirror.
     */
    public boolean showTrueMirrorVip() {
        return mNeedPay;
    }

    /**
     * The id the payment is bound to: the connected head unit's HUID.
     */
    public String getPayHardwareId() {
        return mHuid != null ? mHuid : SpUtil.getCarHuid(MainApplication.getInstance());
    }

    public boolean isPaid() {
        String huid = getPayHardwareId();
        // An empty HUID is never paid, so a missing stored value cannot match a missing HUID.
        return !TextUtils.isEmpty(huid)
                && TextUtils.equals(huid, SpUtil.getString(MainApplication.getInstance(), SP_PAID_HUID, null));
    }

    /**
     * Runs the action when the true mirror may be used: the channel does not charge, or it is
     * paid for this head unit.
     */
    public boolean canTrueMirror(Runnable action) {
        return canTrueMirror(action, 0);
    }

    public boolean canTrueMirror(Runnable action, int source) {
        // When no charge is known (false), the action runs whether or not anything is paid.
        boolean can = !mNeedPay || isPaid();
        L.d(TAG, "canTrueMirror source:" + source + " needPay:" + mNeedPay + " can:" + can);
        if (can && action != null) {
            action.run();
        }
        return can;
    }

    /**
     * Logout: the paid state belongs to the account.
     */
    public void removePaid() {
        SpUtil.remove(MainApplication.getInstance(), SP_PAID_HUID);
    }
}
