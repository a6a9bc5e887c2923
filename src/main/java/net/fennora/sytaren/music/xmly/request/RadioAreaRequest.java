package net.fennora.sytaren.music.xmly.request;

/**
 * Radio stations of a province, a page at offset.
 */
public class RadioAreaRequest extends XMLYRequest {
    private int offset;
    /**
     * A province code. RadioLocalRequest sends its area code under this same key.
     */
    private String area_code;

    @Override
    public String file() {
        return "live/area-radios";
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }
}
