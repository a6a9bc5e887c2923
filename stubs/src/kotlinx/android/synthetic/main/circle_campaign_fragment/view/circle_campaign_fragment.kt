// Stand-in for the kotlinx.android.synthetic views of layout circle_campaign_fragment (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id in the view it is read from.
package kotlinx.android.synthetic.main.circle_campaign_fragment.view

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelsano.ranyoumotorcycle.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val View.srl: SmartRefreshLayout get() = findViewById(R.id.srl)
val View.rv: RecyclerView get() = findViewById(R.id.rv)
val View.defaultImage: ImageView get() = findViewById(R.id.defaultImage)
