package com.quabetor.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures: its name and its photos (the first one is shown as its cover).
 */
public class PhotoDirectory {

    private final String name;
    private final List<Photo> photos = new ArrayList<>();

    public PhotoDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The photos, to read or to add to. */
    public List<Photo> getPhotos() {
        // The live list, not a copy: adding to it adds to the folder, and its first entry becomes
        // the cover.
        return photos;
    }
}
