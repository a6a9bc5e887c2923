package net.fennora.sytaren.music.xmly.request;

/**
 * Internet radio stations, a page at offset.
 */
public class RadioNetworkRequest extends XMLYRequest {
    /**
     * Only a page offset is sent, with no area code.
     */
    private int offset;

    @Override
    public String file() {
        return "live/network-radios";
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
