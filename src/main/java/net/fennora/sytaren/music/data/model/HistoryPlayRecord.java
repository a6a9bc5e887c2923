/*
 * Holds one listening-history entry: which track of which album was played, of what content type,
 * how far, and between which start and end timestamps. equals and hashCode both use only album_id
 * and track_id, so in hash-based collections a later record for the same track counts as the same
 * entry as an earlier one, whatever its times or progress.
 */
package net.fennora.sytaren.music.data.model;

import java.util.Objects;

public class HistoryPlayRecord {
    private int album_id;
    private int content_type; //聆听类型
    private long ended_at;     //播放结束时间  时间戳
    private int track_id;
    private int played_secs;  //  播放的进度
    private long started_at;   //播放的时间  时间戳

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HistoryPlayRecord that = (HistoryPlayRecord) o;
        // Two plays of track 7 in album 3 at different times are equal here, and Objects.hash over
        // the same two fields keeps hashCode consistent with this.
        return album_id == that.album_id &&
                track_id == that.track_id;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public int getContent_type() {
        return content_type;
    }

    public long getEnded_at() {
        return ended_at;
    }

    public int getPlayed_secs() {
        return played_secs;
    }

    public long getStarted_at() {
        return started_at;
    }

    public int getTrack_id() {
        return track_id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(album_id, track_id);
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public void setEnded_at(long ended_at) {
        this.ended_at = ended_at;
    }

    public void setPlayed_secs(int played_secs) {
        this.played_secs = played_secs;
    }

    public void setStarted_at(long started_at) {
        this.started_at = started_at;
    }

    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }

    @Override
    public String toString() {
        return "HistoryPlayRecord{" +
                "content_type=" + content_type +
                ", album_id=" + album_id +
                ", track_id=" + track_id +
                ", played_secs=" + played_secs +
                ", started_at=" + started_at +
                ", ended_at=" + ended_at +
                '}';
    }
}
