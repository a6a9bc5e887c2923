package net.fennora.sytaren.bridge;


/**
 * What EngineBridge forwards to EngineBridgeImpl when that class can be loaded; EngineBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface EngineBridgeInterface {
    /**
     * True means disabled, which is the inverse sense of the support queries below.
     */
    boolean disableVr();

    boolean isEngineInitSuccess();

    boolean supportGlobalMVW();

    boolean supportSpeechWakeup();

}
