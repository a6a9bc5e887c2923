/*
 * Opens a store page in a shopping app when that app is installed, or in a browser when it is not.
 * checkPackage tests whether a package is installed by asking the PackageManager for its
 * application info. openApp picks a deep-link URI or a web URI and starts a VIEW intent from the
 * application context. If the caller is a BaseActivity whose cover is showing, it also shows a
 * toast and lights the screen. If the launch throws, a second VIEW intent to a web page is tried,
 * and a failure there is only logged.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.mirror.MToast;

public class OpenTaobaoTmallApp {
    /**
     * Returns false for a null or empty name, and false whenever the lookup throws, which covers a
     * package that is not installed.
     */
    public static boolean checkPackage(Context context, String packageName)
    {
        if (TextUtils.isEmpty(packageName))
        {
            return false;
        }
        try
        {
            // The returned info is ignored; only whether this call throws matters.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    public static void openApp(Context context, boolean isTaoBao, String itemId)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url;
        // isTaoBao picks which app is checked; itemId goes into the URI only in the Tmall branch.
        if(isTaoBao)
        {
            if(BaseActivity.checkPackage(context, "com.taobao.taobao"))
            {
                content_url = Uri.parse("taobao://carshop.example/");    // 手淘APP
            }
            else
            {
                content_url = Uri.parse("http://carshop.example/");    // 浏览器打开
            }
        }
        else
        {
            if (checkPackage(context, "com.tmall.wireless"))
            {
                content_url = Uri.parse("tmall://tmallclient/?{\"action\":\u201ditem:id="+itemId+"}");    // 天猫APP
            }
            else
            {
                content_url = Uri.parse("https://carshop.example");  // 浏览器打开
            }
        }
        // Needed because the intent is started from the application context, which has no activity
        // task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(content_url);
        try
        {
            context.getApplicationContext().startActivity(intent);
            // The toast and screen lighting happen only when the caller passed a BaseActivity
            // whose cover root exists and is showing.
            if(context instanceof BaseActivity)
            {
                if(((BaseActivity) context).getCoverRoot() != null && ((BaseActivity) context).getCoverRoot().isShowing())
                {
                    MToast.show(net.fennora.sytaren.common.R.string.please_operation_phone);
                    ((BaseActivity) context).lightScreenAndDarkLater();
                }
            }
        }
        catch (Throwable e)
        {
            // Any Throwable from the launch ends up here, for example when no activity can handle
            // the deep link, so the web page is tried instead.
            L.e("OpenTaobaoTmallApp", e);
            Intent webIntent = new Intent();
            webIntent.setAction("android.intent.action.VIEW");
            Uri weburi = Uri.parse("https://carshop.example");   // 浏览器打开
            // The fallback web page is also started from the application context, so it needs the flag too.
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webIntent.setData(weburi);
            try
            {
                context.getApplicationContext().startActivity(webIntent);
            }
            catch (Throwable t)
            {
                L.e("OpenTaobaoTmallApp", t);
            }
        }
    }
}
