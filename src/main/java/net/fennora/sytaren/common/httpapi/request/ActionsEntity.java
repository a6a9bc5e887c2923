/*
 * Request item that pairs a field name with a string value, both nullable, and also implements
 * Parcelable. writeToParcel writes field_name and then val, and the Parcel constructor reads them
 * back in that order.
 */
package net.fennora.sytaren.common.httpapi.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionsEntity extends BaseRequest implements Parcelable {

    public static final Creator<ActionsEntity> CREATOR = new Creator<ActionsEntity>() {
        @Override
        public ActionsEntity createFromParcel(Parcel in) {
            return new ActionsEntity(in);
        }

        @Override
        public ActionsEntity[] newArray(int size) {
            return new ActionsEntity[size];
        }
    };

    private String field_name;
    private String val;

    public ActionsEntity() {
    }

    /**
     * Only the two strings declared here are read and written, so fields of BaseRequest, if any,
     * do not pass through the parcel.
     */
    protected ActionsEntity(Parcel in) {
        field_name = in.readString();
        val = in.readString();
    }

    public String getField_name() {
        return field_name;
    }

    public String getVal() {
        return val;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public void setVal(String val) {
        this.val = val;
    }

    @Override
    public String toString() {
        return "ActionsEntity{" +
                "field_name='" + field_name + '\'' +
                ", val='" + val + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(field_name);
        dest.writeString(val);
    }
}
