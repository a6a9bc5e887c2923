/*
 * Works out which app is in the foreground from several sources: usage stats for the last minute,
 * ActivityManager tasks and processes, accessibility windows, and this app's own activity stack.
 * It also moves this app's task forward or back and starts activities on its behalf. The static
 * state is shared by all methods. The cached foreground package is written by
 * getLastRunningPackage and reset by clearShowingPackageName. The home-launcher package list is
 * built once and used by both launcher checks. The weak current-activity reference is set through
 * setCurrentActivity and read by the launch and restart helpers. Every bring-to-front path ends in
 * moveToFrontNew, and startActivity fires intents through a PendingIntent unless the screen is
 * locked.
 */
package net.fennora.sytaren.common.utils;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.BackgroundStartActivity;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PendingIntentUtil;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

public class CheckFrontAppUtils {
    public static final String TAG = CheckFrontAppUtils.class.getSimpleName();
    /**
     * Last foreground package found by getLastRunningPackage. It starts empty and persists across
     * calls, so a query with no resumed entry returns the previous value until
     * clearShowingPackageName resets it.
     */
    private static String foregroundPackageName = "";
    /**
     * Packages that answer the HOME intent, filled lazily by getHomePackageNames and reused by
     * both isLauncherOnTop variants.
     */
    private static final List<String> homePackageNames = new ArrayList<>();
    /**
     * Obtained on the first getLastRunningPackage call and kept for the rest of the process.
     */
    private static UsageStatsManager usageStatsManager;
    /**
     * Reflected UsageStats field holding an entry's last event type; null when the lookup failed.
     */
    private static Field lastEventField = null;
    /**
     * Held weakly so this reference does not keep the activity alive; readers must expect get() to
     * return null.
     */
    private static WeakReference<Activity> currentActivityRef;

    static {
        try {
            // getField resolves public fields only. If it throws, lastEventField stays null and
            // every entry later reads as event 0. That never equals ACTIVITY_RESUMED, so no
            // foreground app is found from usage stats.
            lastEventField = UsageStats.class.getField("mLastEvent");
        } catch (NoSuchFieldException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Among usage-stats entries from the last 60 seconds whose last event is ACTIVITY_RESUMED,
     * picks the one with the latest last-used time and caches its package. It needs usage access
     * (see hasUsagePermission). Any exception is logged, and the cached value, possibly just
     * updated, is returned.
     */
    public static String getLastRunningPackage(Context context) {
        try {
            if (null == usageStatsManager) {
                try {
                    // A failure here leaves the manager null, which sends the call to the
                    // running-task fallback below.
                    usageStatsManager = (UsageStatsManager) context.getApplicationContext()
                            .getSystemService(Context.USAGE_STATS_SERVICE);
                } catch (Throwable e) {
                    L.e(TAG, e);
                }
            }

            if (null != usageStatsManager) {
                final long timeEnd = System.currentTimeMillis();
                // Apps not used within this one-minute window are absent, so the result can remain
                // the old cached name.
                List<UsageStats> usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, timeEnd - 60 * 1000, timeEnd);
                long timeStamp = 0;
                int foregroundCount = 0;
                if (null != usageStats && !usageStats.isEmpty()) {
                    for (UsageStats item : usageStats) {
                        // timeStamp only advances on resumed entries, so the loop ends on the
                        // resumed entry with the largest last-used time, in any order. Example: A
                        // used at 100 and resumed, B at 200 and paused, C at 150 and resumed gives
                        // C. B passes the time test but fails the event test.
                        if (null != item && item.getLastTimeUsed() <= timeEnd && item.getLastTimeUsed() > timeStamp) {
                            int lastEvent = 0;
                            if (null != lastEventField) {
                                lastEvent = lastEventField.getInt(item);
                            }
                            if (lastEvent == UsageEvents.Event.ACTIVITY_RESUMED) {
                                // Counts how often the leader changed, not how many entries were
                                // resumed. With C listed before A, only one increment happens.
                                foregroundCount++;
                                timeStamp = item.getLastTimeUsed();
                                foregroundPackageName = item.getPackageName();
                            }
                        }
                    }
                }

                L.d(TAG, "foreground app package name is: " + foregroundPackageName + ",foreground count is:" + foregroundCount);
                // Always returns here once a manager exists, so the task fallback below is not
                // reached on this path.
                return foregroundPackageName;
            }
            // Reached only when no UsageStatsManager could be obtained, and it only fills an empty
            // cache.
            if (foregroundPackageName == null || foregroundPackageName.length() == 0) {
                foregroundPackageName = getTopActivityPackage(context);
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        return foregroundPackageName;

    }

    /**
     * True when the foreground package is in the list or is this app itself. The self-check sits
     * inside the loop, so an empty whitelist returns false even with this app in front. An empty
     * foreground package also gives false.
     */
    public static boolean isTopPackageInWhiteList(Context context, List<String> whiteList) {
        String topPkg = CheckFrontAppUtils.getLastRunningPackage(context);
        if (!TextUtils.isEmpty(topPkg)) {
            for (int i = 0; i < whiteList.size(); i++) {
                if (whiteList.get(i).equals(topPkg) || topPkg.equals(context.getPackageName())) {
                    L.d("control", "topPkg: " + topPkg + " selfPkg: " + context.getPackageName() + " white: " + whiteList.get(i));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * synchronized so concurrent first calls do not fill the list twice. An empty result leaves
     * the list empty, and the query repeats on the next call. A package with several home
     * activities is added more than once, which the matching loops tolerate.
     */
    private static synchronized List<String> getHomePackageNames(Context context) {
        if (homePackageNames.isEmpty()) {
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

                for (int i = 0; i < resolveInfos.size(); i++) {
                    String packageName = resolveInfos.get(i).activityInfo.packageName;
                    homePackageNames.add(packageName);
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }

        return homePackageNames;
    }

    /**
     * Package of the top running task. On newer platform versions getRunningTasks reports only the
     * caller's own tasks.
     */
    private static String getTopActivityPackage(Context context) {
        String topActivityName = "";
        ComponentName componentName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != activityManager) {
            componentName = activityManager.getRunningTasks(1).get(0).topActivity;
        }

        if (null != componentName) {
            topActivityName = componentName.getPackageName();
            L.p(TAG, "<5.0 " + componentName.getPackageName());
        }

        return topActivityName;
    }

    /**
     * Lets the next getLastRunningPackage start from empty, which also re-enables its task
     * fallback.
     */
    public static void clearShowingPackageName() {
        foregroundPackageName = "";
    }

    /**
     * Most recent live activity in this app's stack, or the app's home activity component when the
     * stack is empty.
     */
    public static ComponentName getComponentName() {
        Activity topActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        L.d(TAG, "getComponentName() topActivity:" + topActivity);
        if (topActivity == null) {
            return getHomeActivityComponent(MainApplication.getInstance());
        }
        return topActivity.getComponentName();
    }

    /**
     * Returns whatever setCurrentActivity last stored, possibly null after garbage collection. A
     * result that is not a BaseActivity, including null, is only logged.
     */
    public static Activity getCurrentActivity() {
        if (currentActivityRef != null) {
            Activity activity = currentActivityRef.get();
            if (!(activity instanceof BaseActivity)) {
                L.e(TAG, "current activity is = " + activity);
            }
            return activity;
        } else {
            L.e(TAG, "mCurrentActivity null");
            return null;
        }
    }

    public static String getForegroundPackageName() {
        return foregroundPackageName;
    }

    /**
     * Resolves the app-specific home action inside this package only. The result is null when no
     * activity declares that action.
     */
    public static ComponentName getHomeActivityComponent(Context context) {
        Intent intent = new Intent("net.fennora.sytaren.action.home");
        intent.setPackage(context.getPackageName());
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        L.d(TAG, "componentName" + componentName);
        return componentName;
    }

    /**
     * Holds at most one class name, the top activity of the first running task; the list is empty
     * when no task is reported.
     */
    public static List<String> getOnTopRunningActivityNames(Context context) {
        List<String> activityList = new ArrayList<>();
        List<ActivityManager.RunningTaskInfo> tasks = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != manager) {
            tasks = manager.getRunningTasks(1);
        }

        if (tasks != null && !tasks.isEmpty()) {
            activityList.add(tasks.get(0).topActivity.getClassName());
        }
        return activityList;
    }

    /**
     * Package of the active window's root node; when that is null, the anchor of the first window
     * that has one is used. Returns an empty string when nothing is found or service is null.
     */
    public static String getTopPackageName(AccessibilityService service) {
        if (null != service) {
            AccessibilityNodeInfo info = service.getRootInActiveWindow();
            if (info == null) {
                // fall back to the first window that has an anchor node
                List<AccessibilityWindowInfo> windows = service.getWindows();
                if (null != windows) {
                    for (AccessibilityWindowInfo window : windows) {
                        info = window.getAnchor();
                        if (info != null) {
                            break;
                        }
                    }
                }
            }

            return info != null ? info.getPackageName().toString() : "";
        }
        return "";
    }

    /**
     * Checks the usage-stats app op for this uid. Only MODE_ALLOWED counts. MODE_DEFAULT,
     * MODE_IGNORED and the -1 left when there is no AppOpsManager all give false.
     */
    public static boolean hasUsagePermission(Context context) {
        int iMode = -1;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps != null) {
            iMode = appOps.checkOpNoThrow(
                    "android:get_usage_stats",
                    android.os.Process.myUid(),
                    context.getPackageName());
        }
        return iMode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Answers from this app's own activity stack, with no system query.
     */
    public static boolean isAppRunningOnTop() {
        return ActivityStackManager.getInstance().isAppStarted();
    }

    /**
     * True only when a process whose first listed package equals targetPackage (ignoring case) has
     * IMPORTANCE_FOREGROUND. Other packages sharing that process are not checked.
     */
    public static boolean isAppRunningOnTop(Context ctx, String targetPackage) {
        if (TextUtils.isEmpty(targetPackage)) {
            return false;
        }
        boolean hasProcess = false;
        ActivityManager mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != mActivityManager) {
            List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
            if (null != processList) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                    String packageName = null;
                    if (null != processInfo.pkgList && processInfo.pkgList.length > 0) {
                        packageName = processInfo.pkgList[0];
                    }
                    if (targetPackage.equalsIgnoreCase(packageName)
                            && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        hasProcess = true;
                        break;
                    }
                }
            }
        }

        return hasProcess;
    }

    /**
     * Like isAppRunningOnTop, but the first matching process decides the result: a match that is
     * not foreground gives false. Only when no process matches is the top task's package compared.
     */
    public static boolean isApplicationRunningOnTop(Context ctx, String targetPackage) {
        if (TextUtils.isEmpty(targetPackage)) {
            return false;
        }
        boolean hasProcess = false;
        boolean isForeground = false;
        ActivityManager mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != mActivityManager) {
            List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
            if (null != processList) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                    String packageName = null;
                    if (null != processInfo.pkgList && processInfo.pkgList.length > 0) {
                        packageName = processInfo.pkgList[0];
                    }
                    if (targetPackage.equalsIgnoreCase(packageName)) {//find it
                        hasProcess = true;
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                            isForeground = true;
                        break;
                    }
                }
            }
        }

        // Covers the case where the process list does not include the target package.
        if (!hasProcess && null != mActivityManager) {
            List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(1);
            if (taskList.size() > 0) {
                String packageName = taskList.get(0).topActivity.getPackageName();
                isForeground = targetPackage.equalsIgnoreCase(packageName);
            }
        }

        return isForeground;
    }

    /**
     * True only when the current activity is a BaseProjectableActivity that reports itself
     * showing. Any other activity, or a collected one, gives false.
     */
    public static boolean isHomeActivityRunningOnTop(Context context) {
        boolean isRunning = false;
        if (currentActivityRef != null) {
            Activity activity = currentActivityRef.get();
            if (activity instanceof BaseProjectableActivity) {
                isRunning = ((BaseProjectableActivity) activity).isShowing();
            }
        }

        return isRunning;
    }


    /**
     * Compares the foreground package with the home packages. Usage stats are tried first, and the
     * top running task is used when they yield nothing. Any exception results in false.
     */
    public static boolean isLauncherOnTop(Context context) {
        boolean isLauncher = false;
        try {
            List<String> deskstopRunningActivity = getHomePackageNames(context);
            String lastPackage = getLastRunningPackage(context);
            if (null == lastPackage || lastPackage.length() <= 0) {
                String packageName = null;
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskList = null;
                if (null != activityManager) {
                    taskList = activityManager.getRunningTasks(1);
                }

                if (taskList == null || taskList.size() <= 0) {
                    return false;
                }
                ComponentName componentName = taskList.get(0).topActivity;
                packageName = componentName.getPackageName();
                L.d(TAG, "packageName " + packageName);
                if (TextUtils.isEmpty(packageName)) {
                    return false;
                }
                boolean contains = false;
                for (int i = 0; i < deskstopRunningActivity.size(); i++) {
                    // This branch matches case-sensitively; the usage-stats branch below ignores
                    // case.
                    if (deskstopRunningActivity.get(i).equals(packageName)) {
                        contains = true;
                        break;
                    }
                }
                isLauncher = contains;
            } else {
                String topPackageName = lastPackage;
                L.d(TAG, "lastPackage " + topPackageName);
                boolean contains = false;
                for (String item : deskstopRunningActivity) {
                    if (topPackageName.equalsIgnoreCase(item)) {
                        L.d(TAG, "getLastRunningPackage " + item);
                        contains = true;
                        break;
                    }
                }

                isLauncher = contains;
            }

        } catch (Throwable e) {
            L.e(TAG, e);
        }
        return isLauncher;
    }

    /**
     * Accessibility-based variant: the foreground package comes from getTopPackageName, and an
     * empty package means false.
     */
    public static boolean isLauncherOnTop(Context context, AccessibilityService service) {
        boolean result = false;
        List<String> deskstopRunningActivity = getHomePackageNames(context);
        String topPackageName = null;
        String lastPackage = CheckFrontAppUtils.getTopPackageName(service);
        if (null == lastPackage || lastPackage.length() <= 0) {
            return result;
        } else {
            topPackageName = lastPackage;
            L.v(TAG, "getTopPackageName " + topPackageName);
            for (String item : deskstopRunningActivity) {
                if (topPackageName.equalsIgnoreCase(item)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * In the neutral package, a missing or destroyed current activity leads to a fresh launch via
     * the package's launch intent in a new task. With a live activity, and in any other package,
     * the existing task is brought forward instead.
     */
    public static void launchSelf(Context context) {
        L.d(TAG, "launchSelf: packageName = " + context.getPackageName());
        if ("net.fennora.sytaren.neutral".equals(context.getPackageName())) {
            if (null == currentActivityRef || null == currentActivityRef.get() || currentActivityRef.get().isDestroyed()) {
                L.d(TAG, "intent found!!");
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // setFlags replaces the launch intent's own flags with NEW_TASK alone, which a
                // non-activity context requires.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                L.e(TAG, "intent can not find!!");
                moveToFront(context);
            }
        } else {
            L.d(TAG, "moveToFront");
            moveToFront(context);
        }
    }

    /**
     * moveTaskToBack(true) moves the whole task even when the top activity is not its root.
     * Nothing happens without a top activity; reason is only logged.
     */
    public static void moveToBackGround(String reason) {
        L.ps(TAG, "moveToBackGround: " + reason);
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (null != topActivity) {
            L.d(TAG, "moveToBackGround: moveTaskToBack: topActivity=" + topActivity);
            topActivity.moveTaskToBack(true);
        }
    }

    public static void moveToFront(Context context) {
        L.d(TAG, "moveToFront");
        moveToFrontNew("moveToFront");
    }

    /**
     * Target is the stack's top activity, or else the last remaining one.
     * BackgroundStartActivity.launch receives null when both are absent.
     */
    public static void moveToFrontNew(String reason) {
        L.ps(TAG, "moveToFrontNew: " + reason);
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        BackgroundStartActivity.launch(topActivity == null ? ActivityStackManager.getInstance().getLastRemainActivity() : topActivity, null);
    }

    /**
     * 将栈顶 Activity 拉到最前
     */
    public static void moveTopActivity2Front() {
        moveToFrontNew("moveTopActivity2Front");
    }

    /**
     * Schedules a one-shot launch of this package one second ahead with an RTC alarm, which does
     * not wake a sleeping device. It then finishes the tracked activity, or exits the process when
     * none is tracked.
     */
    public static void restartSelf(Context context) {
        Context appContext = context.getApplicationContext();
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        int flag = PendingIntent.FLAG_ONE_SHOT;
        PendingIntent launch = PendingIntentUtil.getActivity(appContext, 0, intent, flag);

        AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, launch);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        } else {
            System.exit(0);
        }
    }

    /**
     * Records the activity read later by getCurrentActivity, isHomeActivityRunningOnTop,
     * launchSelf, restartSelf and switchForegroundIfOnBackground.
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);
    }


    /**
     * Same as the three-argument form with config true, so a locked screen blocks the launch.
     */
    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, true);
    }

    /**
     * With the screen off or locked, no system virtual display in use and config true, the intent
     * is never started; the screen is only lit. Otherwise a missing component defaults to the home
     * activity. The flags are replaced by NEW_TASK and RESET_TASK_IF_NEEDED, and the intent is
     * fired through a PendingIntent.
     */
    public static void startActivity(Context context, Intent intent, boolean config) {
        if (ScreenBrightnessUtils.isScreenOffOrLocked() && !MediaProjectService.getInstance().getUseSystemVirtualDisplayFlag() && config) {
            // screen is off
            L.e(TAG, "skip start Activity when phone is locked!" + intent);
            // 点亮屏幕
            ScreenBrightnessUtils.lightScreenAndRelease();
        } else {
            if (intent.getComponent() == null) {
                intent.setComponent(getHomeActivityComponent(context));
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            L.v(TAG, "start activity:" + intent);
            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            // Request code 0 with FLAG_UPDATE_CURRENT means intents that differ only in extras
            // share one PendingIntent, whose extras are overwritten by this call.
            PendingIntent pi = PendingIntentUtil.getActivity(context.getApplicationContext(), 0, intent, flag);
            try {
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                L.e(TAG, e);
            }
        }
    }

    /**
     * 将 Foreground Activity 拉到最前
     */
    public static void switchForegroundIfOnBackground() {
        // A current BaseActivity performs the switch itself; any other activity falls through to
        // the stack-based path below.
        if (currentActivityRef != null) {
            Activity activity = currentActivityRef.get();
            if (activity != null) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).switchForegroundIfOnBackground();
                    return;
                }
                L.e(TAG, "mCurrentActivity 0:" + activity);
            }
        }
        // Fallback when no usable current activity is tracked.
        Activity lastRemainActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (lastRemainActivity != null) {
            tryMoveToFront(lastRemainActivity);
        } else {
            L.e(TAG, "mCurrentActivity is null");
        }
    }


    /**
     * Goes through moveToFrontNew, which picks its own target from the activity stack.
     */
    public static void tryMoveToFront(Activity activity) {
        L.ps(TAG, "tryMoveToFront");
        moveToFrontNew("tryMoveToFront");
    }

}
