package net.fennora.sytaren.speech.iflytek.tmp;

/**
 * The iFlytek synthesiser. The handle's err_ret holds the result of the last call.
 */
public interface ITmplibisstts {

    int setMachineCode(String code);

    int setLogCfgParam(int logLevel, String param);

    int setTypeLevel(int level);

    int initRes(String initParams, int length);

    int unInitRes();

    /**
     * These calls return nothing, so read handle.err_ret after each one to see whether it failed.
     */
    void create(ITmpNativeHandle handle, ITmpTTSListener listener);

    void destroy(ITmpNativeHandle handle);

    void setParam(ITmpNativeHandle handle, int param, int value);

    void setParamEx(ITmpNativeHandle handle, int param, String value);

    /**
     * After this, read the audio with getAudioData once message 20000 reports it ready.
     */
    void start(ITmpNativeHandle handle, String text);

    void start(ITmpNativeHandle handle, byte[] text);

    /**
     * Reads synthesized PCM into data; extraData[0] gets the byte count.
     */
    void getAudioData(ITmpNativeHandle handle, byte[] data, int size, int[] extraData);

    void stop(ITmpNativeHandle handle);
}
