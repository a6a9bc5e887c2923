// Stand-in for the QQ Music third-party API (com.tencent.qqmusic.third.api.contract): data beans the QQ Music service returns as JSON.
package com.tencent.qqmusic.third.api.contract;

/** Beans parsed with Gson from the JSON the QQ Music service returns. */
public class Data {

    public static class Singer {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class Album {
        private String title;
        private String coverUri;

        public String getTitle() {
            return title;
        }

        public String getCoverUri() {
            return coverUri;
        }
    }

    public static class Song {
        private String id;
        private String mid;
        private String title;
        private Album album;
        private Singer singer;

        public String getId() {
            return id;
        }

        public String getMid() {
            return mid;
        }

        public String getTitle() {
            return title;
        }

        public Album getAlbum() {
            return album;
        }

        public Singer getSinger() {
            return singer;
        }
    }

    public static class FolderInfo {
        private String id;
        private int type;
        private String mainTitle;
        private String picUrl;
        private boolean isSongFolder;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public boolean isSongFolder() {
            return isSongFolder;
        }

        public void setSongFolder(boolean songFolder) {
            this.isSongFolder = songFolder;
        }
    }
}
