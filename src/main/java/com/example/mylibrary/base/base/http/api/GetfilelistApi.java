/*
 * Describes a paged file-list request for the camera. The setters chain and fill folder, start and
 * end, which are sent as JSON parameters. The response maps to Bean: a folder name, a count and a
 * list of Files. Each entry also carries a selection flag that is local to the app.
 */
package com.example.mylibrary.base.base.http.api;

import com.example.mylibrary.base.base.http.model.RequestServer;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * getfilelist
 */
public class GetfilelistApi implements IRequestApi, IRequestServer, IRequestType {

    /**
     * The inline note lists photo, video and all as the folder values; the value is sent
     * unchecked.
     */
    private String folder; //photo video all
    /**
     * start and end are boxed, so either may be left null when its setter is not called.
     */
    private Integer start;
    private Integer end;

    @Override
    public String getApi() {
        return "app/getfilelist";
    }

    @Override
    public String getHost() {
        return RequestServer.cameraUrl() + "/";
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    public GetfilelistApi setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public GetfilelistApi setStart(Integer start) {
        this.start = start;
        return this;
    }

    public GetfilelistApi setEnd(Integer end) {
        this.end = end;
        return this;
    }

    /**
     * Implements Serializable, as Files does; ArrayList is serializable too, so the whole result
     * can go through standard Java serialization.
     */
    public final static class Bean implements Serializable {
        private String folder;
        private Integer count;
        /**
         * Read-only here, with no setter. It is null if the response data has no files entry.
         */
        private ArrayList<Files> files;

        public String getFolder() {
            return folder;
        }

        public Integer getCount() {
            return count;
        }

        public ArrayList<Files> getFiles() {
            return files;
        }

        /**
         * One file entry. Besides the server fields it holds isSelected, which only setSelected
         * changes.
         */
        public final static class Files implements Serializable {
            private String name;
            /**
             * createtime is a raw long; createtimestr holds the same time as text and is stored
             * separately, so the two are not derived from each other here.
             */
            private long createtime;
            private Integer duration;
            private long size;
            private Integer type;
            private String createtimestr;//创建时间的文本形式
            /**
             * Starts false for every entry built by the constructor, because the constructor does
             * not take it.
             */
            private boolean isSelected = false;

            /**
             * The parameter order differs from the field order: size comes before createtime, and
             * both are long. Swapping them compiles without error, so a call such as new
             * Files("a.jpg", 0, 2048L, 1700L, "…", 1) must keep size third and createtime fourth.
             */
            public Files(String name, Integer duration, long size, long createtime, String createtimestr, Integer type) {
                this.name = name;
                this.duration = duration;
                this.size = size;
                this.createtime = createtime;
                this.createtimestr=createtimestr;
                this.type = type;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public String getName() {
                return name;
            }

            public Integer getDuration() {
                return duration;
            }

            public long getSize() {
                return size;
            }

            public String getCreatetimestr() {
                return createtimestr;
            }

            public long getCreatetime() {
                return createtime;
            }

            public Integer getType() {
                return type;
            }
        }
    }
}
