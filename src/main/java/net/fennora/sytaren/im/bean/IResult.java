package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a talkie (IM) request: errCode 0 is success. Local failures use -1001 (socket not
 * connected), -1002 (no network), -1003 (bad request parameters), -1004 (other exception) and
 * -2004 (timeout); other codes come from the server.
 */
public class IResult implements Parcelable {
    /**
     * A successful result without message.
     */
    public static final IResult Empty = new IResult(0);
    /**
     * The request was not sent because the socket is not connected.
     */
    public static final IResult SOCKET_NO_CONNECT = new IResult(-1001, "socket not connected");

    /**
     * Public and mutable; Empty and SOCKET_NO_CONNECT are shared instances, so writing to their
     * fields changes them for every holder.
     */
    public int errCode;
    public String errMsg;

    public IResult(int errCode) {
        // The message defaults to the empty string, not to null.
        this(errCode, "");
    }

    public IResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    protected IResult(Parcel in) {
        errCode = in.readInt();
        // A null errMsg that was written comes back as null.
        errMsg = in.readString();
    }

    public boolean isOk() {
        return errCode == 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeString(errMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IResult> CREATOR = new Creator<IResult>() {
        @Override
        public IResult createFromParcel(Parcel in) {
            return new IResult(in);
        }

        @Override
        public IResult[] newArray(int size) {
            return new IResult[size];
        }
    };

    @Override
    public String toString() {
        return "IResult{errCode=" + errCode + ", errMsg='" + errMsg + "'}";
    }
}
