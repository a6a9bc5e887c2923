/*
 * Parcelable holder for a single regular_expression string. The Parcel constructor and
 * writeToParcel each handle only that one string, so a round trip keeps its value, null included.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsResponse implements Parcelable {

    private String regular_expression;

    public SmsResponse() {

    }

    /**
     * Reads the one string that writeToParcel writes.
     */
    protected SmsResponse(Parcel in) {
        regular_expression = in.readString();
    }

    /**
     * Android rebuilds parcelled instances through this public static field, which must be named
     * CREATOR.
     */
    public static final Creator<SmsResponse> CREATOR = new Creator<SmsResponse>() {
        @Override
        public SmsResponse createFromParcel(Parcel in) {
            return new SmsResponse(in);
        }

        @Override
        public SmsResponse[] newArray(int size) {
            return new SmsResponse[size];
        }
    };

    public String getRegular_expression() {
        return regular_expression;
    }

    public void setRegular_expression(String regular_expression) {
        this.regular_expression = regular_expression;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regular_expression);
    }
}
