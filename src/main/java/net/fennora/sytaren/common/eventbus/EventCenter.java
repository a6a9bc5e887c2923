/*
 * Wraps an event as an int code plus an optional payload whose type the caller chooses, and lists
 * the known codes as int constants. The code and payload are set once by a constructor and then
 * only read through the two getters; nothing in the class reassigns them afterwards.
 */
package net.fennora.sytaren.common.eventbus;

public class EventCenter<T> {
    /**
     * Null when the one-argument constructor was used, so readers of getData must allow for null.
     */
    private T data;
    private int eventCode;

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public EventCenter(int eventCode, T data) {
        this.data = data;
        this.eventCode = eventCode;
    }

    /**
     * T is fixed where the object is built, e.g. new EventCenter<String>(EVENT_SHOW_URL_PAGE, url)
     * returns a String here.
     */
    public T getData() {
        return data;
    }

    public int getEventCode() {
        return eventCode;
    }

    /**
     * 显示用户相关
     */
    public static final int EVENT_SHOW_USER_DIALOG					= 1001;

    /**
     * 展示页面
     */
    public static final int EVENT_SHOW_IMG_PAGE 					= 1002;		//显示图片页面
    public static final int EVENT_SHOW_URL_PAGE 					= 1003;		//显示URL页面

    /**
     * FM
     */
    public static final int EVENT_FM_CONNECT_STATE 					= 1004;

    /**
     * 蓝牙相关
     */
    public static final int EVENT_BLUETOOTH_CONNECT_STATE 			= 1005;

    /**
     * 地址编辑
     */
    public static final int EVENT_HOME_ADDRESS_EDIT 				= 1100;		//家的地址编辑

    /***
     * 悬层
     */
    public static final int EVENT_COVER_SHOW_COVERINPUT 			= 1010;		//加载悬浮窗口
    public static final int EVENT_COVER_SHOW_INPUT 					= 1011;		//显示输入界面
    public static final int EVENT_COVER_STOP_SAFE_OVERLAY 			= 1012;		//关闭安全悬层
    public static final int EVENT_COVER_SEND_DATAS 					= 1013;		//发送信息
    public static final int EVENT_COVER_SEND_NO_RESULT 				= 1014;		//识别错误

    public static final int EVENT_PAY_RESULT						= 1201;		//支付结果
    /**
     * The codes are not declared in numeric order: 1601 to 1605 are spread over this line, the
     * block further down and 1605 at the very end, so check the whole list before picking a new
     * value; every current code is distinct.
     */
    public static final int EVENT_PERMISSION_LOCATION_GRANT 		= 1603;		//定位权限允许通知
    public static final int WX_PAY_RESULT 							= 1900;		//微信支付结果

    public static final int SYSTEM_STATUS_MSG 						= 1701;	//手机亮屏、灭屏状态

    public static final int	AUTO_LAUNCH_STATUS						= 1501;

    /**
     * XMLY登录
     */
    public static final int XMLY_LOGIN								= 1400;		//登陆
    public static final int XMLY_LOGIN_SUCCESS 						= 1401;	//登陆成功
    public static final int XMLY_LOGIN_FAILED 						= 1402;	//登陆失败

    public static final int EVENT_TO_CHANNEL						= 1301;	//去频道刷新列表

    public static final int MIRROR_BLUETOOTH_DIALOG_DISMISS 		= 1801;	//手机下发镜像dialog

    public static final int	EVENT_WECHAT_LAUNCH_NAVI				= 1601; 	//微信导航
    public static final int EVENT_SYNC_QQ_MUSIC 					= 1604; 		//同步qq音乐
    public static final int EVENT_VOICE_STRATEGY_CHANGED 			= 1602;		//语音设置更改

    public static final int EVENT_AMAP_NAVI_START 					= 1901;     //启动高德导航

    public static final int EVENT_COMPANY_ADDRESS_EDIT				= 1101;		//公司的地址编辑
    public static final int EVENT_BAIDU_MAP_SETTING_CAR_NUM  		= 1605;		//设置百度地图车牌号
}
