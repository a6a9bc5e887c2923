/*
 * Builds invitation shares for a chat room and sends them to WeChat friends, WeChat Moments, QQ or
 * the SMS app. Each share method reads the saved nickname and URL-encodes it. It then asks the IM
 * store for the room's share template, fills the template URL's placeholders through
 * fillShareData, and falls back to string resources when a needed piece is empty. The three
 * chat-app methods hand off to UmengBridge with one shared listener, while SMS starts an
 * ACTION_SENDTO intent. getInstance creates the single instance lazily and also stores it in the
 * inherited mInstance; onDestroy clears both.
 */
package net.fennora.sytaren.system.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.SharePlatform;
import net.fennora.sytaren.bridge.UmengBridge;
import net.fennora.sytaren.bridge.UmengShareListener;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.im.IStore;
import net.fennora.sytaren.im.bean.ShareTemplate;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ShareHelper;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 分享助手实现类
 */
public class ShareHelperImpl extends ShareHelper {
    private static final String TAG = "ShareHelperImpl";
    /**
     * Value substituted for the __TYPE__ placeholder and passed as the type argument of the
     * default share URL.
     */
    public static final int SHARE_TYPE_CHAT = 1;
    public static final int SHARE_TYPE_NAVI = 2;

    /**
     * Lazily created in getInstance, whose synchronized modifier keeps two threads from each
     * building an instance.
     */
    private static ShareHelperImpl sShareHelper;

    /**
     * Application context, so fillShareData reads the user id and package name without holding the
     * activity passed to a share call.
     */
    private final Context mAppContext = MainApplication.getInstance();

    /**
     * One listener serves every Umeng share from this class: success and error show a toast,
     * cancel is only logged, and start does nothing.
     */
    private final UmengShareListener mShareCallback = new UmengShareListener() {
        @Override
        public void onStart(SharePlatform share_platform) {

        }

        @Override
        public void onResult(SharePlatform share_platform) {
            L.d(TAG, "onResult() ->>> " + share_platform);
            CToast.show(R.string.success_shared);
        }

        @Override
        public void onError(SharePlatform share_platform, Throwable throwable) {
            L.e(TAG, throwable, "onError() ->>> " + share_platform);
            // Posting to the main thread keeps the dialog dismissal and the toast on the UI thread
            // whichever thread reports the error.
            CBThreadPoolExecutor.runOnMainThread(() -> {
                SytarenDialogUtil.dismiss();
                CToast.show(throwable.getMessage());
            });
        }

        @Override
        public void onCancel(SharePlatform share_platform) {
            L.v(TAG, "onCancel() ->>> " + share_platform);
        }
    };

    /**
     * Publishing the new object in the inherited mInstance makes it reachable through the base
     * class as well as through getInstance.
     */
    private ShareHelperImpl() {
        mInstance = this;
    }

    public synchronized static ShareHelperImpl getInstance() {
        if (sShareHelper == null) {
            sShareHelper = new ShareHelperImpl();
        }
        return sShareHelper;
    }

    /**
     * After this runs, the next getInstance call builds a fresh instance with a new listener.
     */
    public void onDestroy() {
        if (sShareHelper != null) {
            sShareHelper = null;
        }
        mInstance = null;
    }

    /**
     * Returns silently on a null activity; otherwise builds the title, content and URL, then
     * shares to WeChat friends only if the WeChat client is installed.
     */
    @Override
    public void shareIm2Wechat(Activity activity, String roomId) {
        if (activity == null) {
            return;
        }
        String shareUrl = "";
        String wechatTitle = "";
        String wechatContent = "";

        KeyConfig.get().getShareLogUrl();

        // The nickname comes from shared preferences under "nick_name", defaulting to empty. It is
        // encoded for use in a URL query, so "a b" becomes "a+b". If encoding throws, the raw
        // nickname is kept.
        String nickname = SpUtil.getString(activity, "nick_name", "");
        try {
            if (!TextUtils.isEmpty(nickname)) {
                nickname = URLEncoder.encode(nickname, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            L.e(TAG, e);
        }

        IStore store = ImDispatcher.get().getStore();
        // A null store, for example before IM is ready, leaves the template null so the resource
        // defaults are used.
        ShareTemplate shareTemplate = store == null ? null : store.getShareTemplate(roomId);
        if (shareTemplate != null) {
            wechatTitle = shareTemplate.getWechatTitle();
            wechatContent = shareTemplate.getWechatContent();
            String shareUrlTemp = shareTemplate.getShareUrl();
            if (!TextUtils.isEmpty(shareUrlTemp)) {
                shareUrlTemp = fillShareData(shareUrlTemp, roomId, nickname);
                shareUrl = shareUrlTemp;
            }
        }
        // If any one of the three values is empty, all three are replaced. For instance, a
        // template with a title and content but no URL still ends up entirely on resource strings,
        // so template and default text are never mixed.
        if (TextUtils.isEmpty(wechatTitle) || TextUtils.isEmpty(wechatContent) || TextUtils.isEmpty(shareUrl)) {
            wechatTitle = activity.getString(R.string.share_wechat_title);
            wechatContent = activity.getString(R.string.share_wechat_content);
            // The default URL takes four arguments in order: the environment's page base, the type
            // "1", the room id, and the encoded nickname.
            shareUrl = String.format(activity.getString(R.string.share_default_url)
                    , Config.get().getEnvironment().getUrlPage()
                    , Integer.toString(SHARE_TYPE_CHAT)
                    , roomId
                    , nickname);
        }

        final PackageManager packageManager = activity.getPackageManager();
        // A null launch intent means WeChat is not installed; that branch dismisses any open
        // dialog and shows a toast instead of calling Umeng.
        final Intent wx = packageManager.getLaunchIntentForPackage("com.tencent.mm");

        if (wx == null) {
            SytarenDialogUtil.dismiss();
            CToast.show(R.string.share_not_have_wechat_client);
        } else {
            UmengBridge.getImpl().share(activity, shareUrl, wechatTitle, wechatContent
                    , SharePlatform.WEIXIN, mShareCallback);
        }
    }

    /**
     * Same steps as shareIm2Wechat, except the target is SharePlatform.WEIXIN_CIRCLE.
     */
    @Override
    public void shareIm2WechatMoments(Activity activity, String roomId) {
        if (activity == null) {
            return;
        }
        String shareUrl = "";
        String wechatTitle = "";
        String wechatContent = "";

        KeyConfig.get().getShareLogUrl();

        String nickname = SpUtil.getString(activity, "nick_name", "");
        try {
            if (!TextUtils.isEmpty(nickname)) {
                nickname = URLEncoder.encode(nickname, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            L.e(TAG, e);
        }

        IStore store = ImDispatcher.get().getStore();
        ShareTemplate shareTemplate = store == null ? null : store.getShareTemplate(roomId);
        if (shareTemplate != null) {
            wechatTitle = shareTemplate.getWechatTitle();
            wechatContent = shareTemplate.getWechatContent();
            String shareUrlTemp = shareTemplate.getShareUrl();
            if (!TextUtils.isEmpty(shareUrlTemp)) {
                shareUrl = fillShareData(shareUrlTemp, roomId, nickname);
            }
        }
        if (TextUtils.isEmpty(wechatTitle) || TextUtils.isEmpty(wechatContent) || TextUtils.isEmpty(shareUrl)) {
            wechatTitle = activity.getString(R.string.share_wechat_title);
            wechatContent = activity.getString(R.string.share_wechat_content);
            shareUrl = String.format(activity.getString(R.string.share_default_url)
                    , Config.get().getEnvironment().getUrlPage()
                    , Integer.toString(SHARE_TYPE_CHAT)
                    , roomId
                    , nickname);
        }

        final PackageManager packageManager = activity.getPackageManager();
        final Intent wx = packageManager.getLaunchIntentForPackage("com.tencent.mm");

        if (wx == null) {
            SytarenDialogUtil.dismiss();
            CToast.show(R.string.share_not_have_wechat_client);
        } else {
            UmengBridge.getImpl().share(activity, shareUrl, wechatTitle, wechatContent
                    , SharePlatform.WEIXIN_CIRCLE, mShareCallback);
        }
    }

    /**
     * Follows the WeChat flow but uses the template's QQ title and content, the QQ resource
     * strings, and a check for the QQ package.
     */
    @Override
    public void shareIm2QQ(Activity activity, String roomId) {
        if (activity == null) {
            return;
        }
        String shareUrl = "";
        String qqTitle = "";
        String qqContent = "";

        KeyConfig.get().getShareLogUrl();

        String nickname = SpUtil.getString(activity, "nick_name", "");
        try {
            if (!TextUtils.isEmpty(nickname)) {
                nickname = URLEncoder.encode(nickname, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            L.e(TAG, e);
        }

        IStore store = ImDispatcher.get().getStore();
        ShareTemplate shareTemplate = store == null ? null : store.getShareTemplate(roomId);
        if (shareTemplate != null) {
            qqTitle = shareTemplate.getQqTitle();
            qqContent = shareTemplate.getQqContent();
            String shareUrlTemp = shareTemplate.getShareUrl();
            if (!TextUtils.isEmpty(shareUrlTemp)) {
                shareUrl = fillShareData(shareUrlTemp, roomId, nickname);
            }
        }
        if (TextUtils.isEmpty(qqTitle) || TextUtils.isEmpty(qqContent) || TextUtils.isEmpty(shareUrl)) {
            qqTitle = activity.getString(R.string.share_qq_title);
            qqContent = activity.getString(R.string.share_qq_content);
            shareUrl = String.format(activity.getString(R.string.share_default_url)
                    , Config.get().getEnvironment().getUrlPage()
                    , Integer.toString(SHARE_TYPE_CHAT)
                    , roomId
                    , nickname);
        }
        final PackageManager packageManager = activity.getPackageManager();
        final Intent qq = packageManager.getLaunchIntentForPackage("com.tencent.mobileqq");
        if (qq == null) {
            SytarenDialogUtil.dismiss();
            CToast.show(R.string.share_not_have_QQ_client);
        } else {
            UmengBridge.getImpl().share(activity, shareUrl, qqTitle, qqContent, SharePlatform.QQ, mShareCallback);
        }
    }

    @Override
    public void shareIm2Sms(Activity activity, String roomId) {
        if (activity == null) {
            return;
        }
        // Stays empty unless the template supplies SMS text. Unlike the other targets, no client
        // check happens before launching.
        String smsContent = "";

        String nickname = SpUtil.getString(activity, "nick_name", "");
        try {
            if (!TextUtils.isEmpty(nickname)) {
                nickname = URLEncoder.encode(nickname, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            L.e(TAG, e);
        }

        IStore store = ImDispatcher.get().getStore();
        ShareTemplate shareTemplate = store == null ? null : store.getShareTemplate(roomId);
        if (shareTemplate != null) {
            String shareUrl = shareTemplate.getShareUrl();
            if (!TextUtils.isEmpty(shareUrl)) {
                // Placeholders are filled only when the template URL is non-empty, so an empty URL
                // stays empty and blocks the substitution below.
                shareUrl = fillShareData(shareUrl, roomId, nickname);
            }

            smsContent = shareTemplate.getSmsContent();
            // Substitution runs only when both the text and the URL are present; otherwise
            // non-empty SMS text is sent as stored. The last replace turns the two-character
            // sequence backslash-n into a space, keeping the message on one line.
            if (!TextUtils.isEmpty(smsContent) && !TextUtils.isEmpty(shareUrl)) {
                smsContent = smsContent.replace("__ROOMID__", roomId)
                        .replace("__URL__", shareUrl)
                        .replace("\\n", " ");
            }
        }

        // Applies when there is no template or its SMS text is empty. The default URL is formatted
        // first and then nested into the SMS resource text together with the room id.
        if (TextUtils.isEmpty(smsContent)) {
            smsContent = String.format(activity.getResources().getString(R.string.share_sms_content)
                    , roomId
                    , String.format(activity.getString(R.string.share_default_url)
                            , Config.get().getEnvironment().getUrlPage()
                            , Integer.toString(SHARE_TYPE_CHAT)
                            , roomId
                            , nickname));
        }

        // An "smsto:" URI with no number lets the user pick the recipient in the SMS app, while
        // the "sms_body" extra prefills the message.
        Uri smsUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.putExtra("sms_body", smsContent);
        activity.startActivity(sendIntent);
    }

    /**
     * Replaces every occurrence of each placeholder. For a template "p?r=__ROOMID__&t=__TYPE__"
     * and room "42", the result is "p?r=42&t=1". __TIME__ becomes the current epoch milliseconds,
     * so each generated link differs. String.replace throws on a null replacement, so roomId must
     * be non-null here.
     */
    private String fillShareData(String shareTemplate, String roomId, String nickName) {
        return shareTemplate.replace("__TYPE__", Integer.toString(SHARE_TYPE_CHAT))
                .replace("__ROOMID__", roomId)
                .replace("__INVITOR__", nickName)
                .replace("__USERID__", Accounts.getUserId(mAppContext))
                .replace("__PACKAGENAME__", mAppContext.getPackageName())
                .replace("__TIME__", String.valueOf(System.currentTimeMillis()));
    }
}
