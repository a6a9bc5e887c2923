package net.fennora.sytaren.im.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Members of a room by user id, in the order they were put. Iterating walks a copy, so members may
 * be put or removed meanwhile.
 */
public class IUserContainer<T> implements Iterable<T>, Parcelable {

    private final LinkedHashMap<String, T> users = new LinkedHashMap<>();

    public static <T> IUserContainer<T> getEmptyContainer() {
        return new HashTableContainer<>();
    }

    /**
     * Parcels the members in order (id, then the member, which must be Parcelable).
     */
    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        // The count goes first so readFromParcel knows how many id/member pairs follow; both sides
        // must keep this order.
        dest.writeInt(users.size());
        for (Map.Entry<String, T> entry : users.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable((Parcelable) entry.getValue(), flags);
        }
    }

    @SuppressWarnings("unchecked")
    protected void readFromParcel(Parcel in) {
        // Reads the pairs in the order writeToParcel wrote them. A pair with a null id or member
        // is dropped by put, so size() can end up below the count read.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String id = in.readString();
            put(id, (T) in.readParcelable(IUserContainer.class.getClassLoader()));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IUserContainer<?>> CREATOR = new Creator<IUserContainer<?>>() {
        @Override
        public IUserContainer<?> createFromParcel(Parcel in) {
            IUserContainer<Object> container = new IUserContainer<>();
            container.readFromParcel(in);
            return container;
        }

        @Override
        public IUserContainer<?>[] newArray(int size) {
            return new IUserContainer<?>[size];
        }
    };

    /**
     * Puts or replaces the member; a null id is ignored.
     */
    public synchronized void put(String id, T user) {
        // A null member is dropped as well, so an id that is present always maps to a non-null
        // member.
        if (id != null && user != null) {
            users.put(id, user);
        }
    }

    public synchronized T get(String id) {
        return id == null ? null : users.get(id);
    }

    /**
     * @return the member removed, or null
     */
    public synchronized T remove(String id) {
        return id == null ? null : users.remove(id);
    }

    public synchronized void clear() {
        users.clear();
    }

    public synchronized boolean isEmpty() {
        return users.isEmpty();
    }

    public synchronized int size() {
        return users.size();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        // The values are copied under the lock, in put order. Iterating the copy never throws
        // ConcurrentModificationException when members change.
        return new ArrayList<>(users.values()).iterator();
    }
}
