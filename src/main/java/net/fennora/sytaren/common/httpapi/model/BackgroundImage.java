package net.fennora.sytaren.common.httpapi.model;

/**
 * A wallpaper the channel's custom config offers: {"pic_url","thumb_url"}.
 */
public class BackgroundImage {
    /**
     * Field names mirror the JSON keys given in the class comment.
     */
    private String pic_url;
    private String thumb_url;

    public String getPicUrl() {
        return pic_url;
    }

    public String getThumbUrl() {
        return thumb_url;
    }
}
