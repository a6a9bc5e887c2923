// Stand-in for the kotlinx.android.synthetic views of layout my_set_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screen uses, found by its id.
package kotlinx.android.synthetic.main.my_set_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.pelsano.ranyoumotorcycle.R

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvTitleRight: TextView get() = findViewById(R.id.tvTitleRight)
val Activity.seekBar: SeekBar get() = findViewById(R.id.seekBar)
val Activity.sensor_switch: SwitchCompat get() = findViewById(R.id.sensor_switch)
