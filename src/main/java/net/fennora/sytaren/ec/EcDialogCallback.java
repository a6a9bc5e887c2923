package net.fennora.sytaren.ec;

import android.app.Activity;

/**
 * The host's "connecting / mirroring" dialog, shown and dismissed as the link goes.
 */
public interface EcDialogCallback {
    /**
     * dismissMirrorDialog takes no activity, so the host keeps its own hold on the dialog it shows
     * here.
     */
    void showMirrorDialog(Activity activity);

    void dismissMirrorDialog();

    void onMirrorFailed();

    /** Shows the host's permission guide dialog; true when it is shown. */
    boolean showPermissionDialog(String title, String content, net.fennora.sytaren.common.inter.StandardOnActionListener listener);
}
