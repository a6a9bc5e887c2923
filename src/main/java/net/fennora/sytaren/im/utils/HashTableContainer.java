package net.fennora.sytaren.im.utils;

import android.os.Parcel;

/**
 * The member table a room keeps (online and offline members by id); what
 * IUserContainer.getEmptyContainer gives. It parcels as such, so a room read back from a parcel
 * holds the same kind of table.
 */
public class HashTableContainer<T> extends IUserContainer<T> {

    /**
     * Android finds a parcelable's creator by this field name, so it must stay public static and
     * named CREATOR.
     */
    public static final Creator<HashTableContainer<?>> CREATOR = new Creator<HashTableContainer<?>>() {
        @Override
        public HashTableContainer<?> createFromParcel(Parcel in) {
            // The element type is not stored in the parcel, so the table reads back as an Object
            // table.
            HashTableContainer<Object> container = new HashTableContainer<>();
            container.readFromParcel(in);
            return container;
        }

        @Override
        public HashTableContainer<?>[] newArray(int size) {
            return new HashTableContainer<?>[size];
        }
    };
}
