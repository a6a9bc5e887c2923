/*
 * Wraps EasyHttp POST calls for a bound IBaseView, showing one shared progress dialog while a
 * request runs and tracking each subscription by URL. Both post overloads add the map entries as
 * request params, execute the request, show the dialog on subscribe and dismiss it on finish.
 * Results go to the caller's Consumers, or to mView.resultData and AppConfig.dealError when those
 * are null. Call bindView before posting so default results reach a view; destroyView dismisses
 * the dialog, cancels stored subscriptions and drops the view.
 */
package com.pelsano.ranyoumotorcycle.ui.base

import android.app.Activity
import android.content.ContextWrapper
import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.utils.AppConfig
import com.pelsano.ranyoumotorcycle.widget.dialog.CustomProgressDialog
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.BaseRequest
import com.zhouyou.http.request.PostRequest
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.reflect.Type

open class BaseViewModel<T : IBaseView> {
    protected var customProgressDialog: CustomProgressDialog? = null

    var mView: T? = null
    /**
     * Live subscriptions keyed by request URL; addDisposable keeps at most one per key.
     */
    var disposables: java.util.HashMap<String, Disposable> = HashMap()

    public open fun bindView(view: IBaseView) {
        mView = view as T
    }


    /**
     * 请求网络
     * @param map 请求参数
     * @param url 接口地址
     * @param type 请求类型
     * @param onNext 成功回调
     * @param throwable 异常回调
     */
    public fun <D> post(
        url: String,
        map: HashMap<String, String>,
        ty: Type,
        onNext: Consumer<D>?,
        throwable: Consumer<Throwable>?,
        type: String = "",
        showTip: Boolean = true,
        retryCount: Int = 3
    ) {
        // The loop reassigns request because params returns the request to keep chaining on.
        var request: BaseRequest<out BaseRequest<*>> = EasyHttp.post(url)
        for (entry in map.entries) {
            request = (request as PostRequest).params(entry.key, entry.value)
        }
        val disposable =
            (((request as PostRequest).retryCount(retryCount).upJson()) as PostRequest).execute<D>(
                ty
            ).doOnSubscribe {
                // The dialog appears on subscription, and doFinally removes it on success, error
                // or disposal.
                if (showTip)
                    showCustomProgressDialog()
            }
                .doFinally {
                    if (showTip)
                        disMissProgress()
                }
                .run {
                    // Null callbacks fall back per side. With onNext given and throwable null,
                    // data goes to onNext and errors go to AppConfig.dealError. With onNext null,
                    // data goes to mView.resultData tagged with type.
                    if (onNext == null || throwable == null) {
                        if (onNext == null) {
                            if (throwable == null) {
                                subscribe({
                                    mView?.resultData(it, type)
                                }, {
                                    AppConfig.dealError?.invoke(it, true, true)
                                })
                            } else {
                                subscribe({
                                    mView?.resultData(it, type)
                                }, throwable)
                            }
                        } else {
                            subscribe(onNext, {
                                AppConfig.dealError?.invoke(it, true, true)
                            })
                        }
                    } else {
                        subscribe(onNext, throwable)
                    }
                }
        // Keyed by url, so posting the same url again disposes the earlier in-flight subscription
        // first.
        addDisposable(disposable, url)
    }

    /**
     * 请求网络
     * @param map 请求参数
     * @param onNext 成功回调
     * @param throwable 异常回调
     */
    public fun <D> post(
        url: String,
        map: HashMap<String, String>,
        clazz: Class<D>,
        onNext: Consumer<D>?,
        throwable: Consumer<Throwable>?,
        type: String = "",
        showTip: Boolean = true,
        retryCount: Int = 3
    ) {

        var request: BaseRequest<out BaseRequest<*>> = EasyHttp.post(url)
        for (entry in map.entries) {
            request = (request as PostRequest).params(entry.key, entry.value)
        }
        // Same flow as the Type overload, but the response is parsed into clazz and upJson is
        // called before retryCount.
        val disposable = (((request as PostRequest).upJson().retryCount(retryCount))
                as PostRequest).execute(clazz).doOnSubscribe {
            if (showTip)
                showCustomProgressDialog()
        }
            .doFinally {
                if (showTip)
                    disMissProgress()
            }
            .run {
                if (onNext == null || throwable == null) {
                    if (onNext == null) {
                        if (throwable == null) {
                            subscribe({
                                mView?.resultData(it, type)
                            }, {
                                AppConfig.dealError?.invoke(it, true, true)
                            })
                        } else {
                            subscribe({
                                mView?.resultData(it, type)
                            }, throwable)
                        }
                    } else {
                        subscribe(onNext, {
                            AppConfig.dealError?.invoke(it, true, true)
                        })
                    }
                } else {
                    subscribe(onNext, throwable)
                }
            }
        addDisposable(disposable, url)
    }


    public fun destroyHttp(httpKey: String) {
        // Disposes the subscription and removes its entry; an unknown key does nothing.
        disposables[httpKey]?.dispose()
        disposables.remove(httpKey)
    }

    open fun destroyView() {

        disMissProgress()
        customProgressDialog = null
        // Cancels each stored subscription through EasyHttp.
        for ((_, value) in disposables) {
            EasyHttp.cancelSubscription(value)
        }
        mView = null
    }

    fun addDisposable(disposable: Disposable, httpKey: String) {
        // Disposes any previous request under the same key before storing the new one.
        destroyHttp(httpKey)
        disposables[httpKey] = disposable
    }

    /**
     * 以接口地址为key保存请求，写法：EasyHttp...subscribe(...).addDisposable(url)
     */
    @JvmName("addDisposableByKey")
    fun Disposable.addDisposable(httpKey: String) {
        addDisposable(this, httpKey)
    }

    fun disMissProgress() {
        customProgressDialog?.let {
            if (it.isShowing()) {
                // The dialog's context is unwrapped to its base to find the owning Activity.
                val baseContext = (it.context as ContextWrapper).baseContext
                if (baseContext is Activity) {
                    // 所属页面已结束时不再关闭弹框
                    if (!baseContext.isFinishing && !baseContext.isDestroyed()) {
                        customProgressDialog?.dismiss()
                    }
                } else {
                    customProgressDialog?.dismiss()
                }
            }
            // Cleared even when not dismissed, so the next show builds a fresh dialog on the
            // current top activity.
            customProgressDialog = null
        }
    }

    fun showCustomProgressDialog() {

        // A dialog tied to a destroyed activity is discarded so a new one can be built.
        val activity1 = customProgressDialog?.activity
        if (activity1 != null && activity1.isDestroyed) {
            customProgressDialog = null
        }
        if (null == customProgressDialog) {
            // If there is no top activity or it is destroyed, nothing is shown.
            ActivityUtils.getTopActivity()?.let {
                if (it.isDestroyed) return
                customProgressDialog = CustomProgressDialog(it)
            } ?: return
        }
        // Already visible, for example from another running request, so show is skipped.
        if (customProgressDialog!!.isShowing()) {
            return
        }
        try {
            // Failures from show are only logged, so the request still proceeds without its
            // dialog.
            customProgressDialog?.show()
        } catch (e: Exception) {
            LogUtils.d("弹框报错：${e.message}")
        }

    }
}
