/*
 * SD card reply model: the result code plus status, free and total, where total is a String while
 * free is an Integer.
 */
package com.calrorel.camera.yizhi.result;

public class SdcardResult extends BaseResult {

    public InfoBean info;



    public static class InfoBean {
        public Integer status;
        public Integer free;
        public String total;

        /**
         * Prints all three fields and wraps total in quotes because it is a string.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "status=" + status +
                    ", free=" + free +
                    ", total='" + total + '\'' +
                    '}';
        }
    }
}
