package com.example.ipcamera.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a grouped file list: either a title row (isTitle, no files) or the files of one
 * minute. hourTime, minuteTime and parentTime (the half hour) are the grouping keys.
 */
public class MinuteFile implements Serializable {

    /**
     * Starts empty and stays empty for title rows.
     */
    public ArrayList<FileDomain> fileDomains = new ArrayList<>();
    public String time;
    public String hourTime;
    public String minuteTime;
    public String parentTime;
    public boolean isTitle;
    public boolean isTitleSelected;
    public boolean isChecked;
    public boolean isDownload;
}
