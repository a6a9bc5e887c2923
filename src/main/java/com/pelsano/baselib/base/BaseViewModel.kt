/*
 * Holds a reference to its view and issues JSON POST requests through EasyHttp, routing each
 * result either to caller-supplied consumers or to the view's resultData. Each request's
 * Disposable is stored under its url, so a new request to the same url first disposes the previous
 * one, and destroyView cancels the stored subscriptions and drops the view. While a request runs,
 * a shared progress dialog built on the top activity can be shown, and it is hidden when the
 * stream ends or is disposed.
 */
package com.pelsano.baselib.base

import android.app.Activity
import android.content.ContextWrapper
import com.pelsano.baselib.config.AppConfig
import com.pelsano.baselib.customview.CustomProgressDialog
import com.pelsano.baselib.utils.ActivityManager
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.PostRequest
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.reflect.Type

open class BaseViewModel<T : IBaseView> {
    var mView: T? = null
    /**
     * Keyed by request url, holding at most one live subscription per url.
     */
    var disposables = hashMapOf<String, Disposable>()

    open fun bindView(view: IBaseView) {
        mView = view as? T
    }

    /**
     * postJson请求
     * @param url 用于管理http请求，取消对应类型的请求
     */
    fun <D> post(
        url: String,
        map: HashMap<String, String>,
        ty: Type,
        onNext: Consumer<D>? = null,
        throwable: Consumer<Throwable>? = null,
        type: String = "",
        showTip: Boolean = true,
        retryCount: Int = 3
    ) {
        var request = EasyHttp.post(url)
        map.forEach {
            request = request.params(it.key, it.value)
        }
        val subscribe = (request.retryCount(retryCount)
            .upJson() as PostRequest)
            .execute<D>(ty)
            .doOnSubscribe {
                if (showTip) {
                    showCustomProgressDialog()
                }

            }
            .doFinally {
                if (showTip) {
                    disMissProgress()
                }
            }
            .run {
                // Missing callbacks fall back to defaults: success goes to mView.resultData tagged
                // with type, so one view can tell requests apart, and errors go to
                // AppConfig.dealError, which does nothing when unset.
                if (onNext != null && throwable != null) {
                    subscribe(onNext, throwable)
                } else if (onNext != null) {
                    subscribe(onNext, Consumer {
                        AppConfig.dealError?.invoke(it, true, true)
                    })
                } else if (throwable != null) {
                    subscribe(Consumer {
                        mView?.resultData(it, type)
                    }, throwable)
                } else {
                    subscribe(Consumer {
                        mView?.resultData(it, type)
                    }, Consumer {
                        AppConfig.dealError?.invoke(it, true, true)
                    })
                }
            }
        // Disposes and replaces any earlier subscription stored under the same url.
        addDisposable(subscribe, url)
    }

    /**
     * postJson请求
     * @param url 用于管理http请求，
     */
    fun <D> post(
        url: String,
        map: HashMap<String, String>,
        clazz: Class<D>,
        onNext: Consumer<D>? = null,
        throwable: Consumer<Throwable>? = null,
        type: String = "",
        showTip: Boolean = true,
        retryCount: Int = 3
    ) {
        var request = EasyHttp.post(url)
        map.forEach {
            request = request.params(it.key, it.value)
        }
        // Same flow as the Type overload, but the response is parsed into clazz, which suits
        // non-generic result types.
        val subscribe = (request.upJson().retryCount(retryCount) as PostRequest).execute(clazz)
            .doOnSubscribe {
                if (showTip) {
                    showCustomProgressDialog()
                }
            }
            .doFinally {
                if (showTip) {
                    disMissProgress()
                }
            }
            .run {
                if (onNext != null && throwable != null) {
                    subscribe(onNext, throwable)
                } else if (onNext != null) {
                    subscribe(onNext, Consumer {
                        AppConfig.dealError?.invoke(it, true, true)
                    })
                } else if (throwable != null) {
                    subscribe(Consumer {
                        mView?.resultData(it, type)
                    }, throwable)
                } else {
                    subscribe(Consumer {
                        mView?.resultData(it, type)
                    }, Consumer {
                        AppConfig.dealError?.invoke(it, true, true)
                    })
                }
            }
        addDisposable(subscribe, url)
    }

    /**
     * 取消http请求
     * 取消对应类型的网络请求
     */
    fun destroyHttp(httpKey: String) {
        // Disposing ends the stream, which also triggers doFinally and hides the dialog.
        disposables[httpKey]?.dispose()
        disposables.remove(httpKey)
    }

    open fun destroyView() {
        disMissProgress()
        customProgressDialog = null
        // Runs when the owning activity or fragment is destroyed; any callback that still runs
        // afterwards finds mView null.
        disposables.forEach {
            EasyHttp.cancelSubscription(it.value)
        }
        mView = null
    }

    fun addDisposable(disposable: Disposable, httpKey: String) {
        destroyHttp(httpKey)
        disposables[httpKey] = disposable
    }

    protected var customProgressDialog: CustomProgressDialog? = null   //加载动画

    /**
     * 隐藏加载框
     */
    fun disMissProgress() {
        customProgressDialog?.let {
            if (it.isShowing) {
                // Dismissal is skipped when the wrapped activity is finishing or destroyed, but
                // the reference is still cleared below, so the next show builds a new dialog.
                val baseContext = (it.context as ContextWrapper).baseContext
                if (baseContext is Activity) {
                    if (!baseContext.isFinishing && !baseContext.isDestroyed) {
                        customProgressDialog?.dismiss()
                    }
                } else {
                    customProgressDialog?.dismiss()
                }
            }
            customProgressDialog = null
        }
    }

    /**
     * 显示加载框
     */
    protected fun showCustomProgressDialog() {
        // A cached dialog whose activity is destroyed is discarded and a new one is built on
        // ActivityManager's top activity; with no top activity, or a destroyed one, nothing is
        // shown.
        if (customProgressDialog != null) {
            if (customProgressDialog?.activity != null) {
                if (customProgressDialog!!.activity.isDestroyed) {
                    customProgressDialog = null
                }
            }
        }
        if (customProgressDialog == null) {
            val topActivity = ActivityManager.getTopActivity() ?: return
            if (topActivity.isDestroyed) return
            customProgressDialog = CustomProgressDialog(topActivity)
        }
        customProgressDialog?.show()
    }
}
