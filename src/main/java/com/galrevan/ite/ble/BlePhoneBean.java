/*
 * Holder whose fun tag defaults to phone, carrying a type string and a DataBean with a number and
 * a name.
 */
package com.galrevan.ite.ble;

public class BlePhoneBean {

    /**
     * Preset tag; setFun may still overwrite it.
     */
    private String fun = "phone";
    private String type;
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
     * phoneNum is a String, so leading zeros and symbols such as + are kept exactly as written.
     */
    public static class DataBean {

        private String phoneNum;
        private String phoneName;

        public String getPhoneName() {
            return phoneName;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneName(String phoneName) {
            this.phoneName = phoneName;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }
    }
}
