package net.fennora.sytaren.music.xmly.model;

import java.util.List;

/**
 * What the user played last.
 */
public class HistoryBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * A track played, its album and how far it was played (seconds).
     */
    public static class ItemsBean {
        /**
         * The track and its album come as a pair; either may be null if the JSON leaves it out.
         */
        private TrackBean track;
        private AlbumBean album;
        /**
         * Stored as a double, so fractions of a second are kept.
         */
        private double played_secs;

        public TrackBean getTrack() {
            return track;
        }

        public AlbumBean getAlbum() {
            return album;
        }

        public double getPlayed_secs() {
            return played_secs;
        }
    }
}
