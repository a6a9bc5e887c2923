package net.fennora.sytaren.music.xmly.request;

/**
 * Ends the subscription to an album.
 */
public class SubscribeCacelRequest extends XMLYRequest {
    /**
     * The album id as a string, matching SubScribeAddRequest.
     */
    private String id;

    @Override
    public String file() {
        return "subscribe/delete_album";
    }

    public void setId(String id) {
        this.id = id;
    }
}
