package net.fennora.sytaren.speech.txz;

/**
 * Set by the screen that shows the TXZ dialog, to close it when the engine ends the dialog.
 */
public interface TxzDialogInterceptor {

    void dismissDialog();
}
