package net.fennora.sytaren.music.xmly.request;

/**
 * Albums the user subscribes to, updated after timeline (ms).
 */
public class GetSubscribeRequest extends XMLYRequest {
    /**
     * This is in milliseconds. Left at 0, it reaches back to the epoch.
     */
    private long timeline;

    @Override
    public String file() {
        return "subscribe/get_albums";
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }
}
