package net.fennora.sytaren.music.xmly.request;

/**
 * Tracks of an album, a page at offset, in sort order ("asc" or "desc").
 */
public class GetTracksRequest extends XMLYRequest {
    private String id;
    private int offset;
    /**
     * If never set, this is sent as 0, because every non-static field goes out.
     */
    private int limit;
    private String sort;

    @Override
    public String file() {
        return "albums/browse";
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
