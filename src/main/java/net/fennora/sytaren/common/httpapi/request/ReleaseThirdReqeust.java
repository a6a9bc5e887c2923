/*
 * Holds one third_name string and can be sent through an Android Parcel, where that string is the
 * only value written and read; nothing from the BaseRequest superclass goes into the parcel.
 */
package net.fennora.sytaren.common.httpapi.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ReleaseThirdReqeust extends BaseRequest implements Parcelable {
    private String third_name;

    public ReleaseThirdReqeust() {
    }

    /**
     * Reads back the single string that writeToParcel wrote; a null name round-trips as null.
     */
    protected ReleaseThirdReqeust(Parcel in) {
        third_name = in.readString();
    }

    /**
     * The public static CREATOR that Android requires to rebuild the class from a parcel; newArray
     * returns an array with all slots null.
     */
    public static final Creator<ReleaseThirdReqeust> CREATOR = new Creator<ReleaseThirdReqeust>() {
        @Override
        public ReleaseThirdReqeust createFromParcel(Parcel in) {
            return new ReleaseThirdReqeust(in);
        }

        @Override
        public ReleaseThirdReqeust[] newArray(int size) {
            return new ReleaseThirdReqeust[size];
        }
    };

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    @Override
    public String toString() {
        return "ReleaseThirdReqeust{" +
                "third_name='" + third_name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(third_name);
    }
}
