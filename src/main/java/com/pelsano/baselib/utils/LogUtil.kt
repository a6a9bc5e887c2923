/*
 * Configures ALog for file-only logging and routes HttpLog output into it through thin forwarding
 * methods. initLogConfig must run before any logging so that ALog has its directory and prefix;
 * AppUtils.init calls it with the prefix it builds. HttpLog messages that carry a throwable are
 * flattened by appending tr.toString() to the content. Each v/d/i/w/e method here drops the
 * message when the tag or the text is null.
 */
package com.pelsano.baselib.utils

import android.content.Context
import com.zhouyou.http.utils.HttpLog

object LogUtil {

    /**
     * 初始化log模块
     */
    fun initLogConfig(context: Context, fileName: String) {
        // With the console switched off, these messages appear only in files under the "logs"
        // cache subdirectory, named with the given prefix.
        ALog.init(context)
                .setDir(FileUtil.getCacheDir(context, "logs"))
                .setConsoleSwitch(false)
                .setFilePrefix(fileName) // 默认previx
                .setLog2FileSwitch(true)
                .setLogHeadSwitch(false)
                .setBorderSwitch(false)
                .setStackOffset(0)
        // Replaces HttpLog's logger for the whole process, so every HTTP library message passes
        // through the null-dropping methods below; wtf calls are written at warning level.
        HttpLog.customLogger = object:HttpLog.CustomLogger{
            override fun wtf(tag: String?, content: String?) {
                LogUtil.w(tag,content)
            }

            override fun wtf(tag: String?, content: String?, tr: Throwable?) {
                try {
                    // A null tr becomes the text "null", e.g. content "timeout" with no throwable
                    // is written as "timeoutnull".
                    LogUtil.w(tag,content + tr.toString())
                }catch (e:Throwable){}
            }

            override fun wtf(tag: String?, tr: Throwable?) {
                try {
                    LogUtil.w(tag,tr.toString())
                }catch (e:Throwable){}
            }

            override fun i(tag: String?, content: String?) {
                try {
                    LogUtil.i(tag,content)
                }catch (e:Throwable){}
            }

            override fun i(tag: String?, content: String?, tr: Throwable?) {
                try {
                    LogUtil.v(tag,content + tr.toString())
                }catch (e:Throwable){}
            }

            override fun w(tag: String?, content: String?) {
                try {
                    LogUtil.w(tag,content)
                }catch (e:Throwable){}
            }

            override fun w(tag: String?, content: String?, tr: Throwable?) {
                try {
                    LogUtil.w(tag,content + tr.toString())
                }catch (e:Throwable){}
            }

            override fun w(tag: String?, tr: Throwable?) {
                try {
                    LogUtil.w(tag,tr.toString())
                }catch (e:Throwable){}
            }

            override fun v(tag: String?, content: String?) {
                try {
                    LogUtil.v(tag,content)
                }catch (e:Throwable){}
            }

            override fun v(tag: String?, content: String?, tr: Throwable?) {
                try {
                    LogUtil.v(tag,content + tr.toString())
                }catch (e:Throwable){}
            }

            override fun e(tag: String?, content: String?) {
                try {
                    LogUtil.e(tag,content)
                }catch (e:Throwable){}
            }

            override fun e(tag: String?, content: String?, tr: Throwable?) {
                try {
                    LogUtil.e(tag,content+tr.toString())
                }catch (e:Throwable){}
            }

            override fun d(tag: String?, content: String?) {
                try {
                    // content.toString() turns a null content into the text "null", so a null
                    // debug message is still written, unlike at the other levels.
                    LogUtil.d(tag,content.toString())
                }catch (e:Throwable){}
            }

            override fun d(tag: String?, content: String?, tr: Throwable?) {
                try {
                    // The unqualified d resolves to this logger's own two-argument d, which then
                    // forwards to LogUtil.d.
                    d(tag,content + tr.toString())
                }catch (e:Throwable){}
            }

        }
    }

    fun v(tag: String?, ms: String?) {
        // A null tag or message is dropped silently instead of reaching ALog; the same guard is
        // repeated in each level below.
        tag ?: return
        ms ?: return
        ALog.vTag(tag, ms)
    }

    fun d(tag: String?, ms: String?) {
        tag ?: return
        ms ?: return
        ALog.dTag(tag, ms)
    }

    fun i(tag: String?, ms: String?) {
        tag ?: return
        ms ?: return
        ALog.iTag(tag, ms)
    }

    fun w(tag: String?, ms: String?) {
        tag ?: return
        ms ?: return
        ALog.wTag(tag, ms)
    }

    fun e(tag: String?, ms: String?) {
        tag ?: return
        ms ?: return
        ALog.eTag(tag, ms)
    }


}
