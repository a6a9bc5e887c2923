package com.calrorel.gkd.bean.params;

/**
 * Photo share; fileType defaults to "200" and pictureName starts empty.
 */
public class SharePhotoParam {
    /**
     * 文件类型：100.视频 200.图片 300.违章
     */
    public String fileType = "200";
    /**
     * 图片文件名
     */
    public String pictureName = "";
    /**
     * 描述
     */
    public String des;
    /**
     * 是否允许评论（0为不允许 1为允许）
     */
    public String isOpen;
    public String isReview;
    /**
     * 所属车机APP
     */
    public String packageName;
    /**
     * 语言标识
     */
    public String languageCode;
    /**
     * 设备码
     */
    public String deviceInfo;
    /**
     * 纬度
     */
    public String latitude;
    /**
     * 经度
     */
    public String longitude;
    /**
     * 坐标
     */
    public String coordinate;
}
