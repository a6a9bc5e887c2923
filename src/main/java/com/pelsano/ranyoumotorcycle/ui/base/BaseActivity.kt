/*
 * Gives screens a shared base: it applies the stored night mode, inflates the ViewBinding named by
 * the first generic argument, and builds the ViewModel from the second. onCreate keeps a fixed
 * order: theme, binding and content view, status bar, ViewModel, dynamicUI, initClick, loadData,
 * then EventBus registration. onDestroy reverses the dialog, EventBus and ViewModel ties. Theme
 * state lives in mThemeMode and isDarkTheme, which setDarkTheme keeps in step; toggleDarkMode also
 * saves it through MMKVDataUtils.
 */
package com.pelsano.ranyoumotorcycle.ui.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.eventbus.EmptyMessage
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.widget.dialog.CustomProgressDialog
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity<B : ViewBinding, T : BaseViewModel<*>> : AppCompatActivity(), IBaseView,
    IBaseActFrg {
    /**
     * Assigned by reflection in onCreate; as a lateinit it must not be read before onCreate has
     * run.
     */
    lateinit var mViewBinding: B

    /**
     * Null until initViewMode creates it, and stays null if reflective creation throws.
     */
    protected var mViewModel: T? = null

    /**
     * Created by the first showProgressDialog call and reused afterwards.
     */
    private var mProgressDialog: CustomProgressDialog? = null

    /**
     * The JvmName renames the generated getter so it does not clash on the JVM with the
     * isDarkTheme() function below.
     */
    var isDarkTheme = false
        @JvmName("isDarkThemeValue") get

    //当前是否黑暗主题（子类以方法的形式调用）
    fun isDarkTheme(): Boolean = isDarkTheme

    /**
     * Holds an AppCompatDelegate night mode; onCreate replaces the default with the stored value.
     */
    var mThemeMode: Int = MODE_NIGHT_YES

    fun showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = CustomProgressDialog(this)
        }
        mProgressDialog?.let {
            // Skips showing when already visible or when the owning activity is destroyed, since a
            // dialog cannot attach to a dead window.
            if (!it.isShowing && !it.activity.isDestroyed) {
                it.show()
            }
        }

    }

    fun dismissProgress() {
        mProgressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mode is read and isDarkTheme derived before the layout is built, so initImmersionBar
        // later sees the right dark flag.
        mThemeMode = MMKVDataUtils.getThemeMode()
        setDarkTheme()
        setDefaultNightMode(mThemeMode) //夜间模式
        savedInstanceState?.let {
            LogUtils.d("获取参数：$savedInstanceState")
        }

        var type = javaClass.genericSuperclass
        // a screen built on another screen (ComWebActivity on DialogWebActivity) takes its binding
        while (type is Class<*>) type = type.genericSuperclass
        // The first type argument is the binding class, e.g. BaseActivity<ActivityMainBinding,
        // MainViewModel> yields ActivityMainBinding.
        val clazz = (type as ParameterizedType).actualTypeArguments[0] as Class<*>
        try {
            // Generated ViewBinding classes have a static inflate(LayoutInflater), so invoking it
            // with a null receiver returns a new binding.
            val method = clazz.getDeclaredMethod("inflate", LayoutInflater::class.java)
            mViewBinding = method.invoke(null, layoutInflater) as B
            setContentView(mViewBinding.root)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // initViewMode runs before dynamicUI, initClick and loadData so those steps can use
        // mViewModel.
        initImmersionBar()
        initViewMode()
        dynamicUI()
        initClick()
        loadData()
        //注册EventBus
        EventBus.getDefault().register(this)
    }

    protected open fun getContentView(): View? {
        return null
    }

    /**
     * 初始化沉淀式状态栏
     */
    protected open fun initImmersionBar() {
        // Dark status bar icons are requested only for the light theme, so the icons contrast with
        // the bar.
        val mImmersionBar: ImmersionBar = ImmersionBar.with(this, false)
            .transparentStatusBar()
            .statusBarColor(getStatusBarColor())
            .statusBarDarkFont(!isDarkTheme)
            .fitsSystemWindows(true)
            .navigationBarColor(getStatusBarColor())
            .autoDarkModeEnable(true)
        mImmersionBar.init()
        mImmersionBar.init()
    }

    /**
     * Subclasses override this to return the color resource used for both status and navigation
     * bars.
     */
    open fun getStatusBarColor(): Int {
        return R.color.page_bg_white
    }

    override fun initViewMode() {
        var type = javaClass.genericSuperclass
        while (type is Class<*>) type = type.genericSuperclass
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
                        // takes the second argument, the ViewModel, using its raw class when it is
                        // itself generic.
                        clazz = types[1].let { if (it is ParameterizedType) it.rawType else it } as Class<*>
                        clazz.newInstance() as T
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
        // bindView hands this activity to the ViewModel as its view; destroyView in onDestroy
        // undoes it.
        mViewModel?.let {
            it.bindView(this)
        }
    }

    override fun loadData() {}


    override fun dynamicUI() {}


    override fun resultData(dt: Any?, type: String?) {

    }

    override fun showError(msg: String?, msgType: String?) {

    }

    override fun showNoNet(msg: String?) {
    }

    override fun resultNoData(msg: String?) {
    }

    override fun finishRefresh() {

    }

    override fun finishLoadMore() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEmptyMessage(event: EmptyMessage) {
    }

    /**
     * 全局更新主题
     */
    fun toggleDarkMode(@AppCompatDelegate.NightMode themeMode: Int) {
        mThemeMode = themeMode
        setDarkTheme()
        // Saving before setDefaultNightMode lets the next onCreate read the same mode back when
        // activities are recreated.
        MMKVDataUtils.saveThemeMode(mThemeMode)
        setDefaultNightMode(mThemeMode)

    }


    /**
     * 设置系统是否黑暗主题
     */
    fun setDarkTheme() {
        when (mThemeMode) {
            MODE_NIGHT_NO -> {
                isDarkTheme = false
            }

            MODE_NIGHT_YES -> {
                isDarkTheme = true
            }

            else -> {
                // Any other mode follows the current configuration: uiMode bits equal to
                // UI_MODE_NIGHT_YES under the night mask give true.
                isDarkTheme =
                    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            }
        }
    }

    override fun onDestroy() {
        // Dismissing first keeps the dialog from outliving its window.
        dismissProgress()
        EventBus.getDefault().unregister(this)
        mViewModel?.destroyView()
        super.onDestroy()
    }

    override fun initClick() {

    }
}
