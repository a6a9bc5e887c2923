package net.fennora.sytaren.speech.txz.tmp;

/**
 * Where the engine writes its log.
 */
public interface ITmpILog {

    /**
     * level takes android.util.Log values, as TxzLogTools reads them.
     */
    void log(int level, String tag, String message);
}
