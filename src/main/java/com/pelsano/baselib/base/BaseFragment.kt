/*
 * Gives fragments the same view model and hook setup as the activity base, spread over the
 * fragment lifecycle. The layout is inflated in onCreateView, RxBus registration and the
 * dynamicUI, initViewMode and initClick hooks run in onActivityCreated, and loadData runs on the
 * first onResume only. Every result or failure callback ends refresh and load-more, so subclasses
 * that implement those two can stop their indicators in one place. A progress dialog built on the
 * host activity is kept in customProgressDialog for reuse.
 */
package com.pelsano.baselib.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelsano.baselib.bus.RxBus
import com.pelsano.baselib.customview.CustomProgressDialog
import com.trello.rxlifecycle3.components.support.RxFragment
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<T : BaseViewModel<*>> : RxFragment(), IBaseView,
    IBaseActFrg {
    /**
     * Set after the first loadData so that later resumes, such as returning from another screen,
     * do not reload.
     */
    protected var mIsLoadData = false

    var mViewModel: T? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = layoutInflater.inflate(getContentId(), container, false);
        return view ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isUseRxBus()) {
            RxBus.getDefault().register(this)
        }
        // dynamicUI runs before initViewMode here, so on first creation mViewModel is still null
        // inside dynamicUI.
        dynamicUI()
        initViewMode()
        initClick()
    }

    override fun onResume() {
        super.onResume()
        if (!mIsLoadData) {
            loadData()
            mIsLoadData = true
        }
    }

    override fun dynamicUI() {
    }

    override fun initClick() {
    }

    override fun isUseRxBus(): Boolean = false

    override fun finishRefresh() {
    }

    override fun finishLoadMore() {
    }

    override fun loadData() {
    }

    override fun resultData(data: Any?, type: String?) {
        finishLoadMore()
        finishRefresh()
    }

    override fun showNoNet(msg: String?) {
        finishLoadMore()
        finishRefresh()
    }

    override fun showError(msg: String?, msgType: String?) {
        finishLoadMore()
        finishRefresh()
    }

    override fun resultNoData(msg: String?) {
        finishLoadMore()
        finishRefresh()
    }

    override fun initViewMode() {
        // The null check keeps the existing view model when onActivityCreated runs again for a
        // fragment whose view is rebuilt, for example after returning from the back stack.
        if (mViewModel == null) {
            val type = javaClass.genericSuperclass
            if (type is ParameterizedType) {
                val actualTypeArguments = type.actualTypeArguments
                if (actualTypeArguments.isNotEmpty()) {
                    val types = actualTypeArguments[0]
                    try {
                        val viewModel = if (types is ParameterizedType) {
                            val types1 = types.toString().split("<")
                            val typeClass = Class.forName(types1[0])
                            typeClass.newInstance() as T
                        } else {
                            val types2 = actualTypeArguments[0] as Class<T>
                            types2.newInstance()
                        }
                        mViewModel = viewModel
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            mViewModel?.bindView(this)
        }
    }

    override fun onDestroy() {
        if (isUseRxBus()) {
            RxBus.getDefault().unregister(this)
        }
        mViewModel?.destroyView()
        super.onDestroy()
    }

    var customProgressDialog: CustomProgressDialog? = null

    fun disMissProgress() {
        customProgressDialog?.dismiss()
    }

    fun showCustomProgressDialog() {
        if (customProgressDialog == null) {
            // With no attached activity the method returns without creating or showing the dialog.
            customProgressDialog = CustomProgressDialog(activity ?: return)
        }
        customProgressDialog?.show()
    }
}
