/*
 * A home-screen card that shows the phone's Bluetooth adapter name and a phone or split-screen
 * mirroring option. The init block inflates the card layout into this view. When inflation
 * finishes, onFinishInflate fills in the texts and icon and binds a click that opens the matching
 * mirror app through OpenMirrorAppBridge. The same SplitMirrorManager check chooses both the look
 * and the click action.
 */
package net.fennora.sytaren.mirror

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import net.fennora.sytaren.bridge.OpenMirrorAppBridge
import net.fennora.sytaren.common.base.SplitMirrorManager
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.utils.BluetoothUtil

class MirrorPhone @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "MirrorPhone"
    }

    /**
     * Looked up lazily on first use, after init has already inflated the card layout into this
     * view, so the children exist by then.
     */
    private val ivIcon by lazy { findViewById<ImageView>(R.id.iv_icon) }
    private val tvPhone by lazy { findViewById<TextView>(R.id.tv_phone) }
    private val tvFac by lazy { findViewById<TextView>(R.id.tv_fac) }

    init {
        inflate(context, R.layout.card_mirror_phone, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Uses the Bluetooth adapter name when it is non-null and non-empty; a null or empty name
        // falls back to the device brand.
        tvPhone.text = BluetoothUtil.getBlueToothAdapterName()?.takeIf { it.isNotEmpty() }?.run { BluetoothUtil.getBlueToothAdapterName() } ?: Build.BRAND

        if (SplitMirrorManager.getInstance().supportSplitMirror()) {
            tvFac.text = resources.getText(R.string.split_mirror_projection)
            ivIcon.setImageResource(R.drawable.theme_ivi_home_img_overlay_mirror)
        } else {
            tvFac.text = resources.getText(R.string.phone_mirror_projection)
            ivIcon.setImageResource(R.drawable.theme_ivi_home_ic_phone_mirror)
        }

        setOnClickListener { onMirrorClicked(it) }
    }

    fun onThemeChanged(theme: Theme) {
        tvPhone.setTextColor(theme.color(R.color.c_t2))
        tvFac.setTextColor(theme.color(R.color.c_t1))
    }

    private fun onMirrorClicked(v: View) {
        if (SplitMirrorManager.getInstance().supportSplitMirror()) {
            OpenMirrorAppBridge.getImpl().openSplitMirror(context)
        } else {
            OpenMirrorAppBridge.getImpl().openMirror(context)
        }
    }
}
