package com.calrorel.camera;

/**
 * 行车记录仪目前存在的指令
 *
 */
public enum EventEnum {

    /*------------------【与DVR连接状态有关】------------------------*/

    /** 行车仪连接成功 */
    CONNECTED,

    /** 行车仪连接断开 */
    DISCONNECTED,

    /*------------------【与一般性操作有关】------------------------*/

    /** 开始录像 */
    START_RECORD,

    /** 停止录像 */
    STOP_RECORD,

    /** 设备开始录像 */
    DEVICE_START_RECORD,

    /** 设备停止录像 */
    DEVICE_STOP_RECORD,

    /** 设备视频模式切换 */
    CHANGE_TO_RECORD_MODE,

    /** 拍照成功 */
    TAKE_PIC,

    /** 锁定视频 */
    LOCK_VIDEO,

    /** 解锁视频 */
    UN_LOCK_VIDEO,

    /** 开始预览 */
    START_PREVIEW,

    /** 停止预览 */
    STOP_PREVIEW,


    /*----------------------【关于SD卡的指令】------------------------*/

    /** SD卡拔出 */
    CARD_REMOVE,

    /** SD卡已插入 */
    CARD_NORMAL,

    /** SD卡错误 */
    CARD_ERROR,

}
