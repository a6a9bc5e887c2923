/*
 * Carries one nullable string through an Android Parcel, so it can be passed in an Intent or
 * Bundle, with getExtra_info and setExtra_info reading and writing that same field.
 */
package net.fennora.sytaren.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附加信息属性
 */
public class ExtraUserInfoResponse implements Parcelable {


    private String extraInfo;

    public static final Creator<ExtraUserInfoResponse> CREATOR = new Creator<ExtraUserInfoResponse>() {
        @Override
        public ExtraUserInfoResponse createFromParcel(Parcel in) {
            return new ExtraUserInfoResponse(in);
        }

        @Override
        public ExtraUserInfoResponse[] newArray(int size) {
            return new ExtraUserInfoResponse[size];
        }
    };

    /**
     * Reads the string back in the same order writeToParcel wrote it, so any new field needs a
     * matching write and read at the same position.
     */
    protected ExtraUserInfoResponse(Parcel in) {
        this.extraInfo = in.readString();
    }

    public ExtraUserInfoResponse(){

    }

    public String getExtra_info() {
        return extraInfo;
    }

    public void setExtra_info(String extra_info) {
        this.extraInfo = extra_info;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extraInfo);
    }

}
