package com.pelsano.ranyoumotorcycle.beans

/**
 * 下次保养项目
 * */
data class NextMaintenanceProgram(
    var id:Int=0,//项目id
    var name:String="",//项目名称
    var price:Float=0f//预估花费
)
