package com.pelsano.baselib.utils

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils

/**
 * The log of LogUtil: console and file logging by UtilCode's LogUtils, set up through the config
 * that init returns.
 */
object ALog {

    /**
     * Starts UtilCode with the application and returns the log config to set up.
     */
    fun init(context: Context): LogUtils.Config {
        Utils.init(context.applicationContext as Application)
        return LogUtils.getConfig()
    }

    fun vTag(tag: String, msg: String) = LogUtils.vTag(tag, msg)

    fun dTag(tag: String, msg: String) = LogUtils.dTag(tag, msg)

    fun iTag(tag: String, msg: String) = LogUtils.iTag(tag, msg)

    fun wTag(tag: String, msg: String) = LogUtils.wTag(tag, msg)

    fun eTag(tag: String, msg: String) = LogUtils.eTag(tag, msg)
}
