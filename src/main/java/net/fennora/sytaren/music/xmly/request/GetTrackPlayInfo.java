package net.fennora.sytaren.music.xmly.request;

/**
 * Where a track plays from (its play address).
 */
public class GetTrackPlayInfo extends XMLYRequest {
    /**
     * The track id as a string, sent under the key id like the other single-id requests.
     */
    private String id;

    @Override
    public String file() {
        return "tracks/play-info";
    }

    public void setId(String id) {
        this.id = id;
    }
}
