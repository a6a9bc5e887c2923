/*
 * A deprecated card that shows whether a phone is connected to the car and offers connect and
 * disconnect buttons. The init block inflates the layout, adds top padding in SDK mode, binds the
 * views and button clicks, then calls onRefreshStatus once so the card starts in the current
 * state. Both onRefreshStatus and onStatusChanged rebuild the texts from PXCService through
 * updateStatusTexts. onRefreshStatus also picks the background image from the transport type,
 * while onStatusChanged sets the button labels and visibility from a numeric status. Button clicks
 * go to the single OnConnectListener and are dropped while none is set.
 */
package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.sdk_communication.PXCForCar
import net.fennora.sytaren.sdk_communication.PXCService
import net.fennora.sytaren.utils.Config
import net.fennora.sytaren.utils.ConnectHelper
import net.fennora.sytaren.utils.DensityUtils
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.view.home2.IConnectCardUI

@Deprecated("deprecated")
class PhoneConnectStatusCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), IConnectCardUI {

    companion object

    private lateinit var tvLabel: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvLabelSdk: TextView
    /**
     * Null until setOnConnectListener is called; a later call replaces the earlier listener.
     */
    private var onConnectListener: OnConnectListener? = null
    private lateinit var ivConnectBg: ImageView
    private lateinit var tvConnect: TextView
    private lateinit var tvDisconnect: TextView

    init {
        inflate(context, R.layout.phone_connect_standart_card, this)
        if (Config.isSdk()) {
            val vRoot: View = findViewById(R.id.v_root)
            vRoot.setPadding(0, DensityUtils.dpToPx(context, 15), 0, 0)
        }
        tvConnect = findViewById(R.id.tv_connect)
        tvLabel = findViewById(R.id.tv_label)
        ivConnectBg = findViewById(R.id.iv_connect_bg)
        tvTitle = findViewById(R.id.tv_title)
        tvLabelSdk = findViewById(R.id.tv_label_sdk)
        tvDisconnect = findViewById(R.id.tv_disconnect)
        tvConnect.setOnClickListener {
            onConnectClicked(it)
        }
        tvDisconnect.setOnClickListener {
            onDisconnectClicked(it)
        }
        onRefreshStatus()
    }

    fun onRefreshStatus() {
        L.d("PhoneConnectStatusCard", "onRefreshStatus")
        updateStatusTexts()
        val isConnecting: Boolean = PXCService.getInstance(context).pxcForCar.isConnecting
        // transport types 0 and 1 show the USB image, others the Wi-Fi image
        val isUSBBeConnected = (PXCForCar.getTransportType() == 0 ||
                PXCForCar.getTransportType() == 1)
        // The image is hidden in SDK mode, but its background is still updated below so it is
        // correct if shown.
        ivConnectBg.visibility = if (Config.isSdk()) GONE else VISIBLE
        if (isConnecting) {
            ivConnectBg.setBackgroundResource(if (isUSBBeConnected) R.drawable.home_top_img_usb else R.drawable.home_top_img_wifi)
        } else {
            ivConnectBg.setBackgroundResource(R.drawable.home_top_img_nc)
        }
    }

    /**
     * In SDK mode a connection shows the head unit name as the title and the connected text in the
     * SDK label. Outside SDK mode, only the plain label shows the connected text. When not
     * connecting, all three texts are cleared. If SDK mode has no client info, or the head unit
     * name is null, the method returns and the previous texts stay in place.
     */
    private fun updateStatusTexts() {
        val isSDK = Config.isSdk()
        if (PXCService.getInstance(context).pxcForCar.isConnecting) {
            if (isSDK) {
                val clientInfo = PXCService.getInstance(context).pxcForCar.clientInfo
                if (clientInfo == null) return
                clientInfo.huName?.apply {
                    tvTitle.text = this
                    tvLabel.text = ""
                    tvLabelSdk.text = context.getString(R.string.fennora_connected)
                }
            } else {
                tvTitle.text = ""
                tvLabelSdk.text = ""
                tvLabel.text = context.getString(R.string.fennora_connected)
            }
        } else {
            tvTitle.text = ""
            tvLabelSdk.text = ""
            tvLabel.text = ""
        }
    }

    private fun onConnectClicked(v: View) {
        onConnectListener?.onConnectClickListener()
    }

    private fun onDisconnectClicked(v: View) {
        onConnectListener?.onDisconnectClickListener()
    }

    /**
     * Holds nothing to release, so calling it has no effect.
     */
    fun onDestroy() {
    }

    override fun onStatusChanged(status: Int) {
        L.d("PhoneConnectStatusCard", "onStatusChanged status= $status")
        //更新连接状态
        updateStatusTexts()
        // Statuses 1 to 5 show the connected label, with moto or car wording chosen by
        // ConnectHelper. Statuses 6 and 7 offer screen mirroring, and 8 offers reconnecting.
        // Status 9 hides both buttons, and 10 shows the disconnect button only in SDK mode. Any
        // other value leaves both buttons as they were.
        when (status) {
            1, 2, 3, 4, 5 -> {
                tvConnect.setText(if ((ConnectHelper.isMoto())) R.string.connected_moto else R.string.connected_car)
                tvConnect.visibility = VISIBLE
                tvDisconnect.visibility = INVISIBLE
            }
            6, 7 -> {
                tvConnect.setText(R.string.screen_mirror)
                tvConnect.visibility = VISIBLE
                tvDisconnect.visibility = INVISIBLE
            }
            8 -> {
                tvConnect.setText(R.string.again_connect)
                tvConnect.visibility = VISIBLE
                tvDisconnect.visibility = INVISIBLE
            }
            9 -> {
                tvConnect.visibility = INVISIBLE
                tvDisconnect.visibility = INVISIBLE
            }
            10 -> {
                if (Config.isSdk()) {
                    tvDisconnect.setText(R.string.easy_conn_disconnect)
                    tvConnect.visibility = INVISIBLE
                    tvDisconnect.visibility = VISIBLE
                } else {
                    tvConnect.visibility = INVISIBLE
                    tvDisconnect.visibility = INVISIBLE
                }
            }
            else -> {
            }
        }
    }

    fun setOnConnectListener(onConnectListener: OnConnectListener) {
        this.onConnectListener = onConnectListener
    }

    interface OnConnectListener {
        fun onConnectClickListener()
        fun onDisconnectClickListener()
    }
}
