/*
 * Process-wide facade for the VM2 client features. getImpl hands out one lazily created
 * CarboxBridge, whose constructor tries to load and instantiate a companion class named after
 * itself with an Impl suffix, and every interface method forwards its arguments unchanged to that
 * instance. When loading fails, mImpl stays null and each call quietly does nothing, with queries
 * returning fixed defaults instead of throwing. Callers therefore get null, false, 0, -1 or an
 * empty string when the feature is absent, and must null-check lists, package info and install
 * results before use.
 */
package net.fennora.sytaren.bridge;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import net.fennora.sytaren.utils.L;

public class CarboxBridge implements CarboxBridgeInterface {
    private static final String TAG = "CarboxBridge";
	/**
	 * Stays null until the first getImpl call creates the one instance.
	 */
	private static CarboxBridge sInstance;

	/**
	 * The outer null check skips the lock once the instance exists; the inner check keeps two
	 * threads that both saw null from building two bridges and loading the impl twice.
	 */
	public static CarboxBridge getImpl(){
	    if (sInstance == null) {
			synchronized (CarboxBridge.class) {
		        if (sInstance == null) {
			        sInstance = new CarboxBridge();
				}
			}
		}
	    return sInstance;
	}
	
	/**
	 * Set once in the constructor and never reassigned; null whenever loading failed, which every
	 * forwarding method checks before delegating.
	 */
	private CarboxBridgeInterface mImpl;

	private CarboxBridge() {
		// Builds the impl name from the runtime class, e.g.
		// "net.fennora.sytaren.bridge.CarboxBridge" becomes "...CarboxBridgeImpl"; renaming or
		// moving either class breaks the lookup.
		String className = String.format("%sImpl", this.getClass().getName());
		// Catching Exception covers a missing class, one without an accessible no-arg constructor
		// and one that does not implement CarboxBridgeInterface; Errors, such as a failing static
		// initializer, are not caught.
		try {
			Class<?> cls = Class.forName(className);
			mImpl = (CarboxBridgeInterface) cls.newInstance();
		} catch (Exception e) {
			L.e(TAG, String.format("not support %s", className));
		}
	}


	@Override
	public void attachBaseContext(Context base) {
		if (mImpl != null) mImpl.attachBaseContext(base);
	}
	
	@Override
	public void attachBaseContext(Application base, VM2Bridge.ClientConfig vm2ClientConfig) {
		if (mImpl != null) mImpl.attachBaseContext(base, vm2ClientConfig);
	}
	
	@Override
	public void onCreate() {
		if (mImpl != null) mImpl.onCreate();
	}

	@Override
	public void checkAddFloatView(Context context, String activityName, int from) {
		if (mImpl != null) mImpl.checkAddFloatView(context, activityName, from);
	}

	@Override
	public void setActionCallback(VM2Bridge.ActionCallback callback) {
		if (mImpl != null) mImpl.setActionCallback(callback);
	}

	@Override
	public List<PackageInfo> getInstalledPackageList() {
		// Null rather than an empty list when no impl is loaded, so iterate only after a null
		// check.
		if (mImpl != null) return mImpl.getInstalledPackageList();
		return null;
	}

	@Override
	public PackageInfo getPackageInfo(String packageName) {
		if (mImpl != null) return mImpl.getPackageInfo(packageName);
		return null;
	}

	@Override
	public boolean isInstallApp(String packageName) {
		if (mImpl != null) return mImpl.isInstallApp(packageName);
		return false;
	}

	@Override
	public VM2Bridge.InstallRet installApp(String path) {
		// Null when no impl is loaded, so check the result before reading it.
		if (mImpl != null) return mImpl.installApp(path);
		return null;
	}

	@Override
	public void uninstallApp(String packageName) {
		if (mImpl != null) mImpl.uninstallApp(packageName);
	}

	@Override
	public boolean launchApp(String packageName) {
		if (mImpl != null) return mImpl.launchApp(packageName);
		return false;
	}

	@Override
    public boolean launchApkByVirtualDisplay(String packageName){
		if (mImpl != null) return mImpl.launchApkByVirtualDisplay(packageName);
		return false;
    }

    @Override
    public boolean launchApkByVirtualDisplay(String packageName, VM2Bridge.AppConfig appConfig){
		if (mImpl != null) return mImpl.launchApkByVirtualDisplay(packageName, appConfig);
		return false;
    }

	@Override
	public void killApp(String packageName) {
		if (mImpl != null) mImpl.killApp(packageName);
	}

	@Override
	public boolean isVM2ClientAppProcess(String processName) {
		if (mImpl != null) return mImpl.isVM2ClientAppProcess(processName);
		return false;
	}

	@Override
	public void shutdownAll(Application application) {
		if (mImpl != null) mImpl.shutdownAll(application);
	}

	@Override
	public void showInSurface(VM2Bridge.SurfaceInfo surfaceInfo) {
		if (mImpl != null) mImpl.showInSurface(surfaceInfo);
	}

	@Override
	public void hideInSurface() {
		if (mImpl != null) mImpl.hideInSurface();
	}

	@Override
	public void touchInSurface(MotionEvent motionEvent) {
		if (mImpl != null) mImpl.touchInSurface(motionEvent);
	}

	@Override
	public void onKeyEvent(KeyEvent keyEvent, int sessionId, int actionCode) {
		if (mImpl != null) mImpl.onKeyEvent(keyEvent, sessionId, actionCode);
	}

	@Override
	public void setIMEText(String str, int cursorPosition, int sessionId) {
		if (mImpl != null) mImpl.setIMEText(str, cursorPosition, sessionId);
	}

	@Override
	public void setIMEListener(VM2Bridge.IMEListener listener) {
		if (mImpl != null) mImpl.setIMEListener(listener);
	}

	@Override
	public int getRunningAppCount() {
		// With no impl the bridge reports zero running apps, matching the -1 index and empty name
		// defaults below.
		if (mImpl != null) return mImpl.getRunningAppCount();
		return 0;
	}

	@Override
	public List<String> getRunningApps() {
		if (mImpl != null) return mImpl.getRunningApps();
		return null;
	}

	@Override
	public int getRunningAppIndexByPkgName(String pkgName) {
		if (mImpl != null) return mImpl.getRunningAppIndexByPkgName(pkgName);
		return -1;
	}

	@Override
	public String getRunningAppPkgNameByIndex(int index) {
		if (mImpl != null) return mImpl.getRunningAppPkgNameByIndex(index);
		// An empty string, not null, when no impl is loaded, unlike the list and package queries
		// above.
		return "";
	}

	@Override
	public boolean isAppRunningFront() {
		if (mImpl != null) return mImpl.isAppRunningFront();
		return false;
	}

	@Override
	public void killAppBlock(String pkgName) {
        if (mImpl != null) mImpl.killAppBlock(pkgName);
	}
}
