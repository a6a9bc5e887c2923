package net.fennora.sytaren.im.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Members of a room by user id, in the order they were put. Iterating walks a copy, so members may
 * be put or removed meanwhile.
 */
public class IUserContainer<T> implements Iterable<T> {

    private final LinkedHashMap<String, T> users = new LinkedHashMap<>();

    public static <T> IUserContainer<T> getEmptyContainer() {
        return new IUserContainer<>();
    }

    /**
     * Puts or replaces the member; a null id is ignored.
     */
    public synchronized void put(String id, T user) {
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
        return new ArrayList<>(users.values()).iterator();
    }
}
