package net.fennora.sytaren.speech.iflytek.tmp;

/**
 * The iFlytek speech enhancement (SE): echo cancelling and beam forming on the microphone audio.
 * Calls return 0 on success, else an error code.
 */
public interface ITmplibissse {

    int setMachineCode(String code);

    int setLogCfgParam(int logLevel, String param);

    int setTypeLevel(int level);

    /**
     * Fills handle.native_point, and every other call on this instance needs that handle.
     */
    int create(ITmpNativeHandle handle, String param);

    int destroy(ITmpNativeHandle handle);

    int reset(ITmpNativeHandle handle);

    int setParam(ITmpNativeHandle handle, String key, String value);

    /**
     * Processes length[0] bytes of input into output, and sets length[0] to the output size.
     */
    int process(ITmpNativeHandle handle, byte[] input, int offset, byte[] output, int[] length);

    /**
     * The return value is only the status code.
     */
    int getPowerAndIndex(ITmpNativeHandle handle, int channel, int[] maxChannel, float[] result, int byteLength);

    int getmicstate(ITmpNativeHandle handle, int[] state);

    int setmicstate(ITmpNativeHandle handle);
}
