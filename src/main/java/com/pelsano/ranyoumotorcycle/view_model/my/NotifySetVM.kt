/*
 * Manages WeChat notification settings: it authorizes WeChat through JShareInterface, reads the
 * returned unionid and registers it with the server, and reads or switches the per-topic
 * notification flags. The bind request is started from inside the authorization callback. The
 * dialog opened before authorizing is closed either in a callback that will not bind or in the
 * bind request's doFinally. Each server call is a GET wrapped in addDisposable, and results reach
 * an INotifySetView through mView?. For flag updates the view gets the requested state on success
 * and the opposite state on failure, so a switch can return to where it was.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.AccessTokenInfo
import cn.jiguang.share.android.model.BaseResponseInfo
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.user.WxNotifyFlagBean
import com.pelsano.ranyoumotorcycle.contracview.my.INotifySetView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.wxapi.WxAccessBean
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.GetRequest

class NotifySetVM : BaseViewModel<INotifySetView>() {
    fun getWxUnionId() {
        // Authorization is tried only if JShareInterface reports WeChat as supported; otherwise a
        // toast is shown and no dialog is opened.
        if (JShareInterface.isSupportAuthorize("Wechat")) {
            // Opened before authorizing so that one dialog covers the whole authorize-then-bind
            // sequence.
            showCustomProgressDialog()
            JShareInterface.authorize("Wechat", object : AuthListener {
                override fun onComplete(platform: Platform, action: Int, data: BaseResponseInfo) {
                    // Only action 1 with an AccessTokenInfo payload goes on to bind. Every other
                    // completion closes the dialog here, because no request will follow to close
                    // it.
                    if (action == 1) {
                        if (data is AccessTokenInfo) {
                            val wxAccessBean =
                                GsonUtils.fromJson(data.originData, WxAccessBean::class.java)
                            bindWxNotify(wxAccessBean.unionid)
                        } else {
                            disMissProgress()
                        }
                    } else {
                        disMissProgress()
                    }
                }

                override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
                    disMissProgress()
                    // The dialog is closed on every error, but the toast appears only when action
                    // is 1; onCancel follows the same rule.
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
            ToastUtils.showShort("授权失败")
        }
    }

    fun getBindState() {
        addDisposable(
            EasyHttp.get<GetRequest>("admin-center/wechat/officeAccount/getOfficeAccountNotifiedFlag")
                .execute<WxNotifyFlagBean>(object :
                    TypeToken<WxNotifyFlagBean>() {}
                    .type).doOnSubscribe {
                    showCustomProgressDialog()
                }.doFinally { disMissProgress() }.subscribe({
                    // A flag counts as on only when it equals 1, so unionIdFlag 1 and
                    // openVehicleFlag 0 give true and false, and any value other than 1 reads as
                    // off.
                    mView?.getBindState(
                        it.unionIdFlag == 1,
                        it.openVehicleFlag == 1,
                        it.openAccFlag == 1,
                        it.maintenanceFlag == 1
                    )

                }, {
                    HTTPErrorCode.dealError(it)
                }
                ), "vehicle-center/vehicleControl/getNfcOperationPage"
        )
    }

    fun bindWxNotify(unionId: String) {
        addDisposable(
            EasyHttp.get<GetRequest>("admin-center/wechat/officeAccount/postOfficeAccountNotifiedUnionId")
                .params("unionId", unionId)
                .execute(Any::class.java).doOnSubscribe {
                    showCustomProgressDialog()
                }.doFinally { disMissProgress() }.subscribe({
                    // Success passes an empty message. On failure the view gets the throwable's
                    // message, or an empty string when it has none, after HTTPErrorCode has
                    // handled the error.
                    mView?.bindWxUserResult(true, "")
                }, {
                    HTTPErrorCode.dealError(it)
                    mView?.bindWxUserResult(false, it.message ?: "")
                }
                ), "admin-center/wechat/officeAccount/postOfficeAccountNotifiedUnionId"
        )
    }

    fun unBindWxNotify() {
        addDisposable(
            EasyHttp.get<GetRequest>("admin-center/wechat/officeAccount/deleteOfficeAccountNotifiedUnionId")
                .execute(Any::class.java).doOnSubscribe {
                    showCustomProgressDialog()
                }.doFinally { disMissProgress() }.subscribe({
                    // Uses the same result shape as bindWxNotify: true with an empty message, or
                    // false with the error text.
                    mView?.unBindWxUserResult(true, "")
                }, {
                    HTTPErrorCode.dealError(it)
                    mView?.unBindWxUserResult(false, it.message ?: "")
                }
                ), "admin-center/wechat/officeAccount/postOfficeAccountNotifiedUnionId"
        )
    }

    fun updateDefendNotify(isOpen: Boolean) {
        // The boolean is sent as the string 1 or 0, the same encoding getBindState reads back as
        // on or off.
        val flag = if (isOpen) "1" else "0"
        addDisposable(
            EasyHttp.get<GetRequest>("admin-center/wechat/officeAccount/putOfficeAccountVehicleNotifiedFlag")
                .params("flag", flag)
                .execute(Any::class.java).doOnSubscribe {
                }.doFinally { disMissProgress() }.subscribe({
                    // Success confirms isOpen. Failure reports !isOpen so the switch returns to
                    // its earlier state; for example, turning it on and failing reports false.
                    mView?.updateDefendNotifyResult(isOpen)
                }, {
                    HTTPErrorCode.dealError(it)
                    mView?.updateDefendNotifyResult(!isOpen)
                }
                ), "admin-center/wechat/officeAccount/putOfficeAccountVehicleNotifiedFlag"
        )
    }

    fun updateAccNotify(isOpen: Boolean) {
        // Encodes isOpen as 1 or 0 in the same way as the other flag updates.
        val flag = if (isOpen) "1" else "0"
        addDisposable(
            EasyHttp.get<GetRequest>("admin-center/wechat/officeAccount/putOfficeAccountVehicleNotifiedFlag")
                .params("flag", flag)
                .execute(Any::class.java).doOnSubscribe {
                }.doFinally { disMissProgress() }.subscribe({
                    // Uses the same confirm-on-success, invert-on-failure callback as
                    // updateDefendNotify.
                    mView?.updateDefendNotifyResult(isOpen)
                }, {
                    HTTPErrorCode.dealError(it)
                    mView?.updateDefendNotifyResult(!isOpen)
                }
                ), "admin-center/wechat/officeAccount/putOfficeAccountVehicleNotifiedFlag"
        )
    }

    fun updateMaintenanceNotify(isOpen: Boolean) {
        val flag = if (isOpen) "1" else "0"
        addDisposable(
            EasyHttp.get<GetRequest>("admin-center/wechat/officeAccount/putMaintenanceNotifiedFlag")
                .params("flag", flag)
                .execute(Any::class.java).doOnSubscribe {
                }.doFinally { disMissProgress() }.subscribe({
                    // Follows the same confirm-or-revert rule as the other updates, but reports
                    // through updateMaintenanceNotifyResult.
                    mView?.updateMaintenanceNotifyResult(isOpen)
                }, {
                    HTTPErrorCode.dealError(it)
                    mView?.updateMaintenanceNotifyResult(!isOpen)
                }
                ), "admin-center/wechat/officeAccount/putMaintenanceNotifiedFlag"
        )

    }

    fun removeAuthorize() {
        // Removal is tried only when a WeChat authorization exists. It passes a null listener, so
        // its outcome is not observed and the view is not told.
        if (JShareInterface.isAuthorize("Wechat")) {
            JShareInterface.removeAuthorize("Wechat", null)
        }
    }
}
