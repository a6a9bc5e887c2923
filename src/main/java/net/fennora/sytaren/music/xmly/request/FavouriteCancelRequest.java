package net.fennora.sytaren.music.xmly.request;

/**
 * Removes a track from the favourites.
 */
public class FavouriteCancelRequest extends XMLYRequest {
    /**
     * The track id as a string, under the same key as FavouriteAddRequest.
     */
    private String id;

    @Override
    public String file() {
        return "favorite/delete_track";
    }

    public void setId(String id) {
        this.id = id;
    }
}
