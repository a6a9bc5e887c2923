package com.pelsano.ranyoumotorcycle.app

/**
 * Fixed toast texts shared by several screens.
 */
object TipStr {
    /**
     * The texts are shown to users as they stand; a constant's name is never displayed.
     */
    const val COMMAND_FAILED = "指令下发失败，请稍后再试"
    const val COMMIT_SUCCESS = "提交成功"
    const val SETTING_SUCCESS = "设置成功"
    const val TBOX_TIMEOUT = "车辆响应超时，请稍后再试"
    const val LOCATION_PERMISSION = "请开启定位权限"
    const val PASSWORD_DIFFERET = "两次输入的密码不一致"
    const val INPUNT_IS_NULL = "输入内容不能为空"
    const val INPUNT_CARNO_NULL = "请输入车牌号"

    //电子围栏：没有输入半径时的提示
    const val SETTING_R = "请先输入围栏半径"
}
