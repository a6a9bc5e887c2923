// Stand-in for the kotlinx.android.synthetic views of layout circle_post_dynamic (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.circle_post_dynamic

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelsano.ranyoumotorcycle.R

/**
 * Each read runs findViewById again, while the plugin cached each view after the first lookup.
 */
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvTitleRight: TextView get() = findViewById(R.id.tvTitleRight)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.evContent: EditText get() = findViewById(R.id.evContent)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.btLocation: TextView get() = findViewById(R.id.btLocation)
val Activity.btActivity: TextView get() = findViewById(R.id.btActivity)
val Activity.llActivityItem: LinearLayout get() = findViewById(R.id.llActivityItem)
val Activity.ivActivityImage: ImageView get() = findViewById(R.id.ivActivityImage)
val Activity.tvActivityTitle: TextView get() = findViewById(R.id.tvActivityTitle)
val Activity.tvActivityCount: TextView get() = findViewById(R.id.tvActivityCount)
val Activity.tvAddress: TextView get() = findViewById(R.id.tvAddress)
