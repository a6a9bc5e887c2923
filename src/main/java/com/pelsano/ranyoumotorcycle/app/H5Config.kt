package com.pelsano.ranyoumotorcycle.app

/**
 * Every var here is built once, when the object is first touched, from HttpConfig.getBaseH5Url()
 * at that moment. If the base URL changes later, these strings keep the old host unless they are
 * reassigned.
 */
object H5Config {
    var FeedBack: String = HttpConfig.getBaseH5Url() + "admin/submit-sales-feedback?entry=1"
    var Service_FeedBack: String = HttpConfig.getBaseH5Url() + "admin/submit-sales-feedback?entry=2"
    var UserAgreementUrl: String = HttpConfig.getBaseH5Url() + "user/user-agreement"
    var PrivacyPolicyUrl: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=privacy_agreement&title=隐私条款"

    var Publish_Dynamic_Activity: String = HttpConfig.getBaseH5Url() + "bbs/activity-list?select=1"
    var Publish_Dynamic_Trance: String = HttpConfig.getBaseH5Url() + "vehicle/track"

    /**
     * The path and the first parameter are joined with '&' and not '?', unlike FeedBack and
     * others. Callers that append more parameters must follow whichever separator each entry
     * already uses.
     */
    var User_Activity_List: String = HttpConfig.getBaseH5Url() + "bbs/activity-user-list&title=我的活动"
    var My_Motor: String = HttpConfig.getBaseH5Url() + "vehicle/list&title=我的车辆"
    var Maintenance_List: String = HttpConfig.getBaseH5Url() + "user/maintenance&title=维保记录"
    /**
     * A trailing '&' lets callers append "key=value" directly, e.g. Report + "id=5" gives
     * ".../user/report&title=举报&id=5".
     */
    var Report: String = HttpConfig.getBaseH5Url()  + "user/report&title=举报&"

    /**
     * Ends in '?' so the share query can follow at once. Callers add no separator of their own.
     */
    var Dynamic_Share: String = HttpConfig.getBaseH5Url()  + "bbs/dynamic-detail/share?"
    /**
     * This is a relative page path with no base URL, so it is not loaded through the H5 host like
     * the other entries.
     */
    var Dynamic_WxProgram_Share: String = "pages/bbs/dynamicDetail/index?"
    var Topic_Share: String = HttpConfig.getBaseH5Url()  + "bbs/subject-share?"

    /**
     * The id is concatenated straight onto the end, so callers pass only the raw value, e.g.
     * Activity_Detail + "42".
     */
    var Activity_Detail: String = HttpConfig.getBaseH5Url() + "bbs/activity-detail&id="

    /**
     * The title in these strings is raw non-ASCII text and is not percent-encoded here. Any
     * encoding is left to whatever loads the URL.
     */
    var ScreenConnect_Handbook: String = HttpConfig.getBaseH5Url() + "vehicle/navigation-guide&platform=android&title=操作说明"
    var NFC_Handbook: String = HttpConfig.getBaseH5Url() + "vehicle/nfc-state?platform=android&title=操作说明"

    /**
     * The path has no module prefix, unlike the "vehicle/" entries, and the trailing '&' expects
     * more parameters to be appended.
     */
    var Motor_Headlamp_Set: String = HttpConfig.getBaseH5Url() + "setLight&title=大灯设置&"
    var Motor_Instrument_mode : String = HttpConfig.getBaseH5Url() + "meterMode&title=仪表模式&"
    var Motor_Oil : String = HttpConfig.getBaseH5Url() + "vehicle/oil-scale&"
    var Motor_Electric : String = HttpConfig.getBaseH5Url() + "vehicle/trolley-scale&"

    var Motor_Add : String = HttpConfig.getBaseH5Url() + "vehicle/bind&title=新增车辆"
    var Bicycle_Add: String = HttpConfig.getBaseH5Url() + "vehicle/scan-elec-code&title=添加车辆"

    var Motor_Detail: String = HttpConfig.getBaseH5Url() + "vehicle/detail"
    var Motor_Riding: String = HttpConfig.getBaseH5Url() + "vehicle/track"

    var Information_Detail: String = HttpConfig.getBaseH5Url() + "bbs/information-detail&id="

    var Customer_Service: String = HttpConfig.getBaseH5Url() + "user/qiyu&title=在线客服"
    //在线客服聊天商城跳转
    var Customer_Service_Mall: String = HttpConfig.getBaseH5Url() + "user/qiyumall&title=在线客服"

    var Msg_Motor: String = HttpConfig.getBaseH5Url() + "user/vehicle-message&title=车辆消息"
    var Msg_System: String = HttpConfig.getBaseH5Url() + "user/system-message&title=系统消息"
    var Msg_Activity: String = HttpConfig.getBaseH5Url() + "user/activity-message&title=活动通知"
    var Msg_Dealer: String = HttpConfig.getBaseH5Url() + "admin/dealer-message&title=经销商消息"

    var Account_Real: String = HttpConfig.getBaseH5Url() + "user/real-msg&title=实名认证"

    var User_Appointment: String = HttpConfig.getBaseH5Url() + "vehicle/maintenance-appointmentList&title=我的预约"
    var Maintenance_Appointment: String = HttpConfig.getBaseH5Url() + "vehicle/maintenance-appointment&title=维保预约&"
    var User_Integral: String = HttpConfig.getBaseH5Url() + "user/my-integral&title=我的积分"

    var Drive_Appointment: String = HttpConfig.getBaseH5Url() + "user/test-drive-appointment&title=预约试驾"

    // 维保 选择service center
    var Dealer_Near_choose: String = HttpConfig.getBaseH5Url() + "vehicle/near-dealer-select"
    // 维保 service center详情页
    var Dealer_Near_View: String = HttpConfig.getBaseH5Url() + "vehicle/near-dealer-view"

    //积分规则
    var Integral_Rule : String = HttpConfig.getBaseH5Url() + "user/invite-rules&title=邀请规则&"
    //二维码生成
    var QR_Com : String = HttpConfig.getBaseH5Url() + "admin/QRCode&data="
    //兑换中心
    var Changer_Center : String = HttpConfig.getBaseH5Url() + "user/exchange-center"
    var User_Coupon : String = HttpConfig.getBaseH5Url() + "user/pocket"

    var Coupon_Verification : String = HttpConfig.getBaseH5Url() + "user/redeem"
    var Dealer_Function : String = HttpConfig.getBaseH5Url() + "admin/dealer-entry"

    var User_Address_List: String = HttpConfig.getBaseH5Url() + "market/address-list"
    var Order_Detail: String = HttpConfig.getBaseH5Url() + "market/order-status&orderId="
    var Order_List: String = HttpConfig.getBaseH5Url() + "market/order-list"

    //订车须存
    var Motor_Order_Detail: String = HttpConfig.getBaseH5Url() + "market/car-order-status&orderId="
    var Buy_Motor_Policy: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=gouchexieyi"
    var Buy_Motor_Policy_Privacy: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=yinsizhengce"

    //保活
    var KeepBgRun_Explain: String = HttpConfig.getBaseH5Url() + "admin/static-page?key="         //车机 保活说明
    //钥匙相关
    var MobileKey_Introduce: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=mobileKey_introduce" //手机钥匙介绍
    var Blue_Connect_Explain: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=blue_connect_explain"    //蓝牙连接说明
    /**
     * The car id is appended directly after "carId=".
     */
    var Motor_Key_Share: String = HttpConfig.getBaseH5Url() + "vehicle/family-share-key-list?carId="      //车辆家庭共享钥匙列表

    var Motor_3D_ChooseSku: String = HttpConfig.getBaseH5Url() + "market/select-car-info?id="      //选取车型
    var Motor_Ertification_Transfer: String = HttpConfig.getBaseH5Url() + "vehicle/certification-transfer"      //证件过户

    //商城 隐私协议
    var MarketPrivacyPolicyUrl: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=market_renewal_agreement"

    ////商城 会员服务协议
    var MembershipServiceAgreement: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=market_membership_agreement"

    ////车辆维保历史
    var MotorServiceHistory: String = HttpConfig.getBaseH5Url() + "vehicle/smartCarService"


    var City_Select: String = HttpConfig.getBaseH5Url() + "vehicle/city-select?openType=webview"

    var Motor_Select: String = HttpConfig.getBaseH5Url() + "vehicle/choose-car"

    var Normal_Question: String = HttpConfig.getBaseH5Url() + "user/user-feedback-FAQ?entry=2"

    var Choose_Route: String = HttpConfig.getBaseH5Url() + "bbs/road-book?select=1"
    var Route_Book_Detail: String = HttpConfig.getBaseH5Url() + "bbs/road-book-detail?id="
    var Record_Fuel: String = HttpConfig.getBaseH5Url() + "vehicle/fuel-consumption-info?"
    /**
     * The same URL as MobileKey_Three. Changing one of them does not change the other.
     */
    var RealPersonPolicyUrl: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=real_person_authentication"

    var Track_Detail: String = HttpConfig.getBaseH5Url() + "bbs/track-detail?"
    /**
     * The nested url is appended as a query value. If it contains '&' or '?', it has to be encoded
     * before it is appended, or it will split into separate parameters.
     */
    var Rich_Text: String = HttpConfig.getBaseH5Url() + "admin/rich-text-h5?url="
    /**
     * Ends in "carId=", so the id is appended last, and showLoadDOMFlag stays fixed ahead of it.
     */
    var Ota_Download: String = HttpConfig.getBaseH5Url() + "vehicle/ota-download&showLoadDOMFlag=true&carId="
    var AI_QA: String = HttpConfig.getBaseH5Url() + "user/ai-qa"
    /**
     * Ends in '/', so the accessory id is appended as a path segment and not as a query value.
     */
    var Accessory_Detail: String = HttpConfig.getBaseH5Url() + "market/accessory-detail/"

    var MobileKey_Three: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=real_person_authentication"

    var Membership_Info: String = HttpConfig.getBaseH5Url() + "user/membership-info"

    var Ride_Appointment: String = HttpConfig.getBaseH5Url() + "user/my-ride-appointment"
    var Ride_Appointment_Detail: String = HttpConfig.getBaseH5Url() + "bbs/ride-appointment-detail&id="

    var Club_List: String = HttpConfig.getBaseH5Url() + "bbs/club-list"

    var Choose_Circle: String = HttpConfig.getBaseH5Url() + "bbs/circle-list?select=1"
    var Choose_Club: String = HttpConfig.getBaseH5Url() + "bbs/club-list/my?select=1"
    var My_Club: String = HttpConfig.getBaseH5Url() + "bbs/club-list/my?"
    var Club_Guidelines: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=joining_club_guidelines"

    var Share_Circle: String = HttpConfig.getBaseH5Url() + "bbs/circle-detail/share?id="
    var Share_Club: String = HttpConfig.getBaseH5Url() + "bbs/club-detail/share?id="

    var Customer_Service_After: String = HttpConfig.getBaseH5Url() + "user/qiyuservice"
    var Badge_Wall: String = HttpConfig.getBaseH5Url() + "user/badge-wall"
    var Service_Info_All: String = HttpConfig.getBaseH5Url() + "bbs/service-infos"

    var Map_Choose_Location: String = HttpConfig.getBaseH5Url() + "bbs/map-address"

    var Roadside_Service_History: String = HttpConfig.getBaseH5Url() + "vehicle/road-rescue-records"
    var Rescue_Service_Description: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=rescue_service_description"
    var Rescue_Service_Notice: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=rescue_service_notice"

    /**
     * These are compile-time constants, unlike the entries above, and do not depend on the base
     * URL. The target address goes after "url=" and should be encoded when it holds its own query
     * string.
     */
    const val ComWebView_Scheme = "qjmotor://motorcycle/comWebview?url="
    const val ComDialogWebView_Scheme = "qjmotor://motorcycle/comDialogWebview?url="
    const val DealerWebView_Scheme = "qjmotor://motorcycle/dealerWebview?url="

}
