package net.fennora.sytaren.music.xmly.request;

/**
 * Uploads the play records (JSON) of tracks played in the app.
 */
public class UploadHistoryRequest extends XMLYRequest {
    /**
     * A single string parameter, so serialize the records to JSON before setting them.
     */
    private String play_records;

    @Override
    public String file() {
        return "play_history/batch_upload_records";
    }

    public void setPlay_records(String play_records) {
        this.play_records = play_records;
    }
}
