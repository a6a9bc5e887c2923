/*
 * Runs third-party account login and binding through UmengBridge as a lazily created singleton.
 * For the length of one request it keeps the calling activity in a WeakReference, along with the
 * operation type and the caller's listener. auth stores that state and starts OAuth verification
 * with mAuthListener. Its callbacks forward results or failures to the listener and delete the
 * authorization on cancel, on error and on action 2. Dismissing the progress dialog and showing
 * toasts are posted to a main-looper handler, and auth also queues a delayed dismissal, so the
 * dialog closes even if no callback arrives.
 */
package net.fennora.sytaren.umeng;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.fennora.sytaren.bridge.SharePlatform;
import net.fennora.sytaren.bridge.UmengAuthListener;
import net.fennora.sytaren.bridge.UmengBridge;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class UmengAccounts  {
    private static final String TAG = "UmengAccounts";
    private static final int WHAT_SHOW_MESSAGE = 2;
    private static final int WHAT_DISMISS_PROGRESS = 1;
    private WeakReference<Activity> mActivityReference;
    private int mType;
    /**
     * Set only by login; bind keeps whatever an earlier login left here, and when it is null the
     * handler falls back to MToast.show(message) without a context.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private Context mToastContext;
    /**
     * Bound to the main looper, so dialog dismissal and toasts run on the UI thread whichever
     * thread the auth callbacks arrive on.
     */
    private final Handler mHandler = new UmengAccountsHandler(this, Looper.getMainLooper());
    private UmengLoginListener mLoginListener;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_BIND = 2;
    private static final int APPLICATION_NOT_INSTALLED = 2008;
    /**
     * Set true by every callback except onStart and cleared by auth and onResume; it tells
     * onResume whether a result has already come back.
     */
    private boolean isLoginComplete = false;
    private static UmengAccounts sInstance;

    /**
     * Creates the instance on first use; the lock is taken only while it is still null, and the
     * second check stops two threads that both saw null from each creating one.
     */
    public static UmengAccounts getInstance(){
        if (sInstance == null) {
            synchronized (UmengAccounts.class) {
                if (sInstance == null){
                    sInstance = new UmengAccounts();
                }
            }
        }
        return sInstance;
    }

    private UmengAccounts() {
    }

    /**
     * If the activity resumes before any callback, the progress dialog is dismissed 2000 ms later;
     * if a result already came, only the flag is reset, so the next resume takes the delayed path
     * again.
     */
    public void onResume(){
        if (isLoginComplete) {
            isLoginComplete = false;
        } else {
            mHandler.sendEmptyMessageDelayed(WHAT_DISMISS_PROGRESS, 2000);
        }
    }

      /**
       * 认证登陆
       *
       * @param activity activity
       * @param platform platform from sdk
       * @param listener login listener
       * @param context  context to show toast
       */
    public void login(Activity activity, SharePlatform platform, UmengLoginListener listener, Context context) {
        mToastContext = context;
        auth(activity, TYPE_LOGIN, platform, listener);
    }

    /**
     * 绑定账号
     *
     * @param activity activity
     * @param platform platform from sdk
     * @param listener login listener
     */
    public void bind(Activity activity, SharePlatform platform, UmengLoginListener listener) {
        auth(activity, TYPE_BIND, platform, listener);
    }

    /**
     * Each call replaces the activity, type and listener, so starting a second request before the
     * first finishes sends the first request's callbacks to the new listener. A 5000 ms dismissal
     * is always queued after verification starts.
     */
    private void auth(Activity activity, int type,
                      SharePlatform platform, UmengLoginListener listener) {
        L.d(TAG, "auth() activity:" + activity + " type:" + type + " platform:" + platform + " listener:" + listener);
        mActivityReference = new WeakReference<>(activity);
        mType = type;
        mLoginListener = listener;
        isLoginComplete = false;
        UmengBridge.getImpl().doOauthVerify(activity, platform, mAuthListener);
        mHandler.sendEmptyMessageDelayed(WHAT_DISMISS_PROGRESS, 5000);
    }

    /**
     * After this, callbacks reach no listener, and because mType is -1 rather than TYPE_BIND,
     * error and cancel toasts use the login strings.
     */
    public void clearListener() {
        L.ps(TAG,"clearListener()");
        mType = -1;
        mLoginListener = null;
    }

    private final UmengAuthListener mAuthListener = new UmengAuthListener() {
        @Override
        public void onStart(SharePlatform sharePlatform) {
            L.d(TAG, "onStart() platform " + sharePlatform);
        }

        @Override
        public void onComplete(SharePlatform platform, int i, Map<String, String> map) {
            L.d(TAG, "onComplete() platform " + platform + " action: " + i);
            isLoginComplete = true;
            // Action 0 asks the bridge for platform info with this same listener, action 1 only
            // forwards success, and action 2 dismisses the progress, deletes the authorization and
            // forwards success. Any other action only sets isLoginComplete.
            switch (i) {
                case 0: {
                    Activity activity = getActivity();
                    if (activity != null) {
                        UmengBridge.getImpl().getPlatformInfo(activity, platform, mAuthListener);
                    }
                    break;
                }
                case 1: {
                     if (mLoginListener != null) {
                        mLoginListener.onLoginSuccess(platform, i, map);
                    }
                    break;
                }
                case 2: {
                    mHandler.sendEmptyMessage(WHAT_DISMISS_PROGRESS);
                    Activity activity = getActivity();
                    if (activity != null) {
                        UmengBridge.getImpl().deleteOauth(activity, platform, mAuthListener);
                    }
                    if (mLoginListener != null) {
                        mLoginListener.onLoginSuccess(platform, i, map);
                    }
                    break;
                }
            }
        }

        @Override
        public void onError(SharePlatform platform, int action, Throwable t) {
            L.e(TAG, t, "onError() platform " + platform + " action: " + action);
            isLoginComplete = true;
            mHandler.sendEmptyMessage(WHAT_DISMISS_PROGRESS);
            Activity activity = getActivity();
            if (activity != null) {
                // The default text follows mType; a Throwable message containing 2008 replaces it,
                // with WEIXIN getting auth_error and every other platform qq_not_install_error.
                String message = activity.getString(mType == TYPE_BIND ? R.string.system_bind_fail : R.string.system_login_fail);
                if (t != null && t.getMessage() != null && t.getMessage().contains(String.valueOf(APPLICATION_NOT_INSTALLED))) {
                    if (platform == SharePlatform.WEIXIN) {
                        message = activity.getString(R.string.auth_error);
                    } else {
                        message = activity.getString(R.string.qq_not_install_error);
                    }
                }
                mHandler.obtainMessage(WHAT_SHOW_MESSAGE, message).sendToTarget();
                UmengBridge.getImpl().deleteOauth(activity, platform, mAuthListener);
            }
            // The listener is told even when the activity is gone; a null Throwable is passed on
            // as an empty message.
            if (mLoginListener != null) {
                mLoginListener.onLoginFail(platform, action, t == null ? "" : t.getMessage());
            }
        }

        @Override
        public void onCancel(SharePlatform platform, int action) {
            L.d(TAG, "onCancel() platform " + platform + " action: " + action);
            // Unlike onError, cancelling never calls mLoginListener; only the toast and the
            // authorization deletion follow.
            isLoginComplete = true;
            mHandler.sendEmptyMessage(WHAT_DISMISS_PROGRESS);
            Activity activity = getActivity();
            if (activity != null) {
                // show login cancel etc.
                mHandler.obtainMessage(WHAT_SHOW_MESSAGE,
                        activity.getString(mType == TYPE_BIND ? R.string.system_bind_cancel : R.string.system_login_cancel))
                        .sendToTarget();
                UmengBridge.getImpl().deleteOauth(activity, platform, mAuthListener);
            }
        }
    };

    /**
     * Returns null when no request has started or the activity has been collected, and every
     * caller skips its activity work in that case.
     */
    private Activity getActivity() {
        if (mActivityReference != null) {
            return mActivityReference.get();
        }
        return null;
    }

    private class UmengAccountsHandler extends WeakReferenceHandler<UmengAccounts> {

        UmengAccountsHandler(UmengAccounts instance, Looper looper) {
            super(instance, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DISMISS_PROGRESS:
                    SytarenDialogUtil.dismiss();
                    break;
                case WHAT_SHOW_MESSAGE: {
                    // Nothing is shown once the owning instance has been collected; null or empty
                    // messages are dropped as well.
                    if (mWeakReferenceInstance.get() == null) {
                        break;
                    }
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        UmengAccounts accounts = mWeakReferenceInstance.get();
                        if (mToastContext != null && accounts != null) {
                            MToast.show(mToastContext, message);
                        } else {
                            if (accounts != null) {
                                MToast.show(message);
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
