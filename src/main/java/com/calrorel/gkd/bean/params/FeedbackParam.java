/*
 * Gathers one feedback submission. It holds descriptive text and a type, version strings for the
 * app and connected hardware, device and layout identity, contact details, two yes/no flags, and
 * lists of attached log and image files.
 */
package com.calrorel.gkd.bean.params;

import java.io.File;
import java.util.List;

public class FeedbackParam {
    /**
     * 问题描述
     */
    public String description;
    /**
     * 反馈类型
     */
    public int type;
    /**
     * 当前APP平台
     */
    public int platform = 0;
    /**
     * 当前版本
     */
    public String softVersion;
    /**
     * 免提版本号
     */
    public String hudVersion;
    /**
     * obd版本号
     */
    public String obdVersion;
    /**
     * 相机版本号
     */
    public String cameraVersion;
    /**
     * 设备码
     */
    public String deviceid;
    /**
     * 版型编号
     */
    public String versionCategory;
    /**
     * 邮箱
     */
    public String email;
    /**
     * 电话
     */
    public String phoneNum;
    /**
     * 是否需要回电
     */
    public char isNeedContact;
    /**
     * 是否上报错误
     */
    public char isReportError;
    /**
     * 日志文件
     */
    public List<File> log;
    /**
     * 图片文件
     */
    public List<File> image;

}
