package net.fennora.sytaren.music.xmly.request;

/**
 * Local radio stations of an area, a page at offset.
 */
public class RadioLocalRequest extends XMLYRequest {
    private int offset;
    /**
     * Same key as RadioAreaRequest, but the path asks for the local stations of the area.
     */
    private String area_code;

    @Override
    public String file() {
        return "live/local-radios";
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }
}
