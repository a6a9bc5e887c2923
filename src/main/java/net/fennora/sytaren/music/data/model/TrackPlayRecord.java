package net.fennora.sytaren.music.data.model;

/** One record of the Ximalaya "sync records" request; the field names are its JSON keys. */
public class TrackPlayRecord {
    /**
     * Field names are the JSON keys, so renaming a field changes the key sent in the sync request.
     */
    private int track_id;
    private long started_at;
    private int duration;
    private int play_type;
    private int played_secs;

    public int getTrack_id() {
        return track_id;
    }

    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }

    public long getStarted_at() {
        return started_at;
    }

    public void setStarted_at(long started_at) {
        this.started_at = started_at;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlay_type() {
        return play_type;
    }

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }

    public int getPlayed_secs() {
        return played_secs;
    }

    public void setPlayed_secs(int played_secs) {
        this.played_secs = played_secs;
    }
}
