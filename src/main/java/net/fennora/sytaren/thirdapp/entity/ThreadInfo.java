/*
 * Holds one download thread's record: its id, the URL it fetches, the start and end positions of
 * its range, how much it has downloaded, and a status, with plain getters and setters.
 */
package net.fennora.sytaren.thirdapp.entity;

public class ThreadInfo {

    //线程ID
    private int id;
    //下载的URL
    private String url;
    //线程的起始位置
    private long start;
    //线程的终点位置
    private long end;
    //线程已下载的文件大小
    private long progress;
    /**
     * Not set by the five-argument constructor, so it stays 0 until setStatus is called.
     */
    private int status;

    public ThreadInfo() {}

    /**
     * Takes every field except status; the values are stored as given, with no check that start,
     * end and progress fit together.
     */
    public ThreadInfo(int id, String url, long start, long end, long progress) {
        super();
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.progress = progress;
    }

    public long getEnd() {
        return end;
    }

    public int getId() {
        return id;
    }

    public long getProgress() {
        return progress;
    }

    public long getStart() {
        return start;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ThreadInfo{" +
                "end=" + end +
                ", id=" + id +
                ", url='" + url + '\'' +
                ", start=" + start +
                ", progress=" + progress +
                ", status=" + status +
                '}';
    }
}
