package net.fennora.sytaren.speech.iflytek.tmp;

/**
 * The iFlytek recogniser (SR). Calls return 0 on success, else an error code.
 */
public interface ITmplibisssr {

    int setMachineCode(String code);

    int setSerialNumber(String number);

    int setLogCfgParam(int logLevel, String param);

    int setTypeLevel(int level);

    /**
     * There is no handle, so the recogniser has a single instance, made by create or createEx and
     * ended by destroy.
     */
    int create(String params, ITmpISRListener listener);

    int createEx(int type, String params, ITmpISRListener listener);

    int destroy();

    int setParam(String key, String value);

    /**
     * Audio goes in with appendAudioData between start and endAudioData, and results come to the
     * listener.
     */
    int start(String params, int length, String extId);

    int appendAudioData(byte[] audioData, int length);

    int endAudioData();

    int stop();

    int clearResult();

    int resetSession();

    int setMvwKeyWords(int selectMvwTypes, String keywords);

    int uploadData(String data, int index);

    int uploadDict(String dict, int index);

    int querySyncStatusResult(String key);

    int getActiveKey(String key);

    /**
     * Local understanding of a question; null when there is none.
     */
    String localNli(String question, String params);

    String mspSearch(String service, String param);
}
