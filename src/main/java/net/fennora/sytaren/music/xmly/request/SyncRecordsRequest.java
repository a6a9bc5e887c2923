package net.fennora.sytaren.music.xmly.request;

/**
 * Sends the track records (JSON) to keep the server's history in step.
 */
public class SyncRecordsRequest extends XMLYRequest {
    /**
     * A single string parameter, so serialize the records to JSON before setting them.
     */
    private String track_records;

    @Override
    public String file() {
        return "play_history/sync_records";
    }

    public void setTrack_records(String track_records) {
        this.track_records = track_records;
    }
}
