package net.fennora.sytaren.im.dao;

/**
 * One stored error report row of ReqSpeakErrorDao (_id, name, detail, time in ms, level).
 */
public class ReqSpeakErrorBean {
    /**
     * Mirrors the _id column. Values are held as given without checks, and time is in
     * milliseconds.
     */
    private long id;
    private String name;
    private String detail;
    private long time;
    private int level;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
