/*
 * Lazily created forwarder for sharing, OAuth, push registration and startup calls, passed to a
 * reflectively loaded UmengBridgeImpl. When Config.isFord() is true, loading is skipped. Then, as
 * when loading fails, every call is a no-op, getRegistrationId returns null and isInstall returns
 * false. release tears down the implementation and drops the singleton, so the next getImpl builds
 * a fresh bridge and repeats the load.
 */
package net.fennora.sytaren.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class UmengBridge implements UmengBridgeInterface {

    private static final String TAG = "UmengBridge";

    private static UmengBridgeInterface sInstance;

    public static UmengBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (UmengBridge.class) {
                if (sInstance == null) {
                    sInstance = new UmengBridge();
                }
            }
        }
        return sInstance;
    }

    private UmengBridgeInterface mImpl;
    private UmengBridge() {
        String targetClassImpl = String.format("%sImpl", getClass().getName());
        // Checked before reflection, so on that configuration the implementation class is never
        // loaded, even if it exists.
        if (Config.isFord()) {
            L.e(TAG, String.format("not support %s", targetClassImpl));
            return;
        }
        try {
            Class<?> targetClass = Class.forName(targetClassImpl);
            mImpl = (UmengBridgeInterface) targetClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", targetClassImpl));
        }
    }

    @Override
    public void deleteOauth(Activity activity, SharePlatform platform, UmengAuthListener umengAuthListener) {
        if (mImpl != null)
            mImpl.deleteOauth(activity, platform, umengAuthListener);
    }

    @Override
    public void doOauthVerify(Activity activity, SharePlatform platform, UmengAuthListener umengAuthListener) {
        if (mImpl != null)
            mImpl.doOauthVerify(activity, platform, umengAuthListener);
    }

    @Override
    public void getPlatformInfo(Activity activity, SharePlatform platform, UmengAuthListener umengAuthListener) {
        if (mImpl != null)
            mImpl.getPlatformInfo(activity, platform, umengAuthListener);
    }

    @Override
    public String getRegistrationId() {
        // Null when no implementation is loaded, so callers cannot rely on a registration id.
        return mImpl != null ? mImpl.getRegistrationId() : null;
    }

    @Override
    public void init(Application application) {
        if (mImpl != null)
            mImpl.init(application);
    }

    @Override
    public boolean isInstall(Activity activity, SharePlatform platform) {
        return mImpl != null && mImpl.isInstall(activity, platform);
    }

    @Override
    public void manufacturerRegister(Application application) {
        if (mImpl != null)
            mImpl.manufacturerRegister(application);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mImpl != null)
            mImpl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAppStart() {
        if (mImpl != null)
            mImpl.onAppStart();
    }

    @Override
    public void preInit(Application context) {
        if (mImpl != null)
            mImpl.preInit(context);
    }

    /**
     * After release, any reference already held to this bridge stays usable but forwards nothing,
     * because mImpl is null.
     */
    @Override
    public void release() {
        if (mImpl != null) {
            mImpl.release();
            mImpl = null;
        }
        // Clearing the static field makes the next getImpl construct a new bridge, which re-runs
        // the configuration check and the reflective load.
        sInstance = null;
    }

    @Override
    public void share(Activity activity, String msg, String title, String url, SharePlatform platform,
                      UmengShareListener listener) {
        if (mImpl != null)
            mImpl.share(activity, msg, title, url, platform, listener);
    }

    @Override
    public void uploadUmengToken(String token) {
        if (mImpl != null)
            mImpl.uploadUmengToken(token);
    }
}
