package net.fennora.sytaren.speech.txz.tmp;

/**
 * A POI search inside a city. keywordsType names the kind of place (a category such as "加油站"),
 * planType what the result is for (navigate there, add a way point).
 */
public class ITmpDataCityPoiSearchParam extends ITmpDataPoiSearchParam {
    /**
     * Protected and not final, so subclasses may change these after construction.
     */
    protected String city;
    protected String keywordsType;
    /**
     * planType is stored unchecked; its values are the engine's codes.
     */
    protected int planType;

    public ITmpDataCityPoiSearchParam(String keywords, String pageInfo, String city, String keywordsType, int planType) {
        super(keywords, pageInfo);
        this.city = city;
        this.keywordsType = keywordsType;
        this.planType = planType;
    }

    public String getCity() {
        return city;
    }

    public String getKeywordsType() {
        return keywordsType;
    }

    public int getPlanType() {
        return planType;
    }
}
