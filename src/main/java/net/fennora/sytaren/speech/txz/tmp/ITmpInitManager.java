package net.fennora.sytaren.speech.txz.tmp;

public interface ITmpInitManager {

    void setInitListener(ITmpInitListener listener);

    /**
     * Starts the engine with its configuration (null for the one in the engine's files).
     */
    void doInitialize(byte[] config);

    /**
     * Same as doInitialize(null): uses the configuration in the engine's files.
     */
    default void doInitialize() {
        doInitialize(null);
    }

    void doFinalize();
}
