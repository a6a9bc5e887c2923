/*
 * Lists four ways of connecting the screen, with UnKnow as its own value.
 */
package com.pelsano.ranyoumotorcycle.beans.car

/**
 * 记录用户用哪种方式连接二压屏幕
 */
enum class ScreenConnectWay {

    UnKnow,

    ErYa,

    EasyConnect_1,

    EasyConnect_2
}
