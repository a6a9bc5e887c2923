package com.calrorel.camera.bean.setting;

/**
 * Ids for camera setting items; NONE is the placeholder when no setting applies.
 */
public enum SettingId {
    NONE,
    WIFI_NAME,
    WIFI_PWD,
    MIC,//录音选项
    TIME_WATER,//录像时间戳
    MOVIE_SIZE,
    MOVIE_LENGTH,
    PHOTO_SIZE,
    PHOTO_QUALITY,//拍照画质
    PHOTO_WATER,//拍照水印
    PHOTO_TIME_LAPSE,//定时拍照

    G_SENSOR,//碰撞灵敏度
    LANGUAGE, //语言
    PARKING_MONITOR,//停车监控
    PARKING_MONITOR_LIST,//停车监控模式列表
    EXPOSURE,//曝光选项
    FREQUENCY,//频率选项
    VOICE,//语音选项
    VIDEO_FORMAT,//视频格式
    CAMERA_UPSIDE,    //图像翻转开关
    NOTICE_SOUND,//提示音声音
    ANTI_SHAKE,//防抖选项

    POWER_ON_SOUND,//开机提示音大小
    POWER_OFF_SOUND,//关机提示音大小
    KEY_SOUND,//按键音量（声音）
    HDR,//HDR模式开关
    WDR,//宽动态模式开关
    REAR_IMAGE,//后视图像
    AUTO_CLOSE_SCREEN,//自动关闭屏幕

    TIME_LAPSE_FPS,//延时录像单帧
    TIME_LAPSE_TIME, //延时录像时间选项
    TIME_LAPSE_MODE, //延时录像拍摄模式

    FORMAT,
    RESET,
    CAM_VERSION,
    SD_CARD_MEMORY,
    ABOUT,

    /**
     * Default value of a group setting item.
     */
    GROUP_DEFAULT,//group的默认值

    DEVICE_UPDATE,//固件升级
}
