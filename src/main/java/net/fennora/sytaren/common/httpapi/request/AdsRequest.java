/*
 * Ad request holding a list of integer types, a package name and a channel, marked both
 * Serializable and Parcelable. writeToParcel writes the list, then packageName, channel and
 * packageName again. The Parcel constructor reads the same four entries in the same sequence, so
 * the two must always be changed together.
 */
package net.fennora.sytaren.common.httpapi.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdsRequest extends BaseRequest implements Serializable, Parcelable {

    public static final Creator<AdsRequest> CREATOR = new Creator<AdsRequest>() {
        @Override
        public AdsRequest createFromParcel(Parcel in) {
            return new AdsRequest(in);
        }

        @Override
        public AdsRequest[] newArray(int size) {
            return new AdsRequest[size];
        }
    };

    private List<Integer> type;
    private String packageName;
    private String channel;

    public String getChannel() {
        return channel;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this request.
     */
    public List<Integer> getType() {
        return type;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setType(List<Integer> type) {
        this.type = type;
    }

    public AdsRequest() {
    }

    /**
     * The list is created before readList fills it, so an instance rebuilt from a parcel always
     * has a non-null type list.
     */
    protected AdsRequest(Parcel in) {
        this.type = new ArrayList<>();
        in.readList(type, Integer.class.getClassLoader());
        packageName = in.readString();
        channel = in.readString();
        packageName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(type);
        dest.writeString(packageName);
        dest.writeString(channel);
        dest.writeString(packageName);
    }
}
