/*
 * Gives fragments the same base as the activities: binding inflated by reflection in onCreateView,
 * ViewModel created once in initViewMode, EventBus registration in onViewCreated. initViewMode,
 * dynamicUI and initClick run on each onViewCreated, while loadData runs only on the first
 * onResume, guarded by mIsLoadData. Every result callback ends refresh and load-more through
 * finishRefresh and finishLoadMore, left empty here for list screens to override. isDarkTheme
 * reads the stored theme mode on each call.
 */
package com.pelsano.ranyoumotorcycle.ui.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.viewbinding.ViewBinding
import com.pelsano.ranyoumotorcycle.beans.eventbus.EmptyMessage
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.widget.dialog.CustomProgressDialog
import com.trello.rxlifecycle3.components.support.RxFragment
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xyz.doikki.videoplayer.player.VideoViewManager

abstract class BaseFragment<B : ViewBinding, T : BaseViewModel<*>?> : RxFragment(), IBaseView,
    IBaseActFrg {

    /**
     * Set after the first loadData and never reset here, so later resumes do not reload.
     */
    protected var mIsLoadData = false
    lateinit var mViewBinding: B

    var mViewModel: T? = null

    /**
     * 全局播放器管理
     */
    protected open val videoViewManager: VideoViewManager?
        get() = VideoViewManager.instance()

    /**
     * Created by the first showProgressDialog call and reused afterwards.
     */
    var mProgressDialog: CustomProgressDialog? = null

    protected fun showProgressDialog() {
        if (mProgressDialog == null) {
            // requireActivity throws when the fragment is detached, so this must be called while
            // attached.
            mProgressDialog = CustomProgressDialog(requireActivity())
        }
        mProgressDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    protected fun hideProgress() {
        mProgressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val type = javaClass.genericSuperclass
        // Takes the binding class from the direct superclass's first type argument.
        val clazz = (type as ParameterizedType).actualTypeArguments[0] as Class<*>
        try {
            // Uses the three-argument inflate and passes false, so the fragment manager, not the
            // binding, attaches the root to container.
            val method =
                clazz.getDeclaredMethod(
                    "inflate",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.javaPrimitiveType
                )
            mViewBinding = method.invoke(null, inflater, container, false) as B
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mViewBinding.root
    }

    /**
     * EventBus is registered here but unregistered in onDestroy. A second onViewCreated on the
     * same instance, after a back-stack return, keeps the existing registration.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initViewMode()
        dynamicUI()
        initClick()
    }

    override fun initViewMode() {
        // The null check keeps an existing ViewModel when the view is created again on the same
        // instance, so it is not rebuilt or bound twice.
        if (mViewModel == null) {
            var type = javaClass.genericSuperclass
            if (type is ParameterizedType) {
                val types = (type).actualTypeArguments
                if (types.isNotEmpty()) {
                    type = types[0]
                    try {
                        val clazz: Class<*>
                        mViewModel = if (type is ParameterizedType) {
                            clazz = Class.forName(
                                type.toString()
                                    .split("<").toTypedArray()[0]
                            )
                            clazz.newInstance() as T
                        } else {
                            // Normally the first argument is a plain binding class, so this branch
                            // builds the ViewModel from the second argument, taking its raw class
                            // when it is generic.
                            clazz = types[1].let { if (it is ParameterizedType) it.rawType else it } as Class<T>
                            clazz.newInstance() as T
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
            mViewModel?.let {
                it.bindView(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // E.g. first resume: false, so loadData runs and the flag becomes true; on returning from
        // another screen the flag skips it.
        if (!mIsLoadData) {
            loadData()
            mIsLoadData = true
        }
    }

    override fun loadData() {}

    /**
     * Each result path stops both the refresh and load-more indicators, whatever the outcome.
     */
    override fun resultData(data: Any?, type: String?) {
        finishLoadMore()
        finishRefresh()
    }

    override fun showError(msg: String?, msgType: String?) {
        finishLoadMore()
        finishRefresh()
    }

    override fun showNoNet(msg: String?) {
        finishLoadMore()
        finishRefresh()
    }

    override fun resultNoData(msg: String?) {
        finishLoadMore()
        finishRefresh()
    }

    /**
     * Returns 0 unless a subclass overrides it.
     */
    open fun getRefreshId(): Long {
        return 0L
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEmptyMessage(event: EmptyMessage) {
    }

    override fun finishRefresh() {
    }

    override fun finishLoadMore() {
    }

    override fun initClick() {

    }

    override fun dynamicUI() {}

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // destroyView detaches the ViewModel from this fragment before the superclass teardown.
        mViewModel?.destroyView()
        super.onDestroy()
    }

    //根据app主题 获取系统主题
    fun isDarkTheme(): Boolean {
        // Reads the stored mode each time, so a change saved by toggleDarkMode in an activity
        // shows up without a cached copy.
        return when (MMKVDataUtils.getThemeMode()) {
            MODE_NIGHT_NO -> {
                false
            }

            MODE_NIGHT_YES -> {
                true
            }

            else -> {
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            }
        }
    }

}
