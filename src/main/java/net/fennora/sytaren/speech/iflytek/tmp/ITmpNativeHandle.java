package net.fennora.sytaren.speech.iflytek.tmp;

/**
 * Handle of an iFlytek engine instance: the engine sets native_point when it creates the instance
 * (0 while there is none) and err_ret to the result of the last call on it (0 is success).
 */
public class ITmpNativeHandle {
    public long native_point = 0;
    /**
     * The synthesiser calls return void, so check this after each one.
     */
    public int err_ret = 0;
}
