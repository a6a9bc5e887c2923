/*
 * Holds the addresses of in-app web pages as strings. Most are built once by appending a route and
 * optional query text to the base web address returned by HttpConfig.getBaseH5Url(). The values
 * are computed when the object is first initialized, so a later change to the base address is not
 * seen unless a field is reassigned. Many entries end with '=', '?', '&' or '/' and serve as
 * prefixes to which callers concatenate an id or further parameters. The three constants at the
 * end are scheme prefixes that take a whole page URL after 'url='.
 */
package com.pelsano.ranyoumotorcycle.app

/**
 * Every property is a mutable var shared across the process, so an assignment from any caller
 * changes the value that all later readers see.
 */
object H5Config {
    /**
     * feedBack and Service_FeedBack share one route and differ only in the entry parameter, 1
     * versus 2.
     */
    var feedBack: String = HttpConfig.getBaseH5Url() + "admin/submit-sales-feedback?entry=1"
    var Service_FeedBack: String = HttpConfig.getBaseH5Url() + "admin/submit-sales-feedback?entry=2"
    var userAgreementUrl: String = HttpConfig.getBaseH5Url() + "user/user-agreement"
    /**
     * The title value is concatenated as written, with its non-ASCII text and no percent-encoding
     * applied here.
     */
    var privacyPolicyUrl: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=privacy_agreement&title=隐私条款"

    /**
     * This entry already carries a query after '?', so any parameter appended to it needs a
     * leading '&'.
     */
    var publish_Dynamic_Activity: String = HttpConfig.getBaseH5Url() + "bbs/activity-list?select=1"
    /**
     * This is the same address as motor_Riding, but the two are separate fields, so reassigning
     * one leaves the other unchanged.
     */
    var publish_Dynamic_Trance: String = HttpConfig.getBaseH5Url() + "vehicle/track"

    /**
     * The path and the first parameter are joined with '&' and not '?', unlike feedBack and
     * others. Callers that append more parameters must follow whichever separator each entry
     * already uses.
     */
    var user_Activity_List: String = HttpConfig.getBaseH5Url() + "bbs/activity-user-list&title=我的活动"
    var my_Motor: String = HttpConfig.getBaseH5Url() + "vehicle/list&title=我的车辆"
    var maintenance_List: String = HttpConfig.getBaseH5Url() + "user/maintenance&title=维保记录"
    /**
     * A trailing '&' lets callers append "key=value" directly, e.g. report + "id=5" gives
     * ".../user/report&title=举报&id=5".
     */
    var report: String = HttpConfig.getBaseH5Url()  + "user/report&title=举报&"

    /**
     * Ends with '?', so callers append the first key=value pair directly.
     */
    var dynamic_Share: String = HttpConfig.getBaseH5Url()  + "bbs/dynamic-detail/share?"
    /**
     * Unlike the other entries, this is a relative page path with no base address prepended, so
     * its value does not depend on HttpConfig.
     */
    var dynamic_WxProgram_Share: String = "pages/bbs/dynamicDetail/index?"
    var topic_Share: String = HttpConfig.getBaseH5Url()  + "bbs/subject-share?"

    /**
     * The id is concatenated straight onto the end, so callers pass only the raw value, e.g.
     * activity_Detail + "42".
     */
    var activity_Detail: String = HttpConfig.getBaseH5Url() + "bbs/activity-detail&id="

    var screenConnect_Handbook: String = HttpConfig.getBaseH5Url() + "vehicle/navigation-guide&platform=android&title=操作说明"
    var NFC_Handbook: String = HttpConfig.getBaseH5Url() + "vehicle/nfc-state?platform=android&title=操作说明"

    /**
     * The route sits directly under the base address with no section folder. The trailing '&' lets
     * a parameter be appended, e.g. Motor_Headlamp_Set + "x=1" ends in "&title=大灯设置&x=1".
     */
    var Motor_Headlamp_Set: String = HttpConfig.getBaseH5Url() + "setLight&title=大灯设置&"
    var Motor_Instrument_mode : String = HttpConfig.getBaseH5Url() + "meterMode&title=仪表模式&"
    /**
     * motor_Oil and motor_Electric carry no title and end with '&', ready for the caller's first
     * parameter.
     */
    var motor_Oil : String = HttpConfig.getBaseH5Url() + "vehicle/oil-scale&"
    var motor_Electric : String = HttpConfig.getBaseH5Url() + "vehicle/trolley-scale&"

    var motor_Add : String = HttpConfig.getBaseH5Url() + "vehicle/bind&title=新增车辆"
    var bicycle_Add: String = HttpConfig.getBaseH5Url() + "vehicle/scan-elec-code&title=添加车辆"

    var motor_Detail: String = HttpConfig.getBaseH5Url() + "vehicle/detail"
    var motor_Riding: String = HttpConfig.getBaseH5Url() + "vehicle/track"

    /**
     * Takes the raw id appended after 'id=', in the same way as activity_Detail.
     */
    var information_Detail: String = HttpConfig.getBaseH5Url() + "bbs/information-detail&id="

    var customer_Service: String = HttpConfig.getBaseH5Url() + "user/qiyu&title=在线客服"
    //在线客服聊天商城跳转
    var customer_Service_Mall: String = HttpConfig.getBaseH5Url() + "user/qiyumall&title=在线客服"

    var msg_Motor: String = HttpConfig.getBaseH5Url() + "user/vehicle-message&title=车辆消息"
    var msg_System: String = HttpConfig.getBaseH5Url() + "user/system-message&title=系统消息"
    var msg_Activity: String = HttpConfig.getBaseH5Url() + "user/activity-message&title=活动通知"
    var msg_Dealer: String = HttpConfig.getBaseH5Url() + "admin/dealer-message&title=经销商消息"

    var account_Real: String = HttpConfig.getBaseH5Url() + "user/real-msg&title=实名认证"

    var user_Appointment: String = HttpConfig.getBaseH5Url() + "vehicle/maintenance-appointmentList&title=我的预约"
    var Maintenance_Appointment: String = HttpConfig.getBaseH5Url() + "vehicle/maintenance-appointment&title=维保预约&"
    var user_Integral: String = HttpConfig.getBaseH5Url() + "user/my-integral&title=我的积分"

    var drive_Appointment: String = HttpConfig.getBaseH5Url() + "user/test-drive-appointment&title=预约试驾"

    // 维保 选择service center
    var dealer_Near_choose: String = HttpConfig.getBaseH5Url() + "vehicle/near-dealer-select"
    // 维保 service center详情页
    var dealer_Near_View: String = HttpConfig.getBaseH5Url() + "vehicle/near-dealer-view"

    //积分规则
    var integral_Rule : String = HttpConfig.getBaseH5Url() + "user/invite-rules&title=邀请规则&"
    //二维码生成
    var QR_Com : String = HttpConfig.getBaseH5Url() + "admin/QRCode&data="
    //兑换中心
    var Changer_Center : String = HttpConfig.getBaseH5Url() + "user/exchange-center"
    var user_Coupon : String = HttpConfig.getBaseH5Url() + "user/pocket"

    var coupon_Verification : String = HttpConfig.getBaseH5Url() + "user/redeem"
    var dealer_Function : String = HttpConfig.getBaseH5Url() + "admin/dealer-entry"

    var user_Address_List: String = HttpConfig.getBaseH5Url() + "market/address-list"
    /**
     * The order id is appended raw, e.g. order_Detail + "1001" gives
     * "<base>market/order-status&orderId=1001".
     */
    var order_Detail: String = HttpConfig.getBaseH5Url() + "market/order-status&orderId="
    var order_List: String = HttpConfig.getBaseH5Url() + "market/order-list"

    //订车须存
    var motor_Order_Detail: String = HttpConfig.getBaseH5Url() + "market/car-order-status&orderId="
    var buy_Motor_Policy: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=gouchexieyi"
    var buy_Motor_Policy_Privacy: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=yinsizhengce"

    //保活
    var keepBgRun_Explain: String = HttpConfig.getBaseH5Url() + "admin/static-page?key="         //车机 保活说明
    //钥匙相关
    var mobileKey_Introduce: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=mobileKey_introduce" //手机钥匙介绍
    var blue_Connect_Explain: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=blue_connect_explain"    //蓝牙连接说明
    /**
     * Expects the car id appended after 'carId='. motor_3D_ChooseSku below takes its id the same
     * way after 'id='.
     */
    var motor_Key_Share: String = HttpConfig.getBaseH5Url() + "vehicle/family-share-key-list?carId="      //车辆家庭共享钥匙列表

    var motor_3D_ChooseSku: String = HttpConfig.getBaseH5Url() + "market/select-car-info?id="      //选取车型
    var motor_Ertification_Transfer: String = HttpConfig.getBaseH5Url() + "vehicle/certification-transfer"      //证件过户

    //商城 隐私协议
    var MarketPrivacyPolicyUrl: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=market_renewal_agreement"

    ////商城 会员服务协议
    var MembershipServiceAgreement: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=market_membership_agreement"

    ////车辆维保历史
    var MotorServiceHistory: String = HttpConfig.getBaseH5Url() + "vehicle/smartCarService"


    var city_Select: String = HttpConfig.getBaseH5Url() + "vehicle/city-select?openType=webview"

    var motor_Select: String = HttpConfig.getBaseH5Url() + "vehicle/choose-car"

    var Normal_Question: String = HttpConfig.getBaseH5Url() + "user/user-feedback-FAQ?entry=2"

    var choose_Route: String = HttpConfig.getBaseH5Url() + "bbs/road-book?select=1"
    var route_Book_Detail: String = HttpConfig.getBaseH5Url() + "bbs/road-book-detail?id="
    /**
     * Record_Fuel and track_Detail end with '?', so the caller supplies the whole query.
     */
    var Record_Fuel: String = HttpConfig.getBaseH5Url() + "vehicle/fuel-consumption-info?"
    /**
     * The same URL as mobileKey_Three. Changing one of them does not change the other.
     */
    var realPersonPolicyUrl: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=real_person_authentication"

    var track_Detail: String = HttpConfig.getBaseH5Url() + "bbs/track-detail?"
    /**
     * A second address is appended after 'url=', becoming a query value of this page rather than a
     * path.
     */
    var Rich_Text: String = HttpConfig.getBaseH5Url() + "admin/rich-text-h5?url="
    /**
     * Two fixed parameters come before 'carId=', so the appended id lands last, e.g. ota_Download
     * + "9" ends in "&showLoadDOMFlag=true&carId=9".
     */
    var ota_Download: String = HttpConfig.getBaseH5Url() + "vehicle/ota-download&showLoadDOMFlag=true&carId="
    var AI_QA: String = HttpConfig.getBaseH5Url() + "user/ai-qa"
    /**
     * Ends with '/', so an id is appended as a path segment rather than as a query value.
     */
    var accessory_Detail: String = HttpConfig.getBaseH5Url() + "market/accessory-detail/"

    var mobileKey_Three: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=real_person_authentication"

    var membership_Info: String = HttpConfig.getBaseH5Url() + "user/membership-info"

    var ride_Appointment: String = HttpConfig.getBaseH5Url() + "user/my-ride-appointment"
    var ride_Appointment_Detail: String = HttpConfig.getBaseH5Url() + "bbs/ride-appointment-detail&id="

    var Club_List: String = HttpConfig.getBaseH5Url() + "bbs/club-list"

    /**
     * choose_Circle and choose_Club pass select=1. my_Club uses the same route as choose_Club
     * without that flag and ends with '?' for caller parameters.
     */
    var choose_Circle: String = HttpConfig.getBaseH5Url() + "bbs/circle-list?select=1"
    var choose_Club: String = HttpConfig.getBaseH5Url() + "bbs/club-list/my?select=1"
    var my_Club: String = HttpConfig.getBaseH5Url() + "bbs/club-list/my?"
    var club_Guidelines: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=joining_club_guidelines"

    /**
     * share_Circle and share_Club each take the raw id appended after 'id='.
     */
    var share_Circle: String = HttpConfig.getBaseH5Url() + "bbs/circle-detail/share?id="
    var share_Club: String = HttpConfig.getBaseH5Url() + "bbs/club-detail/share?id="

    var Customer_Service_After: String = HttpConfig.getBaseH5Url() + "user/qiyuservice"
    var badge_Wall: String = HttpConfig.getBaseH5Url() + "user/badge-wall"
    var Service_Info_All: String = HttpConfig.getBaseH5Url() + "bbs/service-infos"

    var map_Choose_Location: String = HttpConfig.getBaseH5Url() + "bbs/map-address"

    var roadside_Service_History: String = HttpConfig.getBaseH5Url() + "vehicle/road-rescue-records"
    var rescue_Service_Description: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=rescue_service_description"
    var rescue_Service_Notice: String = HttpConfig.getBaseH5Url() + "admin/static-page?key=rescue_service_notice"

    /**
     * These are compile-time constants, unlike the fields above, so they are inlined at each use
     * and do not involve the base address. Each ends with 'url=' so that a target page address can
     * be appended, e.g. ComWebView_Scheme + H5Config.AI_QA.
     */
    const val ComWebView_Scheme = "qjmotor://motorcycle/comWebview?url="
    const val ComDialogWebView_Scheme = "qjmotor://motorcycle/comDialogWebview?url="
    const val DealerWebView_Scheme = "qjmotor://motorcycle/dealerWebview?url="

}
