/*
 * Holds voice packages grouped by category. The outer list has one MyData per category, and each
 * MyData pairs a category name with that category's VoicePackgeInfo list.
 */
package net.fennora.sytaren.common.httpapi.response;

import java.io.Serializable;
import java.util.List;

public class VoicePackageResponse {
    private List<MyData> list;

    public List<MyData> getList() {
        return list;
    }

    public void setList(List<MyData> list) {
        this.list = list;
    }


    @Override
    public String toString() {
        return "VoicePackageResponse{" +
                "list=" + list +
                '}';
    }

    /**
     * Serializable, unlike the outer response class, so one category group can be stored or passed
     * on its own. Both fields stay null until they are set.
     */
    public static class MyData implements Serializable {
        private String category_name;
        private List<VoicePackgeInfo> list;

        public String getCategory_name() {
            return category_name;
        }

        public List<VoicePackgeInfo> getList() {
            return list;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public void setList(List<VoicePackgeInfo> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "MyData{" +
                    "category_name='" + category_name + '\'' +
                    ", list=" + list +
                    '}';
        }
    }
}
