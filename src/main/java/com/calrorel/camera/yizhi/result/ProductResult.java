/*
 * Product reply model: the result code plus soc, model and company strings.
 */
package com.calrorel.camera.yizhi.result;

public class ProductResult extends BaseResult {

    public InfoBean info;

    public static class InfoBean {
        public String soc;
        public String model;
        public String company;
    }
}
