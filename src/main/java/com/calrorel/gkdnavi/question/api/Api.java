/*
 * Builds the problem report body from the caller's values plus the app id and version saved by
 * QuestionLib.init, then posts it and hands the parsed reply to the callback.
 */
package com.calrorel.gkdnavi.question.api;

import com.calrorel.gkd.bean.BasePageBean;
import com.calrorel.gkd.httputils.HttpUtil;
import com.calrorel.gkdnavi.question.QuestionLib;

public class Api {

    public static final String URL_REPORT_QUESTION = "https://www.feedback-service.example:443/feedback/submit";

    public static void reportProblem(String questionType,
                                     String questionDesc,
                                     int contactWay,
                                     String contact,
                                     String logFile,
                                     String identCode,
                                     HttpUtil.Callback<BasePageBean> callback
                                     ) {
        ReportProblemParam param = new ReportProblemParam();
        param.questionType = questionType;
        param.contact = contact;
        param.questionDesc = questionDesc;
        param.contactWay = contactWay;
        param.logFile = logFile;
        // Read at call time from static fields, so a report sent before QuestionLib.init carries
        // null here.
        param.packageName = QuestionLib.mAppId;
        param.appVersion = QuestionLib.mAppVersion;
        param.identCode = identCode;

        // The endpoint is passed through cloudUrl before the POST; ssid is left unset and platform
        // keeps its default.
        HttpUtil.getInstance().requestPost(com.calrorel.gkd.contacts.RequestMethods.cloudUrl(URL_REPORT_QUESTION), param, BasePageBean.class, callback);
    }

}
