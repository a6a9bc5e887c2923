/*
 * Extends IDevice with two pieces of state, an operating Mode and a HidMode, and carries both
 * through the copy constructors and Parcels. The HID mode arrives as an integer code that
 * setHidMode maps to an enum constant, and isBleTouch and isBleGatt test the result.
 */
package net.fennora.sytaren.bluetooth.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class IWrcDevice extends IDevice {

    /**
     * Stays BLE_DEFAULT until setHidMode receives code 0 or 1.
     */
    private HidMode hidMode = HidMode.BLE_DEFAULT;
    public Mode mode = Mode.APPLICATION;

    public IWrcDevice() {
    }

    public IWrcDevice(Type blw, BluetoothDevice device, String bluetoothName, String devName, UUID pro_ID, byte[] bytes) {
        super(blw, device, bluetoothName, devName, pro_ID, bytes);
    }

    /**
     * Copies both modes from the source. With a null source, both keep their field defaults.
     */
    public IWrcDevice(IWrcDevice device) {
        super(device);
        if(device != null){
            this.mode=device.mode;
            this.hidMode=device.getHidMode();
        }
    }

    protected IWrcDevice(Parcel in) {
        super(in);
        int tmpMode = in.readInt();
        this.mode = tmpMode == -1 ? null : Mode.values()[tmpMode];
        int tmpHidMode = in.readInt();
        this.hidMode = tmpHidMode == -1 ? null : HidMode.values()[tmpHidMode];
    }

    /**
     * Builds the device from a plain IDevice, so mode and hidMode keep their defaults, APPLICATION
     * and BLE_DEFAULT.
     */
    public IWrcDevice(IDevice device) {
        super(device);
    }

    public HidMode getHidMode() {
        return hidMode;
    }

    /**
     * Code 0 gives BLE_GATT and code 1 gives BLE_TOUCH. Every other value, not only -1, falls back
     * to BLE_DEFAULT, matching the codes stored in HidMode.
     */
    public void setHidMode(int hidMode) {
        switch (hidMode) {
            case 0:
                this.hidMode = HidMode.BLE_GATT;
                break;
            case 1:
                this.hidMode = HidMode.BLE_TOUCH;
                break;
            default:
                this.hidMode = HidMode.BLE_DEFAULT;
        }
    }

    public boolean isBleTouch() {
        return hidMode == HidMode.BLE_TOUCH;
    }

    public boolean isBleGatt() {
        return hidMode == HidMode.BLE_GATT;
    }

    /**
     * Writes mode and then hidMode after the parent's fields, in the order the Parcel constructor
     * reads them, with -1 standing for null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
        dest.writeInt(this.hidMode == null ? -1 : this.hidMode.ordinal());
    }

    public static final Parcelable.Creator<IWrcDevice> CREATOR = new Parcelable.Creator<IWrcDevice>() {
        @Override
        public IWrcDevice createFromParcel(Parcel source) {
            return new IWrcDevice(source);
        }

        @Override
        public IWrcDevice[] newArray(int size) {
            return new IWrcDevice[size];
        }
    };

    public enum HidMode {
        BLE_DEFAULT(-1), BLE_GATT(0), BLE_TOUCH(1);

        private int mode;

        HidMode(int mode) {
            this.mode = mode;
        }

        int mode() {
            return mode;
        }

    }

    public enum Mode {
        APPLICATION, BOOTLOADER
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
