package com.pelsano.ranyoumotorcycle.view_model

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.AccessTokenInfo
import cn.jiguang.share.android.model.BaseResponseInfo

import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.ClipboardUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpAdminCenter
import com.pelsano.ranyoumotorcycle.beans.AppUpdateBean
import com.pelsano.ranyoumotorcycle.beans.OSSConfig
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.user.WxNotifyFlagBean
import com.pelsano.ranyoumotorcycle.contracview.IMainView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.widget.MotorWidget
import com.pelsano.ranyoumotorcycle.wxapi.WxAccessBean
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.DownloadProgressCallBack
import com.zhouyou.http.exception.ApiException

import com.google.gson.reflect.TypeToken

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import org.json.JSONException
import org.json.JSONObject

class MainVM : BaseViewModel<IMainView>() {

    /**
     * 获取最新app版本
     */
    fun getNewAppVersion() {
        val observable = EasyHttp.get<AppUpdateBean>("admin-center/internal/forcedUpdate/getLatestForcedUpdateNew")
                .params("version", AppUtils.getAppVersionName())
                .params("versionCode", AppUtils.getAppVersionCode().toString() + "")
                .params("platform", "1")
                .execute(AppUpdateBean::class.java)
        val disposable: Disposable = observable?.subscribe(object : Consumer<AppUpdateBean?> {
            override fun accept(bean: AppUpdateBean?) {
                // The OSS config is requested only after the update check succeeds, so a failed
                // update check also skips refreshing the stored bucket and endpoint.
                getOSSConfig()
                // A null body throws here, inside the success handler.
                mView?.getAppUpdateInfo(bean!!)
            }
        },
                object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        HTTPErrorCode.dealError(throwable)
                    }

                })!!
        addDisposable(disposable, "admin-center/internal/forcedUpdate/getLatestForcedUpdateNew")
    }

    /**
     * 下载app
     * @param:[url]
     */
    fun downApk(url: String, filePath: String, fileName: String, callBack: (int: Int) -> Unit) {
        EasyHttp.downLoad(url)
                .headers("Accept-Encoding", "identity")
                .savePath(filePath)
                .saveName(fileName)
                .execute(object : DownloadProgressCallBack<String?>() {
                    override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                        if (contentLength > 0) {
                            // Percentage of bytes read so far, truncated toward zero: 512 of 2048
                            // bytes gives 25. The multiply comes first so integer division keeps
                            // precision, and the contentLength > 0 check avoids dividing by zero
                            // when the length is unknown.
                            val change = (100 * bytesRead / contentLength).toInt()
                            callBack(change)
                        }
                        // 100 can be reported twice, here and again from onComplete, so the
                        // callback must tolerate a repeated 100.
                        if (done) {
                            callBack(100)
                        }
                    }

                    override fun onStart() {}
                    override fun onComplete(path: String?) {
                        callBack(100)
                    }

                    override fun onError(e: ApiException?) {
                        // -100 is the failure signal to the callback, distinct from any progress
                        // value from 0 to 100.
                        callBack(-100)
                        ToastUtils.showShort("下载失败")
                        LogUtils.d("下载异常" + e?.message)
                    }
                })
    }


    /**
     * 获取未读消息
     */
    fun getUnReadMsgCount() {
        val observable = EasyHttp.get<String>("admin-center/message/pending/count").execute(String::class.java)
        val disposable: Disposable = observable?.subscribe(Consumer { s ->
            try {
                // The data field is read only when the wrapped result code is 200. Otherwise the
                // view is not told anything.
                if (CommonUtil.returnHttpResult(s) == 200) {
                    val jsonObject = JSONObject(s)
                    val count = jsonObject.getInt("data")
                    mView?.getUnReadCountSuccess(count)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Consumer { throwable -> HTTPErrorCode.dealError(throwable) })!!
        addDisposable(disposable, "admin-center/message/pending/count")
    }

    /**
     * 获取车辆列表
     */
    fun getMotorList() {
        val observable = (EasyHttp.get<List<SimpleMotorInfo>>("user-center/account/getAccountBindVehicles")
                .execute(object : TypeToken<List<SimpleMotorInfo?>?>() {}.type))
        val disposable: Disposable = observable?.subscribe(Consumer { list ->
            if (!list.isNullOrEmpty()) {
                mView?.getMotorUpdate(list[0])
            } else {
                mView?.getMotorUpdate(null)
            }
        }, Consumer { throwable ->
            LogUtils.d("获取车辆报错：" + throwable.message)
            // This logs the array reference, not the frames.
            LogUtils.d("获取车辆报错：" + throwable.stackTrace)
            HTTPErrorCode.dealError(throwable)
        })!!
        addDisposable(disposable, "user-center/account/getAccountBindVehicles")
    }

    /**
     * 获取口令信息
     * @param key
     */
    fun getWordOfCommand(key: String?) {
        // A command code must begin with "qjmotor:" (8 characters) and carry at least one
        // character after it. For "qjmotor:ab12" the key sent is "ab12". The empty check on the
        // remainder repeats the length check.
        if (!key.isNullOrEmpty() && key.startsWith("qjmotor:")) {
            if (key.length < 9) {
                return
            }
            val starting = key.substring(8)
            if (starting.isEmpty()) {
                return
            }
            val observable = (EasyHttp.get<String>("user-center/shortUrl/get")
                    .params("key", starting)
                    .execute(String::class.java))
            val disposable: Disposable = observable?.subscribe(Consumer { s ->
                try {
                    if (CommonUtil.returnHttpResult(s) == 200) {
                        val datMsg = JSONObject(s).getString("data")
                        mView?.getWordOfCommand(datMsg)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The clipboard is cleared whether or not the lookup succeeded or parsed, so the
                // same command is not handled again, but not when the request itself fails.
                ClipboardUtils.clearClipboard()
            }, Consumer { throwable -> })!!
            addDisposable(disposable, "user-center/shortUrl/get")
        }
    }

    /**
     * 获取oss接口
     */
    private fun getOSSConfig() {
        val observable = EasyHttp.get<OSSConfig>(HttpAdminCenter.OSS_Config).execute(OSSConfig::class.java)
        val disposable = observable?.subscribe(
                {
                    MMKVDataUtils.setOssConfig(it.bucketName, it.endPoint)
                }, {

        })!!
        addDisposable(disposable, HttpAdminCenter.OSS_Config)
    }

    /**
     * 获取用户信息
     */
    fun getAccountInfo(userId: String) {
        val observable = (EasyHttp.get<DynamicAccountInfo>("user-center/account/findAccountInfo")
                .params("id", userId)
                .execute(DynamicAccountInfo::class.java))
        val disposable: Disposable = observable?.subscribe(Consumer { info ->
            if (info != null && mView != null) {
                mView?.getAccountInfoSuccess(info)
            }
        }, Consumer { throwable ->
            HTTPErrorCode.dealError(throwable)
            LogUtils.d("获取用户信息错误：" + throwable.message)

        })!!
        addDisposable(disposable, "user-center/account/findAccountInfo")
    }

    /**
     * 更新小部件信息
     * @param:[context]
     */
    fun updateWidgetInfo(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Every placed MotorWidget instance is included, and the broadcast asks each one to
        // refresh. If none are placed the array is empty.
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, MotorWidget::class.java))
        val updateIntent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, MotorWidget::class.java)
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        context.sendBroadcast(updateIntent)
    }

    /**
     * 获取绑定信息
     */
    fun getBindState() {
        val observable = (EasyHttp.get<WxNotifyFlagBean>("admin-center/wechat/officeAccount/getOfficeAccountNotifiedFlag")
                .execute(object : TypeToken<WxNotifyFlagBean?>() {}.type))
        // The progress dialog opens on subscribe, and doFinally closes it after either success or
        // error.
        val disposable = observable?.doOnSubscribe(Consumer { disposable -> showCustomProgressDialog() })
                ?.doFinally(object : Action {
                    @Throws(Exception::class)
                    override fun run() {
                        disMissProgress()
                    }
                })
                ?.subscribe(
                        { t -> mView?.getBindState(t.unionIdFlag == 1) },
                        { throwable -> HTTPErrorCode.dealError(throwable) }
                )
        // The disposable is registered under a different path than the request. Calls that share
        // that key share its entry.
        addDisposable(disposable!!, "vehicle-center/vehicleControl/getNfcOperationPage")
    }

    /**
     * 获取微信unionId
     */
    fun getWxUnionId() {
        if (JShareInterface.isSupportAuthorize("Wechat")) {
            showCustomProgressDialog()
            JShareInterface.authorize("Wechat", object : AuthListener {
                override fun onComplete(platform: Platform, action: Int, data: BaseResponseInfo) {
                    // Action 1 is the authorize action. The dialog opened above stays up only
                    // while the bind request is in flight, and it is dismissed on every other
                    // path.
                    if (action == 1) {
                        if (data is AccessTokenInfo) {
                            val wxAccessBean = GsonUtils.fromJson(data.originData, WxAccessBean::class.java)
                            // On success getBindState runs next and its doFinally closes the
                            // dialog. On failure the error handler closes it directly.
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
                    // Failure and cancel toasts are shown only for the authorize action, but the
                    // dialog is dismissed for every action.
                    if (action == 1) ToastUtils.showShort("授权失败")
                }

                override fun onCancel(platform: Platform, action: Int) {
                    disMissProgress()
                    if (action == 1) ToastUtils.showShort("取消授权")
                }
            })
        } else ToastUtils.showShort("授权失败")
    }

    /**
     * 绑定微信
     */
    fun bindWxNotify(unionId: String) {
        val observable = (EasyHttp.get<Any>("admin-center/wechat/officeAccount/postOfficeAccountNotifiedUnionId")
                .params("unionId", unionId)
                .execute(Any::class.java))
        val disposable = observable?.subscribe(
                {
                    // The server's reply body is not used. The bind state is re-read so the view
                    // shows what the server recorded.
                    getBindState()
                },
                {
                    disMissProgress()
                    HTTPErrorCode.dealError(it)
                    // After a failed bind the view is told it is unbound, regardless of any
                    // earlier state.
                    mView?.getBindState(false)
                }
        )
        addDisposable(disposable!!, "admin-center/wechat/officeAccount/postOfficeAccountNotifiedUnionId")
    }

}
