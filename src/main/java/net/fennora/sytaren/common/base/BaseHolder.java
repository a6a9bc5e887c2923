package net.fennora.sytaren.common.base;

import java.util.ArrayList;


/**
 * An in-memory list of data kept in preferences, with the version of its stored layout
 * ({@link #defineVersionKey()}, {@link #getVersion()}); its manager loads it with
 * {@link #onCreate()} and tells it of outside changes with {@link #onUpdate()}.
 */
public abstract class BaseHolder<T> extends ArrayList<T> {

    /** Preference key of the stored data version. */
    public abstract String defineVersionKey();

    /** Version of the data layout this build writes. */
    public abstract int getVersion();

    /** The stored data has another version: migrate or drop it. */
    public abstract void onUpdateVersion(int oldVersion, int newVersion);

    /** Loads the data; a holder filled by its users has nothing to load. */
    public void onCreate() {
    }

    /** Releases the data. */
    public void onDestroy() {
    }

    /** The data changed outside: reload or save. */
    public void onUpdate() {
    }
}
