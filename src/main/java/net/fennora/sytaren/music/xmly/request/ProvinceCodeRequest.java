package net.fennora.sytaren.music.xmly.request;

/**
 * The provinces that have local radio stations.
 */
public class ProvinceCodeRequest extends XMLYRequest {
    /**
     * There is no offset field, so the whole list comes in one call.
     */
    @Override
    public String file() {
        return "live/provinces";
    }
}
