/*
 * Sends the request that asks the car side to start microphone recording, carrying the sample
 * rate, channel and format set through setDefault. It then reads the car's reply into the mic,
 * reference and work-mode fields. getInstance hands out one shared instance, so defaults one
 * caller sets are what the next request sends. Outcomes go to PXCService's car listener: success
 * when the reply status is "true", and error code -1 for an empty reply, a non-true status or a
 * transport error.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.ECAudioFormatType;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_START_CAR_MICRECORD extends SendCmdProcessor {

    public final static String TAG = ECP_P2C_START_CAR_MICRECORD.class.getSimpleName();

    /**
     * Created lazily by getInstance under the class lock; the public constructor can still build
     * separate instances that do not share this state.
     */
    private static ECP_P2C_START_CAR_MICRECORD sInstance;

    /**
     * Last microphone count reported by the car; it starts at 1 and goes back to 1 when a
     * successful reply omits mic_number.
     */
    private int mic_number = 1;
    private int ref_number = 0;
    /**
     * Stays 0 until a successful reply sets it; an empty work_mode resets it to 0.
     */
    private int work_mode;
    public static final int CMD = 131312;
    private int defaultSampleRate = 16000;
    private int defaultChannel = 4;
    private int defaultFormat = 2;

    public static synchronized ECP_P2C_START_CAR_MICRECORD getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ECP_P2C_START_CAR_MICRECORD(context);
        }
        return sInstance;
    }

    public ECP_P2C_START_CAR_MICRECORD(Context context) {
        super(context);
    }

    public int getMic_number() {
        return mic_number;
    }

    public int getRef_number() {
        return ref_number;
    }

    public int getWork_mode() {
        return work_mode;
    }

    public int getDefaultSampleRate() {
        return defaultSampleRate;
    }

    public int getDefaultChannel() {
        return defaultChannel;
    }

    /**
     * Each argument is checked on its own, and each rejected one falls back and logs. Example:
     * setDefault(0, 12, 5) gives sample rate 16000, channel 12 and format 2, with two error logs.
     */
    public void setDefault(int rate, int channel, int format) {
        if (rate > 0) {
            defaultSampleRate = rate;
        } else {
            L.e(TAG, "set sampleRate " + rate + " invalid, use stand sample");
            defaultSampleRate = 16000;
        }
        if (channel == 4 || channel == 12) {
            defaultChannel = channel;
        } else {
            L.e(TAG, "set channel " + channel + " invalid,use stand channel");
            defaultChannel = 4;
        }
        // 仅接受 2、3、4 三种格式
        if (format == 3
                || format == 2
                || format == 4) {
            defaultFormat = format;
        } else {
            L.e(TAG, "set format " + format + " invalid, use stand format");
            defaultFormat = 2;
        }
    }

    @Override
    protected int preRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("sampleRate", defaultSampleRate);
            // Any exception in this block, including one from convertToECPChannel, leaves channel
            // as 1.
            object.put("channel", ECP_P2C_AUDIO_START.convertToECPChannel(defaultChannel));
        } catch (Exception e) {
            try {
                // 错误格式兼容
                object.put("channel", 1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            L.e(TAG, e);
        }

        try {
            // If the format cannot be mapped, the S16_LE value is sent instead, with no log.
            object.put("format", ECAudioFormatType.getFromAudioFormat(defaultFormat).val);
        } catch (Exception e) {
            try {
                object.put("format", ECAudioFormatType.ECP_AUDIO_FORMAT_S16_LE.val);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // getBytes() uses the platform default charset, UTF-8 on Android, which matches the UTF-8
        // decoding in onResponse.
        mCmdBaseReq.setByteData(object.toString().getBytes());
        L.d(TAG, "json:" + object);
        return 0;
    }

    @Override
    public int onResponse() {
        if (mCmdResp.getByteData() != null && mCmdResp.getByteDataLength() > 0) {
            String receiveString = new String(mCmdResp.getByteData(), 0, mCmdResp.getByteDataLength(), StandardCharsets.UTF_8);
            try {
                JSONObject jsonObject = new JSONObject(receiveString);
                L.d(TAG, "receive:" + jsonObject);
                String isSucceed = jsonObject.optString("status");
                // The case-insensitive compare lets "TRUE" succeed; a missing status reads as ""
                // and fails.
                if (!"true".equalsIgnoreCase(isSucceed)) {
                    PXCService.getInstance(mContext).getPXCForCar().onStartMicRecordError(-1);
                } else {
                    String mic_number_str = jsonObject.optString("mic_number");
                    if (mic_number_str != null && !mic_number_str.isEmpty()) {
                        this.mic_number = Integer.parseInt(mic_number_str, 10);
                        // Copies the value just parsed, so mic_number "2" leaves both fields at 2.
                        this.ref_number = mic_number;
                    } else {
                        this.mic_number = 1;
                        this.ref_number = 0;
                    }

                    String work_mode_str = jsonObject.optString("work_mode");
                    if (work_mode_str != null && !work_mode_str.isEmpty()) {
                        this.work_mode = Integer.parseInt(work_mode_str, 10);
                    } else {
                        this.work_mode = 0;
                    }

                    PXCService.getInstance(mContext).getPXCForCar().onStartMicRecordSucceed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            PXCService.getInstance(mContext).getPXCForCar().onStartMicRecordError(-1);
        }
        return 0;
    }

    @Override
    public void onError(Throwable e) {
        L.e(TAG, e);
        // Transport failures are reported with the same -1 code as a rejected reply.
        PXCService.getInstance(mContext).getPXCForCar().onStartMicRecordError(-1);
    }

    @Override
    public int getCMD() {
        return 131312;
    }
}
