package net.fennora.sytaren.bluetooth.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * A BLE accessory found by a scan (remote control, tyre sensor, HUD, DMA box). Crosses the
 * BleService binder, so writeToParcel and IDevice(Parcel) must keep the same order; subclasses
 * append their own fields after these.
 */
public class IDevice implements Parcelable {
    public String name;
    public String address;
    /**
     * This goes through the Parcel as a Serializable.
     */
    public UUID uuid;
    /** Source device; may be null. */
    public BluetoothDevice device;
    public Type type = Type.NONE;
    public byte battery;
    public String software_revision;
    public String hardware_revision;
    /** Manufacturer-specific advertising data (type 0xFF record body), may be null. */
    public byte[] manufacturerData;
    /**
     * The Parcel constructor overwrites this default with the value that was sent.
     */
    public boolean support_touch = true;
    /** true when the connection came from the system pairing dialog. */
    public boolean connect_from_system;

    public IDevice() {
    }

    public IDevice(Type type, BluetoothDevice device, String name, String address, UUID uuid, byte[] manufacturerData) {
        this.type = type;
        this.device = device;
        this.name = name;
        this.address = address;
        this.uuid = uuid;
        this.manufacturerData = manufacturerData;
    }

    /** Copy of the base fields; a null source leaves the defaults. */
    public IDevice(IDevice other) {
        if (other != null) {
            this.type = other.type;
            this.device = other.device;
            this.name = other.name;
            this.address = other.address;
            this.uuid = other.uuid;
            this.battery = other.battery;
            this.software_revision = other.software_revision;
            this.hardware_revision = other.hardware_revision;
            // This shares the array rather than copying it, so changes show in both objects.
            this.manufacturerData = other.manufacturerData;
            this.support_touch = other.support_touch;
            this.connect_from_system = other.connect_from_system;
        }
    }

    protected IDevice(Parcel in) {
        int tmpType = in.readInt();
        // -1 stands for a null type. An ordinal past the end of Type throws here, which is why
        // constants may only be appended.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.name = in.readString();
        this.address = in.readString();
        this.uuid = (UUID) in.readSerializable();
        this.battery = in.readByte();
        // Hardware comes before software here and in writeToParcel, unlike the field order. Both
        // sides must move together.
        this.hardware_revision = in.readString();
        this.software_revision = in.readString();
        // A null array written by writeByteArray comes back as null.
        this.manufacturerData = in.createByteArray();
        this.support_touch = in.readInt() == 1;
        this.connect_from_system = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.device, flags);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeSerializable(this.uuid);
        dest.writeByte(this.battery);
        dest.writeString(this.hardware_revision);
        dest.writeString(this.software_revision);
        dest.writeByteArray(this.manufacturerData);
        dest.writeInt(support_touch ? 1 : 0);
        dest.writeInt(connect_from_system ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IDevice> CREATOR = new Creator<IDevice>() {
        @Override
        public IDevice createFromParcel(Parcel source) {
            return new IDevice(source);
        }

        @Override
        public IDevice[] newArray(int size) {
            return new IDevice[size];
        }
    };

    /** "MAC " plus the address without its first two octets, e.g. "MAC CC:DD:EE:FF". */
    public String getShowMac() {
        if (address == null) return "MAC";
        // For "AA:BB:CC:DD:EE:FF", substring(6) gives "CC:DD:EE:FF". An address of six characters
        // or fewer is shown whole.
        return String.format("MAC %s", address.length() > 6 ? address.substring(6) : address);
    }

    public String getShowVersionCode() {
        // A null revision gives "VER " with nothing after it.
        return String.format("VER %s", software_revision == null ? "" : software_revision);
    }

    /** Fields as JSON, for logs. */
    public String getJson() {
        JSONObject o = new JSONObject();
        try {
            // With org.json, a null value removes the key, so unset fields are left out. device
            // and manufacturerData are never written.
            o.put("type", type == null ? null : type.name());
            o.put("name", name);
            o.put("address", address);
            o.put("uuid", uuid == null ? null : uuid.toString());
            o.put("battery", battery);
            o.put("software_revision", software_revision);
            o.put("hardware_revision", hardware_revision);
            o.put("support_touch", support_touch);
            o.put("connect_from_system", connect_from_system);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    @Override
    public String toString() {
        return getJson();
    }

    /** The ordinal goes into the Parcel: append new constants at the end only. */
    public enum Type {
        NONE, WRC1S, MINI, TPMS, DMA
    }
}
