/*
 * Turns home-card page types into PNG icon bytes and MD5 strings of those bytes, and packs several
 * icons into one binary blob. loadIconData uses a bundled drawable for fixed types and otherwise
 * looks for a VM-mirrored app or an installed app whose ecpAppPage equals the type. PNG results go
 * into a 10-entry LRU cache keyed by type, and hashes go into a SparseArray keyed the same way.
 * removeIconCache clears both caches for one type.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.LruCache;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;

public class IconDataUtil {

    private static final String TAG = "IconDataUtil";

    /**
     * One buffer reused for every int that getIconData writes; sharing works because getIconData
     * is synchronized and os.write copies the bytes before the next call.
     */
    private static final byte[] scratchBytes = new byte[4];

    /**
     * Maps page type to the MD5 of its icon PNG; filled by the three md5 methods below and cleared
     * per type by removeIconCache.
     */
    private static final SparseArray<String> md5Cache = new SparseArray<>();
    //record the rendered app icons' md5, remember to clear the outdated cache if APP's md5 changed.

    private static final LruCache<Integer, byte[]> iconCache = new LruCache<>(10);

    /**
     * Returns PNG bytes for the page type, or null when no drawable, VM app or installed app
     * matches. An empty cached array counts as a miss, so the lookup runs again.
     */
    static byte[] loadIconData(Context context, int type) {
        byte[] ret = iconCache.get(type);
        if(ret != null && ret.length > 0){
            return ret;
        }
        final long startTime = System.currentTimeMillis();
        int resId = -1;
        // Types without a case leave resId at -1 and fall through to the app lookups below; types
        // 99, 100 and 101 pick their drawable by build channel.
        switch (type) {
            case -500:
                resId = R.drawable.theme_ivi_cardhome_ic_vivo;
                break;
            case 1:
                CustomMadeManager.config().supportNavi();
                resId = R.drawable.theme_ivi_cardhome_ic_nav;
                break;
            case 4:
                resId = R.drawable.theme_ivi_cardhome_ic_talk;
                break;
            case 124:
                resId = R.drawable.theme_ivi_cardhome_ic_game;
                break;
            case 125:
                resId = R.drawable.theme_ivi_cardhome_ic_weather;
                break;
            case 99:
                if (ChannelUtil.isYF08Channel()) {
                    resId = R.drawable.theme_ivi_home_ic_web;
                } else {
                    resId = R.drawable.theme_ivi_home_ic_round;
                }
                break;
            case 101:
                if (ChannelUtil.isYF08Channel()) {
                    resId = R.drawable.theme_ivi_cardhome_ic_mirror_for_yf;
                } else {
                    resId = R.drawable.theme_ivi_cardhome_ic_mirror;
                }
                break;
            case 100:
                if (ChannelUtil.isJSBD28Channel()) {
                    resId = R.drawable.theme_ivi_cardhome_ic_vm_panda;
                } else {
                    resId = R.drawable.theme_ivi_cardhome_ic_twinspace;
                }
                break;
            case 102:
                resId = R.drawable.theme_ivi_home_ic_add;
                break;
            case 13:
                resId = R.drawable.theme_ivi_cardhome_ic_radio;
                break;
            case 15:
                resId = R.drawable.theme_ivi_cardhome_ic_wechat;
                break;
            case 12:
                resId = R.drawable.theme_ivi_cardhome_ic_qqmusic;
                break;
            case 11:
                resId = R.drawable.theme_ivi_cardhome_ic_himalaya;
                break;
            case 17:
                resId = R.drawable.theme_ivi_cardhome_ic_appmanage;
                break;
            case 14:
                resId = R.drawable.theme_ivi_cardhome_ic_localmusic;
                break;
            case 16:
                resId = R.drawable.theme_ivi_cardhome_ic_setting;
                break;
        }
        if(resId > 0){
            final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                ret = bitmapToPng(bitmap);
                iconCache.put(type, ret);
            }
        } else {
            AppInfoManager mInfoManager = AppInfoManager.getInstance();
            // VM apps are searched only when the VM is supported and its main icon is not
            // configured; the first app whose ecpAppPage equals type is used.
            if (VMBridge.getImpl().supportVM() && !Config.supportVmMainIcon()) {
                List<VMBridge.InstallAppInfo> appInfos = VmMirrorAppHelper.getInstance().getVmAppList();
                for (VMBridge.InstallAppInfo v : appInfos) {
                    if (v.ecpAppPage == type) {
                        ret = loadVmAppIconData(v);
                        if(ret != null){
                            iconCache.put(type, ret);
                        } else {
                            // The default download icon is returned but not cached, so a later
                            // call retries the real icon; being non-empty, it also skips the
                            // installed-app lookup below.
                            ret = bitmapToPng(AppIconCacheContainer.getAppDownloadDefaultIcon());
                        }
                        L.d(TAG, "getIconData vmAppList find = " + v);
                        break;
                    }
                }
                L.d(TAG, "getIconData vmAppList = " + appInfos.size());
            }
            if(ret == null || ret.length == 0) {
                AppInfo appInfo = mInfoManager.getAppInfoByEcpAppPage(type);
                if (appInfo != null) {
                    String packageName = appInfo.getPackage_name();
                    if (packageName != null && packageName.length() > 0) {
                        ret = loadThirdAppIconData(context, appInfo);
                        // Cached even when empty; the check at the top of loadIconData still
                        // treats an empty entry as a miss.
                        iconCache.put(type, ret);
                    }
                }
                L.d(TAG, "getIconData appInfo = " + appInfo);
            }
        }
        L.d(TAG,"getIconData() cost: " + (System.currentTimeMillis() - startTime)
                + " page: " + type
                + " ret.length: " + (ret != null ? ret.length : 0));
        return ret;
    }

    /**
     * The next request for this type reloads the icon and computes its hash again.
     */
    static void removeIconCache(int type){
        md5Cache.remove(type);
        iconCache.remove(type);
    }

    /**
     * Loads the installed app's icon by package name; a missing bitmap gives an empty array, which
     * is cached as well, so callers check the length rather than null.
     */
    private static byte[] loadThirdAppIconData(Context context,AppInfo appInfo) {
        byte[] ret = iconCache.get(appInfo.getEcpAppPage());
        if(ret != null && ret.length != 0){
            return ret;
        }
        L.d(TAG, "getThirdAppIconData: appInfo=" + appInfo);

        final long startTime = System.currentTimeMillis();
        final Bitmap bitmap = AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(context,appInfo.getPackage_name(),false,null);
        final byte[] temp = bitmap != null ? bitmapToPng(bitmap) : new byte[0];
        iconCache.put(appInfo.getEcpAppPage(),temp);
        L.d(TAG,"getThirdAppIconData() cost: " + (System.currentTimeMillis() - startTime)
                + " appInfo: " + appInfo
                + " ret.length: " + temp.length);
        return temp;
    }

    /**
     * The quality value 100 is ignored for PNG, which is lossless.
     */
    private static byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        final Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        bitmap.compress(format, 100, os);
        return os.toByteArray();
    }

    /**
     * Returns null when no bitmap is available for the package and icon path; only non-null
     * results are cached.
     */
    private static byte[] loadVmAppIconData(VMBridge.InstallAppInfo installAppInfo) {
        byte[] ret = iconCache.get(installAppInfo.ecpAppPage);
        if(ret != null && ret.length > 0){
            return ret;
        }

        L.d(TAG, "getVmAppIconData() start");
        final long startTime = System.currentTimeMillis();

        final Bitmap bitmap = AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(MainApplication.getInstance(),installAppInfo.packageName,true,installAppInfo.iconPath);

        if(bitmap != null){
            ret = bitmapToPng(bitmap);
            iconCache.put(installAppInfo.ecpAppPage,ret);
        }

        L.d(TAG,"getVmAppIconData() cost: " + (System.currentTimeMillis() - startTime)
                + " installAppInfo: " + installAppInfo
                + " ret: " +(ret == null ? "null" : ret.length));
        return ret;
    }

    /**
     * Returns null when loadIconData finds nothing; empty hashes are not stored, so a later call
     * computes the hash again.
     */
    static synchronized String getIconMd5(Context context, int type) {
        String ret = md5Cache.get(type);
        if(ret == null || ret.length() <= 0){
            final byte[] bytes = loadIconData(context, type);
            if (bytes != null) {
                ret = MD5Utils.Md5(bytes);
                if(ret.length() > 0){
                    md5Cache.put(type, ret);
                }
            }
        }
        return ret;
    }

    /**
     * Unlike getIconMd5, this hashes the bytes even when they are empty, so an app without a
     * loadable icon still gets a hash.
     */
    static synchronized String getThirdAppMd5(Context context, AppInfo appInfo) {
        String ret = md5Cache.get(appInfo.getEcpAppPage());
        if(ret == null || ret.length() <= 0){
            final byte[] bytes = loadThirdAppIconData(context, appInfo);
            ret = MD5Utils.Md5(bytes);
            if(ret.length() > 0){
                md5Cache.put(appInfo.getEcpAppPage(), ret);
            }
        }
        L.d(TAG,"getThirdAppMd5: appInfo=" + appInfo + " ,ret=" + ret);
        return ret;
    }

    /**
     * When no VM icon loads, this returns the hash of the default download icon without caching
     * it, so the hash changes once the real icon loads.
     */
    static synchronized String getVmAppMd5(VMBridge.InstallAppInfo installAppInfo) {
        String ret = md5Cache.get(installAppInfo.ecpAppPage);
        if(ret == null || ret.length() <= 0){
            final byte[] bytes = loadVmAppIconData(installAppInfo);
            if (bytes == null) {
                ret = MD5Utils.Md5(bitmapToPng(AppIconCacheContainer.getAppDownloadDefaultIcon()));
            } else {
                ret = MD5Utils.Md5(bytes);
                if(ret.length() > 0){
                    md5Cache.put(installAppInfo.ecpAppPage, ret);
                }
            }
        }
        return ret;
    }

    /**
     * Blob layout: an int count, then for each page that has data its type, the format code 1, the
     * byte length and the PNG bytes. Pages without data are skipped, so for types {4, 7} where
     * page 7 yields nothing, count is 1 and only page 4 is written. Returns null for null or empty
     * input.
     */
    public static synchronized byte[] getIconData(Context context, int[] types) throws IOException {
        if (types == null || types.length <= 0) {
            return null;
        }
        final ByteArrayOutputStream os = new ByteArrayOutputStream(types.length * 10000);

        // placeholder for the icon count, patched in once all icons are written
        os.write(ByteUtils.getIntBytes(scratchBytes, 0));

        int count = 0;
        for (int type : types) {
            final byte[] pngData = loadIconData(context, type);
            if (pngData != null && pngData.length > 0) {
                count++;
                // page, image format, length, png bytes
                os.write(ByteUtils.getIntBytes(scratchBytes, type));
                os.write(ByteUtils.getIntBytes(scratchBytes, 1));
                os.write(ByteUtils.getIntBytes(scratchBytes, pngData.length));
                os.write(pngData);
            }
        }

        final byte[] result = os.toByteArray();
        // Overwrites offset 0 with the real count as a little-endian int, which relies on the
        // count slot being the first thing written.
        ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN).putInt(count);
        return result;
    }

    /**
     * Writes to DCIM/Screenshots/<type>.png, replacing any existing file; write errors are
     * swallowed, and nothing is written if the folder cannot be created.
     */
    public static void saveIconData(int type, byte[] data) {
        if (type == 0 || data == null || data.length == 0) {
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots");
        if (dir.exists() || dir.mkdirs()) {
            File file = new File(dir, String.valueOf(type) + ".png");

            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                out.flush();
            } catch (IOException ignore) {
            }
        }
    }

}
