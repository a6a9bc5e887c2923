/*
 * File list reply model: the result code plus a list of folders, each with a count and its file
 * entries.
 */
package com.calrorel.camera.yizhi.result;

import java.util.List;

public class FilelistResult extends BaseResult {

    public List<InfoBean> info;


    public static class InfoBean {
        public String folder;
        public Integer count;
        public List<FilesBean> files;

        /**
         * A single file: its name and GPS path, its creation time as a number and as a string, and
         * its size, type and duration.
         */
        public static class FilesBean {
            public String name;
            public String GPSPATH;
            public Long createtime;
            public String createtimestr;
            public Integer size;
            public Integer type;
            public Integer duration;//时长
        }
    }
}
