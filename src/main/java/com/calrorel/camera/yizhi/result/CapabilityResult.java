package com.calrorel.camera.yizhi.result;

/**
 * Capability reply model: the result code plus one string value, and both show in toString.
 */
public class CapabilityResult extends BaseResult {

    public InfoBean info;

    @Override
    public String toString() {
        // The nested InfoBean prints through its own toString, or as "null" when info is absent.
        return "CapabilityResult{" +
                "info=" + info +
                ", result=" + result +
                '}';
    }

    public static class InfoBean {
        public String value;

        @Override
        public String toString() {
            return "InfoBean{" +
                    "value='" + value + '\'' +
                    '}';
        }
    }
}
