package net.fennora.sytaren.music.xmly.model;

/**
 * An album of the open API (JSON names as the API sends them).
 */
public class AlbumBean {
    /**
     * Field names are the API's JSON keys; renaming one loses that value when it is parsed by
     * name.
     */
    private long id;
    private String title;
    private String short_intro;
    private CoverBean cover;
    /**
     * Times are kept as long, as the API sends them.
     */
    private long updated_at;
    private boolean is_subscribe;
    /**
     * is_finished is a number, not a boolean like the other is_ flags.
     */
    private int is_finished;
    private boolean is_paid;
    private boolean is_authorized;
    private boolean is_sample;
    private int include_track_count;
    private LastUpdateTrackBean last_update_track;
    private long timeline;
    private int updated_tracks_count;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShort_intro() {
        return short_intro;
    }

    public CoverBean getCover() {
        return cover;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public boolean isIs_subscribe() {
        return is_subscribe;
    }

    public int getIs_finished() {
        return is_finished;
    }

    public boolean isIs_paid() {
        return is_paid;
    }

    public boolean isIs_authorized() {
        return is_authorized;
    }

    public boolean isIs_sample() {
        return is_sample;
    }

    public int getInclude_track_count() {
        return include_track_count;
    }

    public LastUpdateTrackBean getLast_update_track() {
        return last_update_track;
    }

    public long getTimeline() {
        return timeline;
    }

    public int getUpdated_tracks_count() {
        return updated_tracks_count;
    }

    /**
     * The album cover in its sizes.
     */
    public static class CoverBean {
        private ImageBean small;
        private ImageBean middle;
        private ImageBean large;

        public ImageBean getSmall() {
            return small;
        }

        public ImageBean getMiddle() {
            return middle;
        }

        public ImageBean getLarge() {
            return large;
        }
    }

    /**
     * An image address.
     */
    public static class ImageBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * The track added last.
     */
    public static class LastUpdateTrackBean {
        private long track_id;
        private String title;
        private long updated_at;

        /**
         * This is the track's id, not the album's.
         */
        public long getTrack_id() {
            return track_id;
        }

        public String getTitle() {
            return title;
        }

        public long getUpdated_at() {
            return updated_at;
        }
    }
}
