package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.utils.MapUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.tauth.Tencent
import java.util.UUID

/**
 * App-wide constants: page sizes, request values, message and state codes, BLE UUIDs and the
 * third-party app ids.
 */
object Constants {

    /**************************************************************************************
     **********    请求参数 ******************
     *****************************************************************************************/

    /**
     * 车辆类型，登录和社区接口的 vehicleType。The H5 pages get the same value as "identitytype",
     * and the identitytype header sent after login is also "1".
     */
    const val VEHICLE_TYPE = "1"

    //登录后公共请求头的名字，值为 "1"（见 HttpConfig.addComHeader）
    const val HTTP_HEAD_IDENTITY = "identitytype"

    /**
     * Page sizes are strings: they go straight into params("pageSize", ...) and are turned into
     * numbers with toInt() where a short page is detected.
     */
    const val PageSize = "20"
    /**
     * These differ from PageSize (20) only in case. The size checked for a short page must be the
     * one sent, or paging stops early or never.
     */
    const val pageSize = "10"
    const val Dynamic_PageSize = "10"
    const val Comment_PageSize = "10"
    /**
     * Replies under a comment come five at a time. Fewer than 5 in a page means there are no more.
     */
    const val Comment_Second_PageSize = "5"
    const val Topic_PageSize = "20"

    /**************************************************************************************
     **********    第三方 ******************
     *****************************************************************************************/

    //微信 appId（占位，不是真实的key）
    const val WX_kEY = "wx0000000000000000"

    //微信小程序原始id（占位）
    const val WX_MiniProgramId = "gh_000000000000"

    //小红书分享 appKey（占位）
    const val RedBook_App_Key = ""

    //客服电话
    const val Customer_Service_Phone = "4000000000"

    /**
     * Set in MotorcycleApp.initAfterPrivacyAgree, together with MyApplication.wxApi; reading it
     * before the privacy agreement throws.
     */
    lateinit var myWXapi: IWXAPI

    //QQ登录（旧版登录页使用），没有初始化的地方
    lateinit var myTencent: Tencent

    //骑行记录（旧版首页使用）
    var myGoUtils: MapUtils = MapUtils()

    /**************************************************************************************
     **********    车辆设置 ******************
     *****************************************************************************************/

    //设置指令下发后查询结果的最多次数
    const val SETTING_RETRY_COUNT = 3

    //设置指令查询结果的间隔，毫秒
    const val SETTING_RETRY_DELAY = 2000L

    /**
     * BLE: the bike's service, the write ("send") and notify ("receive") characteristics, and the
     * heartbeat characteristic. They are compared with BluetoothGattService/Characteristic.uuid
     * and passed to FastBle as toString(), so they are UUIDs and not strings.
     */
    val SERVICE_UUID: UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
    /**
     * All four use the Bluetooth base UUID form 0000xxxx-0000-1000-8000-00805f9b34fb, so only the
     * xxxx part tells them apart.
     */
    val RECEIVE_UUID: UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")
    val SEND_UUID: UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb")
    val HEART_BEAT_UUID: UUID = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb")

    /**************************************************************************************
     **********    消息 ******************
     *****************************************************************************************/

    /**
     * Message categories (push "mainType", MessageType.type, the "mainType" param when clearing a
     * category). They must all differ.
     */
    const val MESSAGE_MAIN_TYPE_SYSTEM = 1      //系统消息
    /**
     * The categories run from 1 to 6, so 0 matches none of them.
     */
    const val MESSAGE_MAIN_TYPE_MOTOR = 2       //车辆消息
    const val MESSAGE_MAIN_TYPE_ACTIVITY = 3    //活动消息
    const val MESSAGE_MAIN_TYPE_INTERACT = 4    //互动消息
    const val MESSAGE_MAIN_TYPE_FANS = 5        //新增关注
    const val MESSAGE_MAIN_TYPE_DEALER = 6      //经销商消息

    //系统消息下的下线通知（push "msgType"）
    const val SYSTEM_TYPE_EXIT = 1

    //车辆消息下的类型（push "msgType"）
    const val MOTOR_TYPE_SHAKE = 1  //震动提醒
    /**
     * msgType values repeat across categories, e.g. SYSTEM_TYPE_EXIT is also 1. So msgType means
     * something only together with mainType.
     */
    const val MOTOR_TYPE_KNOCK = 2  //碰撞提醒
    const val MOTOR_TYPE_FENCE = 3  //电子围栏

    /**
     * Transparent push "msgType" values for a cancelled vehicle share. They are compared with the
     * text of the JSON field, so they are strings.
     */
    const val MOTOR_CANCEL_SHARE = "201"     //车主取消了共享
    const val MOTOR_CANCEL_SHARE_BY = "202"  //被共享人退出了共享

    //互动消息的类型（InteractMessage.tyep）
    const val INTERACT_TYPE_COMMENT = 1  //评论
    /**
     * These values apply within MESSAGE_MAIN_TYPE_INTERACT.
     */
    const val INTERACT_TYPE_THUMBS = 2   //点赞

    /**
     * Old message types (home message list and notification dialog). 0 means no type, so none of
     * them is 0.
     */
    const val MESSAGE_TYPE_SYSTEM = 1      //系统消息（强制下线）
    /**
     * MessageAdapter names only SYSTEM, BRITHDAY and WEATHER. Every other type shows as "消息通知".
     */
    const val MESSAGE_TYPE_BRITHDAY = 2    //生日祝福
    const val MESSAGE_TYPE_WEATHER = 3     //天气提醒
    const val MESSAGE_TYPE_MAINTAIN = 4    //保养提醒
    const val MESSAGE_TYPE_SHOCK = 5       //震动提醒
    const val MESSAGE_TYPE_COLLISION = 6   //碰撞提醒
    const val MESSAGE_TYPE_FENCE = 7       //电子围栏
    const val MESSAGE_TYPE_SOUVENIR = 8    //纪念日
    const val MESSAGE_TYPE_FAULT = 9       //故障提醒
    const val MESSAGE_TYPE_ONESELF = 10    //个人消息
    const val MESSAGE_TYPE_ACTIVITY = 11   //活动消息

    /**************************************************************************************
     **********    活动（旧版圈子） ******************
     *****************************************************************************************/

    //活动状态 activityStatus
    const val ACTIVITY_STATE_CHECKING = 0  //待审核
    /**
     * CircleShareListPersonAdapter shows the track state only for these six values. A new state
     * must be added there as well, or it is hidden.
     */
    const val ACTIVITY_STATE_SUCCESS = 1   //报名中
    const val ACTIVITY_STATE_FAIL = 2      //未通过
    const val ACTIVITY_STATE_RUNNING = 3   //进行中
    const val ACTIVITY_STATE_END = 4       //已结束
    const val ACTIVITY_STATE_CANCEL = 5    //已取消

    /**
     * Applicant states (applyStatus). NONE is 0 because an applicant record without a status
     * reads as 0. SUCCESS equals ACTIVITY_STATE_SUCCESS: the team list asks for accepted
     * applicants with ACTIVITY_STATE_SUCCESS as its applyStatus filter.
     */
    const val ACTIVITY_APPLY_STATE_NONE = 0      //未报名
    /**
     * Apply and activity states share numbers but not meanings: 3 is checking here and running
     * there. Keep the two fields apart.
     */
    const val ACTIVITY_APPLY_STATE_SUCCESS = 1   //已通过
    const val ACTIVITY_APPLY_STATE_FAIL = 2      //已拒绝
    const val ACTIVITY_APPLY_STATE_CHECKING = 3  //审核中
    const val ACTIVITY_APPLY_STATE_CANCEL = 4    //已取消

    //进入罗盘（enterOrExitCompass 的 type）
    const val ACTIVITY_ENTER_COMPASS = 1

    /**
     * Social data: the object kinds (for findState) and the like/collect actions on each kind
     * (for socialControl). Listeners test "like track or track" and so on, so all nine differ.
     */
    const val SOCIAL_ACTIVITY = 1
    const val SOCIAL_TRACK = 2
    const val SOCIAL_DYNAMIC = 3
    const val SOCIAL_LIKE_ACTIVITY = 4
    const val SOCIAL_COLLECT_ACTIVITY = 5
    const val SOCIAL_LIKE_TRACK = 6
    const val SOCIAL_COLLECT_TRACK = 7
    const val SOCIAL_LIKE_DYNAMIC = 8
    const val SOCIAL_COLLECT_DYNAMIC = 9

    /**************************************************************************************
     **********    页面请求码/结果码 ******************
     *****************************************************************************************/

    //选择关联链接的请求码
    const val LINK_REQUEST_CODE = 1001

    //选择经销商成功的结果码
    const val SELECT_DEALER_SUCCESS = 2001

    //需要关闭上一个页面的结果码
    const val WILL_FINISH_PREVIOUS_ACTIVITY = 2002
}
