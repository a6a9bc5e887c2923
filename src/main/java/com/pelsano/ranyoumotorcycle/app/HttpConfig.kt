package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.model.HttpHeaders

/**
 * Server addresses and the common request headers.
 *
 * The backend of the environment chosen in About (MMKVDataUtils.netEnvironment: test, dev or release,
 * HttpConstance.Base_Test/Base_Dev/Base_Release) is a setting: the system property
 * "motorcycle.server.<test|dev|release>", else "motorcycle.server", by default a server on this machine.
 * The API, H5 and image bases are all taken from it, e.g. with the default the H5 base is
 * "http://127.0.0.1:18080/h5/". The value is read once, when the object is first touched (a new
 * environment takes effect at the next start).
 */
object HttpConfig {

    //后台地址的设置项
    const val SERVER_PROPERTY = "motorcycle.server"
    const val DEFAULT_SERVER = "http://127.0.0.1:18080/"

    /**
     * Always ends in '/', since Retrofit and the path constants (e.g. "user-center/...") expect the
     * base to end with one.
     */
    val serverUrl: String = environmentServer()

    /** The server of the chosen environment, by HttpConstance.Net_Environment_Test/Dev/Release. */
    fun environmentServer(): String {
        // netEnvironment 0, 1 and 2 select test, dev and release. Any other value, negatives
        // included, falls back to release.
        val environment = arrayOf("test", "dev", "release").getOrElse(MMKVDataUtils.netEnvironment) { "release" }
        return (System.getProperty("$SERVER_PROPERTY.$environment") ?: System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER)!!).let {
            if (it.endsWith("/")) it else "$it/"
        }
    }

    //接口地址
    var baseUrl: String = serverUrl

    //图片地址，相对路径直接拼在后面
    var baseImageUrl: String = serverUrl + "image/"

    //H5地址
    fun getBaseH5Url(): String {
        // This is built from serverUrl and not baseUrl, so changing baseUrl at runtime doesn't
        // move the H5 pages.
        return serverUrl + "h5/"
    }

    /**
     * 登录后添加公共请求头：token、identitytype=1、identifier=手机号
     * Login and SMS requests remove these three headers again for their own call.
     */
    fun addComHeader(loginBean: LoginBean) {
        EasyHttp.getInstance().addCommonHeaders(HttpHeaders("token", loginBean.userToken))
        // This is the same "1" as Constants.VEHICLE_TYPE.
        EasyHttp.getInstance().addCommonHeaders(HttpHeaders(Constants.HTTP_HEAD_IDENTITY, "1"))
        EasyHttp.getInstance()
            .addCommonHeaders(HttpHeaders("identifier", loginBean.accountInfo?.mobile))
    }
}
