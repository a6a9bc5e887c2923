/*
 * Handles the login screen's network and third-party work. JShare authorization produces WeChat or
 * QQ ids, which the view passes back to the login entry points. Those entry points, along with the
 * quick-login token, all lead to one JSON POST. A login whose account has a mobile number and a
 * nickname installs common headers, loads account details into the MotorcycleApp instance and
 * persists the login bean, and only then reports success to the view. Other calls check for a
 * forced update, test whether any vehicle is bound and download an APK with percent progress. Each
 * request's disposable is registered under its endpoint path.
 */
package com.pelsano.ranyoumotorcycle.view_model.login

import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.AccessTokenInfo
import cn.jiguang.share.android.model.BaseResponseInfo
import com.google.gson.reflect.TypeToken
import com.igexin.sdk.PushManager
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.Utils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpConfig
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.AppUpdateBean
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.contracview.login.ILoginView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.wxapi.WxAccessBean
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.DownloadProgressCallBack
import com.zhouyou.http.exception.ApiException

class LoginVM : BaseViewModel<ILoginView>() {
    /**
     * Sends the installed version name and code to the forced-update endpoint; the parsed
     * AppUpdateBean goes to the view, and errors go to the shared HTTP error handler.
     */
    fun getNewAppVersion() {
        EasyHttp.get("admin-center/internal/forcedUpdate/getLatestForcedUpdateNew")
            .params("version", AppUtils.getAppVersionName())
            .params("versionCode", AppUtils.getAppVersionCode().toString())
            .params("platform", "1")
            .execute(AppUpdateBean::class.java)
            .subscribe({
                mView?.getAppUpdateInfo(it)
            }, {
                HTTPErrorCode.dealError(it)
            }).also {
                addDisposable(it, "admin-center/internal/forcedUpdate/getLatestForcedUpdateNew")
            }
    }

    fun loginByWXCode(unionId: String, openId: String) {
        login("3", unionId, openId)
    }

    fun loginByQQCode(openId: String) {
        login("2", openId)
    }

    fun quickMobileLogin(token: String) {
        login("9", token)
    }

    /**
     * The token, identity and identifier headers are removed from this request, so the caller is
     * identified only by the posted params. openId defaults to empty, so the QQ and quick-login
     * paths pass a single id, which is posted as identifier.
     */
    private fun login(authType: String, unionId: String, openId: String = "") {
        EasyHttp.post("user-center/internal/login/v2/app")
            .removeHeader("token")
            .removeHeader(Constants.HTTP_HEAD_IDENTITY)
            .removeHeader("identifier")
            .params("osType", "2")
            .params("authType", authType)
            .params("identifier", unionId)
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .params("deviceCode", PushManager.getInstance().getClientid(Utils.getApp()))
            .apply {
                // Only authType "3", used by loginByWXCode, posts openId; the other two paths
                // never send the empty default.
                if (authType == "3") {
                    params("openId", openId)
                }
            }
            .upJson()
            .execute(LoginBean::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .subscribe({ loginBean ->
                disMissProgress()
                // The event is posted before the account checks below, so it also fires for
                // responses that are then rejected for a missing mobile or nickname.
                GsManagerUtils.postEvent("login_success", "authType", authType)
                // A missing or blank mobile fails the login. Otherwise, an empty nickname hands
                // the bean to the view and stops. On either early return, headers are not
                // installed and account details are not fetched.
                if (loginBean.accountInfo?.mobile.isNullOrBlank()) {
                    ToastUtils.show("登录失败")
                    mView?.loginResult(false, authType)
                    return@subscribe
                }
                if (loginBean.accountInfo?.nickName.isNullOrEmpty()) {
                    mView?.needUpdateNickName(loginBean)
                    return@subscribe
                }
                // Headers are installed from the bean before getUserInfo runs; the account-detail
                // GET below sets no headers of its own.
                HttpConfig.addComHeader(loginBean)
                getUserInfo(authType, loginBean)
            }, {
                disMissProgress()
                // dealError is called with true, and the code it returns sets loginResult's third
                // argument, which is true only for 11014.
                HTTPErrorCode.dealError(it, true).also { code ->
                    mView?.loginResult(false, authType, code == 11014)
                }
            }).also {
                addDisposable(it, "user-center/internal/login/v2/app")
            }
    }

    /**
     * The user object, the persisted login bean and the vehicle sync all wait for this response.
     * If it fails, the view is told the login failed, even though login has already installed the
     * headers.
     */
    private fun getUserInfo(authType: String, loginBean: LoginBean) {
        EasyHttp.get("user-center/account/getAccountInfoDetail")
            .execute(UserInfo::class.java)
            .subscribe({ userInfo ->
                (Utils.getApp() as MotorcycleApp).userInfo = userInfo
                MMKVDataUtils.setLoginBean(loginBean)
                // accountInfo cannot be null here, because login calls this method only when
                // accountInfo?.mobile is not blank.
                syncUserMotor(loginBean.accountInfo!!.id)
                mView?.loginResult(true, authType)
            }, {
                LogUtils.e(it.message.toString())
                mView?.loginResult(false, authType)
            }).also {
                addDisposable(it, "user-center/account/getAccountInfoDetail")
            }
    }

    /**
     * Authorization starts only if the platform client is installed and supports authorize.
     * Otherwise the toast names WeChat or QQ by platformId, with generic text for any other id.
     */
    fun getOpenId(platformId: String) {
        if (JShareInterface.isClientValid(platformId) && JShareInterface.isSupportAuthorize(platformId)) {
            showCustomProgressDialog()
            JShareInterface.authorize(platformId, object : AuthListener {
                override fun onComplete(platform: Platform, action: Int, data: BaseResponseInfo) {
                    disMissProgress()
                    // Only action 1 with an AccessTokenInfo is handled. The authorization is
                    // removed at once. For WeChat, unionid is parsed from the raw originData JSON;
                    // for QQ, only openid is passed on.
                    if (action == 1 && data is AccessTokenInfo) {
                        JShareInterface.removeAuthorize(platformId, null)
                        if (platformId == "Wechat") {
                            val gsonUtil =
                                GsonUtils.fromJson(data.originData, WxAccessBean::class.java)
                            mView?.getWxOpenId(gsonUtil.unionid, data.openid)
                        } else if (platformId == "QQ") {
                            mView?.getQQOpenId(data.openid)
                        }
                    }
                }

                override fun onError(
                    platform: Platform?,
                    action: Int,
                    errorCode: Int,
                    error: Throwable?
                ) {
                    disMissProgress()
                    LogUtils.d("授权失败:$action,$errorCode,${error!!.message}")
                    if (action == 1) {
                        ToastUtils.showShort("授权失败")
                    }
                }

                override fun onCancel(platform: Platform, action: Int) {
                    disMissProgress()
                    if (action == 1) {
                        ToastUtils.showShort("取消授权")
                    }
                }
            })
        } else {
            disMissProgress()
            ToastUtils.showShort(
                when (platformId) {
                    "Wechat" -> "登陆失败，请先安装微信"
                    "QQ" -> "登陆失败，请先安装QQ"
                    else -> "授权失败"
                }
            )
        }
    }

    /**
     * Both requests are fire-and-forget: results and errors are ignored. They run independently of
     * each other, and getUserInfo reports success right after starting them without waiting.
     */
    private fun syncUserMotor(aid: String) {
        // user-center/dms/syncByPhoneNumber同步用户车辆
        EasyHttp.get("user-center/dms/syncByPhoneNumber")
            .execute(Any::class.java)
            .doOnSubscribe { }
            .doFinally { }
            .subscribe({}, {}).also { addDisposable(it, "user-center/dms/syncByPhoneNumber") }

        // user-center/login/app/putAppType用户上报设备信息
        EasyHttp.post("user-center/login/app/putAppType")
            .params("deviceCode", PushManager.getInstance().getClientid(Utils.getApp()))
            .params("aid", aid)
            .params("osType", "2")
            .upJson()
            .execute(Any::class.java)
            .doOnSubscribe { }
            .doFinally { }
            .subscribe({}, {}).also { addDisposable(it, "user-center/login/app/putAppType") }
    }

    fun getMotorList() {
        // The anonymous TypeToken keeps the List element type at runtime, so the response is
        // parsed into SimpleMotorInfo items rather than untyped maps.
        val token = object : TypeToken<List<SimpleMotorInfo>>() {}.type
        EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<List<SimpleMotorInfo?>>(token)
            .subscribe({
                // A null list and an empty list both count as having no vehicle. On error the view
                // also gets false before the shared handler runs.
                mView?.isHaveMotor(!(it.isNullOrEmpty()))
            }, {
                LogUtils.d("获取车辆报错：${it.message}")
                mView?.isHaveMotor(false)
                HTTPErrorCode.dealError(it)
            }).also {
                addDisposable(it, "user-center/account/getAccountBindVehicles")
            }
    }

    /**
     * The caller hears only through callBack: percent progress, 100 when finished and -100 on
     * error. Requesting identity encoding asks for an uncompressed body, which keeps bytesRead
     * comparable with contentLength.
     */
    fun downApk(
        url: String,
        filePath: String,
        fileName: String,
        callBack: (percent: Int) -> Unit
    ) {
        EasyHttp.downLoad(url)
            .headers("Accept-Encoding", "identity")
            .savePath(filePath)
            .saveName(fileName)
            .execute(object : DownloadProgressCallBack<String>() {
                override fun update(
                    bytesRead: Long,
                    contentLength: Long,
                    done: Boolean
                ) {
                    // If the length is unknown (zero or negative), no percent is sent, which
                    // avoids dividing by zero. The multiply happens on Long before toInt, so large
                    // files do not overflow. For example, 512000 of 2048000 bytes gives 51200000 /
                    // 2048000 = 25.
                    if (contentLength > 0) {
                        val percent =
                            ((bytesRead * 100) / contentLength).toInt()
                        //正常消息回调
                        callBack(percent)
                    }
                    // 100 can arrive twice, once here when done and again from onComplete, so
                    // callBack should tolerate repeats.
                    if (done) {
                        //完成回调
                        callBack(100)
                    }
                }

                override fun onStart() {}
                override fun onComplete(path: String) {
                    callBack(100)
                }

                override fun onError(e: ApiException?) {
                    // -100 is outside the 0–100 progress range, so the caller can tell failure
                    // apart from progress.
                    callBack(-100)
                    ToastUtils.showShort("下载失败")
                    LogUtils.d("下载异常${e?.message}")
                }
            })
    }
}
