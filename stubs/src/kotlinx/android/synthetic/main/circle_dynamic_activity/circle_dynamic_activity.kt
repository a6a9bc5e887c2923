// Stand-in for the kotlinx.android.synthetic views of layout circle_dynamic_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.circle_dynamic_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.baselib.customview.StateButton
import com.pelsano.ranyoumotorcycle.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Each read runs findViewById again, while the plugin cached each view after the first lookup.
 */
val Activity.rlTitle: RelativeLayout get() = findViewById(R.id.rlTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.ivHeader: ImageView get() = findViewById(R.id.ivHeader)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvName: TextView get() = findViewById(R.id.tvName)
val Activity.tvNameDes: TextView get() = findViewById(R.id.tvNameDes)
val Activity.btLike: StateButton get() = findViewById(R.id.btLike)
val Activity.magicIndicator: MagicIndicator get() = findViewById(R.id.magicIndicator)
val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
