package com.pelsano.ranyoumotorcycle.beans.car

/**
 * Plain holder for dashboard values; nothing here checks ranges, so the sign and 0 to 360 limits
 * in the field comments are kept by whoever fills it.
 */
data class MobilePanel(
    /*档位*/
    var gear:String,
    /*速度*/
    var speed:Int,
    /*进度，大于0增加，小于0减少*/
    var accelerationDirection:Int,
    /*进度，0到360的角度*/
    var acceleration:Int,
    /*soc*/
    var soc:String,
    /*续航里程*/
    var distance:Int,
    /*预计行驶时间*/
    var travelTime:Int,
    /*低电压**/
    var lowPower:Boolean,
    /*ABS故障**/
    var absErr:Boolean,
    /*系统故障**/
    var sysErr:Boolean,
    /*胎压故障**/
    var oilPressErr:Boolean,
    /*OBD故障**/
    var obdErr:Boolean
)
