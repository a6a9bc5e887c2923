// Stand-in for the kotlinx.android.synthetic views of layout car_note_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.car_note_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.pelsano.ranyoumotorcycle.R

/**
 * Each read runs findViewById again, while the plugin cached views.
 */
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.note: TextView get() = findViewById(R.id.note)
