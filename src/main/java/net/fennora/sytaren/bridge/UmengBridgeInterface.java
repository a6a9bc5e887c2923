package net.fennora.sytaren.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import net.fennora.sytaren.utils.Config;

/**
 * What UmengBridge forwards to UmengBridgeImpl when that class can be loaded; UmengBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface UmengBridgeInterface {
    void deleteOauth(Activity activity, SharePlatform platform, UmengAuthListener umengAuthListener);

    void doOauthVerify(Activity activity, SharePlatform platform, UmengAuthListener umengAuthListener);

    void getPlatformInfo(Activity activity, SharePlatform platform, UmengAuthListener umengAuthListener);

    String getRegistrationId();

    void init(Application application);

    boolean isInstall(Activity activity, SharePlatform platform);

    void manufacturerRegister(Application application);

    /**
     * Takes the same three values that Activity.onActivityResult receives.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onAppStart();

    /**
     * preInit and init are separate steps, and both take the Application.
     */
    void preInit(Application context);

    void release();

    /**
     * msg, title and url are all Strings, so the compiler does not check their order.
     */
    void share(Activity activity, String msg, String title, String url, SharePlatform platform, UmengShareListener listener);

    void uploadUmengToken(String token);

}
