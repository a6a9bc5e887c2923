// Stand-in for the kotlinx.android.synthetic views of layout circle_riding_ranking_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.circle_riding_ranking_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.ranyoumotorcycle.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Each read runs findViewById again, while the plugin cached each view after the first lookup.
 */
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.ivHeader: ImageView get() = findViewById(R.id.ivHeader)
val Activity.tvName: TextView get() = findViewById(R.id.tvName)
val Activity.tvNum: TextView get() = findViewById(R.id.tvNum)
val Activity.tvCurrentSate: TextView get() = findViewById(R.id.tvCurrentSate)
val Activity.tvMaxKm: TextView get() = findViewById(R.id.tvMaxKm)
val Activity.tvMaxSpeed: TextView get() = findViewById(R.id.tvMaxSpeed)
val Activity.tvAvSpeed: TextView get() = findViewById(R.id.tvAvSpeed)
val Activity.tvAngle: TextView get() = findViewById(R.id.tvAngle)
val Activity.magicIndicator: MagicIndicator get() = findViewById(R.id.magicIndicator)
val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
