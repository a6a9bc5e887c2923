package net.fennora.sytaren.speech.iflytek.tmp;

/**
 * The iFlytek wake-up (MVW) engine. Calls return 0 on success, else an error code.
 */
public interface ITmplibissmvw {

    /**
     * These settings take no handle, so they apply to the engine, not to one instance.
     */
    int setMachineCode(String code);

    int setLogCfgParam(int logLevel, String param);

    int setTypeLevel(int level);

    int setMvwLanguage(int language);

    /**
     * Fills handle.native_point, and the same handle must go to every later call until destroy.
     */
    int create(ITmpNativeHandle handle, String params, ITmpIMVWListener listener);

    int createEx(ITmpNativeHandle handle, String params, ITmpIMVWListener listener);

    int destroy(ITmpNativeHandle handle);

    int setParam(ITmpNativeHandle handle, String key, String value);

    int setThreshold(ITmpNativeHandle handle, int keyword, int threshold, int type);

    /**
     * Scene types match IflytekProcessInterceptor: 1 global, 2 page, 4 one-shot.
     */
    int start(ITmpNativeHandle handle, int sceneType);

    int addstartscene(ITmpNativeHandle handle, int sceneType);

    int stopscene(ITmpNativeHandle handle, int sceneType);

    int stop(ITmpNativeHandle handle);

    /**
     * Whether the engine takes audio now.
     */
    boolean isCouldAppendAudioData();

    /**
     * Only the first length bytes of audioData are passed.
     */
    int appendAudioData(ITmpNativeHandle handle, byte[] audioData, int length);

    int setMvwKeyWords(ITmpNativeHandle handle, int sceneType, String keywords);

    int setMvwDefaultKeyWords(ITmpNativeHandle handle, int sceneType);

    int vprStart(ITmpNativeHandle handle, int param, int param1, int param2);

    int vprStop(ITmpNativeHandle handle, int param, int param1, int param2);

    int vprSetThreshold(ITmpNativeHandle handle, int percls, double threshold);

    String ResVersionQuery(ITmpNativeHandle handle);

    int ResUpdate(ITmpNativeHandle handle);

    int ResRollBack(ITmpNativeHandle handle);

    /**
     * Copies the audio kept before the wake word into audioData.
     */
    int GetCacheAudioData(ITmpNativeHandle handle, int model, long type, int startAge, byte[] audioData, int[] resetFlag);
}
