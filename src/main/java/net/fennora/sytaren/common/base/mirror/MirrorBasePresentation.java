/*
 * A base for presentations on a secondary display. The constructor makes the window non-focusable,
 * full-screen and of the private-presentation type, then swaps the Dialog's internal context for
 * one that VirtualContext builds for the target display. Dismissal runs onStop, then the normal
 * dismiss, then a release step. That step re-applies configuration to the outer context's
 * resources, clears the swapped context, removes the show listener and empties the decor view
 * through onDismiss. Static fields hold the launch page, its arguments, the dialog page and the
 * voice-select page. They are shared by all instances and changed through static setters and
 * resets.
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Dialog;
import android.app.Presentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import net.fennora.sytaren.utils.BackgroundStartAppUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SystemReflectUtil;

public abstract class MirrorBasePresentation extends Presentation {
    public static final int VOICE_MUL_SELECT = 1;
    public static final int DIALOG_BLUETOOTH_AUTO_PAIR = 1;
    public static final int DIALOG_OTA_TRANSFER_FINISH = 2;
    public static final int LAYER_PAGE_DEFAULT = -1;
    public static final String ACTION_DEFAULT = "DEFAULT";
    public static final String ACTION_WRC_LEFT_UP = "WRC_LEFT_UP";
    public static final String ACTION_WRC_LEFT_DOWN = "WRC_LEFT_DOWN";
    public static final String KEY_REAL_PAGE = "KEY_REAL_PAGE";
    /**
     * Marks a launch page that has been cleared. resetDefaultIfBlack turns it back into
     * LAYER_PAGE_DEFAULT.
     */
    protected static final int LAYER_PAGE_RESET = -2;
    protected static final int DIALOG_PAGE_DEFAULT = -1;
    protected static final int VOICE_PAGE_DEFAULT = -1;
    public static String LAUNCH_ACTION = ACTION_DEFAULT;
    /**
     * Holds LAYER_PAGE_DEFAULT (-1), LAYER_PAGE_RESET (-2), or a page set through
     * setLaunchLayerPage.
     */
    protected static int sLayerPage = LAYER_PAGE_DEFAULT;
    protected static int sDialogPage = DIALOG_PAGE_DEFAULT;
    protected static int voiceSelectPage = VOICE_PAGE_DEFAULT;
    public static Bundle sLaunchArguments;
    protected final int displayId;
    protected final int theme;
    /**
     * The outer context passed to the constructor. releaseResources sets it to null after updating
     * its resources.
     */
    protected Context mAppContext;

    private void releaseResources() {
        L.d(TAG(), "_dismiss() --- >>> @" + Integer.toHexString(hashCode()));
        if (mAppContext != null) {
            Resources resources = mAppContext.getResources();
            // Re-applies the context's current configuration and display metrics to its Resources
            // before the reference is dropped.
            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
            mAppContext = null;
        }
        try {
            // Clears the Dialog's private mContext, which reflectContext2 pointed at the virtual
            // context. A failure is caught and dismissal continues.
            Field field = Dialog.class.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(this, null);
        } catch (Throwable e) {
            L.e(TAG(), e);
        }
        setOnShowListener(null);
        // onDismiss runs after the context is cleared and uses only the window's decor view.
        onDismiss();
        super.dismiss();
    }

    public abstract String TAG();

    public MirrorBasePresentation(Context outerContext, Display display, int theme, int displayId) {
        super(outerContext, display, theme);

        this.displayId = displayId;
        this.theme = theme;

        L.d(TAG(), "constructor new instance --> @" + Integer.toHexString(hashCode()));

        // Neither back nor an outside touch cancels the presentation, so it closes only through
        // dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if(window != null){
            // A non-focusable window leaves key focus with other windows. Local focus mode lets
            // this window manage focus within itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            window.addFlags(WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setType(WindowManager.LayoutParams.TYPE_PRIVATE_PRESENTATION);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        // Must run after super() has built the dialog, because it reads getContext() as the base
        // for the virtual context.
        reflectContext2(outerContext, display, theme, displayId);

        // The listener holds the presentation only weakly, and releaseResources removes it again.
        setOnShowListener(new OnShowListenerWarp(this));
    }

    private void reflectContext2(Context outerContext, Display display, int theme, int displayId) {
        // Stored before the reflection, so it is set even when the swap fails.
        mAppContext = outerContext;
        // 通过反射修改原有的mContext成员变量
        Context base;
        try {
            L.d(TAG(), "reflectContext() before getContext() :" + getContext());
            // If building or setting the new context throws, the exception is caught and the
            // Dialog keeps its own context.
            base = VirtualContext.getVirtualContext(outerContext, getContext(), display, theme, displayId);
            Field field = Dialog.class.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(this, base);
            L.d(TAG(), "reflectContext() after  getContext() :" + getContext());
        } catch (Throwable e) {
            L.e(TAG(), e);
        }
        // Receives whichever context is in place after the swap attempt.
        SystemReflectUtil.invokeMaximumDrawingCacheSize(getContext(), display);
    }

    public abstract View getRootView();

    public int getDisplayId() {
        return displayId;
    }

    public void _show() {
        L.d(TAG(), "_show() --- >>> @" + Integer.toHexString(hashCode()));
        show();
    }

    @Override
    public void dismiss() {
        // onStop runs before the normal dismiss, and releaseResources runs last, dismissing
        // through super once more. Any throwable from this sequence is caught.
        try {
            onStop();
            super.dismiss();
            releaseResources();
        } catch (Throwable throwable) {
            L.e(TAG(), throwable);
        }
    }

    /**
     * No-op hooks with neutral results, such as false, null, -100 for getPageIndex and 0 for
     * getPageSize. Subclasses override the ones they need.
     */
    public void invalidate() {
    }

    public boolean toSlaverPage(int to) {
        return false;
    }

    public void onCarHomePressed() {
    }

    public void onCarBackPressed() {
    }

    public boolean shortCutStartSpecialFragment(int target) {
        return shortCutStartSpecialFragment(target, -1);
    }

    public boolean shortCutStartSpecialFragment(int target, int main) {
        return false;
    }

    public MirrorDialog getCurrentDialog() {
        return null;
    }

    public int getPageIndex() {
        return -100;
    }

    public int getPageSize() {
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + "{" +
                "displayId=" + displayId +
                "}";
    }

    public static void setLaunchLayerPage(int page) {
        setLaunchLayerPage(page, null);
    }

    public static void setLaunchDialogPage(int page) {
        L.d("MirrorBasePresentation", "setLaunchDialogPage() page:" + page);
        sDialogPage = page;
    }

    /**
     * The new arguments replace any earlier ones, even when they are null.
     */
    public static void setLaunchLayerPage(int page, Bundle arguments) {
        L.d("MirrorBasePresentation", "setLaunchLayerPage() page:" + page + " arguments: " + arguments);
        sLayerPage = page;
        sLaunchArguments = arguments;
    }
    public static void setVoiceSelectPage(int page) {
        L.d("MirrorBasePresentation", "setVoiceSelectPage() page: " + page);
        voiceSelectPage = page;
    }

    public static void resetLaunchLayerPage() {
        L.d("MirrorBasePresentation", "resetLaunchLayerPage()");
        sLayerPage = LAYER_PAGE_RESET;
        sLaunchArguments = null;
    }
    public static void resetLaunchBluetoothDialogPage() {
        L.d("MirrorBasePresentation", "resetLaunchBluetoothDialogPage() sDialogPage: " + sDialogPage);
        // Only the Bluetooth auto-pair page is cleared, and any other pending dialog page stays.
        if(sDialogPage == DIALOG_BLUETOOTH_AUTO_PAIR) {
            sDialogPage = DIALOG_PAGE_DEFAULT;
        }
    }

    public static void resetLaunchLayerPage(int targetPage) {
        L.d("MirrorBasePresentation", "resetLaunchLayerPager() page:" + targetPage);
        // Resets only when the pending page matches. With sLayerPage at 5, resetLaunchLayerPage(3)
        // leaves 5, while resetLaunchLayerPage(5) sets -2 and drops the arguments.
        if(sLayerPage == targetPage) {
            sLayerPage = LAYER_PAGE_RESET;
            sLaunchArguments = null;
        }
    }

    public static void resetDefaultIfBlack(String from) {
        L.d("MirrorBasePresentation", "resetDefaultIfBlack() from = " + from);
        // 如果直接发现是黑屏，则屏幕恢复到原始页面。
        if (sLayerPage == LAYER_PAGE_RESET) {
            sLayerPage = LAYER_PAGE_DEFAULT;
            sLaunchArguments = null;
        }
    }

    public static int getsLayerPage() {
        return sLayerPage;
    }

    @Override
    public void onAttachedToWindow() {
        L.d(TAG(), "onAttachedToWindow() --- >>> @" + Integer.toHexString(hashCode()) + ", " + android.os.Build.MANUFACTURER);
        // Where isEmui() is true, the superclass attach handling is not run, and detach below
        // mirrors this.
        if (BackgroundStartAppUtils.isEmui()) return;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        L.ps(TAG(), "onDetachedFromWindow() --- >>> @" + Integer.toHexString(hashCode()) + ", " + Build.MANUFACTURER);
        if (BackgroundStartAppUtils.isEmui()) return;
        super.onDetachedFromWindow();
    }

    public void onDismiss() {
        // Removing all children detaches the content views from the window as part of dismissal.
        View rootView = getWindow().getDecorView();
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeAllViews();
        }
    }

    public void onShow() {
    }

    @Override
    public void onStop() {
        super.onStop();
        L.d(TAG(), "onStop() --- >>> @" + Integer.toHexString(hashCode()));
    }

    /**
     * Holding only a weak reference stops the listener from keeping the presentation reachable.
     */
    private static class OnShowListenerWarp implements OnShowListener {
        private final WeakReference<MirrorBasePresentation> presentationRef;

        OnShowListenerWarp(MirrorBasePresentation presentation) {
            presentationRef = new WeakReference<>(presentation);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // Does nothing once the presentation has been collected.
            if (presentationRef.get() != null) presentationRef.get().onShow();
        }
    }

}
