/*
 * Request body for a problem report, with public fields filled in by Api.reportProblem.
 */
package com.calrorel.gkdnavi.question.api;

public class ReportProblemParam {

    /**
     * A fixed default that reportProblem does not change.
     */
    public String platform = "android";

    public String identCode;

    /**
     * 包名
     */
    public String packageName;

    /**
     * app version
     */
    public String appVersion;

    /**
     * reportProblem never sets this, so it stays null in the reports it sends.
     */
    public String ssid;
    /**
     * 类型
     */
    public String questionType;

    /**
     * 描述内容
     * 问题描述
     */
    public String questionDesc;

    /**
     * 联系方式类型
     */
    public int contactWay;

    /**
     * 联系方式
     */
    public String contact;

    /**
     * 地址   url地址
     * 多个文件可使用分号分割
     */
    public String logFile;

}
