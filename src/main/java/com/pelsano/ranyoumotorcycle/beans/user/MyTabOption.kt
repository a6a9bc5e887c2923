package com.pelsano.ranyoumotorcycle.beans.user

/**
 * 菜单选项
 */

/**
 * showTips 是否显示提示*/
data class MyTabOption(
    var title: String,
    var resId:Int,
    var link: String?,
    var clazz : Class<*>?,
    var showTips:Boolean = false,
    //是否最后一项
    var isLast: Boolean = false
)
