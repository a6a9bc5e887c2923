package net.fennora.sytaren.music.xmly.model;

import com.google.gson.annotations.SerializedName;

/**
 * A track of the open API (JSON names as the API sends them).
 */
public class TrackBean {
    private long id;
    private String title;
    private String intro;
    /**
     * This reuses the album's image type, so track and album artwork share one shape.
     */
    private AlbumBean.ImageBean image;
    private int duration;
    private int order_num;
    private boolean is_paid;
    private boolean is_free;
    private boolean is_authorized;
    private boolean is_favourite;
    private boolean is_sample;
    private boolean can_download;
    /**
     * This stays null unless the response carries it. GetTrackPlayInfo asks for the play address
     * on its own.
     */
    private PlayInfoBean play_info;
    private AnnouncerBeanX announcer;
    private long album_id;
    private long created_at;
    private AlbumBean album;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public AlbumBean.ImageBean getImage() {
        return image;
    }

    public int getDuration() {
        return duration;
    }

    public int getOrder_num() {
        return order_num;
    }

    public boolean isIs_paid() {
        return is_paid;
    }

    public boolean isIs_free() {
        return is_free;
    }

    public boolean isIs_authorized() {
        return is_authorized;
    }

    public boolean isIs_favourite() {
        return is_favourite;
    }

    public boolean isIs_sample() {
        return is_sample;
    }

    public boolean isCan_download() {
        return can_download;
    }

    public PlayInfoBean getPlay_info() {
        return play_info;
    }

    public AnnouncerBeanX getAnnouncer() {
        return announcer;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public AlbumBean getAlbum() {
        return album;
    }

    /**
     * Where the track plays from.
     */
    public static class PlayInfoBean {
        /**
         * This is the only camelCase field here. The annotation keeps it bound to the play_url
         * key, so keep both when renaming.
         */
        @SerializedName("play_url")
        private String playUrl;
        private long size;

        public String getPlayUrl() {
            return playUrl;
        }

        public long getSize() {
            return size;
        }
    }

    /**
     * Who reads the track.
     */
    public static class AnnouncerBeanX {
        /**
         * Same keys as ProfileBean for id, nickname and avatar_url.
         */
        private long id;
        private String nickname;
        private String avatar_url;

        public long getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }
    }
}
