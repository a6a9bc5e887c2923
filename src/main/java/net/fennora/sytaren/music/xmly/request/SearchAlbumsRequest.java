package net.fennora.sytaren.music.xmly.request;

/**
 * Albums found for a keyword, a page at offset.
 */
public class SearchAlbumsRequest extends XMLYRequest {
    /**
     * Keep the short name: field names become parameter keys, so q is what the API receives.
     */
    private String q;
    private int offset;
    private int limit;

    @Override
    public String file() {
        return "search/albums";
    }

    public void setQ(String q) {
        this.q = q;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
