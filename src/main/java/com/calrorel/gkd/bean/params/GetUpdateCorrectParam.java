/*
 * Holds one soft_version string naming a version. It is null until assigned.
 */
package com.calrorel.gkd.bean.params;

public class GetUpdateCorrectParam {
    /**
     * 版本号
     */
    public String soft_version;
}
