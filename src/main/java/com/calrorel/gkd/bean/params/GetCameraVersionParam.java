/*
 * Holds one factory model string, which is null until assigned.
 */
package com.calrorel.gkd.bean.params;

public class GetCameraVersionParam {

    /**
     * 出厂型号
     */
    public String factory_model;
}
