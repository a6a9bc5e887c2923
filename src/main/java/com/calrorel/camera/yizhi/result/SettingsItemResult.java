/*
 * Settings list model: the result code plus entries that each have a name, a list of indexes and a
 * list of item labels.
 */
package com.calrorel.camera.yizhi.result;

import java.util.List;

public class SettingsItemResult extends BaseResult {

    public List<InfoBean> info;


    public static class InfoBean {
        public String name;
        public List<Integer> index;
        public List<String> items;
    }
}
