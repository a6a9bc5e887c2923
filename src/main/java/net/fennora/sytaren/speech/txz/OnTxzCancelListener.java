package net.fennora.sytaren.speech.txz;

/**
 * A page told when the user cancels the voice dialog it is waiting on.
 */
public interface OnTxzCancelListener {

    /**
     * @param isWaitOtherLayer whether another layer is about to be shown
     */
    void onDomainCancel(boolean isWaitOtherLayer);
}
