package net.fennora.sytaren.speech.txz.tmp;

/**
 * A POI search the engine asks for: the spoken keywords and the engine's paging info.
 */
public class ITmpDataPoiSearchParam {
    protected String keywords;
    /**
     * pageInfo is opaque text; nothing here parses it.
     */
    protected String pageInfo;

    public ITmpDataPoiSearchParam(String keywords, String pageInfo) {
        this.keywords = keywords;
        this.pageInfo = pageInfo;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getPageInfo() {
        return pageInfo;
    }
}
