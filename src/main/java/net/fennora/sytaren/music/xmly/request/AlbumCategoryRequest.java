package net.fennora.sytaren.music.xmly.request;

/**
 * The album categories (channels), a page at offset.
 */
public class AlbumCategoryRequest extends XMLYRequest {
    /**
     * If never set, this is still sent, as 0.
     */
    private int offset;

    @Override
    public String file() {
        return "operation/categories";
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
