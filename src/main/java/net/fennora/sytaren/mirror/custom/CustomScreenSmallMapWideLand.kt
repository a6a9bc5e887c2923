/*
 * Builds a home screen with two horizontal rows of S3_1 widgets, one shown on the desktop and one
 * listing widgets that can still be added, and inflates a landscape or portrait layout depending
 * on orientation. refreshWidgetViews rebuilds widgetConfig from allWidgets, drops keys whose
 * feature is unsupported, then refills the shown row in container-key order. In edit mode, tapping
 * a shown widget selects it, tapping it again clears the selection, and tapping another swaps the
 * two. Tapping an add-row entry either appends it or replaces the selected widget, and the
 * replaced widget moves back into the add row. selectedContainerKey is the state these handlers
 * share, and each path resets it to empty; callbacks registered for VM switching, Baidu activation
 * and edit mode are released in onDestroy.
 */
package net.fennora.sytaren.mirror.custom

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import net.fennora.sytaren.CustomScreenEditModeListener
import net.fennora.sytaren.baidumap.BaiduMapEntryHelper
import net.fennora.sytaren.bridge.VMBridge
import net.fennora.sytaren.common.CustomMadeManager
import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.common.base.mirror.MToast
import net.fennora.sytaren.common.httpapi.response.CustomMadeResponse
import net.fennora.sytaren.config.KeyConfig
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.music.qq.QQMusicApi
import net.fennora.sytaren.sdk_communication.PXCService
import net.fennora.sytaren.utils.Config
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.OrientationManager
import net.fennora.sytaren.view.Rectangle
import net.fennora.custom.home.LogUtil
import net.fennora.custom.home.annotation.HomeContainerList
import net.fennora.custom.home.annotation.HomeLayout
import net.fennora.custom.home.base.ContainerList
import net.fennora.custom.home.base.InterceptFrameLayout
import net.fennora.custom.home.enums.WidgetSizeType

/**
 * 小桌面模式
 */
@HomeLayout(key = "custom_wide_land_small_map")
class CustomScreenSmallMapWideLand @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractCustomHome(context, attrs, defStyleAttr) {
    private val logTag = "小地图模式 "


    /**
     * Holds the container views for the shown row; refreshWidgetViews clears it and rebuilds it
     * before copying it into showWidgetList.
     */
    @HomeContainerList(WidgetSizeType.S3_1)
    lateinit var mWidgetList: ContainerList<InterceptFrameLayout>

    @HomeContainerList(WidgetSizeType.S3_1)
    lateinit var mWidgetListAdd: ContainerList<InterceptFrameLayout>

    /**
     * Container key of the shown widget picked in edit mode; empty means nothing is selected,
     * which onClickAddListContainer reads as append rather than replace.
     */
    private var selectedContainerKey = ""

    /**
     * Kept so the previous callback can be unregistered before a new one is registered, and again
     * in onDestroy.
     */
    private var vmSwitchCallback: VMBridge.VmSwitchStatusCallback? = null

    override fun getLayoutRes(): Int {
        // Set on every call as a side effect, before the orientation at that moment picks the
        // layout resource.
        KEY_HOME_LAYOUT = "home_layout_small"
        return if (OrientationManager.get().isLand(context)) {
            R.layout.custom_screen_wide_land_small_map
        } else {
            R.layout.custom_screen_wide_port_small_map
        }
    }

    /**
     * Lazy lookups resolve on first access, so they work only after the layout has been inflated.
     */
    private val btComplete: Button by lazy { findViewById(R.id.bt_complete) }
    private val tvTips: TextView by lazy { findViewById(R.id.tv_tips) }
    private val coverView: View by lazy { findViewById(R.id.view_cover) }


    lateinit var showWidgetList: LinearLayoutCompat
    lateinit var addWidgetListAdd: LinearLayoutCompat
    lateinit var svWidgetList: HorizontalScrollView
    lateinit var svWidgetAddList: HorizontalScrollView

    override fun initView() {
        super.initView()
        mWidgetList = ContainerList()
        mWidgetListAdd = ContainerList()
        showWidgetList = findViewById(R.id.ll_widget_list)
        addWidgetListAdd = findViewById(R.id.ll_widget_list_add)
        svWidgetList = findViewById(R.id.sv_widget_list)
        svWidgetAddList = findViewById(R.id.sv_widget_list_add)
        // Runs after the four views are bound, because the rebuild writes into showWidgetList and
        // svWidgetList.
        refreshWidgetViews()


        // Delete is refused when only one widget is shown, and a toast appears instead, so the row
        // never becomes empty.
        onClickDelete = {
            view ->
            LogUtil.i(logTag, "点击了删除")

            if (showWidgetList.childCount > 1) {
                showSelectedView("", false)
                selectedContainerKey = ""
                removeViewAndPauseDestroy(view);
                // The view's tag carries the widget key, and the container key is looked up here
                // because removeWidgetConfig deletes that entry.
                val widgetKey = view.tag as String
                val containerKey = getContainerKeyByWidgetKey(widgetKey)

                removeWidget(view)
                removeWidgetConfig(containerKey)

                L.d(logTag, "删除控件..." + containerKey + ".." + widgetConfig.toString())

                showWidgetList.removeView(view)

                // Index -1 appends the deleted widget at the end of the add row, which is why that
                // row is then scrolled to its right edge after a short delay.
                addWidgetToAddLinearLayout(addWidgetListAdd, WidgetSizeType.S3_1, true, -1, widgetKey)
                tvTips.text = resources.getString(R.string.widget_tip2)

                svWidgetAddList.postDelayed({
                    svWidgetAddList.fullScroll(View.FOCUS_RIGHT);
                }, 500);

            } else {
                MToast.show(context, R.string.widget_tip4)
            }
        }

        editModeChangeListener = { editMode ->
            L.d(logTag, "小地图 编辑模式发生变化....." + editMode)

            CustomScreenEditModeListener.setEdit(editMode)
        }

        // If edit mode is switched off elsewhere while the complete button is visible, clicking
        // the button lets its own handler finish editing.
        CustomScreenEditModeListener.registerModeChangeListener { editMode ->
            if (btComplete.visibility == View.VISIBLE && !editMode) {
                btComplete.performClick()
            }
        }

        // Custom-made config is fetched only outside an Activity and only for the stand or neutral
        // build, and its response just triggers a rebuild.
        if (context !is Activity) {
            if (Config.isStand() || Config.isNeutral()) {
                L.d(logTag, "非Activity环境，非SDK环境")
                CustomMadeManager.get().getCustomMade { this.onCustomMadeResponse(it) }
            }
        }

        BaiduMapEntryHelper.getInstance().registerActivateCallBack(baiduActivateCallBack)
        val sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE)
        // commit writes synchronously, so the blur flag is reset before initView returns.
        sp.edit().putBoolean("KEY_WALLPAPER_IS_BLUR", false).commit()
    }

    /**
     * Scans every child and returns the index of the last match, or -2 when none matches; children
     * that are not InterceptFrameLayout are skipped. For example, with keys [a, b, c], looking up
     * b returns 1.
     */
    private fun indexOfContainerKey(containerKey: String, container: LinearLayoutCompat): Int {
        var clickShowPosition = -2
        for (i in 0 until container.childCount) {
            val temp = container.getChildAt(i) as? InterceptFrameLayout

            if (temp != null && temp.containerKey==(containerKey)) {
                clickShowPosition = i
            }
        }
        return clickShowPosition
    }

    /**
     * 添加控件
     */
    override fun onClickAddListContainer(containerView: ViewGroup, containerKey: String, widgetKey: String) {
        // With no selection, the tapped widget is appended under a new container key made from the
        // current time in milliseconds.
        if (selectedContainerKey.isEmpty()) {
            val newContainerKey = addWidgetToShowLinearLayout(showWidgetList, WidgetSizeType.S3_1, widgetKey, -1,System.currentTimeMillis().toString())
            addWidgetConfig(newContainerKey, widgetKey)
            L.d(logTag, "添加控件..." + newContainerKey + ".." + widgetConfig)

            svWidgetList.postDelayed({
                refreshTipAndScrollList()
            }, 100)
        } else {
            // Replace path: the selected widget's index and widget key are captured before its
            // view and config entry are removed, then the new widget is inserted at the same index
            // and reuses selectedContainerKey.
            val showPosition = indexOfContainerKey(selectedContainerKey, showWidgetList)
            val clickWidgetKey:String = getWidgetKeyByContainerKey(selectedContainerKey)

            val oldView = showWidgetList.getChildAt(showPosition) as InterceptFrameLayout
            removeViewAndPauseDestroy(oldView)
            removeWidget(oldView)
            removeWidgetConfig(selectedContainerKey)
            showWidgetList.removeViewAt(showPosition)

            Log.d(logTag,"点击待添加列表 clickContainerKey: $selectedContainerKey     WidgetKey"+clickWidgetKey)

            var newContainerKey = addWidgetToShowLinearLayout(showWidgetList, WidgetSizeType.S3_1, widgetKey, showPosition,selectedContainerKey)
            Log.d(logTag,"点击待添加列表:  newContainerKey:"+newContainerKey+"   showPosition:"+showPosition+"   " )

            addWidgetConfig(newContainerKey, widgetKey)

            // The loop only logs the add row's container keys.
            for (i in 0 until addWidgetListAdd.childCount) {

                var temp = addWidgetListAdd.getChildAt(i) as InterceptFrameLayout
                Log.d(logTag," containerKey:   "+containerKey+"  点击待添加列表 index "+i+" :   "+temp.containerKey)
            }

           // The replaced widget goes in just after the tapped entry. If the tapped entry is at
           // index 2, the old widget lands at 3, and removing the tapped entry below shifts it to
           // 2. A miss (-2) becomes -1, which appends.
           var addPosition= indexOfContainerKey(containerKey, addWidgetListAdd)

            Log.d(logTag,"点击待添加列表 addPosition: "+addPosition)

            addWidgetToAddLinearLayout(addWidgetListAdd, WidgetSizeType.S3_1, true, addPosition+1, clickWidgetKey)

        }

        // Both paths clear the selection, restore the tip and then remove the tapped entry from
        // the add row.
        showSelectedView("", false)
        selectedContainerKey = ""
        tvTips.text = resources.getString(R.string.widget_tip2)
        removeViewAndPauseDestroy(containerView);

        addWidgetListAdd.removeView(containerView)
    }


    /**
     * 点击控件
     */
    override fun onClickShowListContainer(containerKey: String, widgetKey: String) {
        L.d(logTag, "onContainerClick.....containerKey.." + containerKey + "....widgetKey.." + widgetKey)
        // Outside edit mode, a tap is only logged.
        if (editMode) {
            if (selectedContainerKey.isEmpty()) {
                //第一次选中控件 //显示控件顶部的删除图标
                selectedContainerKey = containerKey;
                showSelectedView(containerKey, true)
                L.d(logTag + ".." + containerKey, "短按事件触发....无选中, 点击选中 clickContainerKey: " + selectedContainerKey)
                tvTips.text = resources.getString(R.string.widget_tip)
            } else if (selectedContainerKey == containerKey) {
                //取消选中
                showSelectedView(selectedContainerKey, false)
                selectedContainerKey = ""
                L.d(logTag + ".." + containerKey, "短按事件触发....点击已选中, 取消选中  clickContainerKey: " + selectedContainerKey + " ")
                tvTips.text = resources.getString(R.string.widget_tip2)

            } else {
                L.d(logTag + ".." + containerKey, "短按事件触发....点击不同, 交换位置 " + selectedContainerKey + "  " + containerKey)
                // Both the views and the config entries are swapped, so widgetConfig keeps
                // matching the row. Both close icons are then refreshed and the selection is
                // cleared.
                changeWidgetPosition(selectedContainerKey, containerKey)
                changeWidgetConfig(selectedContainerKey, containerKey)
                tvTips.text = resources.getString(R.string.widget_tip2)
                L.d(logTag,  " 交换控件...0: " + selectedContainerKey + "..1:" + containerKey + "    " + widgetConfig)
                showCloseView(selectedContainerKey)
                showCloseView(containerKey)
                selectedContainerKey = ""

                //提前退出编辑模式

                if(btComplete.text.toString()==resources.getString(R.string.custom_keywords_dialog_ok)){
                    btComplete.performClick()
                }



            }
        } else {
            L.d("$logTag...小地图模式.", "点击桌面控件: " + widgetKey + " ")
        }

    }

    /**
     * 长按点击 控件点击事件
     */
    override fun onLongClickShowListContainer(containerViewName: String) {

    }

    override fun onPXCConnectStateChange(connected: Boolean) {
        super.onPXCConnectStateChange(connected)
    }

    /**
     * Reconciles the widget_twin entry with VM support: it is removed when present but
     * unsupported, and appended at the end through the NoClose variant when supported but missing.
     */
    private fun refreshVmSwitchWidget() {
        val containTwin = widgetConfig.containsValue("widget_twin")
        val supportVm = VMBridge.getImpl().supportVM()
        L.d(logTag,"refreshSupportVmSwitch: 组件页面回调  "+containTwin+" "+supportVm)
        if (containTwin && !supportVm) {
            for (i in 0 until showWidgetList.childCount) {
                val tag = showWidgetList.getChildAt(i).tag as String
                L.d(logTag, "  " + tag)
                if (tag == "widget_twin") {
                    removeViewAndPauseDestroy(showWidgetList.getChildAt(i) as ViewGroup)
                    removeWidgetConfig(getContainerKeyByWidgetKey(tag))
                    // Returns right after the removal, so the loop never continues with shifted
                    // indices.
                    showWidgetList.removeViewAt(i)
                    L.d(logTag,"refreshSupportVmSwitch: 移除平行世界组件 " + i)
                    return
                }
            }
        } else if (!containTwin && supportVm) {
            L.d(logTag,"refreshSupportVmSwitch: 增加平行世界组件")
            val containerKey = addWidgetToShowLinearLayoutNoClose(showWidgetList, WidgetSizeType.S3_1, "widget_twin", -1, System.currentTimeMillis().toString());

            addWidgetConfig(containerKey, "widget_twin")
        }
    }

    override fun refreshWidgetViews() {
        val allWidgetKey = allWidgets

        L.d(logTag,"allWidgetKey2..."+allWidgetKey)

        widgetConfig.clear()

        // Container keys are consecutive numbers starting at the current time, which preserves the
        // order of allWidgets. With a base of 1000 and [map, weather, music], keys are 1000, 1001
        // and 1002; if weather is skipped, music gets 1001, because continue bypasses the
        // increment.
        var orderValue:Long = System.currentTimeMillis()

        for (widgetKey in allWidgetKey) {
            when (widgetKey) {

                "widget_twin" -> {

                    // Each rebuild replaces the twin callback and unregisters the old one first.
                    // Registration happens even when VM is unsupported, so a later switch can add
                    // the widget.
                    vmSwitchCallback?.let {
                        VMBridge.getImpl().unregisterVmSwitchStatusCallback(it)
                    }
                    vmSwitchCallback = VMBridge.VmSwitchStatusCallback {
                        refreshVmSwitchWidget()
                    }
                    L.d(logTag,"refreshSupportVmSwitch: 壁纸页面注册  "+VMBridge.getImpl().supportVM())
                    VMBridge.getImpl().registerVmSwitchStatusCallback(vmSwitchCallback!!)

                    if (!VMBridge.getImpl().supportVM()) {
                        continue
                    }
                }

                "widget_map" -> if (!CustomMadeManager.config().supportNavi() && !CustomMadeManager.config().supportBaiduNavi()) {
                    continue
                }

                "widget_weather" -> if (!supportWeather()) {
                    continue
                }

                "widget_music" -> {

                    var supportLocalMusic = KeyConfig.get().supportLocalMusic()
                    var supportRadio = KeyConfig.get().supportRadio()
                    var supportXMLY = KeyConfig.get().supportXMLY()
                    var supportQQMusic = QQMusicApi.getInstance(MainApplication.getInstance()).supportQQMusic()

                    // The music widget is skipped only when all four sources are unsupported.
                    if (!supportLocalMusic && !supportRadio && !supportXMLY && !supportQQMusic) {
                        continue
                    }

                }

                "widget_mirror" -> if (!PXCService.getInstance(context).pxcForCar.supportScreenMirroring()) {
                    continue
                }
            }
            // Reached only for widgets that were not skipped; keys not listed in the when are
            // always kept.
            widgetConfig.put(orderValue.toString(), widgetKey)
            orderValue++;
        }

        mWidgetList.clear()


        // Keys are compared as Long, so the order is numeric rather than by string comparison.
        var sortList = widgetConfig.keys.map { it.toLong() }.sortedBy { it }

        for (containerKey in sortList) {
            var cacheWidgetKey = widgetConfig[containerKey.toString()]
            if (cacheWidgetKey != null) {
                // Entries with an empty widget key produce no container.
                if(cacheWidgetKey.isNotEmpty()) {
                    L.d(logTag,"保存的数据初始化.....key.."+containerKey+"....Value..."+cacheWidgetKey)
                    val containerView = createInterceptFrameLayoutForSdk(cacheWidgetKey, false)
                    mWidgetList.add(containerView)
                }
            }
        }

        // The row is emptied before being refilled, so views from the previous rebuild never
        // remain.
        showWidgetList.removeAllViews()

        for (container in mWidgetList) {
            showWidgetList.addView(container)
        }
        showWidgetList.requestLayout()
        svWidgetList.requestLayout()
        refreshHomeContainerList();
    }

    override fun getHorizontalNoPagingRect(): Rectangle {
        val rectangle = Rectangle()
        // Built from svWidgetList's left and top, with its width and height passed as the last two
        // arguments.
        rectangle.setBounds(svWidgetList.left, svWidgetList.top, svWidgetList.width, svWidgetList.height)
        return rectangle
    }
    /**
     * The tip switches to the all-added message only when no S3_1 widget remains. The shown row
     * always scrolls to its right end, where an appended widget sits.
     */
    private fun refreshTipAndScrollList() {
        if (getRemainWidget(WidgetSizeType.S3_1).size == 0) {
            tvTips.text = resources.getText(R.string.widget_tip_all_add)
        }

        svWidgetList.fullScroll(View.FOCUS_RIGHT)
    }

    /**
     * Ignores the callback's argument and rebuilds the whole row.
     */
    private val baiduActivateCallBack = BaiduMapEntryHelper.ActivateCallBack { _ ->
        /**
         * 刷新控件
         */
        refreshWidgetViews()
    }


    override fun onDestroy() {
        vmSwitchCallback?.let {
            VMBridge.getImpl().unregisterVmSwitchStatusCallback(it)
        }
        // Calls unRegisterAllChangeModeListener instead of removing only the listener added in
        // initView.
        CustomScreenEditModeListener.unRegisterAllChangeModeListener()
        BaiduMapEntryHelper.getInstance().unRegisterActivateCallBack(baiduActivateCallBack)
        super.onDestroy()
    }

    /**
     * The response content is not read here; it only triggers a rebuild.
     */
    private fun onCustomMadeResponse(response: CustomMadeResponse) {
        /**
         * 刷新控件
         */
        refreshWidgetViews()
    }


}
