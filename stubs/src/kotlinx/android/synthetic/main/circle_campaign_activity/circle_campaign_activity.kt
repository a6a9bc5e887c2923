// Stand-in for the kotlinx.android.synthetic views of layout circle_campaign_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.circle_campaign_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.ranyoumotorcycle.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Each read runs findViewById again, while the plugin cached views.
 */
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.ivPost: ImageView get() = findViewById(R.id.ivPost)
val Activity.magicIndicator: MagicIndicator get() = findViewById(R.id.magicIndicator)
val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
