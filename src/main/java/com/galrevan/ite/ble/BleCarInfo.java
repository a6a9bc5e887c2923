/*
 * Holds one message as a tree of plain mutable objects: a fun tag and a DataBean of readings,
 * which nests a MileageBean. Every reading is a String and every list a List<String>, so any
 * conversion to numbers falls to callers. The toString methods call down the tree to give a
 * one-line dump of the whole message.
 */
package com.galrevan.ite.ble;

import java.util.List;

public class BleCarInfo {

    /**
     * Unlike the beans that preset their tag, fun has no default here and stays null until setFun
     * is called.
     */
    private String fun;
    /**
     * Null until setData; getData returns the same instance, so edits made through it show up in
     * this object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public String getFun() {
        return fun;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    /**
     * Null fields print as null and fun is quoted while data is expanded by its own toString, for
     * example BleCarInfo{fun='x', data=null} before any data is set.
     */
    @Override
    public String toString() {
        return "BleCarInfo{" +
                "fun='" + fun + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Readings of one message; every field starts null and nothing is checked or converted, so an
     * empty string passes through as it is.
     */
    public static class DataBean {

        private String timestamp;
        private String speed;
        private String rotarySpeed;
        private String waterTemp;
        private String oil;
        /**
         * Kept as a nested object rather than a string, so its own toString output is embedded in
         * this bean's.
         */
        private MileageBean mileage;
        /**
         * The three lists are stored and returned by reference, not copied, so a caller that
         * changes one also changes this bean.
         */
        private List<String> tirePressure;
        private List<String> hisEvent;
        private List<String> curEvent;
        private String gear;

        public List<String> getCurEvent() {
            return curEvent;
        }

        public String getGear() {
            return gear;
        }

        public List<String> getHisEvent() {
            return hisEvent;
        }

        public MileageBean getMileage() {
            return mileage;
        }

        public String getOil() {
            return oil;
        }

        public String getRotarySpeed() {
            return rotarySpeed;
        }

        public String getSpeed() {
            return speed;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public List<String> getTirePressure() {
            return tirePressure;
        }

        public String getWaterTemp() {
            return waterTemp;
        }

        public void setCurEvent(List<String> curEvent) {
            this.curEvent = curEvent;
        }

        public void setGear(String gear) {
            this.gear = gear;
        }

        public void setHisEvent(List<String> hisEvent) {
            this.hisEvent = hisEvent;
        }

        public void setMileage(MileageBean mileage) {
            this.mileage = mileage;
        }

        public void setOil(String oil) {
            this.oil = oil;
        }

        public void setRotarySpeed(String rotarySpeed) {
            this.rotarySpeed = rotarySpeed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setTirePressure(List<String> tirePressure) {
            this.tirePressure = tirePressure;
        }

        public void setWaterTemp(String waterTemp) {
            this.waterTemp = waterTemp;
        }

        /**
         * Fields print in declaration order, strings quoted and lists through List.toString, such
         * as tirePressure=[a, b]; a null list prints as null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "timestamp='" + timestamp + '\'' +
                    ", speed='" + speed + '\'' +
                    ", rotarySpeed='" + rotarySpeed + '\'' +
                    ", waterTemp='" + waterTemp + '\'' +
                    ", oil='" + oil + '\'' +
                    ", mileage=" + mileage +
                    ", tirePressure=" + tirePressure +
                    ", hisEvent=" + hisEvent +
                    ", curEvent=" + curEvent +
                    ", gear='" + gear + '\'' +
                    '}';
        }

        /**
         * Groups two single string values with a list of further string values.
         */
        public static class MileageBean {

            private String totalMileage;
            private String maintainMileage;
            private List<String> subMileage;

            public String getMaintainMileage() {
                return maintainMileage;
            }

            public List<String> getSubMileage() {
                return subMileage;
            }

            public String getTotalMileage() {
                return totalMileage;
            }

            public void setMaintainMileage(String maintainMileage) {
                this.maintainMileage = maintainMileage;
            }

            public void setSubMileage(List<String> subMileage) {
                this.subMileage = subMileage;
            }

            public void setTotalMileage(String totalMileage) {
                this.totalMileage = totalMileage;
            }

            /**
             * The output order differs from the field order: subMileage is printed between the two
             * strings.
             */
            @Override
            public String toString() {
                return "MileageBean{" +
                        "totalMileage='" + totalMileage + '\'' +
                        ", subMileage=" + subMileage +
                        ", maintainMileage='" + maintainMileage + '\'' +
                        '}';
            }
        }
    }
}
