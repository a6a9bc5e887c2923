/*
 * Describes a Bluetooth device: name, address, UUID, an optional platform device, a type, battery,
 * revisions and two flags. It is Parcelable, and getIDevice copies everything into an IDevice.
 * Writing and reading a Parcel use one fixed field order.
 */
package net.fennora.sytaren.common.entity;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import net.fennora.sytaren.bluetooth.bean.IDevice;

public class Device implements Parcelable {
    public String name;//设备名
    public String address;//设备mac
    public UUID uuid;//uuid

    public BluetoothDevice device;//源蓝牙设备，可为null

    public Type type = Type.NONE;//具体设备类型

    public byte battery;//电量

    public String software_revision;//软件版本
    public String hardware_revision;//硬件版本

    private boolean support_touch;//是否支持多点触摸
    public boolean connect_from_system;//是否是systemUI弹窗连接

    /**
     * A new Device supports touch by default and is not marked as connected from the system
     * dialog.
     */
    public Device() {
        support_touch = true;
        connect_from_system = false;
    }

    /**
     * Reads in the order writeToParcel writes: type, device, name, address, uuid, battery,
     * hardware then software revision, and the two flags. The defaults set first are then
     * overwritten by the parcel values.
     */
    protected Device(Parcel in) {
        support_touch = true;
        connect_from_system = false;

        int tmpType = in.readInt();
        // -1 stands for a null type. Any other value indexes Type.values(), so reordering the enum
        // changes how saved parcels are read.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.name = in.readString();
        this.address = in.readString();
        this.uuid = (java.util.UUID) in.readSerializable();
        this.battery = in.readByte();
        this.hardware_revision = in.readString();
        this.software_revision = in.readString();
        this.support_touch = in.readInt() == 1;
        this.connect_from_system = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public IDevice getIDevice() {
        IDevice iDevice = new IDevice();
        if (type != null) {
            // NONE has no case here, so iDevice.type keeps whatever value IDevice starts with.
            switch (type) {
                case TPMS:
                    iDevice.type = IDevice.Type.TPMS;
                    break;
                case MINI:
                    iDevice.type = IDevice.Type.MINI;
                    break;
                case WRC1S:
                    iDevice.type = IDevice.Type.WRC1S;
                    break;
            }
        }

        iDevice.device = device;
        iDevice.name = name;
        iDevice.address = address;
        iDevice.uuid = uuid;
        iDevice.battery = battery;
        iDevice.hardware_revision = hardware_revision;
        iDevice.software_revision = software_revision;
        iDevice.support_touch = support_touch;
        iDevice.connect_from_system = connect_from_system;

        return iDevice;
    }

    public String getShowMac() {
        // Drops the first six characters of the address. "AA:BB:CC:DD:EE:FF" gives "MAC
        // CC:DD:EE:FF". A null address, or one shorter than six characters, throws.
        return String.format("MAC %s", address.substring(6, address.length()));
    }

    public String getShowVersionCode() {
        return String.format("VER %s", software_revision);
    }

    public boolean isSupportTouch() {
        // True only when both flags are set, so a device not connected from the system dialog
        // never reports touch support.
        return support_touch && connect_from_system;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is written, or -1 for a null type; the Parcel constructor depends on this.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.device, flags);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeSerializable(this.uuid);
        dest.writeByte(this.battery);
        dest.writeString(this.hardware_revision);
        dest.writeString(this.software_revision);
        dest.writeInt(support_touch ? 1 : 0);
        dest.writeInt(connect_from_system ? 1 : 0);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /**
     * Ordinals are stored in parcels, so the order of these constants must stay fixed.
     */
    public enum Type {
        NONE, WRC1S, MINI, TPMS

    }
}
