package com.example.ipcamera.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The minute groups of one hour (or day) of the local album.
 */
public class HourFile implements Serializable {

    /**
     * Starts empty, never null, so callers can add without a check.
     */
    public ArrayList<MinuteFile> minuteFiles = new ArrayList<>();
    public String time;
    public boolean isChecked;
}
