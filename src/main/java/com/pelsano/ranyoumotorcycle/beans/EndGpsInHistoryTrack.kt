package com.pelsano.ranyoumotorcycle.beans

//行程最后一条gps信息
data class EndGpsInHistoryTrack(
    //方向角
    var heading : Int,
    //海拔
    var height : Int,
    //经纬度
    var latitude : Double,
    var longitude:Double,
    //速度
    var speed : Float,
    //定位有效性
    var valid : Int
)
