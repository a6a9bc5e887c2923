/*
 * Wraps one native speech-enhancement handle used through EngineManager's libissse. init sets the
 * type level from a saved setting and creates the handle from the unpacked resource directory. It
 * then sets logging and a fixed list of parameters chosen by the mic and reference counts,
 * returning the first nonzero status. process and release pass straight through to the same
 * handle, so init must succeed before process is used, and release destroys the handle.
 */
package net.fennora.sytaren.speech.echocancel;

import java.io.File;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpNativeHandle;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class ISSSEPresenter {
    private static final String TAG = "ISSSEPresenter";
    /**
     * Created once per presenter and passed to every libissse call on it.
     */
    private final ITmpNativeHandle engineHandle;

    public ISSSEPresenter() {
        engineHandle = new ITmpNativeHandle();
    }

    /**
     * Walks the directory recursively and logs the path of each regular file. It runs only after
     * create fails, to show which resource files are present; a missing or empty directory logs
     * nothing.
     */
    private void logResFiles(File seResDir) {
        if (seResDir.exists()) {
            if (seResDir.isDirectory()) {
                File[] subFiles = seResDir.listFiles();
                if (subFiles != null && subFiles.length > 0) {
                    for (File subFile : subFiles) {
                        logResFiles(subFile);
                    }
                }
                return;
            }
            if (seResDir.isFile()) {
                L.d(TAG, String.format("file:%s exist:%s", seResDir.getAbsolutePath(), seResDir.exists()));
            }
        }
    }

    public synchronized int init(int micCount, int refCount) {
        // The type level is set on the shared engine before create: 1 when the high-level setting
        // is on, 0 otherwise.
        if (SpUtil.getSpeechEngineHighLevel(MainApplication.getInstance())) {
            EngineManager.getEngine().libissse().setTypeLevel(1);
        } else {
            EngineManager.getEngine().libissse().setTypeLevel(0);
        }
        File seResDir = IFlytekUnZipUtil.getSeResDir();
        String seResDirPath = seResDir.getAbsolutePath();
        L.e(TAG, "libissse.create SeRes = " + seResDirPath);
        int ret = EngineManager.getEngine().libissse().create(engineHandle, seResDirPath);
        // On a create failure, the resource tree is logged and the status is returned before any
        // parameter is set.
        if (ret != 0) {
            logResFiles(seResDir);
            L.e(TAG, "libissse.create failed ret = " + ret);
            return ret;
        }
        // Log settings follow debug verbosity: the two ids get "-1" and "1" when verbose, and "0"
        // and "0" otherwise.
        if (DebugManager.get().EnableVerboseLevel()) {
            EngineManager.getEngine().libissse().setLogCfgParam(1286, "-1");
            EngineManager.getEngine().libissse().setLogCfgParam(1287, "1");
            L.d(TAG, "enable log to file");
        } else {
            EngineManager.getEngine().libissse().setLogCfgParam(1286, "0");
            EngineManager.getEngine().libissse().setLogCfgParam(1287, "0");
            L.d(TAG, "disable log to file");
        }
        // 设置参数
        ret = EngineManager.getEngine().libissse().setParam(engineHandle, "sampling_digit", "1");
        // Each step returns its nonzero status at once. The created handle is not destroyed here;
        // release does that.
        if (ret != 0) {
            L.e(TAG, "libissse.ISS_SE_PARAM_SAMPLING_DIGIT failed ret = " + ret);
            return ret;
        }
        ret = EngineManager.getEngine().libissse().setParam(engineHandle, "aec_work_mode", "2");
        if (ret != 0) {
            L.e(TAG, "libissse.ISS_SE_PARAM_AEC_WORK_MODE failed ret = " + ret);
            return ret;
        }
        // Only 1 mic with 0 or 1 ref, or 2 mics with 2 refs, get the mic, ref, work mode and
        // output settings. Any other pair skips both branches and returns the 0 from the previous
        // step, so it still counts as success.
        if (micCount == 1 && (refCount == 1 || refCount == 0)) {
            // 单麦，单参考或无参考
            ret = EngineManager.getEngine().libissse().setParam(engineHandle, "mic_number", "1");
            if (ret != 0) {
                L.e(TAG, "libissse.ISS_SE_PARAM_MIC_NUMBER failed ret = " + ret);
                return ret;
            }

            // The ref string follows refCount; for example, 1 mic with no ref sends "0".
            ret = EngineManager.getEngine().libissse().setParam(engineHandle, "aec_ref_number", refCount == 1 ? "1" : "0");
            if (ret != 0) {
                L.e(TAG, "libissse.ISS_SE_PARAM_AEC_REF_NUMBER failed ret = " + ret);
                return ret;
            }
            ret = EngineManager.getEngine().libissse().setParam(engineHandle, "work_mode", "2");
            if (ret != 0) {
                L.e(TAG, "libissse.ISS_SE_PARAM_WORK_MODE failed ret = " + ret);
                return ret;
            }
            ret = EngineManager.getEngine().libissse().setParam(engineHandle, "output_mode", "1");
            if (ret != 0) {
                L.e(TAG, "libissse.ISS_SE_PARAM_OUTPUT_MODE failed ret = " + ret);
                return ret;
            }
        } else if (micCount == 2 && refCount == 2) {
            // 双麦双参考
            ret = EngineManager.getEngine().libissse().setParam(engineHandle, "mic_number", "2");
            if (ret != 0) {
                L.e(TAG, "libissse.ISS_SE_PARAM_MIC_NUMBER failed ret = " + ret);
                return ret;
            }
            ret = EngineManager.getEngine().libissse().setParam(engineHandle, "aec_ref_number", "2");
            if (ret != 0) {
                L.e(TAG, "libissse.ISS_SE_PARAM_AEC_REF_NUMBER failed ret = " + ret);
                return ret;
            }
            // Work mode differs by layout: "2" in the single-mic branch, "3" here.
            ret = EngineManager.getEngine().libissse().setParam(engineHandle, "work_mode", "3");
            if (ret != 0) {
                L.e(TAG, "libissse.ISS_SE_PARAM_WORK_MODE failed ret = " + ret);
                return ret;
            }
            ret = EngineManager.getEngine().libissse().setParam(engineHandle, "output_mode", "1");
            if (ret != 0) {
                L.e(TAG, "libissse.ISS_SE_PARAM_OUTPUT_MODE failed ret = " + ret);
                return ret;
            }
        }
        L.d(TAG, "init succeed with micCount: " + micCount + " ret: " + ret);
        return ret;
    }

    /**
     * Not synchronized, unlike init. Returns the native status, and the caller reads outLen[0] as
     * the output length.
     */
    public int process(byte[] audio, int audioLen, byte[] out, int[] outLen) {
        return EngineManager.getEngine().libissse().process(engineHandle, audio, audioLen, out, outLen);
    }

    /**
     * Returns the native destroy status; ISSSEEchoCancel drops its reference to the presenter
     * right after calling this.
     */
    public int release() {
        return EngineManager.getEngine().libissse().destroy(engineHandle);
    }
}
