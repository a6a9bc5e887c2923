/*
 * Sets up a base activity that, on creation, styles the status bar, sets the layout and builds the
 * view model by reflection. It then runs the subclass hooks in a fixed order: dynamicUI,
 * initClick, loadData. The view model is bound to this activity and released in onDestroy, and
 * RxBus registration is paired with unregistration under the same isUseRxBus flag.
 */
package com.pelsano.baselib.base

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.pelsano.baselib.R
import com.pelsano.baselib.bus.RxBus
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<T : BaseViewModel<*>> : RxAppCompatActivity(), IBaseView, IBaseActFrg {
    var mViewModel: T? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .transparentStatusBar()//透明状态栏
            .statusBarColor(getStatusBarColor())
            .statusBarDarkFont(false, 0f)
            .fitsSystemWindows(true)    //使用该属性,必须指定状态栏颜色
            .init()
        // A content id of 0 skips setContentView, leaving the subclass to set its own content.
        if (getContentId() != 0) {
            setContentView(getContentId())
        }
        initViewMode()
        dynamicUI()
        initClick()
        loadData()
        if (isUseRxBus()) {
            RxBus.getDefault().register(this)
        }
    }

    open fun getStatusBarColor() = R.color.base_bgColor

    override fun initViewMode() {
        // Only a concrete class whose direct superclass carries type arguments, such as
        // LoginActivity : BaseActivity<LoginViewModel>, gets a view model here; otherwise
        // mViewModel stays null.
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val actualTypeArguments = type.actualTypeArguments
            if (actualTypeArguments.isNotEmpty()) {
                val types = actualTypeArguments[0]
                try {
                    val viewModel = if (types is ParameterizedType) {
                        // For a generic view model the type string looks like
                        // com.app.LoginViewModel<com.app.LoginActivity>, and splitting at '<'
                        // leaves com.app.LoginViewModel for Class.forName.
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

    override fun onDestroy() {
        if (isUseRxBus()) {
            RxBus.getDefault().unregister(this)
        }
        mViewModel?.destroyView()
        super.onDestroy()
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

    override fun resultData(dt: Any?, type: String?) {

    }

    override fun showNoNet(msg: String?) {
    }

    override fun showError(msg: String?, msgType: String?) {
    }

    override fun resultNoData(msg: String?) {

    }
}
