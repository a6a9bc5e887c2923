package net.fennora.sytaren.music.xmly.request;

/**
 * Tracks the user marked as favourite, a page at offset.
 */
public class GetFavouritesRequest extends XMLYRequest {
    /**
     * If never set, this is still sent, as 0.
     */
    private int offset;

    @Override
    public String file() {
        return "favorite/get_tracks";
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
