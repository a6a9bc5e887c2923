/*
 * Translates traffic with a connected tyre-pressure device. parse dispatches each response on its
 * third byte, updates the current ITPMSDevice and tells the tpms listener of SafeCallback. The
 * get...Instruct methods build outgoing frames, each wrapped in an Instruct: 0xFC, then a length
 * byte equal to the command byte count plus one, then the command bytes, then an XOR checksum of
 * all preceding bytes. onConnected must run before parse acts, and onDisconnected makes later
 * responses be dropped. Alarm sound, vibration and pressure unit preferences are stored as ints
 * through Util under fixed keys.
 */
package net.fennora.sytaren.bluetooth.ble.tpms;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;
import net.fennora.sytaren.bluetooth.bean.ITyre;
import net.fennora.sytaren.bluetooth.callback.SafeCallback;
import net.fennora.sytaren.bluetooth.constant.Toggle;
import net.fennora.sytaren.bluetooth.constant.Unit;
import net.fennora.sytaren.bluetooth.utils.LogHelper;
import net.fennora.sytaren.bluetooth.utils.Util;

class TPMSParser implements TPMSParseConstants {

    private static final String TAG = "TPMSParser";

    private SafeCallback mCallback;
    /**
     * Set by onConnected and cleared by onDisconnected; parse and the four-tyre cancel builder
     * read it.
     */
    private ITPMSDevice mDevice;

    TPMSParser(SafeCallback callback) {
        mCallback = callback;
    }

    void onConnected(ITPMSDevice device) {
        mDevice = device;
    }

    void onDisconnected() {
        mDevice = null;
    }

    public void parse(byte[] data) {
        // Responses arriving while no device is attached are discarded silently, so the callbacks
        // below can assume a non-null device.
        if (mDevice == null) {
            return;
        }
        if (data == null || data.length < 3) {
            LogHelper.d(TAG, "response too short");
            return;
        }
        // the third byte holds the response command id
        byte id = data[2];
        // Ids above 0x7F need a (byte) cast because Java bytes are signed, so 0xE5 is matched as
        // -27. Ids with no case are ignored.
        switch (id) {
            case 0x01:
                mDevice.setTyreData(data);
                mCallback.tpms().onTyreDataChanged(mDevice);
                break;

            case 0x06:
                mDevice.setOneTyreData(data);
                mCallback.tpms().onTyreStudySuccess(mDevice);
                LogHelper.d(TAG, "自动学习成功");
                break;

            case (byte) 0xE5:
                mDevice.setChangeTyreData(data);
                mCallback.tpms().onTyreChange(true);

                LogHelper.d(TAG, "轮胎顺序交换成功");
                break;

            // A failed swap reports false and leaves the device data untouched.
            case (byte) 0xE6:
                mCallback.tpms().onTyreChange(false);
                LogHelper.d(TAG, "轮胎顺序交换失败");
                break;

            case 0x02:
                mDevice.getSettings().setPressureMin(data);
                mCallback.tpms().onTyreDataChanged(mDevice);

                LogHelper.d(TAG, "低压阈值调整OK");
                break;

            case 0x03:
                mDevice.getSettings().setPressureMax(data);
                mCallback.tpms().onTyreDataChanged(mDevice);

                LogHelper.d(TAG, "高压阈值调整OK");
                break;

            case (byte) 0xF5:
                mDevice.getSettings().setTemperatureMax(data);
                mCallback.tpms().onTyreDataChanged(mDevice);

                LogHelper.d(TAG, "温度阈值调整OK");
                break;

            case 0x05:
                // Passes the fixed error code 5 to the listener, with no payload bytes read.
                mCallback.tpms().onDeviceActionError(5);
                LogHelper.d(TAG, "错误");
                break;

            case (byte) 0xD5:
                mDevice.setTyreId(data);
                mCallback.tpms().onTyreDataChanged(mDevice);

                LogHelper.d(TAG, "ID查询成功");
                break;

            // Pairing success and study cancel are only logged, with no device update or callback.
            case 0x04:
                LogHelper.d(TAG, "学习配对成功");
                break;

            case 0x07:
                LogHelper.d(TAG, "取消自动学习");
                break;

            case (byte) 0xB5:
                mDevice.getSettings().setObdVoiceToggle(Toggle.OPEN);
                mCallback.tpms().onTyreDataChanged(mDevice);
                LogHelper.d(TAG, "语音报警开成功");
                break;

            // On a failed toggle the setting is left as it was, but listeners are still notified
            // so they can re-read the unchanged state.
            case (byte) 0xB6:
                mCallback.tpms().onTyreDataChanged(mDevice);
                LogHelper.d(TAG, "语音报警开失败");
                break;


            case (byte) 0xA5:
                mDevice.getSettings().setObdVoiceToggle(Toggle.CLOSE);
                mCallback.tpms().onTyreDataChanged(mDevice);
                LogHelper.d(TAG, "语音报警关成功");
                break;


            case (byte) 0xA6:
                mCallback.tpms().onTyreDataChanged(mDevice);
                LogHelper.d(TAG, "语音报警关失败");
                break;

            case (byte) 0xC5:
                mDevice.setObdSetting(data);
                mCallback.tpms().onTyreDataChanged(mDevice);
                LogHelper.d(TAG, "设置查询成功");
                break;

        }
    }

    // XOR checksum over all bytes
    private static byte[] getVerifyValue(byte[] validate) {

        int verifyValue = validate[0];
        for (int i = 1; i < validate.length; i++) {
            verifyValue = verifyValue ^ validate[i];
        }
        return new byte[]{(byte) verifyValue};
    }

    public static byte[] mergeBytes(byte[]... values) {
        // Concatenates the arrays in argument order. The first pass sizes the result, and the
        // second copies each array at a running offset. No arguments yield an empty array, and a
        // null element throws on its length.
        int byteSize = 0;
        for (byte[] b : values) {
            byteSize += b.length;
        }

        byte[] resultBytes = new byte[byteSize];

        int offset = 0;
        for (byte[] b : values) {
            System.arraycopy(b, 0, resultBytes, offset, b.length);
            offset += b.length;
        }

        return resultBytes;
    }

    Instruct getQueryIdInstruct() {
        return new Instruct(Instruct.Action.QUERY_ID, INSTRUCT_QUERY_ID);
    }

    Instruct getQuerySettingInstruct() {
        return new Instruct(Instruct.Action.QUERY_SETTING, INSTRUCT_QUERY_SETTING);
    }

    void setAlarmSound(Context context, boolean open) {
        Util.setInt(context, "alarmSound", (open ? Toggle.OPEN : Toggle.CLOSE).value);
    }

    void setAlarmVibration(Context context, boolean open) {
        Util.setInt(context, "alarmVibration", (open ? Toggle.OPEN : Toggle.CLOSE).value);
    }

    Instruct getVoiceAlarmCloseInstruct() {
        return new Instruct(Instruct.Action.VOICE_ALARM_CLOSE, INSTRUCT_VOICE_ALARM_CLOSE);
    }

    Instruct getVoiceAlarmOpenInstruct() {
        return new Instruct(Instruct.Action.VOICE_ALARM_OPEN, INSTRUCT_VOICE_ALARM_OPEN);
    }

    Instruct getChangeLowPressureThresholdInstruct(byte threshold) {
        // The unit byte is always BAR here, regardless of what getPressureUnit returns.
        byte unit = Unit.BAR.value;
        // Length byte 0x05 is the four command bytes plus one, followed by the checksum.
        byte[] payload = mergeBytes(
                new byte[]{(byte) 0xFC, (byte) 0x05},
                new byte[]{0x02, 0x01, threshold, unit}
        );
        byte[] instruct = mergeBytes(
                payload,
                getVerifyValue(payload)
        );
        return new Instruct(Instruct.Action.CHANGE_LOW_PRESSURE_THRESHOLD, instruct);
    }

    Instruct getChangeHighPressureThresholdInstruct(byte threshold) {
        byte unit = Unit.BAR.value;
        // Same frame layout as the low-pressure builder, with command byte 3 in place of 2.
        byte[] payload = mergeBytes(
                new byte[]{(byte) 0xFC, (byte) 0x5},
                new byte[]{3, 1, threshold, unit}
        );
        byte[] instruct = mergeBytes(
                payload,
                getVerifyValue(payload)
        );
        return new Instruct(Instruct.Action.CHANGE_HIGH_PRESSURE_THRESHOLD, instruct);
    }

    Instruct getChangeTemperatureThresholdInstruct(byte threshold) {
        // The temperature command carries only the id 0xF5 and the threshold, so the length byte
        // is 0x03.
        byte[] payload = mergeBytes(
                new byte[]{(byte) 0xFC, (byte) 0x03},
                new byte[]{(byte) 0xF5, threshold}
        );
        byte[] instruct = mergeBytes(
                payload,
                getVerifyValue(payload)
        );
        return new Instruct(Instruct.Action.CHANGE_TEMPERATURE_THRESHOLD, instruct);
    }

    Instruct getChangeTyreInstruct(ITyre tyre1, ITyre tyre2) {
        byte[] companyValue = new byte[0];
        // Both orientations are needed; if either is null the command is empty and the frame
        // shrinks to FC 01 FD, where FD is FC^01.
        if (tyre1.orientation != null && tyre2.orientation != null) {
            companyValue = new byte[]{(byte) 0xE5, tyre1.orientation.order, tyre2.orientation.order};
        }
        byte[] data = mergeBytes(
                new byte[]{(byte) 0xFC, (byte) (companyValue.length + 1)},
                companyValue
        );
        byte[] instruct = mergeBytes(
                data,
                getVerifyValue(data)
        );
        return new Instruct(Instruct.Action.CHANGE_TYRE, instruct);
    }

    Instruct getAutoStudyInstruct(ITyre tyre) {
        byte[] companyValue = new byte[0];
        if (tyre.orientation != null) {
            // The tyre position is sent as its orientation order. A null orientation produces the
            // bare FC 01 FD frame.
            companyValue = new byte[]{0x06, tyre.orientation.order};
        }
        byte[] data = mergeBytes(
                new byte[]{(byte) 0xFC, (byte) (companyValue.length + 1)},
                companyValue
        );
        byte[] instruct = mergeBytes(
                data,
                getVerifyValue(data)
        );
        return new Instruct(Instruct.Action.AUTO_STUDY, instruct);
    }

    Instruct getCancelAutoStudyInstruct(ITyre tyre) {
        byte[] companyValue = new byte[0];
        if (tyre.orientation != null) {
            // Same layout as the auto-study frame, with command byte 0x07.
            companyValue = new byte[]{0x07, tyre.orientation.order};
        }
        byte[] data = mergeBytes(
                new byte[]{(byte) 0xFC, (byte) (companyValue.length + 1)},
                companyValue
        );
        byte[] instruct = mergeBytes(
                data,
                getVerifyValue(data)
        );
        return new Instruct(Instruct.Action.CANCEL_STUDY, instruct);
    }

    List<Instruct> getCancelAutoStudyInstruct() {
        // Builds one cancel frame per wheel in the order left front, right front, left rear, right
        // rear. Returns null when no device is connected.
        if (mDevice != null) {
            return Arrays.asList(
                    getCancelAutoStudyInstruct(mDevice.leftFront),
                    getCancelAutoStudyInstruct(mDevice.rightFront),
                    getCancelAutoStudyInstruct(mDevice.leftBehind),
                    getCancelAutoStudyInstruct(mDevice.rightBehind)
            );
        }
        return null;
    }

    Unit getPressureUnit(Context context) {
        // Falls back to BAR when nothing is stored. Unit.getUnit maps the stored int back to an
        // enum.
        int value = Util.getInt(context, "pressureUnit", Unit.BAR.value);
        return Unit.getUnit(value);
    }

    void setPressureUnit(Context context, int value) {
        // Only the BAR and KPA values are persisted; any other int leaves the stored unit
        // unchanged.
        if (value != Unit.BAR.value && value != Unit.KPA.value) {
            return;
        }
        Util.setInt(context, "pressureUnit", value);
    }

    Toggle getAlarmSound(Context context) {
        // Sound alarm defaults to on, while vibration below defaults to off, when no preference
        // has been saved.
        int value = Util.getInt(context, "alarmSound", Toggle.OPEN.value);
        return Toggle.getToggle(value);
    }

    Toggle getAlarmVibration(Context context) {
        int value = Util.getInt(context, "alarmVibration", Toggle.CLOSE.value);
        return Toggle.getToggle(value);
    }

    Instruct getStudyPairInstruct(ITyre tyre) {
        byte[] companyValue = new byte[0];
        // The tyre's id bytes follow the command byte and order, so the length byte is 3 plus
        // id.length. tyre.id must be non-null when orientation is set, because mergeBytes reads
        // its length.
        if (tyre.orientation != null) {
            companyValue = mergeBytes(
                    new byte[]{0x04, tyre.orientation.order},
                    tyre.id
            );
        }
        byte[] data = mergeBytes(
                new byte[]{(byte) 0xFC, (byte) (companyValue.length + 1)},
                companyValue
        );
        byte[] instruct = mergeBytes(
                data,
                getVerifyValue(data)
        );
        return new Instruct(Instruct.Action.STUDY_PAIR, instruct);
    }
}
