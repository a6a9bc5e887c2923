/*
 * Records user-behaviour analytics through the GsManager SDK: it holds the event-ID strings that
 * screens report and provides helpers that send them, with or without parameters. Each postEvent
 * overload follows the same path: skip the SDK entirely in debug builds, otherwise call onEvent,
 * and turn any exception into a debug log plus, outside debug builds, a short toast. The vararg
 * overload first folds its string arguments into a JSONObject through the private pairing helper.
 * setUser builds a small profile object from a DynamicAccountInfo and hands it to the SDK's
 * setProfile. No state is kept here, so calls may come in any order.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.getui.gs.sdk.GsManager
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no instance state; every member lives in the companion, so callers write
 * GsManagerUtils.postEvent(...) and never create an instance.
 */
class GsManagerUtils {

    /**
     * Constants here are the exact event-ID strings passed to onEvent, so changing a value changes
     * what is reported. Several constants share the same string value, and any such pair is
     * reported as one event.
     */
    companion object {
        /**
         * 首页-打开APP
         */
        const val LOGIN_SUCCESS = "login_success"

        /**
         * 首页-打开APP活跃时长
         */
        const val USER_ACTIVE_DURATION = "user_active_duration"

        /**
         * 首页-App退出登陆
         */
        const val USER_RESIGN_ACTIVE_DURATION = "user_resign_active_duration"

        /**
         * Tabbar-切换单
         */
        const val TABBAR_CLICK_EVENT = "tabbar_click_event"

        const val USER_TAB_KING_CLICK = "user_tab_king_click"

        /**
         * 车辆保养-入口
         */
        const val VEHICLE_MAINTENANCE_ENTER = "vehicle_maintenance_enter"

        /**
         * 车辆保养-预约服务更换
         */
        const val VEHICLE_MAINTENANCE_SERVICE = "vehicle_maintenance_choose_service_click"

        /**
         * 车辆保养-预约服务提交
         */
        const val VEHICLE_MAINTENANCE_SUBMIT = "vehicle_maintenance_submit_click"

        /**
         * 商城详情-入口
         */
        const val CARMALL_DETAIL_ENTER = "carmall_detail_enter"

        /**
         * 预约及支付
         */
        const val CARMALL_BOOK_PAY_CLICK = "carmall_book_pay_click"

        /**
         * 车辆详情购买按钮
         */
        const val CARMALL_DETAIL_ORDER_CLICK = "carmall_detail_order_click"

        const val CARMALL_ORDER_DOWNPAYMENT = "carmall_order_downpayment_click"

        /**
         * 开发者模式
         */
        const val MINE_SETTING_COLOR_MODEL = "mine_setting_color_model"

        /**
         * 会员等级点击
         */
        const val MINE_MEMBER_LEVEL_CLICK = "circle_detail_exit_click"

        /**
         * 车库-添加页车辆添加按钮
         */
        const val SERVICE_CONFIG_ADD_VEHICLE_CLICK = "service_config_add_vehicle_click"

        /**
         * 车库-添加页车辆配置信息点击
         */
        const val SERVICE_CONFIG_ITEM_CLICK = "service_config_item_click_"

        /**
         * 车库-全部经销商点击
         */
        const val SERVICE_ALL_DEALER_CLICK = "service_all_dealer_click"

        /**
         * 车库-提交订单
         */
        const val SERVICE_BUY_ONLINE_CLICK = "service_buy_online_click"

        /**
         * 车库-选车
         */
        const val SERVICE_BUY_BUY_VEHICLE_CLICK = "service_buy_buy_vehicle_click"

        /**
         * 车库-分期购车
         */
        const val SERVICE_BUY_INSTALLMENT_CLICK = "service_buy_installment_click"

        /**
         * 车库-在线购车按钮
         */
        const val SERVICE_BUY_BANNER_CLICK = "service_buy_banner_click"

        /**
         * 车库-经销商电话
         */
        const val SERVICE_DEALER_PHONE_CLICK = "service_dealer_phone_click"

        /**
         * 车库-经销商导航
         */
        const val SERVICE_DEALER_NAVI_CLICK = "service_dealer_navi_click"

        /**
         * 车库-查看更多服务项目管家信息
         */
        const val SERVICE_BUTLER_CLICK = "service_butler_click"

        const val SERVICE_INFO_ALL_CLICK = "service_info_all_click"

        const val SERVICE_INFO_CLICK = "service_info_click"

        /**
         * 车库-车辆管理已登录页点击
         */
        const val VEHICLE_TAB_SCREEN_CLICK = "vehicle_tab_screen_click"

        /**
         * 车库-车辆管理手机钥匙
         */
        const val VEHICLE_TAB_MOBILEKEY_CLICK = "vehicle_tab_mobileKey_click"

        /**
         * 车库-车辆管理电子围栏
         */
        const val VEHICLE_TAB_ELECTRONICFENCE_CLICK = "vehicle_tab_electronicFence_click"

        /**
         * 车库-车辆管理续驶里程
         */
        const val VEHICLE_TAB_ENDURANCE_TIP_CLICK = "vehicle_tab_endurance_tip_click"

        /**
         * 车库-车辆管理低电量提醒
         */
        const val VEHICLE_TAB_LOWVOLTAGE_CLICK = "vehicle_tab_lowvoltage_click"

        /**
         * 车库-车辆管理防盗保护模式
         */
        const val VEHICLE_TAB_PREVENTIONOFBURGLARY_CLICK = "vehicle_tab_preventionOfBurglary_click"

        /**
         * 车库-车辆管理振动防护模式
         */
        const val VEHICLE_TAB_VIBRATIONPROTECTION_CLICK = "vehicle_tab_preventionOfBurglary_click"

        /**
         * 车库-车辆管理座垫保护
         */
        const val VEHICLE_TAB_CUSHION_CLICK = "vehicle_tab_cushion_click"

        /**
         * 车库-车辆管理锁网联
         */
        const val VEHICLE_TAB_LOCKNET_CLICK = "vehicle_tab_lockNet_click"

        /**
         * 车库-车辆管理nfcpro
         */
        const val VEHICLE_TAB_NFCPRO_CLICK = "vehicle_tab_nfcPro_click"

        /**
         * 车库-车辆管理查车
         */
        const val VEHICLE_TAB_FINDCAR_CLICK = "vehicle_tab_findCar_click"

        /**
         * 车库-车辆管理位置
         */
        const val VEHICLE_TAB_LOCATION_CLICK = "vehicle_tab_location_click"

        /**
         * 车库-车辆管理行车记录
         */
        const val VEHICLE_TAB_DRIVINGRECORDS_CLICK = "vehicle_tab_drivingRecords_click"

        /**
         * 车库-车辆管理bs行车记录
         */
        const val VEHICLE_TAB_BSDRIVINGRECORDS_CLICK = "vehicle_tab_bsDrivingRecords_click"

        /**
         * 车库-车辆设置保存点击
         */
        const val VEHICLE_VIBRATIONPROTECTION_SAVE_CLICK =
            "vehicle_vibrationProtection_save_click"

        /**
         * 圈子-主题帖详情-入口
         */
        const val CIRCLE_DETAIL_ENTER = "circle_detail_enter"

        /**
         * 圈子-出现主题帖浮窗-退出帖子(点击)
         */
        const val CIRCLE_DETAIL_EXIT_CLICK = "circle_detail_exit_click"

        /**
         * 圈子-出现主题帖浮窗-发帖(点击)
         */
        const val CIRCLE_DETAIL_POST_CLICK = "circle_detail_post_click"

        /**
         * 圈子-出现主题帖浮窗-最新帖子点击(点击)
         */
        const val CIRCLE_DETAIL_TAB_NEWEST_CLICK = "circle_detail_tab_newest_click"

        /**
         * 圈子-出现主题帖浮窗-热门帖子点击(点击)
         */
        const val CIRCLE_DETAIL_TAB_HOT_CLICK = "circle_detail_tab_hot_click"

        /**
         * 圈子-出现主题帖浮窗-分享-点击
         */
        const val CIRCLE_DETAIL_SHARE_CLICK = "circle_detail_share_click"

        /**
         * 圈子-入口
         */
        const val CLUB_DETAIL_ENTER = "club_detail_enter"

        /**
         * 圈子-出现俱乐部浮窗-退出帖子(点击)
         */
        const val CLUB_DETAIL_EXIT_CLICK = "club_detail_exit_click"

        /**
         * 圈子-出现俱乐部浮窗-分享(点击)
         */
        const val CLUB_DETAIL_SHARE_CLICK = "club_detail_share_click"

        /**
         * 圈子-出现俱乐部浮窗-关注成员(点击)
         */
        const val CLUB_DETAIL_FOLLOW_MEMBERS_CLICK = "club_detail_follow_members_click"

        /**
         * 圈子-出现俱乐部浮窗-发帖(点击)
         */
        const val CLUB_DETAIL_POST_CLICK = "club_detail_post_click"

        /**
         * 圈子-出现俱乐部浮窗-活动-点击(点击)
         */
        const val CLUB_DETAIL_TAB_ACTIVITY_CLICK = "club_detail_tab_activity_click"

        /**
         * 圈子-出现俱乐部浮窗-成员-点击(点击)
         */
        const val CLUB_DETAIL_TAB_MEMBER_CLICK = "club_detail_tab_member_click"

        /**
         * 圈子-出现俱乐部浮窗-动态-点击(点击)
         */
        const val CLUB_DETAIL_TAB_DYNAMIC_CLICK = "club_detail_tab_dynamic_click"

        /**
         * 圈子-出现俱乐部浮窗-公告-点击(点击)
         */
        const val CLUB_DETAIL_TAB_NOTICE_CLICK = "club_detail_tab_notice_click"

        /**
         * 商城-详情页面-入口
         */
        const val SHOPMALL_DETAIL_ENTER = "shopmall_detail_enter"

        /**
         * 商城-详情页面-加入购物车-点击
         */
        const val SHOPMALL_DETAIL_SHOPPINGCART_CLICK = "shopmall_detail_shoppingcart_click"

        /**
         * 商城-购物车订单提交-点击
         */
        const val SHOPMALL_ORDER_SUBMIT = "shopmall_order_submit_click"

        /**
         * 商城-订单确认页面-确认订单-点击
         */
        const val SHOPMALL_ORDER_CONFIRM = "shopmall_order_confirm_click"

        /**
         * 动态-发表动态-入口
         */
        const val DYNAMIC_DETAIL_ENTER = "dynamic_detail_enter"

        /**
         * 动态-发表动态-提交按钮-点击
         */
        const val DYNAMIC_DETAIL_SHARE = "dynamic_detail_share"

        /**
         * 动态-详情页-点赞按钮-点击
         */
        const val DYNAMIC_DETAIL_PRAISE = "dynamic_detail_praise"

        /**
         * 动态-详情页-收藏按钮—点击
         */
        const val DYNAMIC_DETAIL_COLLECT = "dynamic_detail_collect"

        /**
         * 动态-详情页-评论按钮-点击
         */
        const val DYNAMIC_DETAIL_COMMENT = "dynamic_detail_comment"

        /**
         * 首页社交tab推荐进入雷达功能点击
         */
        const val SOCAIL_RECOMMEND_VAJRACLICK = "socail_recommend_vajraclick"

        /**
         * 首页社交tab就近进入雷达功能点击
         */
        const val SOCAIL_NEARBY_VAJRACLICK = "socail_nearby_vajraclick"

        const val SOCAIL_NEARBY_MOTOR_ENTER = "socail_nearby_motor_enter"

        /**
         * AI聊天助手
         */
        const val SOCAIL_AI_ASSISTANT_CLICK = "socail_ai_assistant_click"

        /**
         * 主题帖详情页-入口
         */
        const val TOPIC_DETAIL_ENTER = "topic_detail_enter"
        const val TOPIC_DETAIL_SHARE_CLICK = "topic_detail_share_click"  //分享按钮点击
        const val TOPIC_DETAIL_JOIN_CLICK = "topic_detail_join_click"  //加入话题按钮点击

        /**
         * Parameters are given flat as alternating key and value strings and paired by
         * getJSONObject. For example, postEvent(TOPIC_DETAIL_ENTER, "topicId", "42") sends
         * {"topicId":"42"}. An odd number of extras sends an empty object instead of failing. A
         * JSONException from the helper is caught by the same catch as SDK errors.
         */
        fun postEvent(eventId: String, vararg args: String) {
            try {
                // In a debug build the event is neither built nor sent, so nothing reaches the SDK
                // while developing; only release builds report.
                if (!AppUtils.isAppDebug)
                    GsManager.getInstance().onEvent(
                        eventId,
                        getJSONObject(*args)
                    )
            } catch (e: Exception) {
                // The exception message can be null; toString() turns that into the text "null",
                // so the log call always receives a String.
                LogUtils.d(e.message.toString())
                // The toast is shown only when the app is not a debug build. The try block does
                // nothing in debug builds, so an exception reaching here can only arise in a
                // release build.
                if (!AppUtils.isAppDebug)
                    ToastUtils.show("埋点出错")
            }
        }


        /**
         * Kotlin prefers a non-vararg overload when both match, so postEvent(id) with no extras
         * lands here and calls the one-argument onEvent. It does not send an empty JSONObject.
         */
        fun postEvent(eventId: String) {
            try {
                if (!AppUtils.isAppDebug)
                    GsManager.getInstance().onEvent(eventId)
            } catch (e: Exception) {
                LogUtils.d(e.message.toString())
                if (!AppUtils.isAppDebug)
                    ToastUtils.show("埋点出错")
            }
        }

        /**
         * For callers that already hold a JSONObject, for example one with non-string values,
         * which the vararg form cannot express. The object is passed through unchanged, and the
         * debug skip and error handling match the other overloads.
         */
        fun postEvent(eventId: String, params: JSONObject) {
            try {
                if (!AppUtils.isAppDebug)
                    GsManager.getInstance().onEvent(eventId, params)
            } catch (e: Exception) {
                LogUtils.d(e.message.toString())
                if (!AppUtils.isAppDebug)
                    ToastUtils.show("埋点出错")
            }
        }

        // Pairs the arguments as key, value, key, value...; an odd count yields an empty object
        @Throws(JSONException::class)
        private fun getJSONObject(vararg args: String): JSONObject {
            // A fresh object is built on every call, so events never share parameter maps.
            val jsonObject = JSONObject()
            // The size check means a missing value drops every pair, not just the last. With
            // ("a","1","b") the size is 3, so the result is {}.
            if (args.size % 2 == 0) {
                // Pair i uses indices 2i and 2i+1. With ("a","1","b","2") the size is 4, so i runs
                // 0..1 and the result is {"a":"1","b":"2"}. A repeated key is overwritten by
                // JSONObject.put, so the later value wins.
                for (i in 0 until args.size.div(2)) {
                    jsonObject.put(args[i * 2], args[i * 2 + 1])
                }
            }
            return jsonObject
        }

        /**
         * Unlike the postEvent overloads, this call has no debug-build check and no try/catch. It
         * runs in debug builds too, and any exception from building or sending the profile reaches
         * the caller.
         */
        fun setUser(info: DynamicAccountInfo) {
            GsManager.getInstance().setProfile(getUserJSONObject(info))
        }


        /**
         * Public so the same profile shape can be reused outside setUser. The SDK receives the
         * keys exactly as written here.
         */
        fun getUserJSONObject(info: DynamicAccountInfo): JSONObject {
            val jsonObject = JSONObject()
            // org.json's put with a null value removes the key rather than storing null, so a
            // missing id or nickName is simply absent from the profile.
            jsonObject.put("userId", info.id)
            jsonObject.put("nickName", info.nickName)
            return jsonObject
        }

    }

}
