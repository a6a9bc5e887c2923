/*
 * Runs IM presenter lifecycle steps on the main thread, reaching the presenter through
 * mWeakReferenceInstance and ignoring messages once it is gone. Message 257 prepares the presenter
 * (auto connect), 258 releases it, and 260 prepares it again after a socket disconnect. In SDK
 * mode with Baidu enabled and a non-empty talkie project, 257 and 260 also ask the navigation
 * bridge to join a group automatically.
 */
package net.fennora.sytaren.im;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.LogUtil;
import net.fennora.sytaren.utils.WeakReferenceHandler;

class AutoConnectHandler extends WeakReferenceHandler<IImPresenter> {

    void scheduleAutoConnect() {
        // Dropping any pending 257 first makes repeated calls collapse into one connect, run 600
        // ms after the last call.
        removeMessages(257);
        sendEmptyMessageDelayed(257, 600);
    }

    AutoConnectHandler(IImPresenter instance) {
        // The main looper is used, so every message is handled on the UI thread whichever thread
        // sends it.
        super(instance,  Looper.getMainLooper());
    }

    private Context getPresenterContext() {
        IImPresenter presenter = mWeakReferenceInstance.get();
        if (presenter != null) {
            return presenter.getContext();
        }

        return null;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        IImPresenter presenter = mWeakReferenceInstance.get();
        String talkieProject = KeyConfig.sdkConfig().getTalkieProject();
        if (presenter == null) {
            return;
        }
        switch (msg.what) {
            // auto connect
            case 257:
                presenter.onPrepare();
                // Here the presenter is prepared before the group join; case 260 joins first and
                // then prepares.
                if (Config.isSdk() && NaviBridge.getImpl().enableBaidu() && (talkieProject != null && !talkieProject.isEmpty())) {
                    NaviBridge.getImpl().autoJoinGroup();
                }
                break;

            // release
            case 258:
                presenter.onRelease();
                break;

            // socket disconnected check
            case 260: {
                LogUtil.LOG("Im-AutoConnectHandler", "hand-checked-socket-disconnect");
                if (Config.isSdk() && NaviBridge.getImpl().enableBaidu() && (talkieProject != null && !talkieProject.isEmpty())) {
                    NaviBridge.getImpl().autoJoinGroup();
                }
                presenter.onPrepare();
            }
                break;

            default:
                break;
        }
    }

    public void toast(int resId) {
        Context context = getPresenterContext();
        if (context != null) {
            // If the presenter has been released, the toast is skipped without notice.
            toast(context.getString(resId));
        }
    }

    public void toast(String msg) {
        CToast.show(msg);
    }

}
