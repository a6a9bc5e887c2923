/*
 * Identifies one advertisement record by layout code, device code, advertisement id and user id.
 * The two int ids stay 0 unless assigned.
 */
package com.calrorel.gkd.bean.params;

import java.io.Serializable;

public class AdvertisementRecordParam implements Serializable {
    private static final long serialVersionUID = 1L;
    // 版型编码
    public String version_category;
    //设备码
    public String deviceid;
    // 广告ID
    public int advertisement_id;
    // 用户ID
    public int user_id;
}
