/*
 * Destination record that can be passed between Android components as a Parcelable. writeToParcel
 * flattens its five fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Fields are private and reached through getters and setters,
 * and the no-arg constructor leaves them at null and zero.
 */
package net.fennora.sytaren.common.httpapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.fennora.sytaren.common.httpapi.response.LocationEntity;

public class UserDestinationsEntity implements Parcelable {

    /**
     * The platform looks up this static field to rebuild instances, and createFromParcel hands the
     * work to the protected Parcel constructor.
     */
    public static final Creator<UserDestinationsEntity> CREATOR = new Creator<UserDestinationsEntity>() {
        @Override
        public UserDestinationsEntity createFromParcel(Parcel in) {
            return new UserDestinationsEntity(in);
        }

        @Override
        public UserDestinationsEntity[] newArray(int size) {
            return new UserDestinationsEntity[size];
        }
    };

    private String dest_name;
    private String dest_address;
    private int order_id;
    private LocationEntity location;
    private String id;

    public UserDestinationsEntity() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: name, address, location, order_id, id. That
     * order differs from the declaration order, and swapping two reads would put values in the
     * wrong fields or misread the stream.
     */
    protected UserDestinationsEntity(Parcel in) {
        dest_name = in.readString();
        dest_address = in.readString();
        location = in.readParcelable(LocationEntity.class.getClassLoader());
        order_id = in.readInt();
        id = in.readString();
    }

    public String getDest_address() {
        return dest_address;
    }

    public String getDest_name() {
        return dest_name;
    }

    public String getId() {
        return id;
    }

    public LocationEntity getLocation() {
        return location;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setDest_address(String dest_address) {
        this.dest_address = dest_address;
    }

    public void setDest_name(String dest_name) {
        this.dest_name = dest_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocation(LocationEntity location) {
        this.location = location;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    @Override
    public String toString() {
        // The output leaves out id.
        return "UserDestinationsEntity{" +
                "dest_name='" + dest_name + '\'' +
                ", dest_address='" + dest_address + '\'' +
                ", order_id=" + order_id +
                ", location=" + location +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dest_name);
        dest.writeString(dest_address);
        // Goes through the Parcelable machinery with flags 0, so a null location is written as
        // null and read back as null by the constructor.
        dest.writeParcelable(location, 0);
        dest.writeInt(order_id);
        dest.writeString(id);
    }
}
