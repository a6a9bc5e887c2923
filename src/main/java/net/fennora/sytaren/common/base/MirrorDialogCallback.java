package net.fennora.sytaren.common.base;

/**
 * The "connecting / mirroring" dialog WifiDirectHandler drives while a link comes up.
 */
public interface MirrorDialogCallback {
    void showMirrorDialog();

    void dismissMirrorDialog();

    /**
     * False while the link reconnects by itself, so the dialog stays hidden.
     */
    boolean needShowDialog();

    /**
     * Reports that the mirror could not be started.
     */
    void onMirrorFailed();
}
