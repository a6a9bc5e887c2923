/*
 * A card view that shows the state of a virtual machine ROM (downloading, paused, installing,
 * booting) and, once the ROM is installed and the machine is on or off, up to three recently
 * opened VM apps plus a trailing "more" entry. Two paths update it. Listeners registered in init
 * push download and install progress straight into the state text, while onDisplay and onResume
 * call refreshVmState, which picks a ROM_STATE_* value and hands it to showVmState to switch
 * between the ROM-state layout and the recent-apps layout. The adapter reads recentAppInfoList,
 * which getAppsFromRecentOpenedHistory rebuilds. onDestroy must be called to unregister the three
 * listeners that init adds.
 */
package net.fennora.sytaren.mirror.vm

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

import net.fennora.sytaren.bridge.VMBridge
import net.fennora.sytaren.bridge.VMBridge.InstallAppInfo
import net.fennora.sytaren.bridge.VMBridge.StartVmStep
import net.fennora.sytaren.bridge.VMBridge.VmMessageCallback
import net.fennora.sytaren.bridge.VMBridge.VmRomDownloadListener
import net.fennora.sytaren.bridge.VMBridge.VmRomInfoBean
import net.fennora.sytaren.common.base.SplitMirrorManager
import net.fennora.sytaren.common.base.mirror.LayerManager
import net.fennora.sytaren.common.view.OnSingleClickListener
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.ec.twinspace.TwinSpaceAppHistoryUtil
import net.fennora.sytaren.layer.TwinSpaceLauncherLayer
import net.fennora.sytaren.layer.TwinSpaceMoreAppLayer
import net.fennora.sytaren.mirror.MirrorVMCard
import net.fennora.sytaren.mirror.PalaceGridItemTwinSpaceUpdate
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.utils.AppIconCacheContainer
import net.fennora.sytaren.utils.ChannelUtil
import net.fennora.sytaren.utils.Config
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.OutlineProvider
import net.fennora.sytaren.utils.SpUtil

/**
 * 横屏卡片中
 * 分屏助手模块
 */
class MirrorTwinBlockDefault @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    /**
     * Written to every log line, and also returned from the message callback's TAG().
     */
    private val TAG = "MirrorTwinBlockDefaultLand"
    /**
     * vmState always holds one of these values. INVALID and UNKNOWN render the same "了解更多" screen
     * in showVmState.
     */
    companion object {
        const val ROM_STATE_INVALID = 0
        const val ROM_STATE_UNKNOWN = -1
        const val ROM_STATE_DOWNLOAD_ING = 1
        const val ROM_STATE_DOWNLOAD_PAUSED = 2
        const val ROM_STATE_INSTALLING = 3
        const val ROM_STATE_BOOTING = 4
        const val ROM_STATE_POWER_ON = 5
        const val ROM_STATE_POWER_OFF = 6
    }
    /*************************************************************************************************************
     * **************************** 全局变量
     * ************************************************************************************************************/
    private var vmState = ROM_STATE_UNKNOWN

    /*************************************************************************************************************
     * **************************** 变量 - rom下载中，下载暂停，安装中，启动中
     * ************************************************************************************************************/
    private val romStateLayout: ConstraintLayout
    private val twinIcon: ImageView
    private val romNameText: TextView
    /**
     * Assigned in init. The listener objects declared above read them only when a callback fires.
     */
    private lateinit var romStateText: TextView
    private lateinit var romStateArrow: TextView

    /*************************************************************************************************************
     * **************************** 变量 - 最近使用的app：虚拟机开机，关机
     * ************************************************************************************************************/
    private val appStateLayout: ConstraintLayout
    private val vmNameText: TextView
    private val recentRecyclerView: RecyclerView

    /*************************************************************************************************************
     * **************************** 最近使用的app
     * ************************************************************************************************************/
    private val recentAppsAdapter = RecentAppsAdapter()
    /**
     * Holds at most three entries. getAppsFromRecentOpenedHistory clears and refills it, the
     * uninstall callback removes from it, and the adapter and holder index into it by position.
     */
    private val recentAppInfoList: MutableList<InstallAppInfo> =
            Collections.synchronizedList(mutableListOf())
    /**
     * Kept equal to recentAppInfoList.size after each rebuild or removal. showVmState decides
     * between the two layouts from this value.
     */
    private var recentAppCount: Int = 0

    /**
     * These callbacks set vmState and the state text directly instead of going through
     * showVmState, so they never change which layout is visible.
     */
    val mVmRomDownloadListener: VmRomDownloadListener = object : VmRomDownloadListener() {
        override fun completed(romInfoBean: VmRomInfoBean?) {
            L.d(TAG, "mVmRomDownloadListener： completed:")
        }

        override fun onProgress(romInfoBean: VmRomInfoBean?, soFarBytes: Int, totalBytes: Int) {
            L.d(TAG, "mVmRomDownloadListener： onProgress: soFarBytes=$soFarBytes totalBytes=$totalBytes")
            vmState = ROM_STATE_DOWNLOAD_ING
            // If totalBytes is 512 of 2048, the text becomes "下载中25.0%". If totalBytes is 0 or
            // less, getDownloadProgress returns null and the text is just "下载中".
            romStateText.text = String.format("下载中%s", getDownloadProgress(soFarBytes, totalBytes) ?: "")
            romStateArrow.visibility = GONE
        }

        override fun paused(romInfoBean: VmRomInfoBean?, soFarBytes: Int, totalBytes: Int) {
            L.d(TAG, "mVmRomDownloadListener： paused: soFarBytes=$soFarBytes totalBytes=$totalBytes")
            vmState = ROM_STATE_DOWNLOAD_PAUSED
            romStateText.text = "已暂停"
            romStateArrow.visibility = GONE
        }

        // A download error is shown the same way as a pause, with state DOWNLOAD_PAUSED and text
        // "已暂停".
        override fun error(romInfoBean: VmRomInfoBean?, error: Int) {
            L.d(TAG, "mVmRomDownloadListener： error: $error")
            vmState = ROM_STATE_DOWNLOAD_PAUSED
            romStateText.text = "已暂停"
            romStateArrow.visibility = GONE
        }
    }
    val mVmMessageCallback: VmMessageCallback = object : VmMessageCallback() {
        override fun TAG(): String {
            return TAG
        }

        override fun onStartVmProgress(step: StartVmStep?, progress: Int) {
            L.d(TAG, "mVmMessageCallback: onStartVmProgress: step=$step progress=$progress")
            // If progress is 42, the text becomes "安装中42%". At 100 or above, control passes to
            // showVmState(INVALID), which stores INVALID and shows "了解更多".
            if (step == StartVmStep.Install) { // 软件安装
                if (progress >= 100) { // 安装完成
                    showVmState(ROM_STATE_INVALID, null)
                } else {
                    vmState = ROM_STATE_INSTALLING
                    romStateText.text = String.format("安装中%s",
                        String.format("%d%%", progress).also {
                            L.d(TAG, "getProgressString: strProgress=$it")
                        })
                }
            } else if (step == StartVmStep.Launch) { // 系统启动
                // The Launch step only replaces the text. vmState is left as it was.
                romStateText.text = "正在启动..."
            }
            romStateArrow.visibility = GONE
        }

        // Start errors are only logged and leave the display unchanged.
        override fun onStartVmError(step: StartVmStep?, error: Int, message: String?) {
            L.d(TAG, "mVmMessageCallback: onStartVmError: step=$step error=$error message=$message")
        }
    }
    val mVmAppListStatusCallback: VmAppListStatusCallback = object : VmAppListStatusCallback() {
        override fun onInstallAppStatusChanged(appInfoList: List<InstallAppInfo>?, appInfo: InstallAppInfo?, installStatus: Int) {
            L.d(TAG, "mVmAppListStatusCallback: onInstallAppStatusChanged: " + appInfo + " installStatus=" + installStatus)

        }

        override fun onUnInstallAppStatusChanged(appInfoList: List<InstallAppInfo>?, appInfo: InstallAppInfo?, installStatus: Int) {
            // Only the completed-uninstall status is handled. Every other status is ignored
            // without logging.
            if (installStatus == 2) { // 卸载完成
                L.d(TAG, "mVmAppListStatusCallback: onUnInstallAppStatusChanged: " + appInfo + " installStatus=" + installStatus)
                // 最近使用的app列表，移除卸载的app
                val index = TwinSpaceAppHistoryUtil.removeRecentOpenedHistory(context, appInfo?.packageName)
                // The index comes from the history removal; recentAppInfoList is a filtered, capped
                // copy of the history and its indices may not line up, so the shown entry is found
                // by package name.
                if (index != -1) {
                    val shownIndex = recentAppInfoList.indexOfFirst { TextUtils.equals(it.packageName, appInfo?.packageName) }
                    if (shownIndex != -1) {
                        recentAppInfoList.removeAt(shownIndex)
                        // No layout switch happens here. If this empties the list, the adapter
                        // simply reports zero items until the next refresh.
                        recentAppCount = recentAppInfoList.size
                        recentAppsAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        // Power on and power off both go through showVmState, which reloads the recent-app list
        // from history.
        override fun onVmPowerOn(appInfoList: List<InstallAppInfo>?) {
            L.d(TAG, "mVmAppListStatusCallback: onVmPowerOn: $appInfoList")
            showVmState(ROM_STATE_POWER_ON, null)
        }

        override fun onVmPowerOff(appInfoList: List<InstallAppInfo>?) {
            L.d(TAG, "mVmAppListStatusCallback: onVmPowerOff: $appInfoList")
            showVmState(ROM_STATE_POWER_OFF, null)
        }

        // Only logged.
        override fun onReceiveChannel(appInfoList: List<InstallAppInfo>?) {
            L.d(TAG, "mVmAppListStatusCallback: onReceiveChannel: $appInfoList")

        }
    }

    /**
     * inflate must run before any findViewById call. The three listeners are registered last,
     * after every view field has been assigned.
     */
    init {
        inflate(context, getLayoutId(), this)
        // rom下载中，下载暂停，安装中，启动中
        romStateLayout = findViewById(R.id.layout_rom_state)
        twinIcon = findViewById(R.id.iv_twin_icon)
        // Rounds the icon's corners with the r_2 dimension. The adapter applies the same radius to
        // each list icon.
        OutlineProvider.clipRoundRect(twinIcon, resources.getDimension(R.dimen.r_2))
        romNameText = findViewById(R.id.tv_rom_name)
        romStateText = findViewById(R.id.tv_rom_state)
        romStateArrow = findViewById(R.id.tv_rom_state_arrow)
        // 最近使用的app：虚拟机开机，关机
        appStateLayout = findViewById(R.id.layout_app_state)
        vmNameText = findViewById(R.id.tv_vm_name)
        recentRecyclerView = findViewById(R.id.rv_recent)
        // Recent apps scroll horizontally in their stored order.
        recentRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recentRecyclerView.adapter = recentAppsAdapter
        // 点击
        val onClick: OnSingleClickListener = object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                L.d(TAG, "tvRomState.OnClickListener: mVmState=$vmState")
                stateClick()
            }
        }
        twinIcon.setOnClickListener(onClick)
        romStateLayout.setOnClickListener(onClick)
        setOnClickListener(onClick)

        // 添加 VmRomDownloadListener 监听
        VmFlowManager.getInstance().addRomDownloadListener(mVmRomDownloadListener)
        // 添加 VmMessageCallback 监听
        VmFlowManager.getInstance().addMessageCallback(mVmMessageCallback)
        // 添加 VmAppListStatusCallback 监听
        VmMirrorAppHelper.getInstance().registerVmAppListStatusCallback(mVmAppListStatusCallback)

    }

    /**
     * Stores the state, then renders it. For POWER_ON and POWER_OFF it rebuilds the recent list.
     * An empty list shows "了解更多" with the arrow, and a non-empty list shows the recent-apps
     * layout. For the progress states it appends progress after the fixed label, or nothing when
     * progress is null.
     */
    private fun showVmState(vmState: Int, progress: String?) {
        this.vmState = vmState
        L.d(TAG, "showVmState: vmState=$vmState")
        when (this.vmState) {
            ROM_STATE_POWER_ON, ROM_STATE_POWER_OFF -> {
                getAppsFromRecentOpenedHistory()
                if (recentAppCount == 0) {
                    // 没有最近使用的应用，显示 “了解更多”
                    romStateLayout.visibility = VISIBLE
                    appStateLayout.visibility = GONE
                    romStateText.text = "了解更多"
                    romStateArrow.visibility = VISIBLE
                } else {
                    romStateLayout.visibility = GONE
                    appStateLayout.visibility = VISIBLE

                    // 进入最近使用的应用界面，回到前台，更新一次当前的安装app
                    L.d(TAG, "getAppList:")
                    // The list is rebuilt a second time. If this rebuild comes back empty, the
                    // state falls back to INVALID.
                    getAppsFromRecentOpenedHistory()
                    // 如果没有，进入 “了解更多”
                    if (recentAppCount == 0) {
                        // The recursion stops after one level because the INVALID branch does not
                        // call showVmState again. vmState ends as INVALID.
                        showVmState(ROM_STATE_INVALID, null)
                        return
                    }
                    recentAppsAdapter.notifyDataSetChanged()
                }
            }
            ROM_STATE_BOOTING -> {
                romStateLayout.visibility = VISIBLE
                appStateLayout.visibility = GONE
                // refreshVmState passes "...", which gives "正在启动...".
                romStateText.text = "正在启动" + (progress ?: "")
                romStateArrow.visibility = GONE
            }
            ROM_STATE_INSTALLING -> {
                romStateLayout.visibility = VISIBLE
                appStateLayout.visibility = GONE
                romStateText.text = "安装中" + (progress ?: "")
                romStateArrow.visibility = GONE
            }
            ROM_STATE_DOWNLOAD_PAUSED -> {
                romStateLayout.visibility = VISIBLE
                appStateLayout.visibility = GONE
                romStateText.text = "已暂停"
                romStateArrow.visibility = GONE
            }
            ROM_STATE_DOWNLOAD_ING -> {
                romStateLayout.visibility = VISIBLE
                appStateLayout.visibility = GONE
                romStateText.text = "下载中" + (progress ?: "")
                romStateArrow.visibility = GONE
            }
            ROM_STATE_INVALID, ROM_STATE_UNKNOWN ->  {
                // 不存在rom镜像，显示 “了解更多”
                romStateLayout.visibility = VISIBLE
                appStateLayout.visibility = GONE
                romStateText.text = "了解更多"
                romStateArrow.visibility = VISIBLE
            }
            else -> {
                romStateLayout.visibility = VISIBLE
                appStateLayout.visibility = GONE
            }
        }
    }

    /**
     * 最近使用的应用
     */
    fun getAppsFromRecentOpenedHistory() {
        // Clearing first means the list never carries entries over between refreshes. History is
        // walked in the order it is returned.
        recentAppInfoList.clear()
        val recentOpenedHistory =
                TwinSpaceAppHistoryUtil.getRecentOpenedHistory(context)
        val installAppInfos = VmMirrorAppHelper.getInstance().vmAppList

        for (appInfo in recentOpenedHistory) {
            // An entry is kept only if its install state is 2 or 4 and the VM's app list has the
            // same package name. Take a history of A(2, present), B(1), C(4, absent), D(2,
            // present), E(4, present), F(2, present). The kept list is [A, D, E], and F is never
            // examined.
            if (appInfo.vmInstallState == 2 || appInfo.vmInstallState == 4) { // 可打开的安装状态
                val installAppInfo = installAppInfos.find { TextUtils.equals(it.packageName, appInfo.packageName) }
                if (installAppInfo != null) {
                    recentAppInfoList.add(appInfo)
                }
            }
            // Checked after each history entry, so the list is capped at three.
            if (recentAppInfoList.size >= 3) {
                break
            }
        }
        recentAppCount = recentAppInfoList.size
        L.d(TAG, "addAppFromRecentOpenedHistory: mRecentAppInfoList.size=" + recentAppInfoList.size)
    }

    /**
     * 下载百分比
     */
    private fun getDownloadProgress(soFarBytes: Int, totalBytes: Int): String? {
        // Returning null when totalBytes is zero or negative avoids dividing by zero. Callers then
        // append an empty string, so no percentage is shown.
        if (totalBytes <= 0) {
            L.d(TAG, "getProgressString: return null")
            return null
        }
        // Computed in float with one decimal. For example, 1536 of 4096 gives "37.5%". The decimal
        // separator follows the default locale because String.format is called without one.
        val strProgress = String.format("%.1f%%", 100.0f * soFarBytes / totalBytes)
        L.d(TAG, "getDownloadProgress: strProgress=$strProgress")
        return strProgress
    }

    /**
     * 获取 虚拟机 当前状态，区分是 虚拟机开机，关机
     */
    private fun refreshVmState() {
        // Reads the current flags and picks exactly one state to show, or none. The first-download
        // flag is checked first, then installed or needs-update, then installing, then download
        // status.
        val isRomInstalling = VmFlowManager.getInstance().isRomInstalling// 是否安装中
        val isRomInstalled = VmFlowManager.getInstance().isRomInstalled// 判断是否安装完成
        val isBootCompleted = VmFlowManager.getInstance().isBootCompleted()// 开机完成
        val isVmUpdate = PalaceGridItemTwinSpaceUpdate.isVmUpdate()// 需要升级
        // Defaults to true when the key has never been stored.
        val isFirstDownloadRom = SpUtil.getBoolean(context, "IS_FIRST_DOWNLOAD_VM", true) // 是否首次下载VM

        L.d(TAG, "getVmState: isRomInstalled=$isRomInstalled isBootCompleted=$isBootCompleted isVmUpdate=$isVmUpdate")

        // On this path the card always ends on INVALID. showVmState runs inside the callback
        // whether or not rom info came back, and the byte and status results are not used. The
        // return skips every check below.
        if (isFirstDownloadRom) {
            // 首次下载VM：查询待更新rom的已下载字节数和下载状态，然后显示 “了解更多”
            VmFlowManager.getInstance().getToUpdateRomInfo(VMBridge.UpdateRomCallback { romInfoBean ->
                if (romInfoBean == null) {
                    L.e(TAG, "getRomDownloadState: getToUpdateRomInfo ->romInfoBean is null")
                } else {
                    VmFlowManager.getInstance().getSoFarBytes(romInfoBean)
                    VmFlowManager.getInstance().getDownloadStatus(romInfoBean)
                }
                showVmState(ROM_STATE_INVALID, null)
            })
            return
        }


        // If an update is needed but the ROM is not installed, this branch only logs and the
        // display stays as it was.
        if ((isRomInstalled && !isRomInstalling) || isVmUpdate) {
            // rom 已安装，并且不在安装中 或者 需要升级
            if (isRomInstalled) {
                // Checked in order: neither running nor launching means off; running means on,
                // even if launching is also true; launching alone means booting.
                if (!VMBridge.getImpl().isRunning && !VMBridge.getImpl().isLaunching) {
                    // 虚拟机关机状态：Rom 已安装，当前没有在运行虚拟机进程，也没有在启动虚拟机进程
                    showVmState(ROM_STATE_POWER_OFF, null)
                } else if (VMBridge.getImpl().isRunning) {
                    // 虚拟机开机状态：Rom 已安装，当前在运行虚拟机进程
                    // 虚拟机状态记录 开机
                    showVmState(ROM_STATE_POWER_ON, null)
                } else if (VMBridge.getImpl().isLaunching) {
                    // 虚拟机状态记录 启动中
                    showVmState(ROM_STATE_BOOTING, "...")
                } else {
                    L.d(TAG, "getVmState: other state: isRomInstalled=true")
                }
            } else {
                // other state
                L.d(TAG, "getVmState: other state: ")
            }
        } else {
            // When an update is pending here, the method returns without touching the display.
            if (PalaceGridItemTwinSpaceUpdate.isVmUpdate()) {
                return
            }
            // An install in progress takes priority over any download status.
            if (VMBridge.getImpl().isRomInstalling()) { // 安装中
                // 虚拟机状态记录 安装中
                showVmState(ROM_STATE_INSTALLING, null)
                return
            }
            // 下载信息
            val downloadingRomInfoBean = RomDownLoadManager.getInstance().downloadingRomInfoBean
            val status = VmFlowManager.getInstance().getDownloadStatus(downloadingRomInfoBean)
            val soFarBytes = VmFlowManager.getInstance().getSoFarBytes(downloadingRomInfoBean)
            val totalBytes = VmFlowManager.getInstance().getTotalBytes(downloadingRomInfoBean)
            // Download states are shown only while the ROM is not downloaded or not present. Both
            // outcomes include a percentage when totalBytes is positive.
            if (VmFlowManager.getInstance().isRomNotDownloaded() || !VmFlowManager.getInstance().isRomExist()) { // 未下载完成
                L.d(TAG, "getRomInstallState: 未下载完成")
                when (status.toInt()) {

                    // Status values 3, 6 and 1 are shown as downloading. Every other status value
                    // is shown as paused.
                    3, 6, 1 ->
                        // 虚拟机状态记录 下载中
                        showVmState(ROM_STATE_DOWNLOAD_ING, getDownloadProgress(soFarBytes, totalBytes))
                    else ->
                        // 虚拟机状态记录 下载中暂停
                        showVmState(ROM_STATE_DOWNLOAD_PAUSED, getDownloadProgress(soFarBytes, totalBytes))
                }
            } else {
                // 虚拟机状态记录 下载完成
                L.d(TAG, "getRomInstallState: 下载完成")
            }
        }

    }

    /**
     * The returned layout must contain every id looked up in init, or findViewById will fail
     * during construction.
     */
    open fun getLayoutId(): Int {
        return R.layout.widget_twin_default_land
    }

    /**
     * Removes the same listener instances that init registered. Until this is called, they stay
     * registered with VmFlowManager and VmMirrorAppHelper.
     */
    fun onDestroy() {
        // 移除 VmRomDownloadListener 监听
        VmFlowManager.getInstance().removeRomDownloadListener(mVmRomDownloadListener)
        // 移除 VmMessageCallback 监听
        VmFlowManager.getInstance().removeMessageCallback(mVmMessageCallback)
        // 移除 VmAppListStatusCallback 监听
        VmMirrorAppHelper.getInstance().unregisterVmAppListStatusCallback(mVmAppListStatusCallback)
    }

    /**
     * onDisplay and onResume both re-read the full state, rather than relying only on pushed
     * callbacks.
     */
    fun onDisplay() {
        L.d(TAG, "onDisplay")
        refreshVmState()
    }

    fun onResume() {
        L.d(TAG, "onResume")
        refreshVmState()
    }

    /**
     * The text colors follow the theme. The card icon drawable is chosen by whether ChannelUtil
     * reports the Ford channel.
     */
    fun onThemeChanged(theme: Theme) {
        romNameText.setTextColor(theme.color(R.color.c_t1))
        romStateText.setTextColor(theme.color(R.color.c_map_navi))
        romStateArrow.setTextColor(theme.color(R.color.c_map_navi))
        vmNameText.setTextColor(theme.color(R.color.c_t1))
        twinIcon.setImageDrawable(
            theme.drawable(
                context,
                if (ChannelUtil.isFordChannel(context)) R.drawable.theme_ivi_home_ic_virhome_ford else R.drawable.theme_ivi_home_ic_virhome
            )
        )
    }

    /**
     * Shows one cell per recent app plus a trailing "more" cell. With three apps there are four
     * items, and position 3 is "more". An empty list returns zero items, so "more" never appears
     * by itself.
     */
    private inner class RecentAppsAdapter : RecyclerView.Adapter<RecentAppsHolder>() {

        override fun getItemCount(): Int {
            if (recentAppInfoList.size == 0) {
                return 0
            }
            return recentAppInfoList.size + 1
        }

        override fun onBindViewHolder(holder: RecentAppsHolder, position: Int) {
            if (position < recentAppInfoList.size) {
                val appInfo = recentAppInfoList[position]
                // The icon arrives through a callback from AppIconCacheContainer, and
                // applyIconBitmap sets it on this holder. The package's iconPath is passed along
                // with it.
                AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(context, appInfo.packageName, { bitmap -> applyIconBitmap(holder, bitmap) }, true, appInfo.iconPath)
            } else { // 更多
                holder.iv_icon.setImageResource(R.drawable.theme_ivi_home_ic_more)
            }

            // Reapplied on every bind, for app icons and the "more" icon alike.
            OutlineProvider.clipRoundRect(holder.iv_icon, resources.getDimension(R.dimen.r_2))
        }

        private fun applyIconBitmap(holder: RecentAppsHolder, iconBitmap: Bitmap) {
            holder.iv_icon.setImageBitmap(iconBitmap)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentAppsHolder {
            val root = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_widget_twin_recent_app_list, parent, false)
            val holder = RecentAppsHolder(root)

            L.d(TAG, "onBindViewHolder() --> ")
            return holder
        }

    }

    /**
     * Each holder wires its own icon click in init and resolves the position only at click time.
     */
    private inner class RecentAppsHolder(itemRoot: View) : RecyclerView.ViewHolder(itemRoot) {
        var iv_icon: ImageView = itemRoot.findViewById(R.id.iv_icon)

        /**
         * 点击 item
         */
        private fun onIconClick(holder: RecentAppsHolder, outerClass: MirrorTwinBlockDefault, view: View) {
            // The click is ignored while the holder has no adapter position, such as during a
            // pending data change.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return
            // Positions inside the list open that app. The extra last position behaves like a
            // click on the card.
            if (holder.adapterPosition < recentAppInfoList.size) { // 启动应用
                // 启动最近使用app
                val appInfo = recentAppInfoList[holder.adapterPosition]
                L.d(TAG, "RecentAppsHolder: OnClick: $appInfo")
                // The install state is checked again at click time. Anything other than 2 or 4 is
                // only logged.
                if (appInfo.vmInstallState == 2 || appInfo.vmInstallState == 4) { // 可打开的安装状态
                    outerClass.openApp(appInfo.packageName)
                } else {
                    L.d(TAG, "%s not installed yet")
                }
            } else { //  进入 “更多应用”
                L.d(TAG, "RecentAppsHolder: OnClick: more...")

                outerClass.stateClick()
            }
        }

        init {
            iv_icon.setOnClickListener { view -> onIconClick(this@RecentAppsHolder, this@MirrorTwinBlockDefault, view) }
        }
    }

    /**
     * Stops split mirroring first, then records the package on MirrorVMCard, and only then calls
     * topClick.
     */
    fun openApp(packageName: String) {
        L.d(TAG, "performClick: packageName=" + packageName)
        SplitMirrorManager.getInstance().stopMirror()
        MirrorVMCard.setToClickApp(packageName)
        MirrorVMCard.topClick()
    }

    /**
     * 点击卡片打开  空间助手 应用
     */
    fun stateClick(): Boolean {
        // When a virtual launcher is supported, this opens TwinSpaceLauncherLayer. Otherwise it
        // stops mirroring, replaces all layers with TwinSpaceMoreAppLayer and shows the VM
        // background layer. It always returns false.
        L.d(TAG, "stateClick")
        if (Config.supportVirtualLauncher()) {
            TwinSpaceLauncherLayer.topClick(false)
        } else {
            SplitMirrorManager.getInstance().stopMirror()
            LayerManager.get().replaceAll(TwinSpaceMoreAppLayer())
            MirrorVMCard.showVmBackGroundLayer()
        }

        return false
    }
}
