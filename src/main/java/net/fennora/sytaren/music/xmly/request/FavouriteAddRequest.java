package net.fennora.sytaren.music.xmly.request;

/**
 * Marks a track as favourite.
 */
public class FavouriteAddRequest extends XMLYRequest {
    /**
     * The track id as a string, sent under the key id.
     */
    private String id;

    @Override
    public String file() {
        return "favorite/add_track";
    }

    public void setId(String id) {
        this.id = id;
    }
}
