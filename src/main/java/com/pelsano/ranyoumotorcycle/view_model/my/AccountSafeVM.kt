/*
 * Handles the account-security actions against the user-center backend: binding and unbinding QQ
 * or WeChat logins, getting platform ids through JShare authorization, and deleting the account.
 * Each request is an EasyHttp RxJava chain. Its result goes to the attached view through mView,
 * its errors go through HTTPErrorCode.dealError, and its subscription is registered with
 * addDisposable under the request URL. getPlatformOpenId opens a progress dialog and leaves it
 * open when it succeeds, so a callback that goes on to call bindPlatform has that dialog closed by
 * bindPlatform's doFinally.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.AccessTokenInfo
import cn.jiguang.share.android.model.BaseResponseInfo
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpUserCenter
import com.pelsano.ranyoumotorcycle.contracview.my.IAccountSafeView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.wxapi.WxAccessBean
import com.zhouyou.http.EasyHttp

class AccountSafeVM : BaseViewModel<IAccountSafeView>() {

    /**
     * 绑定第三方
     * authType  2：qq 3：微信
     */
    fun bindPlatform(unionId: String, authType: Int, openId: String = "") {
        // openId is added only for authType 3. A QQ bind (2) sends just unionId, which
        // getPlatformOpenId fills with the QQ openid. identifier is the login mobile stored in
        // MMKV.
        val request =
            EasyHttp.post("user-center/login/v2/bindThirdLogin")
                .params("identifier", MMKVDataUtils.loginMobile)
                .params("unionId", unionId)
                .params("authType", authType.toString())
                .params("vehicleType", Constants.VEHICLE_TYPE)
                .apply { if (authType == 3) params("openId", openId) }
        request.upJson()
            .execute(Any::class.java)
            .doOnSubscribe {
            }
            .doFinally {
                // This closes the dialog opened by getPlatformOpenId, because this method shows
                // none of its own on subscribe.
                disMissProgress()
            }
            .subscribe({
                // The view gets both the platform type and the outcome, so one callback serves QQ
                // and WeChat.
                mView?.bindPlatformResult(authType, true)
            }, {
                HTTPErrorCode.dealError(it)
                mView?.bindPlatformResult(authType, false)
            }).let {
                // Keyed by URL, so the subscription can be released with the view model's other
                // requests.
                addDisposable(it, "user-center/login/v2/bindThirdLogin")
            }
    }

    /**
     * 解绑第三方
     * authType  2：qq 3：微信
     */
    fun unbindPlatform(authType: Int) {
        EasyHttp.post("user-center/login/unBindThirdLogin")
            .params("identifier", MMKVDataUtils.loginMobile)
            .params("authType", authType.toString())
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .upJson()
            .execute(Any::class.java)
            .doOnSubscribe {
                // Shown on subscribe and hidden in doFinally, so the dialog closes on both success
                // and error.
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                // The local JShare authorization is revoked only after the server confirms the
                // unbind. An authType other than 2 or 3 skips revocation but is still reported as
                // a success.
                if (authType == 2) {
                    removeAuthorize("QQ")
                } else if (authType == 3) {
                    removeAuthorize("Wechat")
                }
                mView?.unbindPlatformResult(authType, true)
            }, {
                HTTPErrorCode.dealError(it)
                mView?.unbindPlatformResult(authType, false)
            }).let {
                addDisposable(it, "user-center/login/unBindThirdLogin")
            }
    }

    /**
     * 如果支持撤销授权，并且已经授权，则进行解绑第三方平台的授权
     * @param platform 平台标识
     */
    private fun removeAuthorize(platform: String) {
        // Both checks must pass before revoking. The null listener means the outcome of the
        // revocation is not observed.
        if (JShareInterface.isSupportAuthorize(platform) &&
            JShareInterface.isAuthorize(platform)
        ) {
            JShareInterface.removeAuthorize(platform, null)
        }
    }

    /**
     * Starts JShare authorization for platformId and passes (unionId, openId) to callBack. For
     * WeChat that is (unionid from the raw token JSON, openid); for QQ it is (openid, "").
     */
    fun getPlatformOpenId(platformId: String, callBack: (unionId: String, openId: String) -> Unit) {
        if (JShareInterface.isSupportAuthorize(platformId)) {
            //获取openID
            showCustomProgressDialog()
            JShareInterface.authorize(platformId, object : AuthListener {
                override fun onComplete(platform: Platform, action: Int, data: BaseResponseInfo) {
                    // 1 为授权操作
                    if (action == 1) {
                        if (data is AccessTokenInfo) {
                            // The WeChat unionid is not a field of AccessTokenInfo, so originData
                            // is parsed into WxAccessBean to read it.
                            if (platformId == "Wechat") {
                                //微信额外需要unionId
                                GsonUtils.fromJson(data.originData, WxAccessBean::class.java)
                                    .let {
                                        val unionId = it.unionid
                                        val openId = data.openid
                                        callBack.invoke(unionId, openId)
                                    }
                            } else if (platformId == "QQ") {
                                callBack.invoke(data.openid, "")
                            }
                        } else {
                            disMissProgress()
                        }
                    } else {
                        disMissProgress()
                    }
                }

                override fun onError(
                    platform: Platform?,
                    action: Int,
                    errorCode: Int,
                    error: Throwable?
                ) {
                    // The dialog is closed for every action, but the failure toast appears only
                    // when authorization itself failed.
                    disMissProgress()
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
            // The platform cannot authorize, so no dialog was opened and only a toast is shown.
            ToastUtils.showShort("授权失败")
        }
    }

    /**
     * 注销账号
     */
    fun cancelAccount() {
        // Here the dialog is closed inside each subscribe branch instead of doFinally. On failure
        // the view is not called and only dealError runs.
        EasyHttp.get(HttpUserCenter.user_LogOff)
            .execute(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { }
            .subscribe({
                disMissProgress()
                mView?.cancelAccountResult(true)

            }, {
                disMissProgress()
                HTTPErrorCode.dealError(it)
            }).let {
                addDisposable(it, HttpUserCenter.user_LogOff)
            }
    }
}
