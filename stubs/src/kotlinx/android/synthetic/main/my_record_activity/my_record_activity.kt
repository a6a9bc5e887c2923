// Stand-in for the kotlinx.android.synthetic views of layout my_record_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screen uses, found by its id.
package kotlinx.android.synthetic.main.my_record_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelsano.ranyoumotorcycle.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvTitleRight: TextView get() = findViewById(R.id.tvTitleRight)
val Activity.srl: SmartRefreshLayout get() = findViewById(R.id.srl)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
