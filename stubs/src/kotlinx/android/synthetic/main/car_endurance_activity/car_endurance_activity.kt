// Stand-in for the kotlinx.android.synthetic views of layout car_endurance_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.car_endurance_activity

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.pelsano.ranyoumotorcycle.R

/**
 * Each read runs findViewById again, while the plugin cached views.
 */
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.ivSate: ImageView get() = findViewById(R.id.ivSate)
val Activity.ivBg: ImageView get() = findViewById(R.id.ivBg)
val Activity.tvState: TextView get() = findViewById(R.id.tvState)
val Activity.tvStartKm: TextView get() = findViewById(R.id.tvStartKm)
val Activity.tvCurrentkM: TextView get() = findViewById(R.id.tvCurrentkM)
val Activity.btSure: Button get() = findViewById(R.id.btSure)
