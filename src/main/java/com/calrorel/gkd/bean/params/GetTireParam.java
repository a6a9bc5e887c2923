/*
 * Carries a device identifier string in the access_token field. The field is null until set.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class GetTireParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 设备识别码（手机adnroid_id或车机uuid）
     */
    public String access_token;
}
