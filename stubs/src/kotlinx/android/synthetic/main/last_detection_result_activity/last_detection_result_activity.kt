// Stand-in for the kotlinx.android.synthetic views of layout last_detection_result_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.last_detection_result_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lecho.lib.hellocharts.view.LineChartView
import com.pelsano.ranyoumotorcycle.R

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.rvState: RecyclerView get() = findViewById(R.id.rvState)
val Activity.lineChart: LineChartView get() = findViewById(R.id.lineChart)
val Activity.ivShake: ImageView get() = findViewById(R.id.ivShake)
val Activity.tvText: TextView get() = findViewById(R.id.tvText)
val Activity.tvCheckTime: TextView get() = findViewById(R.id.tvCheckTime)
val Activity.tvCheckScope: TextView get() = findViewById(R.id.tvCheckScope)
