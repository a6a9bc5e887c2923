/*
 * Keeps a singleton list of the launcher apps installed on the device, shown as the local app
 * list. onCreate clears the list and fills it from a cached package-manager query, skipping a
 * fixed set of packages and this app's own package. Later, onInsert(s) hides apps and onDelete(s)
 * shows them again, while install and uninstall events add entries or flip their visible flag, so
 * apps are hidden rather than removed. Entries added after loading are placed by a name comparator
 * that strips punctuation, orders non-ASCII characters by their first pinyin reading, and puts
 * them before ASCII ones. New entries take the default orientation that onOrientationChange sets.
 */
package net.fennora.sytaren.thirdapp.present;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.ChinesePinYinUtils.PinyinUtil;
import net.fennora.sytaren.common.base.BaseHolder;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.AppLife;
import net.fennora.sytaren.thirdapp.inter.OnLocalAppDefaultOrientationChangeListener;
import net.fennora.sytaren.thirdapp.inter.RecommendAppAction;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

class LocalListAppHolder extends BaseHolder<AppInfo> implements AppLife, RecommendAppAction,
        OnLocalAppDefaultOrientationChangeListener {
    private String TAG = "LocalListAppHolder";
    private static volatile LocalListAppHolder instance = null;
    /**
     * Orientation value stamped on entries created in loadAppInfos and on entries passed to
     * onDelete and onDeletes; it starts at 1 and is replaced by onOrientationChange.
     */
    private int landscapeOrientation = 1;
    /**
     * Cached launcher query result, reused until setNeedUpdate forces a new query.
     */
    private List<ResolveInfo> launcherActivities = null;
    private boolean needUpdate = false;

    private LocalListAppHolder() {}

    /**
     * Lazily creates the single instance; the method lock means concurrent first calls create only
     * one.
     */
    public static synchronized LocalListAppHolder getInstance() {
        if(instance == null){
            instance = new LocalListAppHolder();
        }
        return instance;
    }

    /**
     * 在列表中的应用隐藏，其余应用显示
     * @param onlineAppList 需要隐藏的应用
     */
    synchronized void updateVisibility(List<AppInfo> onlineAppList){
        // 设置visible
        for (AppInfo appInfo : this){
            // A null list shows every entry; the setter is called only when the flag actually
            // changes.
            if(onlineAppList != null && onlineAppList.contains(appInfo)){
                if(appInfo.isVisible()){
                    appInfo.setVisible(false);
                }
            }else{
                if(! appInfo.isVisible()){
                    appInfo.setVisible(true);
                }
            }
        }
    }


    @Override
    public String defineVersionKey() {
        return TAG;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void onUpdateVersion(int old_version, int new_version) {

    }

    @Override
    public void onUpdate() {

    }

    /**
     * Queries for activities handling MAIN with the LAUNCHER category on the first call, or again
     * after setNeedUpdate; otherwise it returns the same cached list object, so callers share it.
     */
    protected synchronized List<ResolveInfo> getAllLauncherPackage() {
        if(launcherActivities == null || needUpdate){
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            launcherActivities = MainApplication
                    .getInstance().getPackageManager().queryIntentActivities(intent, 0);
            // Cleared only after the query returns, so a throwing query leaves the flag set and
            // the next call retries.
            needUpdate = false;
            L.d(TAG, "getAllLauncherPackage: allLauncherPackage.size=" + launcherActivities.size());
        }
        return launcherActivities;
    }

    /**
     * Linear search by exact, case-sensitive package name; returns null when nothing matches,
     * including when packageName is null.
     */
    public AppInfo getAppInfo(String packageName){
        for (AppInfo appInfo : this){
            if(appInfo != null && appInfo.getPackage_name() != null
                    && appInfo.getPackage_name().equals(packageName)){
                return appInfo;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        // Rebuilds from scratch, dropping earlier entries and their visibility flags, and keeps
        // the launcher query order without sorting. Any exception is logged and leaves whatever
        // entries were added before it.
        try {
            if(!isEmpty()){
                clear();
            }
            PackageManager packageManager = MainApplication.getInstance().getPackageManager();
            // This local variable hides the cached field of the same name but holds the same list
            // object.
            List<ResolveInfo> launcherActivities = getAllLauncherPackage();
            loadAppInfos(launcherActivities, packageManager);
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    private void loadAppInfos(List<ResolveInfo> resolveInfoList, PackageManager packageManager) {
        if (resolveInfoList == null || resolveInfoList.isEmpty() || packageManager == null) {
            return;
        }
        long time3 = System.currentTimeMillis();
        AppInfo appInfo;
        for (ResolveInfo info : resolveInfoList) {
            String pkgName = info.activityInfo.packageName;
            // The fixed exclusions compare case-insensitively; this app's own package is matched
            // exactly.
            if (!"net.fennora.sytaren".equalsIgnoreCase(pkgName)
                    && !"com.baidu.carlife".equalsIgnoreCase(pkgName)
                    && !"net.fennora.sytaren.neutral".equalsIgnoreCase(pkgName)
                    && !"net.fennora.sytaren.hzsc".equalsIgnoreCase(pkgName)
                    && !"com.huawei.vassistant".equalsIgnoreCase(pkgName)
                    && !"net.easycon.sytaren.xiaoruipai".equalsIgnoreCase(pkgName)
                    && !"com.mideto.android.edrivelight".equalsIgnoreCase(pkgName)
                    && !MainApplication.getInstance().getPackageName().equals(pkgName)) {

                appInfo = new AppInfo();
                appInfo.setPackage_name(pkgName);
                // Type 1 is the value onInstall checks when deciding whether an entry starts
                // visible.
                appInfo.setType(1);
                appInfo.setIs_landscape_srceen(landscapeOrientation);

                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
                    appInfo.setVersionCode(packageInfo.versionCode);
                    appInfo.setVersionName(packageInfo.versionName);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // The query returns one item per launcher activity, so a package can appear
                // several times; contains() relies on AppInfo's equality to drop repeats.
                if (!contains(appInfo)) {
                    add(appInfo);
                } else {
                    L.d(TAG, "has add package = " + pkgName);
                }

            } else {
                L.d(TAG, "skip add package = " + pkgName);
            }
        }

        L.d(TAG, "all appInfos = " + this);
        long time4 = System.currentTimeMillis();
        L.d(TAG, "time3 = " + (time4 - time3));
    }

    @Override
    public void onDestroy() {
        clear();
    }

    /**
     * Sorts in place with appInfoComparator; onInstall, onInsert, onDelete and onDeletes call it
     * after adding entries.
     */
    public void sortSelf() {
        Collections.sort(this, appInfoComparator);
    }

    @Override
    public synchronized void onInstall(AppInfo appInfo) {
        if (appInfo != null) {
            // Visibility follows the type: type 1 is visible, any other type is hidden. If an
            // equal entry already exists, that stored entry is made visible instead, whatever the
            // type.
            appInfo.setVisible(1 == appInfo.getType());
            int position = indexOf(appInfo);
            if (position == -1) {
                add(appInfo);
                sortSelf();
            } else {
                get(position).setVisible(true);
            }
        }
    }

    @Override
    public synchronized void onUnInstall(AppInfo appInfo) {
       if (appInfo != null){
           int position = indexOf(appInfo);
           if (position != -1) {
               get(position).setVisible(false);
           }
       }
    }

    /**
     * Marks the cached launcher query stale so the next getAllLauncherPackage call re-queries.
     */
    protected void setNeedUpdate() {
        needUpdate = true;
    }


    /**
     * Makes the local list agree with the added (third-party) app list after it was rebuilt as a
     * whole (login, clear): apps in it are hidden here, every other local app is shown.
     */
    public synchronized void syncWithAppInfoHolder(AppInfoHolder appInfoHolder) {
        for (AppInfo appInfo : this) {
            if (appInfo != null) {
                appInfo.setVisible(!appInfoHolder.contains(appInfo));
            }
        }
    }

    @Override
    public synchronized void onDelete(AppInfo appInfo) {
        if(appInfo != null){
            appInfo.setIs_landscape_srceen(landscapeOrientation);

            int position = indexOf(appInfo);
            if( position == -1){
                appInfo.setVisible(true);
                add(appInfo);
            }else{
                get(position).setVisible(true);
            }
            sortSelf();
        }
    }

    @Override
    public synchronized void onInsert(AppInfo appInfo) {
        int position = indexOf(appInfo);
        if( position == -1){
            appInfo.setVisible(false);
            add(appInfo);
            sortSelf();
        }else{
            get(position).setVisible(false);
        }
    }

    @Override
    public synchronized void onDeletes(List<AppInfo> appInfos) {
        if(appInfos == null){
            return;
        }
        for (AppInfo appInfo : appInfos){
            if(appInfo != null){
                appInfo.setIs_landscape_srceen(landscapeOrientation);

                int position = indexOf(appInfo);
                if( position == -1){
                    appInfo.setVisible(true);
                    add(appInfo);
                }else{
                    get(position).setVisible(true);
                }
            }
        }
        sortSelf();
    }

    @Override
    public synchronized void onInserts(List<AppInfo> appInfos) {
        for (AppInfo appInfo : appInfos){
            int position = indexOf(appInfo);
            if( position == -1){
                appInfo.setVisible(false);
                add(appInfo);
            }else{
                get(position).setVisible(false);
            }
        }
    }


    @Override
    public void onOrientationChange(int orientation) {
        this.landscapeOrientation = orientation;
        SpUtil.put(MainApplication.getInstance(), "default_orientation", orientation);
    }

    /**
     * Orders apps by display name; a null app or a null name sorts first.
     */
    private final Comparator<AppInfo> appInfoComparator = new Comparator<AppInfo>() {
        // Punctuation and whitespace are stripped before comparing, so "A-Maps" and "A Maps" both
        // compare as "AMaps".
        final Pattern punctuationPattern = Pattern.compile("\\p{Punct}|\\p{Space}");
        @Override
        public int compare(AppInfo appInfo, AppInfo appInfo2) {
            if(appInfo == null && appInfo2 == null){
                return 0;
            }
            if(appInfo == null || appInfo.getName() == null){
                return -1;
            }
            if(appInfo2 == null || appInfo2.getName() == null){
                return 1;
            }

            String s1 = appInfo.getName();
            char[] s1Char = punctuationPattern.matcher(s1).replaceAll("").trim().toCharArray();
            String s2 = appInfo2.getName();
            char[] s2Char = punctuationPattern.matcher(s2).replaceAll("").trim().toCharArray();
            int len = Math.min(s1Char.length, s2Char.length);
            for (int i = 0; i < len; i++) {
                char s1Cur = s1Char[i];
                char s2Cur = s2Char[i];
                // Only the first differing position decides, except when two non-ASCII characters
                // share a pinyin reading (ignoring case); then the scan moves on to the next
                // character.
                if (s1Cur != s2Cur) {
                    if (s1Cur > 127 && s2Cur > 127) {   // 均不是英文
                        String[] cur_pinyin_array1 = PinyinUtil.toHanyuPinyinStringArrayFromCache(s1Cur);
                        String[] cur_pinyin_array2 = PinyinUtil.toHanyuPinyinStringArrayFromCache(s2Cur);
                        // Characters without a pinyin reading sort before those with one, and two
                        // such characters fall back to code-point order.
                        if ((null == cur_pinyin_array1 || cur_pinyin_array1.length == 0) &&
                                (null == cur_pinyin_array2 || cur_pinyin_array2.length == 0)) {
                            return s1Cur - s2Cur;
                        } else if (null == cur_pinyin_array1 || cur_pinyin_array1.length == 0) {
                            return -1;
                        } else if (null == cur_pinyin_array2 || cur_pinyin_array2.length == 0) {
                            return 1;
                        } else {
                            String pinyin1 = cur_pinyin_array1[0];
                            String pinyin2 = cur_pinyin_array2[0];
                            if (! pinyin1.equalsIgnoreCase(pinyin2)) {
                                // Readings compare as strings, so a character read "bai" sorts
                                // before one read "zhang".
                                return (pinyin1).compareTo(pinyin2);
                            }
                        }
                    } else if (s1Cur > 127) {
                        return -1;
                    } else if (s2Cur > 127) {
                        return 1;
                    } else {
                        // ASCII characters compare by code, so case matters: 'B' (66) sorts before
                        // 'a' (97).
                        return s1Cur - s2Cur;
                    }
                }
            }
            // When one name is a prefix of the other, the longer name sorts first: comparing "Map"
            // with "Maps" returns 1.
            return s2Char.length == s1Char.length ? 0 : ((s2Char.length > s1Char.length) ? 1 : -1);
        }

    };
}
