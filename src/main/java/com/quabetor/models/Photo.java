package com.quabetor.models;

/**
 * A picture on the device, by its file path.
 */
public class Photo {

    private final String path;

    /**
     * Kept as given and never changed afterwards.
     */
    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
