/*
 * Holds shared error message strings; both constants currently hold identical text.
 */
package com.pelsano.baselib.config

object ErrorConstant {
    val PHONE_INPUT = "请输入正确的手机号"
    val PHONE_ERROR = "请输入正确的手机号"
}
