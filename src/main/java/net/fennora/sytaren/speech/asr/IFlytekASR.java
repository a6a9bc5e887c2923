/*
 * Drives a speech-recognition engine from EngineManager through a single shared instance. Audio
 * arrives through a RecordCallBack registered with either the car microphone (PXCForCar) or
 * RecordManager, and it is passed to the engine only while a session is running. init creates the
 * engine once, sets its timeouts and logging, reports to the init listener and uploads a
 * dictionary of contact names once. startUnderstand records the session start time and opens an
 * "all" or "select" session. Engine messages come back through srListener into onSRMessage, which
 * clears the start time, resets the mode and reports volume, partial text, results or errors to
 * the ASRListener. understandStartTime > 0 and asrMode together decide whether audio is forwarded,
 * so every end path zeroes the first and most of them reset the second.
 */
package net.fennora.sytaren.speech.asr;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.RecordCallBack;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.IEngineASR;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpISRListener;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.utils.XmlUtils;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFlytekASR implements IEngineASR {
    private static IFlytekASR instance;

    private static final String TAG = "XfYunASR";

    /**
     * Matches runs of CJK ideographs in the range u4e00–u9fa5, digits and ASCII letters. Any other
     * character splits a name, so "Team A/B" yields the three words "Team", "A" and "B".
     */
    private static Pattern namePattern = Pattern.compile("([\\u4e00-\\u9fa50-9a-zA-Z]+)");


    private IFlytekASR() {

    }

    /**
     * The method itself is synchronized, so the inner null check under the class lock repeats a
     * guard the method lock already gives. Construction also runs the pxcForCar initializer, so
     * MainApplication must already exist on the first call.
     */
    public static synchronized IFlytekASR getInstance() {
        if (instance == null) {
            synchronized (IFlytekASR.class) {
                if (instance == null) {
                    instance = new IFlytekASR();
                }
            }
        }
        return instance;
    }

    private Context context;
    private long understandStartTime = 0;  // start user's talk time
    private ASRListener listener;
    private ASRInitListener initListener;
    private boolean initialized = false;  // recognize assert is loaded
    private boolean contactsUploaded = false; //是否上传过联系人词库
    /**
     * One callback object serves both audio sources. initRecorder attaches it to exactly one of
     * them, and release detaches it from both.
     */
    private RecordCallBack recordCallBack = new RecordCallBack() {
        // Record failures are reported to the ASR listener as error 1004 with empty text.
        @Override
        public void OnRecordError(int result) {
            L.e(TAG, "OnRecordError:" + result);
            if (listener != null) {
                listener.asrError(1004, "");
            }
        }


        @Override
        public void recordStart(int sampleRate, int channel) {
            L.d(TAG, "recordStart: freq = " + sampleRate +
                    ", ch = " + channel);
        }

        @Override
        public void recordBuffer(short[] data, int size, int sampleRate, int channelCount) {
        }

        @Override
        public void recordBuffer(byte[] data, int size, int sampleRate, int channelCount) {
            sendAudioDataToAsr(data, size,
                    sampleRate, 20 * 3 / 2);
        }

        // Scales the recorder's average volume down by 31 and truncates it. For example, 95 / 31 =
        // 3.06 is reported as 3. This is only reported while a session is running.
        @Override
        public void onVolumeChange(int averageVolume) {
            if (listener != null && understandStartTime > 0) {
                float vol = averageVolume / 31.0f;
                int v = (int) vol;
                listener.asrVolume(v);
            }
        }

        // Returning false selects the byte[] buffer path, so the short[] overload is left empty.
        @Override
        public boolean isReadShort() {
            return false;
        }

        //车内实时数据
        @Override
        public void recordBufferByCar(byte[] data, int size, int sampleRate, int channelCount) {
            // Car microphone data goes through the same gate as phone microphone data.
            sendAudioDataToAsr(data, size,
                    sampleRate, 0);
        }

        @Override
        public void recordEnd() {
        }

        // Audio is dropped when no session is running (start time 0). It is also dropped when
        // asrMode is NONE or the engine was never created, so buffers that arrive after a result
        // or reset never reach the engine.
        public void sendAudioDataToAsr(byte[] data, int size, int sampleRate, int delay) {
            if (data == null || understandStartTime <= 0) {
                L.v(TAG, "drop data:" + size);
                return;
            }
            // Both the ALL and SELECT modes accept audio. reset and stopUnderStand set NONE to
            // stop the flow before the start time is next checked.
            if ((asrMode == ASR_MODE_ALL || asrMode == ASR_MODE_SELECT) && initialized) {
                // save raw audio to a file for debugging
                if (DebugManager.get().isWriteVoice2File()) {
                    saveAudioData(data, size);
                }
                EngineManager.getEngine().libisssr().appendAudioData(data, size);
                L.v(TAG, "appendAudioData " + size);
            }
        }
    };


    /**
     * The recorder is wired before the engine is created, so audio can arrive early. It is still
     * dropped until startUnderstand sets the start time.
     */
    @Override
    public void initASR(Context context, ASRInitListener listener) {
        initRecorder();
        init(context, listener);
    }

    public void initRecorder() {
        // When the car supports its own microphone, the callback is moved off RecordManager so the
        // same session is not fed from two sources.
        if (pxcForCar.isSupportMic()) {
            pxcForCar.setCarMicRecordCallBack(recordCallBack);
            RecordManager.getManager().removeCallBack(recordCallBack);
        } else {
            RecordManager.getManager().addCallBack(recordCallBack);
        }
    }


    /**
     * Can be called again. The engine block runs only while initialized is false, so the init
     * listener is told about success or failure only on the call that creates the engine. The
     * contact upload is retried on each call until it succeeds once.
     */
    public void init(Context context, ASRInitListener listener) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        this.initListener = listener;
        this.context = context;
        understandStartTime = 0;

        // Zeroing the start time above is what ends any open session's audio. recordEnd is an
        // empty method on this callback.
        if (this.recordCallBack != null) {
            this.recordCallBack.recordEnd();
        }

        // init  recognition engine
        if (!initialized) {
            // The stored high-level flag picks engine type level 1 or 0. Later it also decides
            // whether PGS can be turned on.
            boolean highLevel = SpUtil.getSpeechEngineHighLevel(MainApplication.getInstance());
            int typeLevelResult = EngineManager.getEngine().libisssr().setTypeLevel(highLevel ? 1 : 0);
            L.d(TAG, "typeLevelResult = " + typeLevelResult +
                    "this = " + this);
            String resPath = IFlytekUnZipUtil.getSRResDir().getAbsolutePath();
            // Creates the engine with the resource directory unpacked by IFlytekUnZipUtil.
            // srListener is passed here as the sink for every engine message.
            int EngineRet = EngineManager.getEngine().libisssr().createEx(0, resPath, srListener);
            if (EngineRet != 0) {
                L.e(TAG, "普通话识别初始化失败, 创建实例错误码: " + EngineRet);
            } else {
                // Parameters are set in a chain that stops at the first non-zero return. A failure
                // only logs, and initialized still depends on createEx alone.
                int ret = EngineManager.getEngine().libisssr().setParam("responsetimeout", "8000");
                if (ret != 0) {
                    L.e(TAG, "libisssr.ISS_SR_PARAM_RESPONSE_TIMEOUT failed ret = " + ret);
                } else {
                    ret = EngineManager.getEngine().libisssr().setParam("speechtimeout", "15000");
                    if (ret != 0) {
                        L.e(TAG, "libisssr.ISS_SR_PARAM_SPEECH_TIMEOUT failed ret = " + ret);
                    } else {
                        ret = EngineManager.getEngine().libisssr().setParam("speechtail", "800");
                        if (ret != 0) {
                            L.e(TAG, "libisssr.ISS_SR_PARAM_SPEECH_TAIL failed ret = " + ret);
                        } else {
                            if (DebugManager.get().EnableVerboseLevel()) {
                                EngineManager.getEngine().libisssr().setLogCfgParam(1286, "-1");
                                EngineManager.getEngine().libisssr().setLogCfgParam(1287, "1");
                                L.d(TAG, "enable log to file");
                            } else {
                                EngineManager.getEngine().libisssr().setLogCfgParam(1286, "0");
                                EngineManager.getEngine().libisssr().setLogCfgParam(1287, "0");
                                L.d(TAG, "disable log to file");
                            }
                            // PGS is turned on only when high level is chosen and the car client
                            // reports a supported speech engine of 2002. A missing client info
                            // counts as 0, which turns it off.
                            ECP_C2P_CLIENT_INFO info = pxcForCar.getClientInfo();
                            int support = info == null ? 0 : info.getSupportSpeechEngine();
                            boolean enablePGS = highLevel && support == 2002;
                            ret = EngineManager.getEngine().libisssr().setParam("pgs", enablePGS ? "on" : "off");
                            if (ret != 0) {
                                L.e(TAG, "libisssr.ISS_SR_PARAM_PGS failed ret = " + ret);
                            }

                            L.d(TAG, "initSR SRRes = " + resPath + ", highLevel = " + highLevel + ",enablePGS " + enablePGS);
                        }
                    }
                }
            }
            // Only the result of createEx decides this flag. A failed create leaves it false, so
            // the next init call tries again.
            initialized = EngineRet == 0;
            L.d(TAG, "mInitialize result = " + initialized);
            if (initialized) {
                listener.asrInitSuccess();

            } else {
                listener.asrInitFail(EngineRet);
            }
        }

        //上传联系人词库, 只上传一次
        synchronized (this) {
            // The lock keeps two concurrent init calls from building and uploading the dictionary
            // twice.
            L.d(TAG, "uploadContactList" + " isUploadDict = " + contactsUploaded);
            if (!contactsUploaded) {
                JSONObject grmObject = null;
                String contacts = null;
                long start = System.currentTimeMillis();
                try {
                    // Without contact permission, contacts becomes "", so no upload happens and
                    // contactsUploaded stays false. A later init can then retry once permission is
                    // granted.
                    if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PermissionChecker.PERMISSION_GRANTED) {
                        StringBuilder contactsBuilder = new StringBuilder();
                        contactsBuilder.append("{\"grm\":[{\"dictname\":\"contact\",\"dictcontant\":[");
                        String[] PHONES_PROJECTION = new String[]{
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        };
                        // The try-with-resources closes the cursor. A null cursor still produces a
                        // dictionary with an empty name array, which is then uploaded.
                        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                PHONES_PROJECTION, null, null,
                                null)) {
                            JSONArray contactsArray = new JSONArray();
                            if (cursor != null) {
                                // Keeps names already emitted, so each distinct word goes into the
                                // dictionary once across all contacts. contains is a linear scan,
                                // so this grows quadratically with the number of names.
                                List<String> delivery = new ArrayList<>(cursor.getCount());
                                while (cursor.moveToNext()) {
                                    String displayName = cursor.getString(0);
                                    // 支持:汉字+数字+大小写字母
                                    Matcher m = namePattern.matcher(displayName);
                                    // One display name can add several entries. Each matched run
                                    // of allowed characters becomes its own name.
                                    while (m.find()) {
                                        String name = m.group(1);
                                        if (!delivery.contains(name)) {
                                            delivery.add(name);
                                            JSONObject contactsObject = new JSONObject();
                                            contactsObject.put("name", name);
                                            contactsArray.put(contactsObject);
                                        }
                                    }
                                }
                            }
                            // The JSON built here has the form
                            // {"grm":[{"dictname":"contact","dictcontant":[{"name":...},...]}]}.
                            // It is what reaches uploadDict.
                            JSONObject contactsDict = new JSONObject();
                            //联系人词表
                            try {
                                contactsDict.put("dictname", "contact");
                                contactsDict.put("dictcontant", contactsArray);
                            } catch (JSONException e) {
                                L.e(TAG, e);
                            }

                            JSONArray grmArray = new JSONArray();
                            grmArray.put(contactsDict);
                            grmObject = new JSONObject();
                            try {
                                grmObject.put("grm", grmArray);
                            } catch (JSONException e) {
                                L.e(TAG, e);
                            }

                            contactsBuilder.append("]}]}");
                        }
                    } else {
                        contacts = "";
                    }
                } catch (Exception e) {
                    L.e(TAG, e);
                }
                // grmObject stays null if the query threw or permission was denied. In that case
                // contacts is null or "", and the upload is skipped.
                if (grmObject != null) {
                    contacts = grmObject.toString();
                }
                L.i(TAG, "contacts = " + contacts);
                // The dictionary can only be uploaded to an engine that was created. The flag is
                // set only when uploadDict returns 0, so a failed upload is tried again on the
                // next init.
                if (!TextUtils.isEmpty(contacts) && initialized) {
                    int ret = EngineManager.getEngine().libisssr().uploadDict(contacts, 1);
                    if (ret != 0) {
                        L.e(TAG, "uploadDict error:" + ret);
                    } else {
                        L.i(TAG, "uploadDict OK,cost:" + (System.currentTimeMillis() - start));
                        contactsUploaded = true;
                    }
                }

            }
        }
    }

    /**
     * A session counts as running from startUnderstand until any message or stop call zeroes the
     * start time.
     */
    public boolean isUnderStanding() {
        return understandStartTime > 0;
    }

    /**
     * Does nothing while a session is already running, because a non-zero start time blocks
     * re-entry. The select flag chooses the engine scene: "select" or "all".
     */
    public void startUnderstand(boolean asrselect) {
        if (understandStartTime <= 0) {
            understandStartTime = System.currentTimeMillis();
            // Each session gets a new number, so getRawAudioFile starts a new debug file per
            // session.
            sessionCount++;
            if (initialized) {
                // Position and city are given to the engine before the network check, and only
                // when a location is available. An empty city is not sent.
                Location lc = NaviBridge.getImpl().getCurrentLocation();
                if (lc != null) {
                    EngineManager.getEngine().libisssr().setParam("latitude", Double.toString(lc.getLatitude()));
                    EngineManager.getEngine().libisssr().setParam("longitude", Double.toString(lc.getLongitude()));
                    String city = NaviBridge.getImpl().getCurrentCity();
                    if (city != null && city.length() > 0) {
                        EngineManager.getEngine().libisssr().setParam("city", city);
                    }
                }
            }
            // With no network the session is cancelled at once. Error 1003 is reported and the
            // start time is zeroed, so the next call can start again.
            if (!NetUtils.isOpenNetWork(MainApplication.getInstance())) {
                if (listener != null)
                    listener.asrError(1003, "");
                understandStartTime = 0;
                L.d(TAG, "mContext " + context);
                return;
            }

            L.i(TAG, "-------handleUsrIn----isSelect----" + asrselect + ",mInitialize:" + initialized);
            if (initialized) {
                ASRListener listener = this.listener;
                if (asrselect) {
                    int extent = 100;
                    // A return of 10108 is retried up to 100 more times with 10 ms sleeps, which
                    // waits roughly one second at most. Only 0 means the session started.
                    int session_id = EngineManager.getEngine().libisssr().start("select", 0, null);
                    // retry while the engine handle is not yet valid
                    while (extent-- > 0 && session_id == 10108) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        session_id = EngineManager.getEngine().libisssr().start("select", 0, null);
                    }
                    // asrMode becomes SELECT only on success. On failure the start time is zeroed
                    // and the engine's return code goes to the listener.
                    if (session_id == 0) {
                        asrMode = ASR_MODE_SELECT;
                    } else {
                        understandStartTime = 0;
                        if (listener != null) {
                            listener.asrError(session_id, "start ISS_SR_SCENE_SELECT error");
                        }
                    }
                } else {

                    // engine start
                    asrMode = ASR_MODE_ALL;
                    // The "all" scene uses the same retry of about one second on 10108. The
                    // elapsed wait is logged as cost.
                    int session_id = EngineManager.getEngine().libisssr().start("all", 0, null);
                    int extent = 100;
                    long t1 = System.currentTimeMillis();
                    while (extent-- > 0 && session_id == 10108) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        session_id = EngineManager.getEngine().libisssr().start("all", 0, null);
                    }

                    long cost = System.currentTimeMillis() - t1;
                    L.d(TAG, "wait valid handle cost:" + cost + ",session_id :" + session_id);

                    if (session_id == 0) {
                        asrMode = ASR_MODE_ALL;
                    } else if (session_id == 10110) {
                        // A return of 10110 is reported as error 2005 with a no-license message.
                        understandStartTime = 0;
                        asrMode = ASR_MODE_NONE;
                        if (listener != null) {
                            listener.asrError(2005, "start ISS_ERROR_NO_LICENSE error");
                        }
                    } else {

                        // Any other failure clears the session and deletes the md5 file kept by
                        // IFlytekUnZipUtil. It then reports 1007 with the engine's code in the
                        // text.
                        understandStartTime = 0;
                        asrMode = ASR_MODE_NONE;
                        IFlytekUnZipUtil.deleteMd5File();

                        if (listener != null) {
                            listener.asrError(1007, "start ISS_SR_SCENE_ALL error---" + session_id);
                        }
                    }

                }
            }
        }
    }

    /**
     * Ends the session on the app's side. The start time is cleared and the mode set to NONE
     * before endAudioData, so no more buffers are appended once the engine is told the audio is
     * complete.
     */
    public void stopUnderStand() {
        understandStartTime = 0;
        if (this.recordCallBack != null) {
            this.recordCallBack.recordEnd();
        }
        L.i(TAG, "--------endASR-------");
        asrMode = ASR_MODE_NONE;
        ASRListener listener = this.listener;
        if (initialized) {
            int retCode = EngineManager.getEngine().libisssr().endAudioData();
            // A return of 10006 from endAudioData is delivered as a result, not an error. The
            // result is an SRData with rc and the error set to 10006 and the text "...".
            if (retCode == 10006) {
                if (listener != null) {
                    SRData srData = new SRData();
                    srData.setRc(retCode);
                    srData.setRawText("...");
                    srData.setASRError(retCode);
                    listener.asrSuccessSync(srData);
                }
            }
        }
        // asrEnd is sent on every stop, whether the engine was created or not.
        if (listener != null) {
            listener.asrEnd();
        }
    }

    /**
     * Clearing the listener is what lets setASRListener accept a new one, since that method only
     * sets the field when it is null.
     */
    public void removeListener() {
        listener = null;
    }

    /**
     * Stops audio forwarding by mode alone. Callers clear understandStartTime themselves.
     */
    protected void reset() {
        asrMode = ASR_MODE_NONE;
        if (recordCallBack != null)
            recordCallBack.recordEnd();
    }

    @Override
    public void endASR() {
        stopUnderStand();
    }

    /**
     * Stops the engine and clears initialized, so the next init creates and configures it again
     * and reports to its listener. contactsUploaded is kept, so the dictionary is not uploaded
     * again.
     */
    @Override
    public void release() {
        L.e(TAG, "--------release XfYunASR------- ");
        understandStartTime = 0;
        if (this.recordCallBack != null) {
            this.recordCallBack.recordEnd();
        }
        if (initialized) {
            EngineManager.getEngine().libisssr().stop();
            initialized = false;
        }
        understandStartTime = 0;
        // The callback is removed from RecordManager and the car microphone is cleared, whichever
        // one initRecorder chose.
        RecordManager.getManager().removeCallBack(recordCallBack);
        pxcForCar.setCarMicRecordCallBack(null);
    }

    private static final int ASR_MODE_ALL = 1;
    private static final int ASR_MODE_SELECT = 2;
    private static final int ASR_MODE_NONE = 3;
    /**
     * Starts at 0, which matches none of the three constants. Until a session starts,
     * sendAudioDataToAsr treats it like NONE.
     */
    private int asrMode;

    /**
     * Raised once per started session and compared with cachedFileSession to pick the debug audio
     * file.
     */
    private int sessionCount = 0;
    /**
     * These are static while sessionCount is per instance. Only the single instance from
     * getInstance updates them.
     */
    private static int cachedFileSession = -1;
    private static File cachedAudioFile;

    /**
     * Appends raw PCM for debugging only, when DebugManager enables writing voice to file. The
     * parent directory and file are created on the first write. IO errors are logged and not
     * passed on.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void saveAudioData(byte[] buff, int size) {
        try {
            File file = getRawAudioFile();
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            // Opened in append mode, so every buffer in the same session adds to one file.
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(buff, 0, size);
                out.flush();
            }
        } catch (IOException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reuses the cached file while the session number is unchanged. A new session gets a name
     * stamped to the millisecond, such as asr20240101120000123.raw, under the record directory.
     */
    private File getRawAudioFile() {
        if ((sessionCount == cachedFileSession) && (cachedAudioFile != null)) {
            return cachedAudioFile;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        String fileName = format.format(new Date());
        cachedAudioFile = new File(FileStorageManager.getRecordDir(), "asr" + fileName + ".raw");
        cachedFileSession = sessionCount;
        return cachedAudioFile;
    }


    /**
     * Passes every native engine message to onSRMessage on the instance that created this
     * listener.
     */
    private ITmpISRListener srListener = new ITmpISRListener() {
        @Override
        public void onSRMsgProc_(long msg, long lParam, String sContent) {
            IFlytekASR.this.onSRMessage(msg, lParam, sContent);
        }
    };

    /**
     * Set in an instance initializer that runs during construction. It is used by initRecorder,
     * init (client info) and release.
     */
    private PXCForCar pxcForCar;
    {
        pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
    }

    /**
     * Set on speech start and on speech end. It is read only to log how long the timeout, error
     * and other branches took.
     */
    private long speechStartTime;
    /**
     * Updated only when a volume message has a positive level. It measures the silence before the
     * speech-end message.
     */
    private long lastVolumeTime;

    /**
     * Dispatches on the engine message code. Except for volume, speech start and partial text,
     * every handled code zeroes understandStartTime, which stops further audio. Unlisted codes are
     * ignored.
     */
    void onSRMessage(long msg, long lParam, String sContent) {
        // Taken as a local copy once, so a concurrent removeListener does not change which
        // listener gets this message.
        ASRListener listener = IFlytekASR.this.listener;
        if (msg == 20003L) {
            // volume
            if (listener != null) {
                if (lParam > 0) {
                    lastVolumeTime = System.currentTimeMillis();
                }
                // The same scaling as the recorder path: a level of 62 gives 62 / 31 = 2.
                float vol = lParam / 31.0f;
                int v = (int) vol;
                listener.asrVolume(v);
            }
            return;
        } else if (msg == 20004L) {
            // A response timeout is delivered as a result with the text "..." and the message code
            // as its error, not through asrError.
            L.i(TAG, "ISS_SR_MSG_ResponseTimeout" + (System.currentTimeMillis() - this.speechStartTime));
            this.understandStartTime = 0;
            if (listener != null) {
                SRData srData = new SRData();
                srData.setRawText("...");
                srData.setASRError(msg);
                listener.asrSuccessSync(srData);
            }
            reset();
            return;
        } else if (msg == 20005L) {
            // Marks when speech was detected. This time is logged later by the timeout and error
            // branches.
            L.i(TAG, "ISS_SR_MSG_SpeechStart");
            if (listener != null) {
                listener.asrBegin();
            }
            this.speechStartTime = System.currentTimeMillis();
            return;
        } else if (msg == 20006L) {
            // Only the start time is zeroed here, which stops audio. asrMode is not reset and no
            // listener call is made.
            L.i(TAG, "ISS_SR_MSG_SpeechTimeOut");
            this.understandStartTime = 0;
            if (recordCallBack != null) {
                recordCallBack.recordEnd();
            }
            return;
        } else if (msg == 20007L) {
            // The logged time is the gap since the last non-zero volume. speechStartTime is reset
            // to now, and the listener gets asrEnd.
            L.i(TAG, "ISS_SR_MSG_SpeechEnd,time=" + (System.currentTimeMillis() - lastVolumeTime));
            this.speechStartTime = System.currentTimeMillis();
            this.understandStartTime = 0;
            this.reset();
            if (listener != null) {
                listener.asrEnd();
            }
            return;
        } else if (msg == 20008L) {
            // The error branch clears both timers and the mode before mapping lParam to a listener
            // call.
            L.i(TAG, "ISS_SR_MSG_Error" + sContent + "---" + lParam + "time=" + (System.currentTimeMillis() - this.speechStartTime));
            IFlytekASR.this.understandStartTime = 0;
            this.speechStartTime = 0;
            this.reset();
            if (listener != null) {
                // Error 10015 becomes a result with rc and the error set and the text "......".
                if (lParam == 10015) {
                    SRData srData = new SRData();
                    srData.setRc((int) lParam);
                    srData.setRawText("......");
                    srData.setASRError(lParam);
                    listener.asrSuccessSync(srData);
                } else if (lParam == 14002) {
                    // Error 14002 becomes a result whose text is the no-location string from
                    // resources. If no context was stored, a fixed Chinese string is used.
                    SRData srData = new SRData();
                    if (IFlytekASR.this.context != null) {
                        srData.setASRError(lParam);
                        srData.setRawText(IFlytekASR.this.context.getString(R.string.speech_understand_map_destination_no_location));
                    } else {
                        srData.setASRError(lParam);
                        srData.setRawText("暂未定位到当前位置");
                    }
                    listener.asrSuccessSync(srData);
                } else if (lParam == 10007) {
                    // Error 10007 becomes listener error 2004. Every other error code becomes
                    // 1005.
                    listener.asrError(2004, "");
                } else {
                    listener.asrError(1005, "");
                }
            }
            return;
        } else if (msg == 20009L) {
            // result
            this.understandStartTime = 0;
            // The session is closed before parsing, so a parse failure still leaves the instance
            // ready for a new start.
            this.reset();
            if (listener != null) {
                // XmlUtils turns the engine content into SRData. A null result is reported as
                // error 1005 through the listener field.
                SRData srData = XmlUtils.parseContentToSRDAta(sContent);
                if (srData == null) {
                    IFlytekASR.this.listener.asrError(1005, "");
                    return;
                }
                listener.asrSuccessSync(srData);
            } else {
                L.d(TAG, "ISS_SR_MSG_Result " + sContent);
            }
            return;
        } else if (msg == 20000L) {
            // This code only clears the session state. Any exception from reset is logged and not
            // passed on.
            this.understandStartTime = 0;
            try {
                reset();
            } catch (Exception e) {
                L.e(TAG, e);
            }
            return;
        } else if (msg == 20055L) {
            // partial recognition text
            L.d(TAG, "lParam = " + sContent);
            // Partial text goes straight to the listener and leaves the session running.
            if (listener != null) {
                listener.asrRealTimeTextSync(sContent);
            }
        } else {
            return;
        }
    }

    /**
     * Location is read from NaviBridge in startUnderstand instead, so this method does not use its
     * argument.
     */
    public void setLocation(double[] location) {
        //no-op
    }

    /**
     * Feeds a buffered block of audio through the car path. It back-dates the session start by the
     * block's length so the session counts as running when the data arrives.
     */
    @Override
    public void setMVWBuffer(byte[] buffData, int sampleBytes, int channels) {
        if (recordCallBack != null && (buffData != null && buffData.length > 0)) {
            //计算时长需要考虑当前的采样率，以及缓存的数据大小， 16bit 采样精度
            long duration = ((buffData.length * 1000L) / sampleBytes) / 2;
            // For example, 32000 bytes with sampleBytes 16000 gives 32000·1000/16000 = 2000, then
            // halved to 1000 ms. The start time becomes now minus one second, which is positive,
            // so sendAudioDataToAsr accepts the data.
            understandStartTime = System.currentTimeMillis() - duration;
            recordCallBack.recordBufferByCar(buffData, buffData.length,
                    sampleBytes, channels);
        } else {
            L.e(TAG, "invalid para");
        }
    }

    /**
     * Calls resetSession without checking initialized, unlike the other engine calls in this
     * class.
     */
    @Override
    public void clearSceneSession() {
        L.d(TAG, "clearSceneSession()");
        //只清楚场景sessionID
        EngineManager.getEngine().libisssr().resetSession();
    }

    /**
     * This engine never reports support for continuous mode.
     */
    @Override
    public boolean canStartContinuousMode() {
        return false;
    }

    /**
     * An engine-end notice tears down completely through release, so init must run again before
     * the next session.
     */
    @Override
    public void onEngineEnd() {
        release();
    }

    /**
     * Ignored while a listener is already set. Callers must call removeASRListener first to switch
     * listeners.
     */
    public void setASRListener(ASRListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    @Override
    public void removeASRListener() {
        removeListener();
    }

    /**
     * Because of the null-only rule in setASRListener, the listener given here takes effect only
     * if none is set. The session starts either way.
     */
    @Override
    public void setASRListenerAndStartASR(boolean isSelect, ASRListener listener) {
        setASRListener(listener);
        startUnderstand(isSelect);
    }

    @Override
    public boolean isASR() {
        return isUnderStanding();
    }

    /**
     * Searches only with an engine that was created, passing an empty second argument. Otherwise
     * it returns an empty string.
     */
    @Override
    public String mspSearch(String command) {
        if (initialized) {
            return EngineManager.getEngine().libisssr().mspSearch(command, "");
        }
        return "";
    }
}
