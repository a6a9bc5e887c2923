package net.fennora.sytaren.common.dialog;

/**
 * Told when one of the module's own dialogs (MirrorDialog, VirtualBaseDialog and their
 * subclasses) has gone away.
 */
public interface OnDismissListener {
    /**
     * @param type why the dialog went away (the dialog's DismissType; -1 when no reason is given)
     */
    void onDismiss(int type);
}
