package net.fennora.sytaren.sdk_communication.C2P;

/**
 * Page and action ids shared between car and phone. The values are wire numbers, so changing one
 * breaks the protocol.
 */
public interface ECP_C2P_STANDARD_PAGES {
    int ECP_APP_PAGE_NAVIGATION = 1;
    int ECP_APP_PAGE_MUSIC = 2;
    int ECP_APP_PAGE_VR = 3;
    int ECP_APP_PAGE_TALKIE = 4;
    /**
     * 家
     */
    int ECP_APP_PAGE_NAVI_HOME = 5;
    /**
     * 公司
     */
    int ECP_APP_PAGE_NAVI_WORK = 6;
    int ECP_APP_PAGE_MAIN = 7;

    int ECP_APP_PAGE_NAVI_GAS_STATION = 8;
    int ECP_APP_PAGE_NAVI_CAR_PARK = 9;
    int ECP_APP_PAGE_NAVI_4S_SHOP = 10;
    int ECP_APP_PAGE_MUSIC_XMLY = 11; //喜马拉雅
    int ECP_APP_PAGE_MUSIC_QQ = 12; //QQ音乐
    int ECP_APP_PAGE_MUSIC_RADIO = 13; //收音机
    int ECP_APP_PAGE_MUSIC_NATIVE = 14; //车机音乐
    int ECP_APP_PAGE_WECHAT = 15; //微信
    int ECP_APP_PAGE_PERSONAL_CENTER = 16; //个人中心
    int ECP_APP_PAGE_APP_MANAGER = 17; //应用商店
    int ECP_APP_PAGE_ADD_OTA = 18; //OTA 升级
    int ECP_APP_PAGE_MIRROR_FLOATING = 21; //开启悬浮窗
    int ECP_APP_PAGE_DRIVING_RECORDER = 22; //行车记录仪
    int ECP_APP_PAGE_BROWSER = 99; //浏览器
    int ECP_APP_PAGE_ANDROID_PARALLEL_WORLD = 100; //分屏应用
    int ECP_APP_PAGE_PHONE_SCREEN = 101; //分屏镜像
    int ECP_APP_PAGE_ANDROID_PARALLEL_APP_MANAGER = 102; //分屏应用商店
    int ECP_APP_PAGE_PARALLEL_WORLD_FLOATING = 103; //开启分屏悬浮窗
    int ECP_APP_PAGE_THEME_STORE = 200; //主题商店

    /**
     * Stands well apart from the page ids below 1000.
     */
    int ECP_APP_PAGE_CHECK_WECHAT_MSG_BG = 90000;

    // 以下为旧消息类型
    int PAGE_PHONE = 103; // 拨号页面
    int PAGE_PLAYER = 104; // 播放器
    int PAGE_CONTACT = 105; // 联系人页面
    int PAGE_CALL = 106; // 通话界面
    int PAGE_CALL_LOG = 107; // 通话记录页面

    int ACTION_OPEN_QQ_FAVOR = 108; // 打开QQ音乐我喜欢
    int ACTION_CLOSE_QQ_FAVOR = 109; // 关闭QQ音乐我喜欢
    int ACTION_PLAY_QQ_FAVOR_LIST = 110; // 播放QQ音乐我喜欢列表
    int ACTION_OPEN_PALY_LAYER = 111; // 打开底部播放条
    int ACTION_EXIT_PALY_LAYER = 112; // 关闭底部播放条
    int PAGE_XMLY_SUBSCRIBE = 113; // 打开喜马拉雅订阅列表
    int PAGE_XMLY_FAVOR = 114; // 打开喜马拉雅我喜欢列表
    int ACTION_CLOSE_XMLY_SUBSCRIBE = 115; // 关闭喜马拉雅订阅列表
    int ACTION_PLAY_XMLY_SUBSCRIBE = 116; // 播放喜马拉雅订阅列表
    int ACTION_OPEN_XMLY_NEWS = 117; // 打开喜马拉雅听新闻
    int ACTION_CLOSE_XMLY_NEWS = 118; // 关闭喜马拉雅新闻
    int ACTION_PLAY_XMLY_NEWS = 119; // 播放喜马拉雅新闻

    int PAGE_SETTING = 120; // 设置
    int ACTION_GO_HOME = 121; // 回家
    int ACTION_GO_COMPANY = 122; // 前往公司
    int ACTION_OPEN_QQMUSIC = 123; // 打开QQ音乐
    int PAGE_GAME = 124; // 前往游戏页
    int PAGE_WEATHER = 125; // 前往天气页
    int PAGE_CAR_CONTROL = 126; // 前往车控页
    int PAGE_BAIDU_MAP = 127; // 打开百度地图
    int PAGE_BROWSE = 128; // 打开浏览器


}
