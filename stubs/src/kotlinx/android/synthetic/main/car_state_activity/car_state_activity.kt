// Stand-in for the kotlinx.android.synthetic views of layout car_state_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.car_state_activity

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.widget.ImageViewCarConditionScore
import com.pelsano.ranyoumotorcycle.widget.ProgressBgBar
import lecho.lib.hellocharts.view.LineChartView

/**
 * Each read runs findViewById again, while the plugin cached each view after the first lookup, so
 * repeated reads here cost a tree search each.
 */
val Activity.imageViewCarConditionScore: ImageViewCarConditionScore get() = findViewById(R.id.imageViewCarConditionScore)
val Activity.llParent: FrameLayout get() = findViewById(R.id.llParent)
val Activity.llBottom: LinearLayout get() = findViewById(R.id.llBottom)
val Activity.timeProgress: ProgressBgBar get() = findViewById(R.id.timeProgress)
val Activity.mileageProgress: ProgressBgBar get() = findViewById(R.id.mileageProgress)
val Activity.rvState: RecyclerView get() = findViewById(R.id.rvState)
val Activity.lineChart: LineChartView get() = findViewById(R.id.lineChart)
val Activity.ivShake: ImageView get() = findViewById(R.id.ivShake)
val Activity.tvCheckTime: TextView get() = findViewById(R.id.tvCheckTime)
val Activity.tvText: TextView get() = findViewById(R.id.tvText)
val Activity.tvLeftTime: TextView get() = findViewById(R.id.tvLeftTime)
val Activity.tvLeftKm: TextView get() = findViewById(R.id.tvLeftKm)
val Activity.tvTotalKm: TextView get() = findViewById(R.id.tvTotalKm)
val Activity.tvBuyTime: TextView get() = findViewById(R.id.tvBuyTime)
val Activity.nestedScrollView: NestedScrollView get() = findViewById(R.id.nestedScrollView)
val Activity.llyywb: LinearLayout get() = findViewById(R.id.llyywb)
