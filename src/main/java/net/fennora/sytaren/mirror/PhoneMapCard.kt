/*
 * A card with a map background and three shortcut icons (home, company, gas) that forward their
 * clicks to one OnMapClickListener. onResume, which init also calls, switches the icon group and
 * the background between two variants depending on whether the connection is Moto.
 */
package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.utils.ConnectHelper
import net.fennora.sytaren.utils.OutlineProvider

@Deprecated("")
class PhoneMapCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    private val homeIcon by lazy { findViewById<ImageView>(R.id.iv_card_moto_home) }
    private val companyIcon by lazy { findViewById<ImageView>(R.id.iv_card_moto_company) }
    private val gasIcon by lazy { findViewById<ImageView>(R.id.iv_card_moto_gas) }
    private var mapClickListener : OnMapClickListener? = null

    init {
        inflate(context, R.layout.phone_map_card, this)
        homeIcon.setOnClickListener { onHomeIconClick(it) }
        companyIcon.setOnClickListener { onCompanyIconClick(it) }
        gasIcon.setOnClickListener { onGasIconClick(it) }
        // Clips to rounded corners with a 12 dp radius converted to pixels; at density 2.0 that is
        // 24 px.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        OutlineProvider.clipRoundRect(rootView, height.toFloat())
        onResume()
    }

    private fun onHomeIconClick(view: View) {
        mapClickListener?.onMapHomeClickListener()
    }

    private fun onCompanyIconClick(view: View) {
        mapClickListener?.onMapCompanyClickListener()
    }

    private fun onGasIconClick(view: View) {
        mapClickListener?.onMapGasClickListener()
    }

    /**
     * The host calls this again on resume so the icon group and background follow the current Moto
     * state.
     */
    fun onResume() {
        findViewById<ViewGroup>(R.id.v_layout_moto).visibility = if (ConnectHelper.isMoto()) View.VISIBLE else View.GONE
        setBackgroundResource(if(ConnectHelper.isMoto()) R.drawable.home_top_img_map_wgt else R.drawable.home_top_img_map)
    }

    /**
     * 设置监听
     */
    fun setCardMapClickListener(listener: OnMapClickListener) {
        // Null until set, so icon clicks before then are dropped.
        this.mapClickListener = listener
    }

    interface OnMapClickListener {
        fun onMapHomeClickListener()
        fun onMapCompanyClickListener()
        fun onMapGasClickListener()
    }

    companion object
}
