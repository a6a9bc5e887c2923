package net.fennora.sytaren.music.xmly.request;

/**
 * Albums recommended to the user, a page at offset.
 */
public class RecommendationsRequest extends XMLYRequest {
    /**
     * If never set, this is sent as 0.
     */
    private int offset;

    @Override
    public String file() {
        return "operation/recommend_albums";
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
