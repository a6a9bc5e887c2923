/*
 * Keeps one shared loading dialog in a static field and reuses it across calls. The show and
 * mapShow variants create it through DialogFactory when it is absent, apply the content, dismiss
 * listener and touch-outside setting, then show it. dismiss closes it and clears the field, so the
 * next show creates a new one. show(Context, String) adds a gate based on the top fragment and the
 * showVoice flag.
 */
package net.fennora.sytaren.common.utils;

import android.content.Context;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingDialog;
import net.fennora.sytaren.common.dialog.LoadingDialog;
import net.fennora.sytaren.common.dialog.OnDismissListener;

public class SytarenDialogUtil {
    /**
     * Typed as Object so it can hold either dialog class; the show methods create only
     * MirrorLoadingDialog.
     */
    private static Object dialog;
    /**
     * When set, lets show(Context, String) display the dialog whatever fragment is on top.
     */
    private static boolean showVoice = false;
    public static void dismiss() {
        if (dialog != null) {
            if (dialog instanceof LoadingDialog) {
                ((LoadingDialog)dialog).dismiss();
            } else if (dialog instanceof MirrorLoadingDialog) {
                ((MirrorLoadingDialog)dialog).dismiss();
            }
            // Cleared so that the next show builds a fresh dialog instead of reusing the dismissed
            // one.
            dialog = null;
        }
    }

    /**
     * Returns false when no dialog exists or it is of neither known type.
     */
    public static boolean isShowing() {
        if (dialog instanceof LoadingDialog) {
            return ((LoadingDialog)dialog).isShowing();
        } else if (dialog instanceof MirrorLoadingDialog) {
            return ((MirrorLoadingDialog)dialog).isShowing();
        }
        return false;
    }

    public static void mapShow() {
        mapShow(null, null);
    }

    public static void mapShow(String content, OnDismissListener onDismissListener){
        mapShow(content, onDismissListener, false);
    }

    /**
     * Does the same as show with the same arguments. The settings are applied again on every call
     * because the dialog instance is reused.
     */
    public static void mapShow(String content, OnDismissListener onDismissListener, boolean canceledOnTouchOutside) {
        if(dialog == null){
            dialog = DialogFactory.createPhoneDialog(MirrorLoadingDialog.class);
        }
        // A null from DialogFactory leaves nothing shown, and the next call tries to create the
        // dialog again.
        if (dialog != null) {
            ((MirrorLoadingDialog)dialog).setCanceledOnTouchOutside(canceledOnTouchOutside);
            ((MirrorLoadingDialog)dialog).setContent(content);
            ((MirrorLoadingDialog)dialog).setOnDismissListener(onDismissListener);
            ((MirrorLoadingDialog)dialog).show();
        }
    }

    public static void setShowVoice(boolean isShowVoice){
        showVoice = isShowVoice;
    }

    public static void show() {
        show(null);
    }

    public static void show(Context context, String content) {
        final BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
        // Shows only when the top fragment's tag equals MusicPlayingFragment, ignoring case, or
        // showVoice is set, and only if no dialog is already visible; otherwise the call does
        // nothing.
        if (topFragment!=null&&("MusicPlayingFragment".equalsIgnoreCase(topFragment.getSelfTag())||showVoice)) {
            if (!isShowing()) {
                show(content);
            }
        }
    }

    public static void show(String content) {
        show(content, null);
    }

    public static void show(String content, OnDismissListener onDismissListener){
        show(content, onDismissListener, false);
    }

    public static void show(String content, OnDismissListener onDismissListener, boolean canceledOnTouchOutside) {
        if(dialog == null){
            dialog = DialogFactory.createPhoneDialog(MirrorLoadingDialog.class);
        }
        if (dialog != null) {
            ((MirrorLoadingDialog)dialog).setCanceledOnTouchOutside(canceledOnTouchOutside);
            ((MirrorLoadingDialog)dialog).setContent(content);
            ((MirrorLoadingDialog)dialog).setOnDismissListener(onDismissListener);
            ((MirrorLoadingDialog)dialog).show();
        }
    }
}
