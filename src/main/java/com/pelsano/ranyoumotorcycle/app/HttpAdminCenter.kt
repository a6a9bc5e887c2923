/*
 * Holds the admin-center endpoint paths, each formed by appending a path to the private
 * "admin-center/" prefix. Most are relative compile-time constants that the caller resolves
 * against a base address. Only OSS_Config and OSS_Policy begin with HttpConfig.baseUrl, so only
 * they hold full addresses.
 */
package com.pelsano.ranyoumotorcycle.app

object HttpAdminCenter {

    private const val AdminCenter = "admin-center/"
    /**
     * Both vars read HttpConfig.baseUrl once, when the object is first initialised, so a later
     * change of base URL reaches them only if they are reassigned.
     */
    var OSS_Config = HttpConfig.baseUrl + AdminCenter + "oss/config"
    var OSS_Policy = HttpConfig.baseUrl + AdminCenter + "oss/policy"
    /**
     * Msg_My_UnRead and Msg_Home_List share the message/pending/statistics path; the trailing v2
     * segment is the only difference.
     */
    const val Msg_My_UnRead = AdminCenter + "message/pending/statistics/v2"
    const val Msg_Home_List = AdminCenter + "message/pending/statistics"
    const val Msg_UnRead_Count = AdminCenter + "message/pending/count"
    const val Msg_Detail = AdminCenter + "message/detail/getById/v2"
    const val Msg_Delete = AdminCenter + "message/delete"
    const val Msg_Read_Type = AdminCenter + "message/pending/state/read"
    const val Msg_Home_AllRead = AdminCenter + "message/pending/state/allRead"
    const val WeChat_Bind_Flag = AdminCenter + "wechat/officeAccount/getOfficeAccountNotifiedFlag"
    const val WeChat_BindNotified = AdminCenter + "wechat/officeAccount/postOfficeAccountNotifiedUnionId"
    const val WeChat_UnBindNotified = AdminCenter + "wechat/officeAccount/deleteOfficeAccountNotifiedUnionId"
    const val WeChat_Defend_Update = AdminCenter + "wechat/officeAccount/putOfficeAccountVehicleNotifiedFlag"
    const val WeChat_Maintenance_Update = AdminCenter + "wechat/officeAccount/putMaintenanceNotifiedFlag"
    const val Msg_FocusList = AdminCenter + "message/pending/focusList"
    const val Msg_BbsList = AdminCenter + "message/pending/bbsList"
    const val User_Face_Check = AdminCenter + "baidu/face/match/postBaiduFaceMatchResult/V2"
    const val Front_Config = AdminCenter + "internal/front/config/getByKey"
    const val Car_BlueLog = AdminCenter + "blueTooth/connect/log/postLog"
    const val APP_VERSION = AdminCenter + "internal/forcedUpdate/getLatestForcedUpdateNew"
}
