/*
 * Describes one shared video: type code, size, duration, file and cover names, description,
 * comment settings, source app, locale, device and position. fileType defaults to "100", the video
 * code in its own comment's list. The other strings start null and the ints start at 0.
 */
package com.calrorel.gkd.bean.params;

public class ShareVideoParam {
    /**
     * 文件类型：100.视频 200.图片 300.违章
     */
    public String fileType = "100";
    public int fishEyeId;
    /**
     * 视频时长（秒）
     */
    public int videoTime;
    /**
     * 视频宽
     */
    public int width;
    /**
     * 视频高
     */
    public int height;
    /**
     * 视频的类型
     */
    public int videoType;
    /**
     * 视频文件名
     */
    public String videoName;
    /**
     * 视频封面图片文件名
     */
    public String pictureName;
    /**
     * 视频描述
     */
    public String des;
    /**
     * 该视频是否允许评论（0为不允许 1为允许）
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
