package com.pelsano.ranyoumotorcycle.widget.dialog

/**
 * 网络请求时的加载弹框；与 baselib 的加载弹框是同一个（构造参数为所属 Activity，activity 属性可读）。
 */
typealias CustomProgressDialog = com.pelsano.baselib.customview.CustomProgressDialog
