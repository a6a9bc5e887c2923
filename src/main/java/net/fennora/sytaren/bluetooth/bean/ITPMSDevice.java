/*
 * Models a tyre-pressure monitoring device as an IDevice that holds four ITyre wheels and one
 * Settings object. Incoming byte frames are routed to a wheel by the code in byte 3 (1 to 4), or
 * are unpacked into sensor ids or alarm thresholds. The main constructor gives every wheel a
 * reference to the device's Settings, so a pressure unit or threshold changed through the device
 * reaches each wheel's formatting. setSettings keeps that link when the object is replaced. The
 * whole object can pass through an Android Parcel, written and read back in one fixed field order.
 */
package net.fennora.sytaren.bluetooth.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import net.fennora.sytaren.bluetooth.constant.Toggle;
import net.fennora.sytaren.bluetooth.constant.Unit;

public class ITPMSDevice extends IDevice {
    public ITyre leftFront;
    public ITyre rightFront;
    public ITyre leftBehind;
    public ITyre rightBehind;
    /**
     * When the main constructor builds the device, all four wheels share this object, and ITyre
     * reads pressureUnit from it when it formats pressure.
     */
    private Settings settings;

    /**
     * Creates one fresh Settings with its defaults and hands that same instance to every wheel, so
     * later writes to it reach all four.
     */
    public ITPMSDevice(Type type, BluetoothDevice device, String name, String address, UUID uuid, byte[] recBuf) {
        super(type, device, name, address, uuid, recBuf);
        settings = new Settings();
        leftFront = new ITyre(ITyre.Orientation.LEFT_FRONT, settings);
        rightFront = new ITyre(ITyre.Orientation.RIGHT_FRONT, settings);
        leftBehind = new ITyre(ITyre.Orientation.LEFT_BEHIND, settings);
        rightBehind = new ITyre(ITyre.Orientation.RIGHT_BEHIND, settings);
    }

    /**
     * Copies references, not contents: the new device and the source share one Settings and the
     * same four ITyre objects, so a frame applied through either shows in both. When device is
     * null these fields stay null.
     */
    public ITPMSDevice(ITPMSDevice device) {
        super(device);
        if(device != null){
            this.settings = device.settings;
            this.leftFront = device.leftFront;
            this.rightFront = device.rightFront;
            this.leftBehind = device.leftBehind;
            this.rightBehind = device.rightBehind;
        }
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Relinks every wheel to the new object so formatting follows it, which needs the wheels to
     * exist already. On a device made by the copy constructor the wheels are shared, so this also
     * changes what the source's wheels read, while the source's own settings field keeps the old
     * object.
     */
    public void setSettings(Settings settings) {
        this.settings = settings;
        this.leftFront.settings = this.settings;
        this.rightFront.settings = this.settings;
        this.leftBehind.settings = this.settings;
        this.rightBehind.settings = this.settings;
    }

    /**
     * Byte 3 picks the wheel: 1 left front, 2 right front, 3 left rear, 4 right rear, the same
     * codes as Orientation.order. Any other value is ignored. For example, a frame with data[3] =
     * 0x02 updates only rightFront. ITyre.setData reads up to index 8, so the frame needs at least
     * nine bytes.
     */
    public void setTyreData(byte[] data) {
        switch (data[3]) {
            case 0x01:
                leftFront.setData(data);
                break;
            case 0x02:
                rightFront.setData(data);
                break;
            case 0x03:
                leftBehind.setData(data);
                break;
            case 0x04:
                rightBehind.setData(data);
                break;
        }
    }


    public void setChangeTyreData(byte[] recBuf) {
    }
    /**
     * Byte 3 picks the wheel as in setTyreData, and bytes 4 to 7 are that wheel's sensor id, so
     * the frame needs at least eight bytes. The id is copied into a new array, so the wheel keeps
     * no reference to the receive buffer.
     */
    public void setOneTyreData(byte[] recBuf) {
        byte[] id = new byte[4];
        System.arraycopy(recBuf, 4, id, 0, 4);
        switch (recBuf[3]) {
            case 0x01:
                leftFront.setId(id);
                break;
            case 0x02:
                rightFront.setId(id);
                break;
            case 0x03:
                leftBehind.setId(id);
                break;
            case 0x04:
                rightBehind.setId(id);
                break;
        }
    }

    /**
     * Expects all four ids back to back from index 3, four bytes each: left front 3–6, right front
     * 7–10, left rear 11–14, right rear 15–18. The buffer therefore needs at least 19 bytes, and
     * each wheel gets its own new array.
     */
    public void setTyreId(byte[] recBuf) {
        byte[] leftFrontId = new byte[4];
        byte[] rightFrontId = new byte[4];
        byte[] leftBehindId = new byte[4];
        byte[] rightBehindId = new byte[4];
        System.arraycopy(recBuf, 3, leftFrontId, 0, 4);
        System.arraycopy(recBuf, 7, rightFrontId, 0, 4);
        System.arraycopy(recBuf, 11, leftBehindId, 0, 4);
        System.arraycopy(recBuf, 15, rightBehindId, 0, 4);
        leftFront.setId(leftFrontId);
        rightFront.setId(rightFrontId);
        leftBehind.setId(leftBehindId);
        rightBehind.setId(rightBehindId);
    }

    public void setPhoneAlarmSound(Toggle phoneAlarmSound) {
        settings.phoneAlarmSound = phoneAlarmSound;
    }

    public void setPhoneAlarmVibration(Toggle phoneAlarmVibration) {
        settings.phoneAlarmVibration = phoneAlarmVibration;
    }

    public void setPressureUnit(Unit pressureUnit) {
        settings.pressureUnit = pressureUnit;
    }

    /**
     * Bytes 3 to 6 are masked with 0xff so each threshold is read unsigned, 0 to 255; a byte 0xC8
     * becomes 200, not -56. Byte 7 is 0 for OPEN and 1 for CLOSE, and any other value leaves
     * obdVoiceToggle unchanged. The frame needs at least eight bytes.
     */
    public void setObdSetting(byte[] data) {
        settings.pressureMax = data[3] & 0xff;
        settings.pressureMin = data[4] & 0xff;
        settings.voltageMin = data[5] & 0xff;
        settings.temperatureMax = data[6] & 0xff;
        switch (data[7]) {
            case 0x00:
                settings.obdVoiceToggle = Toggle.OPEN;
                break;
            case 0x01:
                settings.obdVoiceToggle = Toggle.CLOSE;
                break;
        }
    }


    /**
     * The field order here must match the Parcel constructor. Each ITyre writes its own Settings
     * too, so after a round trip the device and every wheel hold separate Settings objects instead
     * of one shared instance, until setSettings links them again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.leftFront, flags);
        dest.writeParcelable(this.rightFront, flags);
        dest.writeParcelable(this.leftBehind, flags);
        dest.writeParcelable(this.rightBehind, flags);
        dest.writeParcelable(this.settings, flags);
    }

    protected ITPMSDevice(Parcel in) {
        super(in);
        this.leftFront = in.readParcelable(ITyre.class.getClassLoader());
        this.rightFront = in.readParcelable(ITyre.class.getClassLoader());
        this.leftBehind = in.readParcelable(ITyre.class.getClassLoader());
        this.rightBehind = in.readParcelable(ITyre.class.getClassLoader());
        this.settings = in.readParcelable(Settings.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ITPMSDevice> CREATOR = new Parcelable.Creator<ITPMSDevice>() {
        @Override
        public ITPMSDevice createFromParcel(Parcel source) {
            return new ITPMSDevice(source);
        }

        @Override
        public ITPMSDevice[] newArray(int size) {
            return new ITPMSDevice[size];
        }
    };

    /**
     * Holds the alarm and display preferences for one device. Its fields are public: the device
     * setters write them directly, and the ITyre formatters read them.
     */
    public static class Settings implements Parcelable {
        public Toggle phoneAlarmSound = Toggle.OPEN;
        public Toggle phoneAlarmVibration = Toggle.CLOSE;
        public Toggle obdVoiceToggle = Toggle.OPEN;
        public Unit pressureUnit = Unit.BAR;
        /**
         * These defaults hold until setObdSetting or the single-field setters overwrite them.
         */
        public int pressureMax = 32;
        public int pressureMin = 18;
        public int voltageMin = 25;
        public int temperatureMax = 90;

        public Settings(){}

        /**
         * Stores byte 4 as a signed Java byte, so the result ranges from -128 to 127, whereas
         * setObdSetting masks its bytes to 0–255.
         */
        public void setPressureMin(byte[] recBuf) {
            pressureMin = recBuf[4];
        }

        public void setPressureMax(byte[] recBuf) {
            pressureMax = recBuf[4];
        }



        /**
         * Reads byte 3, not byte 4 as the two pressure setters do, and also keeps it as a signed
         * byte.
         */
        public void setTemperatureMax(byte[] recBuf) {
            temperatureMax = recBuf[3];
        }

        public void setObdVoiceToggle(Toggle obdVoiceToggle) {
            this.obdVoiceToggle = obdVoiceToggle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Enums are stored as ordinals with -1 for null, and the Parcel constructor reads
         * everything back in this same order. Reordering these writes or the enum constants
         * changes what an existing parcel decodes to.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.phoneAlarmSound == null ? -1 : this.phoneAlarmSound.ordinal());
            dest.writeInt(this.phoneAlarmVibration == null ? -1 : this.phoneAlarmVibration.ordinal());
            dest.writeInt(this.pressureUnit == null ? -1 : this.pressureUnit.ordinal());
            dest.writeInt(this.pressureMax);
            dest.writeInt(this.pressureMin);
            dest.writeInt(this.voltageMin);
            dest.writeInt(this.temperatureMax);
            dest.writeInt(this.obdVoiceToggle == null ? -1 : this.obdVoiceToggle.ordinal());
        }

        protected Settings(Parcel in) {
            int tmpPhoneAlarmSound = in.readInt();
            this.phoneAlarmSound = tmpPhoneAlarmSound == -1 ? null : Toggle.values()[tmpPhoneAlarmSound];
            int tmpPhoneAlarmVibration = in.readInt();
            this.phoneAlarmVibration = tmpPhoneAlarmVibration == -1 ? null : Toggle.values()[tmpPhoneAlarmVibration];
            int tmpPressureUnit = in.readInt();
            this.pressureUnit = tmpPressureUnit == -1 ? null : Unit.values()[tmpPressureUnit];
            this.pressureMax = in.readInt();
            this.pressureMin = in.readInt();
            this.voltageMin = in.readInt();
            this.temperatureMax = in.readInt();
            int tmpObdVoiceToggle = in.readInt();
            this.obdVoiceToggle = tmpObdVoiceToggle == -1 ? null : Toggle.values()[tmpObdVoiceToggle];
        }

        public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
            @Override
            public Settings createFromParcel(Parcel source) {
                return new Settings(source);
            }

            @Override
            public Settings[] newArray(int size) {
                return new Settings[size];
            }
        };
    }
}
