package net.fennora.sytaren.bluetooth.bean;

import android.bluetooth.BluetoothGatt;
import android.os.Parcel;
import android.os.Parcelable;

import net.fennora.sytaren.bluetooth.constant.Error;

/** An error sent to BLE clients: a service error or a raw GATT status. */
public class IErrorEvent implements Parcelable {
    public int code;
    public String message;

    public IErrorEvent(Error error) {
        if (error == null) {
            // A null error maps to GATT_FAILURE (257) with a generic message.
            this.code = BluetoothGatt.GATT_FAILURE;
            this.message = "unknown error";
        } else {
            this.code = error.code;
            this.message = error.message;
        }
    }

    /** From a GATT status, e.g. 133 gives "GATT_ERROR". */
    public IErrorEvent(int gattStatus) {
        this.code = gattStatus;
        this.message = gattMessage(gattStatus);
    }

    protected IErrorEvent(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
    }

    private static String gattMessage(int status) {
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS: return "GATT_SUCCESS";
            case BluetoothGatt.GATT_READ_NOT_PERMITTED: return "GATT_READ_NOT_PERMITTED";
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED: return "GATT_WRITE_NOT_PERMITTED";
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION: return "GATT_INSUFFICIENT_AUTHENTICATION";
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED: return "GATT_REQUEST_NOT_SUPPORTED";
            case BluetoothGatt.GATT_INVALID_OFFSET: return "GATT_INVALID_OFFSET";
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH: return "GATT_INVALID_ATTRIBUTE_LENGTH";
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION: return "GATT_INSUFFICIENT_ENCRYPTION";
            case BluetoothGatt.GATT_CONNECTION_CONGESTED: return "GATT_CONNECTION_CONGESTED";
            // These statuses have no public BluetoothGatt constant, so they are matched by value.
            case 8: return "GATT_CONN_TIMEOUT";
            case 19: return "GATT_CONN_TERMINATE_PEER_USER";
            case 22: return "GATT_CONN_TERMINATE_LOCAL_HOST";
            case 133: return "GATT_ERROR";
            case BluetoothGatt.GATT_FAILURE: return "GATT_FAILURE";
            // Unlisted statuses keep their number, e.g. "GATT status 62".
            default: return "GATT status " + status;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: code, then message.
        dest.writeInt(code);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IErrorEvent> CREATOR = new Creator<IErrorEvent>() {
        @Override
        public IErrorEvent createFromParcel(Parcel source) {
            return new IErrorEvent(source);
        }

        @Override
        public IErrorEvent[] newArray(int size) {
            return new IErrorEvent[size];
        }
    };

    @Override
    public String toString() {
        return "IErrorEvent{code=" + code + ", message='" + message + "'}";
    }
}
