/*
 * Base data holder for a downloadable voice resource, keeping identity, download URL, target file
 * location, checksum and a shown progress value. Subclasses override getRes, getState and
 * updateStateAndProgress, whose base versions return -1 or do nothing. Equality and hashing use
 * only the name.
 */
package net.fennora.sytaren.speech.model;

import java.io.File;
import java.util.Objects;

public class VoiceResourceEntity {

    /**
     * State values used by subclasses that report state; getState here returns -1, which lies
     * outside this range.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNING = 1;
    public static final int STATE_DOWNLOADED = 2;
    protected int id;
    protected String name;
    protected String describe;
    private String resUrl;
    private String filePath;
    protected String fileName;
    private String fileMd5;
    private int showProgress;

    @Override
    public boolean equals(Object o) {
        // Two entities with the same name are equal even if id, URL or file differ, while the
        // getClass check keeps entities of different subclasses with that name unequal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VoiceResourceEntity that = (VoiceResourceEntity) o;
        return Objects.equals(name, that.name);
    }

    public String getDescribe() {
        return describe;
    }

    public String getFileAbsolutePath() {
        // Joins path and name with the platform separator; a null part appears as the text null,
        // so path null and name a.bin give null/a.bin where the separator is a slash.
        return getFilePath() + File.separator + getFileName();
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResUrl() {
        return resUrl;
    }

    public int getShowProgress() {
        return showProgress;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setShowProgress(int showProgress) {
        // Stores any int with no range check.
        this.showProgress = showProgress;
    }

    @Override
    public String toString() {
        return "VoiceResourceEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", describe='" + describe + '\'' +
                ", resUrl='" + resUrl + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                '}';
    }

    public int getRes() {
        return -1;
    }

    public int getState() {
        return -1;
    }

    /**
     * Does nothing here, so pushing state to an entity that does not override this has no effect.
     */
    public void updateStateAndProgress(int state, int progress) {

    }
}
