/*
 * Response whose nested DataBean carries is_upgrade as an int plus soft_version, file_url and
 * file_md5 strings.
 */
package com.calrorel.gkd.bean;

public class UpdateCorrectBean extends BasePageBean {

    private static final long serialVersionUID = 1L;

    public DataBean data;

    public static class DataBean {
        public int is_upgrade;
        public String soft_version;
        public String file_url;
        public String file_md5;
    }
}
