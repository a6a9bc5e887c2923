/*
 * Phone status bar view that inflates phone_status_bar_new, forwards clicks on the scan icon, back
 * icon and disconnect text to an OnStatusBarClickListener, and decides which of those views to
 * show. onRefreshStatus runs once in init and can be called again; it recomputes scan-icon
 * visibility from connection support, connecting and transport state, then fills either the SDK
 * back icon and app name or the head-unit title. onStatusChanged, from IConnectCardUI, toggles the
 * disconnect text; it and setScanVisibility keep the scan icon and the disconnect text from
 * showing together.
 */
package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.common.view.OnSingleClickListener
import net.fennora.sytaren.config.KeyConfig
import net.fennora.sytaren.dialog.SelectEasyConnectDialog
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.sdk_communication.MDNSClient
import net.fennora.sytaren.sdk_communication.PXCForCar
import net.fennora.sytaren.sdk_communication.PXCService
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.AppInfoUtil
import net.fennora.sytaren.utils.Config
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.view.home2.IConnectCardUI

/**
 * 手机端独立状态栏
 *
 * @deprecated 负一屏总开关管理
 */
@Deprecated("负一屏总开关管理")
class PhoneStatusBarNew1 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IConnectCardUI {

    /**
     * Each callback fires only once a listener has been set, because every call goes through a
     * null-safe reference, so clicks before setStatusBarClickListener do nothing.
     */
    interface OnStatusBarClickListener {
        fun onScanClickListener()
        fun onBackClickListener()
        fun onDisconnectClickListener()
    }

    companion object

    private var titleText: TextView? = null          // 标题（车机名称）
    private var disconnectText: TextView? = null     // 断开投屏按钮

    private var scanIcon: ImageView? = null          // 扫一扫图标
    private var backIcon: ImageView? = null          // 返回图标（SDK专用）
    private var nameText: TextView? = null           // 应用名称（SDK专用）

    private var statusBarClickListener: OnStatusBarClickListener? = null

    init {
        Config.isSdk()
        inflate(context, R.layout.phone_status_bar_new, this)
        titleText = findViewById(R.id.tv_title)
        scanIcon = findViewById(R.id.iv_scan)
        disconnectText = findViewById(R.id.tv_disconnect)

        backIcon = findViewById(R.id.iv_back)
        nameText = findViewById(R.id.tv_name)

        scanIcon?.setOnClickListener(object : OnSingleClickListener(200) {
            override fun onSingleClick(v: View) {
                statusBarClickListener?.onScanClickListener()
            }
        })

        backIcon?.setOnClickListener(object : OnSingleClickListener(200) {
            override fun onSingleClick(v: View) {
                statusBarClickListener?.onBackClickListener()
            }
        })

        disconnectText?.setOnClickListener(object : OnSingleClickListener(200) {
            override fun onSingleClick(v: View) {
                statusBarClickListener?.onDisconnectClickListener()
            }
        })

        onRefreshStatus()
    }

    fun onRefreshStatus() {
        // SDK 下使用默认支持的连接方式
        val supportConnect = if (Config.isSdk()) {
            PXCForCar.getDefaultSupportConnect()
        } else {
            PXCForCar.getSupportConnect()
        }
        // A supportConnect of -1 counts as no supported connection, and a full-connect config is
        // handled the same way; both skip the BLE/QR check and leave the scan icon visible.
        val hasSupportConnect = (supportConnect != -1)
        val showScanVisible = if (hasSupportConnect && !KeyConfig.sdkConfig().isFullConnect()) {
            val bleVisible = if (Config.isSdk()) {
                SelectEasyConnectDialog.isSupportBle()
            } else {
                PXCForCar.supportBleConnect()
            }
            val qrVisible = if (Config.isSdk()) {
                !SelectEasyConnectDialog.isSupportQr()
            } else {
                !PXCForCar.supportQrConnect()
            }
            // qrVisible is true when QR is not supported, so the icon is gone only when both BLE
            // and QR are unsupported; for example, BLE false and QR false gives GONE, while BLE
            // true and QR false gives VISIBLE.
            if (qrVisible && !bleVisible) View.GONE else View.VISIBLE
        } else {
            View.VISIBLE
        }
        setScanVisibility(showScanVisible)

        val hasRefuseDevice = MDNSClient.getInstance().hasRefuseDevice()
        val isUSB = PXCForCar.getTransportType() == 0
                || PXCForCar.getTransportType() == 1
        // This overrides the result above. Because && binds before ||, the icon is hidden whenever
        // pxcForCar is connecting, or when a refused device exists and the transport type is
        // neither 0 nor 1.
        if (PXCService.getInstance(context).pxcForCar.isConnecting || hasRefuseDevice && !isUSB) {
            setScanVisibility(View.GONE)
        }
        L.d("PhoneStatusBarNew", "showScanVisible supportConnect =  $supportConnect " +
                ",hasRefuseDevice = $hasRefuseDevice " +
                ",isConnecting = ${PXCService.getInstance(context).pxcForCar.isConnecting} " +
                ",supportBle = ${PXCForCar.supportBleConnect()}" +
                ",supportQRConnect = ${PXCForCar.supportQrConnect()}" +
                ",isUSB = $isUSB")

        if (Config.isSdk()) {
            // 车联网Sdk相关
            backIcon?.setImageDrawable(
                ThemeManager.get().getTheme(context)
                    .drawable(context, R.drawable.theme_ivi_common_title_ic_back)
            )
            nameText?.text = AppInfoUtil.getSelfAppName(context)
        } else {
            // 非车联网Sdk相关
            val isConnecting = PXCService.getInstance(MainApplication.getInstance())
                .pxcForCar.isConnecting
            // Outside SDK mode the title shows the head-unit name from clientInfo only while
            // connecting and is hidden otherwise; a null clientInfo leaves the text null.
            if (isConnecting) {
                val clientInfo = PXCService.getInstance(context)
                    .pxcForCar.clientInfo
                titleText?.text = clientInfo?.huName
            } else {
                titleText?.text = ""
            }
            titleText?.visibility = if (isConnecting) View.VISIBLE else View.GONE
        }
    }

    override fun onStatusChanged(status: Int) {
        L.d("PhoneStatusBarNew", "onStatusChanged status= $status")
        // Only status 10 shows the disconnect text, and it then hides the scan icon. Any other
        // status hides the disconnect text but does not bring the scan icon back; that waits for
        // the next onRefreshStatus.
        val visibility = if (status == 10) {
            View.VISIBLE
        } else {
            View.GONE
        }
        disconnectText?.visibility = visibility
        if (visibility == View.VISIBLE) {
            scanIcon?.visibility = View.GONE
        }
    }

    /**
     * Counterpart of onStatusChanged: showing the scan icon hides the disconnect text, while GONE
     * leaves the disconnect text as it was.
     */
    private fun setScanVisibility(visibility: Int) {
        scanIcon?.visibility = visibility
        if (visibility == View.VISIBLE) {
            disconnectText?.visibility = View.GONE
        }
    }

    fun onDestroy() {
    }

    fun setStatusBarClickListener(listener: OnStatusBarClickListener) {
        this.statusBarClickListener = listener
    }
}
