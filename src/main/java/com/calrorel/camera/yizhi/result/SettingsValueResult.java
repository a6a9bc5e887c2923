/*
 * Settings value model: the result code plus a list of name and Integer value pairs.
 */
package com.calrorel.camera.yizhi.result;

import java.util.List;

public class SettingsValueResult extends BaseResult {

    public List<InfoBean> info;

    public static class InfoBean {
        public String name;
        public Integer value;
    }

}
