package net.fennora.sytaren.music.xmly.request;

/**
 * Albums of a category, a page at offset.
 */
public class AlbumCategoryAlbumRequest extends XMLYRequest {
    /**
     * The field name is the parameter key, since every non-static field is sent under its own
     * name.
     */
    private int id;
    private int offset;

    @Override
    public String file() {
        return "operation/category_albums";
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
