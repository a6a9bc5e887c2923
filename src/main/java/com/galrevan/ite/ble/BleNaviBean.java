/*
 * Mutable holder for a message whose fun tag defaults to navi, carrying a type string and a
 * DataBean of five text values.
 */
package com.galrevan.ite.ble;

public class BleNaviBean {

    /**
     * Preset so each new instance already carries the tag; setFun can still replace it, null
     * included.
     */
    private String fun = "navi";
    /**
     * No default, so it stays null until setType is called.
     */
    private String type;
    /**
     * Null until setData is called; the nested bean is held by reference.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public String getFun() {
        return fun;
    }

    public String getType() {
        return type;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * All five values are plain strings with no parsing or validation, so distances and times keep
     * exactly the text they were given.
     */
    public static class DataBean {

        private String pathRetainDistance;
        private String pathRetainTime;
        private String iconType;
        private String nextRoadName;
        private String curStepRetainDistance;

        public String getCurStepRetainDistance() {
            return curStepRetainDistance;
        }

        public String getIconType() {
            return iconType;
        }

        public String getNextRoadName() {
            return nextRoadName;
        }

        public String getPathRetainDistance() {
            return pathRetainDistance;
        }

        public String getPathRetainTime() {
            return pathRetainTime;
        }

        public void setCurStepRetainDistance(String curStepRetainDistance) {
            this.curStepRetainDistance = curStepRetainDistance;
        }

        public void setIconType(String iconType) {
            this.iconType = iconType;
        }

        public void setNextRoadName(String nextRoadName) {
            this.nextRoadName = nextRoadName;
        }

        public void setPathRetainDistance(String pathRetainDistance) {
            this.pathRetainDistance = pathRetainDistance;
        }

        public void setPathRetainTime(String pathRetainTime) {
            this.pathRetainTime = pathRetainTime;
        }
    }
}
