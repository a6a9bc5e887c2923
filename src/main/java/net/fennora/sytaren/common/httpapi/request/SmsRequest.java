/*
 * Wraps a phone number for an SMS code request and lets it pass through an Android Parcel, where
 * the number is the only value written and read.
 */
package net.fennora.sytaren.common.httpapi.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * Title: SmsRequest
 * </p>
 * <p>
 * Description: Acquire Sms Code Request Params
 *
 *
 */

public class SmsRequest implements Parcelable {

    private String phone_num;

    public SmsRequest() {
    }

    /**
     * Convenience constructor; the no-argument one leaves phone_num null until setPhone_num is
     * called.
     */
    public SmsRequest(String phone_num) {
        this.phone_num = phone_num;
    }

    /**
     * Private access is enough because only the CREATOR below, nested in this class, calls it; it
     * reads the one string that writeToParcel writes.
     */
    private SmsRequest(Parcel in) {
        phone_num = in.readString();
    }

    public static final Creator<SmsRequest> CREATOR = new Creator<SmsRequest>() {
        @Override
        public SmsRequest createFromParcel(Parcel in) {
            return new SmsRequest(in);
        }

        @Override
        public SmsRequest[] newArray(int size) {
            return new SmsRequest[size];
        }
    };

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    @Override
    public String toString() {
        return "SmsRequest{" +
                "phone_num='" + phone_num + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone_num);
    }
}
