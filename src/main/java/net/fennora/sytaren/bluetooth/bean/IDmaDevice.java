package net.fennora.sytaren.bluetooth.bean;

import android.os.Parcel;

/** A DMA voice box that passed verification (IDmaCallback.onVerifySuccess). */
public class IDmaDevice extends IDevice {

    public IDmaDevice(IDevice device) {
        super(device);
        // This is set after the copy, so it always replaces the source's type.
        this.type = Type.DMA;
    }

    protected IDmaDevice(Parcel in) {
        // Here the type is whatever was parceled. No extra fields follow the base ones.
        super(in);
    }

    public static final Creator<IDmaDevice> CREATOR = new Creator<IDmaDevice>() {
        @Override
        public IDmaDevice createFromParcel(Parcel source) {
            return new IDmaDevice(source);
        }

        @Override
        public IDmaDevice[] newArray(int size) {
            return new IDmaDevice[size];
        }
    };
}
