/*
 * A layer that shows four fixed text views from layer_fast_instruct_for_bluetooth and keeps their
 * text color in step with the theme. onCreate looks the views up in the root it is given, and
 * onThemeChanged paints all four with c_t1; both call their super first.
 */
package net.fennora.sytaren.system.layer

import android.view.View
import android.widget.TextView
import net.fennora.sytaren.common.base.mirror.BaseLayer
import net.fennora.sytaren.system.R
import net.fennora.sytaren.theme.Theme

/**
 *  蓝牙语音状态下常用语音指令
 */
class FastInstructForBluetoothVoiceLayer : BaseLayer() {
    override fun TAG(): String {
        return "SpeechFastInstructLayer"
    }

    override fun getLayoutId(): Int {
        return R.layout.layer_fast_instruct_for_bluetooth
    }

    /**
     * Null until onCreate finds them, so the safe calls in onThemeChanged do nothing if a theme
     * change arrives earlier.
     */
    private var tvCommonTag1: TextView? = null
    private var tvCommonTag2: TextView? = null
    private var tvCommonTag3: TextView? = null
    private var tvCommonTag4: TextView? = null

    override fun onThemeChanged(theme: Theme) {
        super.onThemeChanged(theme)
        tvCommonTag1?.setTextColor(theme.color(R.color.c_t1))
        tvCommonTag2?.setTextColor(theme.color(R.color.c_t1))
        tvCommonTag3?.setTextColor(theme.color(R.color.c_t1))
        tvCommonTag4?.setTextColor(theme.color(R.color.c_t1))
    }

    override fun onCreate(root: View) {
        super.onCreate(root)
        root.apply {
            tvCommonTag1 = findViewById(R.id.tv_common_tag1)
            tvCommonTag2 = findViewById(R.id.tv_common_tag2)
            tvCommonTag3 = findViewById(R.id.tv_common_tag3)
            tvCommonTag4 = findViewById(R.id.tv_common_tag4)
        }
    }

}
