package net.fennora.sytaren.speech.txz.tmp;

/**
 * Call states the phone side reports to the engine, through ITmpICall.setStatusListener.
 */
public interface ITmpCallStatusListener {

    /**
     * hasMusic and hasNavi tell the engine what else is active as the call comes in.
     */
    void onIncoming(ITmpContact contact, boolean hasMusic, boolean hasNavi);

    void onMakeCall(ITmpContact contact);

    void onIdle();
}
