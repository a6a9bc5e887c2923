// Stand-in for the kotlinx.android.synthetic views of layout circle_post_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.circle_post_activity

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelsano.ranyoumotorcycle.R

/**
 * Each read runs findViewById again, while the plugin cached each view after the first lookup, so
 * repeated reads cost a tree search each.
 */
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvTitleRight: TextView get() = findViewById(R.id.tvTitleRight)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.etContent: EditText get() = findViewById(R.id.etContent)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.tvActivity: TextView get() = findViewById(R.id.tvActivity)
val Activity.tvSelectTrace: TextView get() = findViewById(R.id.tvSelectTrace)
val Activity.llActivityItem: LinearLayout get() = findViewById(R.id.llActivityItem)
val Activity.ivActivityImage: ImageView get() = findViewById(R.id.ivActivityImage)
val Activity.tvActivityTitle: TextView get() = findViewById(R.id.tvActivityTitle)
val Activity.tvActivityCount: TextView get() = findViewById(R.id.tvActivityCount)
val Activity.tvAddress: TextView get() = findViewById(R.id.tvAddress)
val Activity.llTraceItem: LinearLayout get() = findViewById(R.id.llTraceItem)
val Activity.tvAddressStart: TextView get() = findViewById(R.id.tvAddressStart)
val Activity.tvAddressEnd: TextView get() = findViewById(R.id.tvAddressEnd)
val Activity.tvTimeHours: TextView get() = findViewById(R.id.tvTimeHours)
val Activity.tvDistance: TextView get() = findViewById(R.id.tvDistance)
val Activity.tvAverageSpeed: TextView get() = findViewById(R.id.tvAverageSpeed)
val Activity.tvMaxSpeed: TextView get() = findViewById(R.id.tvMaxSpeed)
val Activity.tvIdleDuration: TextView get() = findViewById(R.id.tvIdleDuration)
