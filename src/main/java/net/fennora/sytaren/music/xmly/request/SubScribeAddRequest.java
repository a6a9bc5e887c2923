package net.fennora.sytaren.music.xmly.request;

/**
 * Subscribes the user to an album.
 */
public class SubScribeAddRequest extends XMLYRequest {
    /**
     * The album id as a string, under the same key as SubscribeCacelRequest.
     */
    private String id;

    @Override
    public String file() {
        return "subscribe/add_album";
    }

    public void setId(String id) {
        this.id = id;
    }
}
