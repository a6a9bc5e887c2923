package com.calrorel.gkd.bean.params;

import java.io.Serializable;

/**
 * Violation report; file names start as empty strings, not null, when no file is attached.
 */
public class IllegalReportParam implements Serializable {


    private static final long serialVersionUID = -3537602952981950653L;

    public String videoName = "";
    public String pictureName = "";
    // 文件类型：100.视频 200.图片 300.违章
    public String fileType = "300";
    //录像时长 秒
    public int videoTime;
    //举报地址
    public String illegal_address;
    //举报车牌号
    public String plate_number;
    //举报描述
    public String des;
    //举报的日期（时间戳）
    public String illegal_date;
    //违章类型
    public String illegal_type;
    //举报人员 为空自动是当前用户
    public String report_person;
    //所在省
    public String province;
    //所在市
    public String city;
    //标识语言
    public String languageCode;
    //投稿的APP类别标识
    public String packageName;
    //纬度
    public String latitude;
    //经度
    public String longitude;


}
