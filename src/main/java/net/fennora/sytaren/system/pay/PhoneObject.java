/*
 * Serves as the JavaScript bridge for the pay web page: the page calls setStartPay to begin a
 * payment, then calls getData with getPayStatus, which blocks until checkResultListener records
 * the outcome. The same outcome is also pushed to the page through phoneGetDataAsyncCallback. A
 * setData call with payStatus posts a PayResult event and marks the payment finished, which the
 * hosting fragment reads for its back handling. payResult, payResultReady and isDestroyed are
 * shared across threads and only touched while holding PAY_LOCK. onDestroy must be called when the
 * page goes away so that a pending getData wait can return.
 */
package net.fennora.sytaren.system.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.ActivityBridgeInterface;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.TrueMirrorPayManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.system.pay.inter.H5PayInterface;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;

import org.greenrobot.eventbus.EventBus;

public class PhoneObject extends net.fennora.sytaren.im.h5.PhoneObject {
    private static final String TAG = "PhoneObject";
    private static final String KEY_IS_LOGIN = "islogin";
    private static final String KEY_HARDWARE_ID = "hardwareId";
    private static final String KEY_GET_PAY_STATE = "getPayStatus";
    private static final String KEY_APPLY_FOR_EXPERIENCE = "applyForExperience";
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String ALI_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String PAY_TYPE_WX = "wx";
    private static final String PAY_TYPE_ALI = "ali";
    private static final String PAY_LOCK = "lock";
    private static final String KEY_GO_BACK = "goBack";

    private final String mHardwareId;
    private H5PayInterface fragment;
    private WebView mWebView;
    /**
     * Set by any payStatus report, successful or not, and read by the hosting fragment through
     * isPayFinish.
     */
    private boolean isPayFinish = false;
    /**
     * Taken from the top of the activity stack at construction, and stays null when that activity
     * is not a BaseActivity.
     */
    private BaseActivity activity;
    /**
     * Last outcome as 1 or 0, starting at 0; getData returns it once payResultReady is true.
     */
    private int payResult = 0;
    /**
     * Raised by checkResultListener and cleared by getData and setStartPay, so each result answers
     * at most one wait.
     */
    private boolean payResultReady = false;
    private boolean isDestroyed = false;

    public PhoneObject(H5PayInterface fragment, String hardwareId) {
        super();
        this.fragment = fragment;
        mWebView = fragment.getWeb();
        this.mHardwareId = hardwareId;
        L.d(TAG, "mHardwareId = " + hardwareId);
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity instanceof BaseActivity) {
            activity = (BaseActivity) topActivity;
        }

    }

    @Override
    @JavascriptInterface
    public void setData(String key, String value) {
        L.d(TAG, "pay log, --------setData key = " + key + ",value = " + value);
        // payStatus is handled here and never reaches the parent; a value other than "1" or "0"
        // marks the payment finished but posts no event.
        if ("payStatus".equalsIgnoreCase(key)) {
            isPayFinish = true;
            PayResult payResult = new PayResult();
            payResult.setPayType("connectPro");
            if ("1".equalsIgnoreCase(value)) {
                payResult.setSuccess(true);
                EventBus.getDefault().post(payResult);
                TrueMirrorPayManager.get().updateUserPayFunction();
            } else if ("0".equalsIgnoreCase(value)) {
                payResult.setSuccess(false);
                EventBus.getDefault().post(payResult);
            }
            return;
        }
        super.setData(key, value);
    }


    @JavascriptInterface
    public void setErrMsg(String error, String msg) {
        L.p(TAG, "setErrMsg,code = " + error + ", message = " + msg);
        CToast.show(msg);
    }

    @JavascriptInterface
    public void setStartPay(String payType, String tradeNo) {
        L.e(TAG, "setStartPay,payType = " + payType + ", tradeNo = " + tradeNo);
        // a result of an earlier pay must not answer the wait for this one
        synchronized (PAY_LOCK) {
            payResultReady = false;
        }
        // A missing WeChat or Alipay client fails the payment at once through checkResultListener,
        // which also wakes any waiting getData with 0.
        if (PAY_TYPE_WX.equalsIgnoreCase(payType) && !isAppExist(WX_PACKAGE, MainApplication.getInstance())) {
            toastOnMain(MainApplication.getInstance().getString(R.string.share_not_have_wechat_client));
            checkResultListener.onResult(false);
        } else if (PAY_TYPE_ALI.equalsIgnoreCase(payType) && !isAppExist(ALI_PACKAGE, MainApplication.getInstance())) {
            toastOnMain(MainApplication.getInstance().getString(net.fennora.sytaren.system.R.string.not_have_alipay_client));
            checkResultListener.onResult(false);
        } else {
            // While screen projection is connected, payment only proceeds if this app is in front;
            // otherwise the result is reported as failed and the user is told to switch back and
            // retry.
            if (MediaProjectService.getInstance().isProjectionConnected()) {
                if (!CheckFrontAppUtils.isAppRunningOnTop()) {
                    checkResultListener.onResult(false);
                    MToast.show(String.format(activity.getString(R.string.switch_front_and_retry), activity.getString(R.string.app_name)));
                    return;
                }
                activity.lightScreenAndDarkLater();
            }
            // The pay type maps case-insensitively to a channel code: "wx" gives 1, "ali" gives 0
            // and any other value gives 2, so "WX" gives 1. The same listener receives the
            // outcome.
            CustomChargeManger.getInstance().pay(activity,
                    null,
                    PAY_TYPE_WX.equalsIgnoreCase(payType) ? 1 : PAY_TYPE_ALI.equalsIgnoreCase(payType) ? 0 : 2,
                    checkResultListener);
        }
    }

    private void toastOnMain(String msg) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            CToast.show(msg);
        });
    }

    /**
     * Runs when a payment attempt ends. It first stores 1 or 0 and wakes getData under the lock.
     * Then, on the main thread, it passes the same value to the page's phoneGetDataAsyncCallback
     * and resets CustomChargeManger for the next attempt.
     */
    private final PayHttpAction.CheckResultListener checkResultListener = success -> {
        synchronized (PAY_LOCK) {
            payResult = success ? 1 : 0;
            payResultReady = true;
            PAY_LOCK.notifyAll();
        }
        if (mWebView != null) {
            L.d(TAG, "pay log, payResult = " + success);
            CBThreadPoolExecutor.runOnMainThread(() -> {
                mWebView.loadUrl("javascript:phoneGetDataAsyncCallback('" + (success ? 1 : 0) + "')");
                CustomChargeManger.getInstance().reset();
            });
        }
    };

    /**
     * Wakes any getData blocked on the pay status; isDestroyed is never cleared, so later waits
     * return at once with the last stored result.
     */
    public void onDestroy(){
        synchronized (PAY_LOCK) {
            isDestroyed = true;
            PAY_LOCK.notifyAll();
        }
    }

    @JavascriptInterface
    @Override
    public String getData(String key, String value) {
        if (KEY_GET_PAY_STATE.equalsIgnoreCase(key)) {
            L.d(TAG, "getData key = " + key);
            // blocks until the pay result arrives or the page is destroyed
            synchronized (PAY_LOCK) {
                try {
                    // JavaScript interface calls arrive on a WebView background thread, so this
                    // wait holds that thread rather than the UI. On an interrupt the loop is left
                    // early and the last stored payResult is returned.
                    while (!payResultReady && !isDestroyed) {
                        PAY_LOCK.wait();
                    }
                } catch (InterruptedException e) {
                    L.e(TAG, "getData,e = " + e);
                }
                // Clearing the flag consumes the result, so the next getPayStatus call waits for a
                // new one.
                payResultReady = false;
            }
            return String.valueOf(payResult);
        } else if (KEY_IS_LOGIN.equalsIgnoreCase(key)) {
            L.d(TAG, "getData key = " + key);
            // Without a token the login screen is opened and null goes back to the page; with a
            // token the page gets "1".
            if (TextUtils.isEmpty(Accounts.getToken(MainApplication.getInstance()))) {
                toLogin();
                return null;
            } else {
                return "1";
            }
        } else if (KEY_APPLY_FOR_EXPERIENCE.equalsIgnoreCase(key)) {
            L.d(TAG, "getData key = " + key);
            // Always returns null; when a token exists the outcome arrives later through
            // phoneGetDataAsyncCallback from the apply dialog.
            if (TextUtils.isEmpty(Accounts.getToken(MainApplication.getInstance()))) {
                toLogin();
            } else {
                toApplyExperience(fragment.getPageType(), mHardwareId);
            }
            return null;
        } else if (KEY_GO_BACK.equalsIgnoreCase(key)) {
            // After asking the fragment to pop, the call still falls through to the parent
            // getData.
            fragment.popSelf();
        } else if (KEY_HARDWARE_ID.equals(key)) {
            L.d(TAG, "getData key = " + key + ",value = " + mHardwareId);
            return mHardwareId;
        }
        return super.getData(key, value);
    }

    /**
     * An app counts as installed only when the package manager returns a launch intent for it; an
     * empty name or a null context gives false.
     */
    private boolean isAppExist(String packageName, Context context) {
        // 获取packageManager
        if (TextUtils.isEmpty(packageName) || context == null)
            return false;
        PackageManager packageManager = context.getPackageManager();

        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        return (launchIntent != null);
    }

    private void toApplyExperience(int pageType, String hardwareId) {
        // When ConnectPro is null nothing is shown and the page receives no callback.
        ConnectPro connectPro = CustomChargeManger.getInstance().getConnectPro();
        Application application = MainApplication.getInstance();
        if (connectPro != null) {
            // The dialog's boolean outcome is sent to the page as 1 or 0 on the main thread.
            connectPro.showApplyDialog(application, pageType, (worktrainpath, hint) -> CBThreadPoolExecutor.runOnMainThread(
                    () -> {
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:phoneGetDataAsyncCallback('" + (worktrainpath ? 1 : 0) + "')");
                        }
                    }), hardwareId);
        }
    }

    private void toLogin() {
        // Opens the login fragment on the main thread, passing the fragment's tag, or
        // "PhoneObject" when there is no fragment.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            ActivityBridgeInterface activityBridgeInterface = ActivityBridge.getImpl();
            activityBridgeInterface.toLoginFragment(fragment != null ? fragment.tag() : "PhoneObject");
        });
    }

    public boolean isPayFinish() {
        return isPayFinish;
    }
}
