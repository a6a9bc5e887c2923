/*
 * Defines string keys that name app events, kept as public static final String fields with no
 * state or methods of their own. Each key is matched by its value, not its constant name, so the
 * side that posts an event and the side that checks it must agree on the exact text; no two values
 * in the class are the same.
 */
package net.fennora.sytaren.common.eventbus;

public class EventBusConstant {
    /**
     * 需要用户登录
     */
    public static final String EVENT_NEED_USER_LOGIN 				= "event_need_user_login";
    /**
     * 已获得定位权限
     */
    public static final String EVENT_HAS_LOCATION_PERMISSION 	= "event_has_location_permission";
    public static final String EVENT_GET_QR_SUCCESS 				= "event_get_qr_success";
    public static final String EVENT_GET_WEATHER_INFO 				= "event_get_weather_info";

    /**
     * P2P相关通知
     */
    public static final String EVENT_CONNECT_P2P_FROM_WLAN_DIRECT 	= "event_connect_p2p_from_wlan_direct";
    /**
     * The value starts with wifi_direct rather than following the constant's name, so code
     * comparing raw strings must use wifi_direct_device_change.
     */
    public static final String EVENT_WLAN_DEVICE_CHANGE 			= "wifi_direct_device_change";

    /**
     * PXC相关通知
     */
    public static final String PXC_CONNECT_STATE 					= "pxc_connect_state";

    public static final String EVENT_START_VOICE_PACKAGE_AUDITION 	= "event_start_voice_package_audition";

    public static final String EVENT_UPDATE_HOME_CARINFO 			= "event_update_home_carinfo";
    /**
     * EventCenter declares an int code with this same name, 1601; the two are separate keys of
     * different types and neither is derived from the other.
     */
    public static final String EVENT_WECHAT_LAUNCH_NAVI 			= "event_wechat_launch_navi";

    public static final String EVENT_QQ_PLAY_SONG_CHANGED 			= "event_qq_play_song_changed";

    /**
     * 屏幕亮了
     */
    public static final String EVENT_SCREEN_ON 						= "phone_screen_on";


    /**
     * 小而美home
     */
    public static final String HOME_BackToSystem 	= "back_to_system";		//返回系统桌面通知
    public static final String HOME_BackToYiLian 	= "back_to_yilian";		//回到易联项目通知
    public static final String HOME_SendSms 		= "send_sms";			//发送短信
    public static final String HOME_NOVoice 		= "no_voice";			//无声（标题栏）

    /**
     * 语音相关内容
     */
    public static final String SPEECH_CHANGE_MVW 		= "speech_change_mvw";
    /**
     * This value is SPEECH_CHANGE_MVW's value plus a _words suffix, so the two keys differ only at
     * the end.
     */
    public static final String SPEECH_CHANGE_MVW_WORDS 	= "speech_change_mvw_words";

    /**
     * 系统
     */
    public static final String	SYSTEM_SaveCarNumber		= "SaveCarNumber";			//保存车牌号
    /**
     * Unlike most values here this one starts with a capital letter, and String comparison is case
     * sensitive, so savecarnumber would not match it.
     */
    public static final String	SYSTEM_RefreshSource		= "refreshSource";			//刷新资源
    public static final String	SYSTEM_RefreshAfterLogin	= "refreshAfterLogin";		//登陆后刷新资源
    public static final String	SYSTEM_DropMusicCollection	= "dropMusicCollection";	//删除首页音乐收藏卡片
    public static final String 	SYSTEM_SyncMusicCollection 	= "syncMusicCollection";	//同步音乐收藏和取消收藏的状态

    /**
     * IM发起聊天
     */
    public static final String IM_GoToChatPage 		= "goToChatPage";

    /**
     * 来电
     */
    public static final String WRC_RefuseAnswer 	= "refuse_answer";
    public static final String WRC_Answer 			= "answer";
    public static final String WRC_DisConnAnswer	= "dis_conn_answer";

    /**
     * XMLY登录
     */
    public static final String XMLY_LOGIN_NONE 			= "xmly_login_none";
    public static final String XMLY_LOGIN_NEXT 			= "xmly_login_next";
    public static final String XMLY_LOGIN_PRE 			= "xmly_login_pre";
    public static final String XMLY_LOGIN_PLAY 			= "xmly_login_play";
    public static final String XMLY_LOGIN_PLAYPAUSE 	= "xmly_login_playpause";

    /**
     * Moto event
     */
    public static final String EVENT_MOTO_USER_CHANGED 	= "moto_user_changed";
}
