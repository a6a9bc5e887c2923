package net.fennora.sytaren.music.xmly.request;

/**
 * The page of an album's tracks around the track played last (id), in sort order.
 */
public class GetLastTracksRequest extends XMLYRequest {
    /**
     * Ids are strings here although the model beans hold them as long, so convert them with
     * String.valueOf.
     */
    private String album_id;
    private String id;
    private String sort;

    @Override
    public String file() {
        return "albums/get_last_play_tracks";
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
