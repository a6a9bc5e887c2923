/*
 * Base view for home widgets: a ConstraintLayout that inflates the subclass's layout into itself
 * when it is built and then calls initView. Its lifecycle hooks only log unless a subclass
 * overrides them. The edit-mode flag, the widget key and the container key are plain mutable
 * fields that callers set from outside.
 */
package net.fennora.custom.home.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import net.fennora.custom.home.LogUtil

abstract class BaseWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs) {

    /**
     * Uses the runtime class, so log lines carry the name of the concrete subclass.
     */
    val TAG = this::class.java.name

    private fun inflate(layoutRes: Int): View {
        // attachToRoot is true, so the layout's children are added to this view and the View
        // returned is this view itself.
        return LayoutInflater.from(context).inflate(layoutRes, this, true)
    }

    var editMode : Boolean = false

    lateinit var editModeListener: () -> Unit

    var mWidgetKey = ""
    var mContainerKey = ""

    /**
     * Runs inside the base constructor, so getLayoutRes and initView overrides must not depend on
     * the subclass's own property initializers, which have not run yet.
     */
    init {
        inflate(getLayoutRes())
        initView()
    }

    /**
     * 设置 Layout ID
     * int R.layout.xxxx
     * */
    open fun getLayoutRes() : Int = 0


    /**
     * 初始化View
     * */
    open fun initView(){
        LogUtil.d(TAG, "生命周期 initView")
    }

    /************* 小部件生命周期 **************/

    /**
     * 页面被正常恢复
     * */
    open fun onResume(){
        LogUtil.d(TAG, "生命周期 onResume")
    }

    /**
     * 页面被暂停
     * */
    open fun onPause(){
        LogUtil.d(TAG, "生命周期 onPause")
    }

    /**
     * 页面被销毁
     * */
    open fun onDestroy(){
        LogUtil.d(TAG, "生命周期 onDestroy")
    }

    /**
     * 页面开始与用户交互
     * */
    open fun onDisplay() {
        LogUtil.d(TAG, "生命周期 onDisplay")
    }

    /**
     * 页面被隐藏
     * */
    open fun onHidden() {
        LogUtil.d(TAG, "生命周期 onHidden")
    }

    /**
     * 添加到桌面时的截图
     * */
    open fun getSnapshotRes() : Int = 0

}
