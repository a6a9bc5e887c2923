/*
 * Registers the 3x2 counterpart of the 3x1 test widget, with the same layout, click log, rounded
 * clipping and listener registration; only the size type in the annotation and the class name
 * differ.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.DynamicPermissionManager
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.OutlineProvider
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.base.BaseWidgetView
import net.fennora.custom.home.enums.WidgetSizeType

@WidgetView(key = "test", sizeTypes = [WidgetSizeType.S3_2], title = "测试")
class WidgetTest_32 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : BaseWidgetView(context, attrs, defStyleAttr)
    ,OnThemeChangedListener
    ,DynamicPermissionManager.OnPermissionGrantCallBackListener {


    private lateinit var textBlock: TextView

    private fun onBlockClick(view: View){
        L.d("widgetdev","点击了整体.....");
    }

    override fun callbackPermissionGrant(type: Int) {

    }


    override fun getLayoutRes(): Int {
        return R.layout.widget_test_demo
    }

    override fun initView() {
        super.initView()


        textBlock = findViewById(R.id.block)
        // The lambda passes the clicked view through, so onBlockClick receives textBlock itself.
        textBlock.setOnClickListener { view -> onBlockClick(view) }

        // getDimension returns pixels, so the corner radius taken from r_2 follows the device
        // density.
        OutlineProvider.clipRoundRect(textBlock, resources.getDimension(R.dimen.r_2));

        // Both registrations come after textBlock is assigned, so a callback arriving afterwards
        // finds the view initialized.
        ThemeManager.get().addThemeChangeListener(this, context);
        DynamicPermissionManager.getManager().addPermissionCallBackListener(this)
    }

    override fun onThemeChanged(theme: Theme) {

    }

}
