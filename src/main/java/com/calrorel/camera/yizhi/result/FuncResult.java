package com.calrorel.camera.yizhi.result;

/**
 * Function reply model: the result code plus a func string.
 */
public class FuncResult extends BaseResult {

    public InfoBean info;

    @Override
    public String toString() {
        // Unlike the other toString methods, this one leaves out the inherited result code.
        return "FuncResult{" +
                "info=" + info +
                '}';
    }

    public static class InfoBean {

        public String func;

        @Override
        public String toString() {
            return "InfoBean{" +
                    "func='" + func + '\'' +
                    '}';
        }
    }
}
