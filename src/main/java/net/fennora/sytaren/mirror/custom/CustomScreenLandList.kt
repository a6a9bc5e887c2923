/*
 * Shows home-screen widget cards in a fixed scrolling list, with a second list of widgets that can
 * still be added and a separate big map container. refreshWidgetViews rebuilds widgetConfig from
 * allWidgets, drops widgets whose feature is unsupported, and recreates the shown list in key
 * order. Baidu activation and custom-made callbacks reach it through a debounced refresh, while
 * the VM switch callback adds or removes the twin card directly. In edit mode, tapping a shown
 * card selects it and tapping another swaps the two; tapping an add-list card appends it or
 * replaces the selected card, and delete moves a card back. selectedContainerKey is the shared
 * selection, where an empty string means no card is selected.
 */
package net.fennora.sytaren.mirror.custom

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import net.fennora.sytaren.CBThreadPoolExecutor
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
import net.fennora.custom.home.annotation.HomeContainer
import net.fennora.custom.home.annotation.HomeContainerList
import net.fennora.custom.home.annotation.HomeLayout
import net.fennora.custom.home.base.ContainerList
import net.fennora.custom.home.base.InterceptFrameLayout
import net.fennora.custom.home.enums.WidgetSizeType

/**
 * 自定义主题 可移动列表--固定列表
 */
@HomeLayout(key = "custom_wide_land_list")
class CustomScreenLandList @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,  defStyleAttr: Int = 0
) : AbstractCustomHome(context, attrs, defStyleAttr) {
    /**
     * Reassigned to the same text in initView, so tags stay the same even if initView runs again.
     */
    private var logTag = "组件模式-固定列表模式 "

    /**
     * Holds the shown cards in the order they were created by refreshWidgetViews; it is rebuilt
     * from widgetConfig on every refresh.
     */
    @HomeContainerList(sizeType = WidgetSizeType.S3_1)
    lateinit var mWidgetList : ContainerList<InterceptFrameLayout>

    @HomeContainerList(sizeType = WidgetSizeType.S3_1)
    lateinit var mWidgetListAdd : ContainerList<InterceptFrameLayout>

    /**
     * Container key of the card picked by the first tap in edit mode; an empty string means no
     * card is selected, and every completed action resets it to empty.
     */
    private var selectedContainerKey = ""

    lateinit var showWidgetList: LinearLayoutCompat
    lateinit var addWidgetListAdd: LinearLayoutCompat

    /**
     * Typed as FrameLayout because the inflated layout may use a vertical or a horizontal scroll
     * view; the scroll helpers check which one it is.
     */
    lateinit var svWidgetList: FrameLayout
    lateinit var svWidgetAddList: FrameLayout

    private val btComplete by lazy {
        this.findViewById<Button>(R.id.bt_complete)
    }

    private val tvTips by lazy {
        this.findViewById<TextView>(R.id.tv_tips)
    }

    private val coverView by lazy {
        this.findViewById<View>(R.id.view_cover)
    }

    /**
     * Filled from R.id.map_block in initView, and its key is excluded from the ordered list built
     * in refreshWidgetViews.
     */
    @HomeContainer(defaultWidget = "map_big", sizeType = WidgetSizeType.S3_6)
    lateinit var vBlockBig: InterceptFrameLayout


    /**
     * Kept in a field so that onDestroy can unregister the same instance that initView registered.
     */
    private val baiduActivateCallback = BaiduMapEntryHelper.ActivateCallBack {
        onWidgetStateChanged(it)
    }

    /**
     * Nullable until the twin widget is first met; each refresh unregisters the previous instance
     * before registering a new one, so at most one stays registered.
     */
    private var vmSwitchCallback: VMBridge.VmSwitchStatusCallback? = null

    /**
     * 刷新是否支持平行世界
     */
    private fun refreshVmSwitchWidget() {
        // The card is removed only when present and unsupported, and added only when absent and
        // supported; the other two cases leave the list unchanged.
        val hasTwin = widgetConfig.containsValue("widget_twin")
        val supportVM = VMBridge.getImpl().supportVM()
        L.d(logTag, "refreshSupportVmSwitch: 组件页面回调  " + hasTwin + " " + supportVM)
        if (hasTwin && !supportVM) {
            val size =showWidgetList.childCount
            if (size > 0) {
                var index = 0
                do {
                    // index is post-incremented, so the matched child sits at index - 1, which is
                    // the position removeViewAt uses below.
                    val containerView = showWidgetList.getChildAt(index++)
                    val s = containerView.tag as String
                    L.d(logTag, "  "+s)
                    if ("widget_twin" == s ) {
                        val twinContainerKey = getContainerKeyByWidgetKey(s)
                        if (containerView is InterceptFrameLayout) {
                            removeViewAndPauseDestroy(containerView)
                            removeWidget(containerView)
                        }
                        removeWidgetConfig(twinContainerKey)
                        showWidgetList.removeViewAt(index - 1)
                        L.d(logTag, "refreshSupportVmSwitch: 移除平行世界组件 ${index-1}")
                        // Returns after the first twin card is handled, so any later duplicates
                        // are left in place.
                        return
                    }
                } while (index < size)
            }
        } else if (!hasTwin && supportVM) {
            L.d(logTag, "refreshSupportVmSwitch: 增加平行世界组件")
            // Position -1 is passed, and a fresh timestamp serves as the container key so it sorts
            // after the existing keys.
            addWidgetConfig(addWidgetToShowLinearLayoutNoClose(showWidgetList, WidgetSizeType.S3_1,"widget_twin",-1, System.currentTimeMillis().toString()), "widget_twin")
        }
    }

    override fun getLayoutRes(): Int {
        // Sets KEY_HOME_LAYOUT as a side effect each time the layout is resolved, whatever the
        // orientation.
        KEY_HOME_LAYOUT = "home_layout_small"

        if (OrientationManager.get().isLand(context)){
            return R.layout.custom_screen_wide_land_list
        }else{
            return R.layout.custom_screen_wide_port_list
        }

    }

    override fun initView() {
        super.initView()
        mWidgetList = ContainerList()
        mWidgetListAdd = ContainerList()
        showWidgetList = this.findViewById(R.id.ll_widget_list)
        addWidgetListAdd = this.findViewById(R.id.ll_widget_list_add)
        svWidgetList = this.findViewById(R.id.sv_widget_list)
        svWidgetAddList = this.findViewById(R.id.sv_widget_list_add)
        vBlockBig = this.findViewById(R.id.map_block)

        logTag = "组件模式-固定列表模式 "

        // Must be assigned before any callback below is registered, because rescheduleRefresh
        // reads this lateinit field and would throw if it were still unset.
        refreshRunnable = Runnable {
            refreshWidgetViews()
        }
        refreshWidgetViews()

        onClickDelete = { longClickedView ->
            LogUtil.i(logTag, "点击了删除")
            if (showWidgetList.childCount > 1){
                showSelectedView("", false)
                selectedContainerKey = ""
                removeViewAndPauseDestroy(longClickedView)

                // The view tag holds the widget key, which is used to find its config entry and to
                // re-create the card in the add list.
                val widgetType = longClickedView.tag as String
                val containerKey = getContainerKeyByWidgetKey(widgetType)
                removeWidget(longClickedView)
                removeWidgetConfig(containerKey)
                L.d(logTag, "删除控件...$containerKey..${widgetConfig.toString()}")

                showWidgetList.removeView(longClickedView)
                addWidgetToAddLinearLayout(addWidgetListAdd, WidgetSizeType.S3_1,true, -1, widgetType)

                tvTips.text = resources.getString(R.string.widget_tip2)

                // Delayed so that the scroll runs after the card just added to the add list has
                // been laid out.
                svWidgetAddList.postDelayed({
                    scrollAddListToBottom()
                }, 500)
            }else{
                MToast.show(context, R.string.widget_tip4)
            }
        }

        this.editModeChangeListener = { isEdit ->
            L.d(logTag,"小地图 编辑模式发生变化.....$isEdit")
            CustomScreenEditModeListener.setEdit(isEdit)
        }

        // 编辑模式被关闭时，结束当前界面的编辑
        CustomScreenEditModeListener.registerModeChangeListener {
            // Only when edit mode is switched off from elsewhere while this screen is still
            // editing does it finish by simulating a tap on the complete button.
            if (btComplete.visibility == VISIBLE && !it){
                btComplete.performClick()
            }
        }

        BaiduMapEntryHelper.getInstance().registerActivateCallBack(baiduActivateCallback)

        // Custom-made settings are fetched here only outside an Activity and in stand or neutral
        // config; their arrival triggers a debounced refresh.
        if (context !is Activity) {
            if (Config.isStand() || Config.isNeutral()) {
                L.d(logTag, "非Activity环境，非SDK环境")
                CustomMadeManager.get().getCustomMade {
                    onCustomMadeLoaded(it)
                }
            }
        }

        val userConfig: SharedPreferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE)
        // commit writes synchronously, so the blur flag is already false when initView returns.
        userConfig.edit().putBoolean("KEY_WALLPAPER_IS_BLUR", false).commit()
    }

    override fun refreshWidgetViews() {
        // widgetConfig is cleared next and refilled only with supported widgets, so an unsupported
        // widget disappears from the shown list on every refresh.
        val allWidgetKey1 = allWidgets
        L.d(logTag, "allWidgetKey1...$allWidgetKey1")
        //刷新移除所有
        widgetConfig.clear()
        // Keys are consecutive numbers starting at the current time, so they preserve allWidgets
        // order; for example, time 5000 with [map, twin, weather] and twin unsupported gives
        // "5000" for map and "5001" for weather.
        var index : Long = System.currentTimeMillis()
        allWidgetKey1.forEach { widget ->
            val keep = when(widget) {
                "widget_twin" -> {
                    // Each refresh that sees the twin widget swaps in a new VM callback, so later
                    // VM changes go through refreshVmSwitchWidget.
                    vmSwitchCallback?.let { VMBridge.getImpl().unregisterVmSwitchStatusCallback(it) }
                    vmSwitchCallback = VMBridge.VmSwitchStatusCallback {
                        refreshVmSwitchWidget()
                    }
                    L.d(logTag, "refreshSupportVmSwitch: 组件页面注册  ${VMBridge.getImpl().supportVM()}")
                    VMBridge.getImpl().registerVmSwitchStatusCallback(vmSwitchCallback!!)
                    VMBridge.getImpl().supportVM()
                }
                "widget_map" -> {
                    CustomMadeManager.config().supportNavi()||CustomMadeManager.config().supportBaiduNavi()
                }
                "widget_weather" -> {
                    supportWeather()
                }
                "widget_music" -> {
                    val supportLocalMusic = KeyConfig.get().supportLocalMusic()
                    val supportRadio = KeyConfig.get().supportRadio()
                    val supportXMLY = KeyConfig.get().supportXMLY()
                    val supportQQMusic = QQMusicApi.getInstance(MainApplication
                        .getInstance()).supportQQMusic()
                    supportLocalMusic || supportRadio || supportXMLY || supportQQMusic
                }
                "widget_mirror" ->{
                    PXCService.getInstance(context).pxcForCar.supportScreenMirroring()
                }
                else -> {
                    true
                }
            }
            if(!keep){
                // Skipped widgets do not consume a key, so the kept ones stay consecutive.
                return@forEach
            }
            widgetConfig[index.toString()] = widget
            index ++
        }


        for (mContainer in mWidgetList) {
            removeViewAndPauseDestroy(mContainer)
        }
        mWidgetList.clear()

        var tempList= widgetConfig.keys
        // Every remaining key must parse as a Long, or toLong below throws; that is why the
        // vBlockBig key is filtered out first.
        val keyList: MutableList<String> = tempList.filter { it != "vBlockBig" }
            .toMutableList<String>()
        val tempList2 =arrayListOf<Long>()
        keyList.forEach {
            tempList2.add(it.toLong())
        }

        // Sorting the keys as numbers rather than strings keeps, for example, "999" ahead of
        // "1000".
        tempList2.sort()

        tempList2.forEach {
            val widgetKey2 = widgetConfig[it.toString()]
            if (!widgetKey2.isNullOrEmpty()) {
                L.d(logTag, "保存的数据初始化.....key.." + it + "....Value..." + widgetKey2)
                var layout1= createInterceptFrameLayoutForSdk(widgetKey2,false)
                mWidgetList.add(layout1)
            }
        }
        showWidgetList.removeAllViews()

        for (mContainer in mWidgetList) {
            showWidgetList.addView(mContainer)
        }
        showWidgetList.requestLayout()
        svWidgetList.requestLayout()

        // Runs after the shown list is rebuilt, so the container list refresh sees the new
        // children.
        refreshHomeContainerList()
    }

    private fun scrollAddListToBottom() {
        if (svWidgetAddList is ScrollView) {
            (svWidgetAddList as ScrollView).fullScroll(View.FOCUS_RIGHT)
        }
        if (svWidgetAddList is HorizontalScrollView) {
            (svWidgetAddList as HorizontalScrollView).fullScroll(View.FOCUS_RIGHT)
        }
    }

    // 全部组件已添加时更新提示，并滚动显示列表到末尾
    private fun updateEmptyTipAndScroll() {
        // The "all added" tip is shown only once no S3_1 widget remains to be added.
        if (getRemainWidget(WidgetSizeType.S3_1).size == 0) {
            tvTips.text = resources.getText(R.string.widget_tip_all_add)
        }

        if (svWidgetList is ScrollView) {
            (svWidgetList as ScrollView).fullScroll(View.FOCUS_RIGHT)
        }
        if (svWidgetList is HorizontalScrollView) {
            (svWidgetList as HorizontalScrollView).fullScroll(View.FOCUS_RIGHT)
        }
    }

    override fun getHorizontalNoPagingRect(): Rectangle {
        // In landscape an empty Rectangle is returned; in portrait the shown list's left, top,
        // width and height are passed as the bounds.
        if(OrientationManager.get().isLand(context)){
           return Rectangle()
        }else{
            val rectangle = Rectangle()
            rectangle.setBounds(
                svWidgetList.left, svWidgetList.top, svWidgetList.width, svWidgetList.height
            )
            return rectangle

        }
    }

    override fun onClickAddListContainer(containerView: ViewGroup, containerKey: String, widgetKey: String) {
        val beforeContainerKey = selectedContainerKey
        // With nothing selected, the tapped widget is appended as a new card keyed by the current
        // time. Otherwise it replaces the selected card at the same position and keeps that card's
        // container key.
        if (beforeContainerKey.isEmpty()) {

            val containerKeyNew2 = System.currentTimeMillis().toString()
            val layoutContainer= addWidgetToShowLinearLayout(showWidgetList, WidgetSizeType.S3_1,widgetKey, -1, containerKeyNew2)

            addWidgetConfig(layoutContainer,widgetKey)

            L.d(logTag, "添加控件...$layoutContainer..${widgetConfig}")


            // Delayed 100 ms so that the scroll runs after the new card has been laid out.
            svWidgetList.postDelayed({
                updateEmptyTipAndScroll()
            }, 100)
        } else {
            // Shown list A(k1), B(k2) with k2 selected and add list C, D with C tapped: B is
            // removed at index 1 and C inserted there with key k2. B then goes into the add list
            // at index 1, giving C, B, D, and C is removed at the end, leaving B, D.
            val showPosition = findContainerIndex(beforeContainerKey, showWidgetList)

            val replacedWidgetKey = getWidgetKeyByContainerKey(beforeContainerKey)
            removeWidgetConfig(beforeContainerKey)

            showWidgetList.removeViewAt(showPosition)

            Log.d(logTag, "点击待添加列表 clickContainerKey: $beforeContainerKey     WidgetKey$replacedWidgetKey")

            val newContainer= addWidgetToShowLinearLayout(showWidgetList, WidgetSizeType.S3_1,widgetKey, showPosition,beforeContainerKey)

            Log.d(logTag, "点击待添加列表:  newContainerKey:$newContainer   showPosition:$showPosition   ")
            addWidgetConfig(newContainer,widgetKey)
            // Only logs the add-list keys; this loop changes nothing.
            val childCount = addWidgetListAdd.childCount
            if (childCount > 0) {
                var index = 0
                do {
                    val containerView = addWidgetListAdd.getChildAt(index++) as InterceptFrameLayout
                    Log.d(logTag, " containerKey:   $containerKey  点击待添加列表 index ${index - 1} :   ${containerView.containerKey}")
                } while (index < childCount)
            }

            // Returns -2 when the tapped key is not found, so the insert position becomes -1.
            val addContainer =
                findContainerIndex(containerKey, addWidgetListAdd)
            Log.d(logTag, "点击待添加列表 addPosition: $addContainer")

            addWidgetToAddLinearLayout(addWidgetListAdd, WidgetSizeType.S3_1, true,addContainer + 1, replacedWidgetKey)

        }

        // Runs in both cases: the selection is cleared and the tapped card is paused and removed
        // from the add list.
        showSelectedView("", false)
        selectedContainerKey = ""
        tvTips.text = resources.getString(R.string.widget_tip2)
        removeViewAndPauseDestroy(containerView)
        addWidgetListAdd.removeView(containerView)
    }

    override fun onClickShowListContainer(containerKey: String, widgetKey: String) {
        L.d(logTag, "onContainerClick.....containerKey.." + containerKey + "....widgetKey.." + widgetKey)
        // Outside edit mode a tap only logs; inside it, the taps form a select, deselect or swap
        // sequence driven by selectedContainerKey.
        if (editMode) {
            if (selectedContainerKey.isEmpty()) {
                // show selected view background
                selectedContainerKey = containerKey
                showSelectedView(selectedContainerKey, true)

                L.d(logTag+".."+containerKey, "短按事件触发....无选中, 点击选中 clickContainerKey: " + selectedContainerKey)
                tvTips.text = resources.getString(R.string.widget_tip)
            } else if (selectedContainerKey == containerKey) {
                // hide selected view background
                showSelectedView(selectedContainerKey, false)
                selectedContainerKey = ""
                L.d(logTag+".."+containerKey, "短按事件触发....点击已选中, 取消选中  clickContainerKey: " + selectedContainerKey +" ")
                tvTips.text = resources.getString(R.string.widget_tip2)
            } else {
                // 点击与选中的不一致， 交换两个组件的位置
                L.d(logTag+".."+containerKey, "短按事件触发....点击不同, 交换位置 " + selectedContainerKey  +"  "+containerKey )
                // Both the views and the config entries are swapped, so the order survives the
                // next refresh.
                changeWidgetPosition(selectedContainerKey,containerKey)
                changeWidgetConfig(selectedContainerKey,containerKey)
                tvTips.text = resources.getString(R.string.widget_tip2)
                L.d(logTag, " 交换控件...0: " + selectedContainerKey + ".." + "1:"+containerKey+ "    "+widgetConfig.toString())
                showCloseView(selectedContainerKey)
                showCloseView(containerKey)
                selectedContainerKey = ""
                // complete btn
                if (btComplete.text.toString() == resources.getString(R.string.custom_keywords_dialog_ok)) {
                    btComplete.performClick()
                }
            }
            return
        }
        L.d(logTag+"...小地图模式.", "点击桌面控件: $widgetKey ")
    }

    override fun onLongClickShowListContainer(containerViewName: String) {

    }

    override fun onDestroy() {
        // Releases the VM, edit-mode and Baidu registrations made in initView and
        // refreshWidgetViews before the parent teardown.
        vmSwitchCallback?.run { VMBridge.getImpl().unregisterVmSwitchStatusCallback(this) }
        CustomScreenEditModeListener.unRegisterAllChangeModeListener()
        BaiduMapEntryHelper.getInstance().unRegisterActivateCallBack(baiduActivateCallback)
        super.onDestroy()
    }

    override fun onPXCConnectStateChange(connected: Boolean) {
        super.onPXCConnectStateChange(connected)
    }

    private fun onWidgetStateChanged(enabled: Boolean) {
        // The enabled flag is ignored; any change simply triggers a full refresh.
        rescheduleRefresh()
    }

    private fun onCustomMadeLoaded(customMadeResponse: CustomMadeResponse) {
        rescheduleRefresh()
    }

    private lateinit var refreshRunnable: Runnable

    /**
     * Removing the pending runnable before posting debounces refreshes: several events within 100
     * ms collapse into one refreshWidgetViews call on the main thread.
     */
    private fun rescheduleRefresh() {
        CBThreadPoolExecutor.removeOnMainDelayRunnable(refreshRunnable)
        CBThreadPoolExecutor.runOnMainThread(refreshRunnable, 100)
    }

    /**
     * The parameter shadows the mWidgetList field and may be either list. The scan always runs to
     * the end, so the last matching child wins, and -2 means no match.
     */
    private fun findContainerIndex(containerKey: String, mWidgetList: LinearLayoutCompat) : Int {
        val size = mWidgetList.childCount
        var result = -2
        if (size > 0) {
            var index = 0
            do {
                val containerView = mWidgetList.getChildAt(index++)

                if (containerView is InterceptFrameLayout && containerView.containerKey == containerKey) {
                    result = index - 1
                }
            } while (index < size)
        }

        return result
    }
}
