/*
 * Holds the latest state of one wheel sensor: its id, its raw pressure, temperature and battery
 * readings, and alarm states decoded from a status byte. ITPMSDevice creates four of these, each
 * sharing the device's Settings, and feeds them frames through setData and setId. Display strings
 * are built on demand from the raw pressure and the pressure unit in the shared Settings. The
 * object can also travel through an Android Parcel, which carries its own copy of Settings.
 */
package net.fennora.sytaren.bluetooth.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

import net.fennora.sytaren.bluetooth.constant.Unit;
import net.fennora.sytaren.bluetooth.utils.TPMSUtil;

/**
 * <p>轮胎数据</p>
 */
public class ITyre implements Parcelable {
    private final static String TAG = "ITyre";
    public Orientation orientation;
    /**
     * The pressure formatters dereference this field, so it must be non-null when they are called.
     */
    public ITPMSDevice.Settings settings;
    public byte[] id;
    private String idStr;
    public PressureState pressureState = PressureState.OK;
    public BatteryState batteryState = BatteryState.OK;
    public TemperatureState temperatureState = TemperatureState.OK;
    /**
     * Stays -1 until the first setData call, so a wheel with no reading formats as "-0.1".
     */
    private int pressure = -1;
    private int temperature;
    public int battery;
    public Unit unit = Unit.BAR;

    /**
     * Reads the frame from index 4 in this order: status bits, pressure, temperature, battery,
     * unit. Bytes 4 to 7 are masked, so each value is 0 to 255. Byte 8 sets unit to BAR for 0 and
     * PSI for 1 and leaves it unchanged otherwise. Note that the formatters use
     * settings.pressureUnit, not this field.
     */
    public void setData(byte[] data) {
        setState(data[4] & 0xff);
        pressure = data[5] & 0xff;
        temperature = data[6] & 0xff;
        battery = data[7] & 0xff;
        switch (data[8]) {
            case 0:
                unit = Unit.BAR;
                break;
            case 1:
                unit = Unit.PSI;
                break;
        }
    }

    ITyre(Orientation orientation, ITPMSDevice.Settings settings) {
        this.orientation = orientation;
        this.settings = settings;
    }

    /**
     * Keeps the array passed in and caches its hex form, so getIdStr and isIdLegal need no
     * conversion.
     */
    public void setId(byte[] id) {
        this.id = id;
        this.idStr = TPMSUtil.bytesToHexString(id);
    }

    public String getIdStr() {
        return idStr;
    }

    /**
     * Returns false while idStr is null or empty, which holds before any setId call, and also for
     * the literal id string compared here.
     */
    public boolean isIdLegal() {
        return !TextUtils.isEmpty(idStr) && !idStr.equals("00000000") ;
    }


    public int getPressure() {
        return pressure;
    }

    /**
     * Any unit except KPA, including null, shows the raw value divided by 10 with one decimal, and
     * KPA shows it multiplied by 10. For a raw 25 this gives "2.5" or "250". The decimal separator
     * follows the default locale.
     */
    public String getFormatPressure() {
        if (settings.pressureUnit == null)
            return String.format(Locale.getDefault(), "%.1f", pressure / 10f);
        switch (settings.pressureUnit){
            case KPA:
                return String.format(Locale.getDefault(), "%d", pressure * 10);
            default:
                return String.format(Locale.getDefault(), "%.1f", pressure / 10f);
        }
    }

    /**
     * Uses the same conversion as getFormatPressure and adds a suffix; every unit other than KPA,
     * PSI included, gets the Bar suffix.
     */
    public String getFormatUnitPressure() {
        if (settings.pressureUnit == null)
            return String.format(Locale.getDefault(), "%.1fBar", pressure / 10f);
        switch (settings.pressureUnit){
            case KPA:
                return String.format(Locale.getDefault(), "%dKpa", pressure * 10);
            default:
                return String.format(Locale.getDefault(), "%.1fBar", pressure / 10f);
        }
    }

    public int getBatteryValue() {
        return battery;
    }

    public String getFormatTemperature() {
        return String.format(Locale.getDefault(), "%d℃", temperature);
    }

    /**
     * Decodes the low four bits of the status byte. OR-ing with 0x100 forces a nine-digit binary
     * string so leading zeros survive, and the last eight digits are reversed so index 0 holds bit
     * 0. Bits 0–1 give pressure, bit 2 battery and bit 3 temperature; bits 4–7 are ignored.
     * Example: 0x05 is 00000101, reversed 10100000, so bit0 = 1 with bit1 = 0 gives LOW_ALARM, the
     * battery bit gives LOW, and temperature stays OK.
     */
    private void setState(int state) {
        String bin = Integer.toBinaryString(state | 0x100);
        int L = bin.length();
        String s = bin.substring(L - 8, L);
        StringBuffer sb = new StringBuffer(s);
        sb = sb.reverse();

        String s2 = sb.toString();
        int Battery;
        int Pressure_Bit0;
        int Pressure_Bit1;
        int Temp;

        Pressure_Bit0 = Integer.valueOf(s2.substring(0, 1));
        Pressure_Bit1 = Integer.valueOf(s2.substring(1, 2));
        Battery = Integer.valueOf(s2.substring(2, 3));
        Temp = Integer.valueOf(s2.substring(3, 4));


        // These four checks cover every bit pair, so each call replaces the previous
        // pressureState. The battery and temperature checks below likewise always assign a value.
        if (Pressure_Bit1 == 0 && Pressure_Bit0 == 0) {
            pressureState = PressureState.OK;
        }
        if (Pressure_Bit1 == 0 && Pressure_Bit0 == 1) {
            pressureState = PressureState.LOW_ALARM;
        }

        if (Pressure_Bit1 == 1 && Pressure_Bit0 == 0) {
            pressureState = PressureState.HIGH_ALARM;

        }

        if (Pressure_Bit1 == 1 && Pressure_Bit0 == 1) {
            pressureState = PressureState.SENSOR_INVALID;
        }

        if (Battery == 0) {
            batteryState = BatteryState.OK;
        }
        if (Battery == 1) {
            batteryState = BatteryState.LOW;
        }

        if (Temp == 0) {
            temperatureState = TemperatureState.OK;
        }
        if (Temp == 1) {
            temperatureState = TemperatureState.HIGH;
        }

    }


    @Override
    public String toString() {
        return "{" +
                "orientation=" + (orientation != null ? orientation.text : "") +
                ", id=" + idStr +
                ", pressureState=" + pressureState +
                ", batteryState=" + batteryState +
                ", temperatureState=" + temperatureState +
                ", pressure=" + pressure +
                ", temperature=" + temperature +
                ", battery=" + battery +
                ", unit=" + unit +
                '}';
    }

    public enum PressureState {
        OK("正常"),
        LOW_ALARM("低压报警"),
        HIGH_ALARM("高压报警"),
        SENSOR_INVALID("传感器失效");

        public String describe;

        PressureState(String describe) {
            this.describe = describe;
        }
    }

    public enum BatteryState {
        OK("正常"),
        LOW("电量低");

        public String describe;

        BatteryState(String describe) {
            this.describe = describe;
        }
    }

    public enum TemperatureState {
        OK("正常"),
        HIGH("高温报警");

        public String describe;

        TemperatureState(String describe) {
            this.describe = describe;
        }
    }

    /**
     * The order values 1 to 4 equal the wheel codes that ITPMSDevice switches on in byte 3 of a
     * frame.
     */
    public enum Orientation {
        LEFT_FRONT((byte) 0x01, "左前轮"),
        RIGHT_FRONT((byte) 0x02, "右前轮"),
        LEFT_BEHIND((byte) 0x03, "左后轮"),
        RIGHT_BEHIND((byte) 0x04, "右后轮");

        public byte order;
        public String text;

        Orientation(byte order, String text) {
            this.order = order;
            this.text = text;
        }

    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor. Enums are written as ordinals with -1 for
     * null, so the order of enum constants must stay fixed. Settings is written in full here, so
     * an unparceled wheel gets its own Settings object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orientation == null ? -1 : this.orientation.ordinal());
        dest.writeParcelable(this.settings, flags);
        dest.writeByteArray(this.id);
        dest.writeString(this.idStr);
        dest.writeInt(this.pressureState == null ? -1 : this.pressureState.ordinal());
        dest.writeInt(this.batteryState == null ? -1 : this.batteryState.ordinal());
        dest.writeInt(this.temperatureState == null ? -1 : this.temperatureState.ordinal());
        dest.writeInt(this.pressure);
        dest.writeInt(this.temperature);
        dest.writeInt(this.battery);
        dest.writeInt(this.unit == null ? -1 : this.unit.ordinal());
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    protected ITyre(Parcel in) {
        int tmpOrientation = in.readInt();
        this.orientation = tmpOrientation == -1 ? null : Orientation.values()[tmpOrientation];
        this.settings = in.readParcelable(ITPMSDevice.Settings.class.getClassLoader());
        this.id = in.createByteArray();
        this.idStr = in.readString();
        int tmpPressureState = in.readInt();
        this.pressureState = tmpPressureState == -1 ? null : PressureState.values()[tmpPressureState];
        int tmpBatteryState = in.readInt();
        this.batteryState = tmpBatteryState == -1 ? null : BatteryState.values()[tmpBatteryState];
        int tmpTemperatureState = in.readInt();
        this.temperatureState = tmpTemperatureState == -1 ? null : TemperatureState.values()[tmpTemperatureState];
        this.pressure = in.readInt();
        this.temperature = in.readInt();
        this.battery = in.readInt();
        int tmpUnit = in.readInt();
        this.unit = tmpUnit == -1 ? null : Unit.values()[tmpUnit];
    }

    public static final Parcelable.Creator<ITyre> CREATOR = new Parcelable.Creator<ITyre>() {
        @Override
        public ITyre createFromParcel(Parcel source) {
            return new ITyre(source);
        }

        @Override
        public ITyre[] newArray(int size) {
            return new ITyre[size];
        }
    };
}
