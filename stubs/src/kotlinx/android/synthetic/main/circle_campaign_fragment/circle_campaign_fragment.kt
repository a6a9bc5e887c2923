// Stand-in for the kotlinx.android.synthetic views of layout circle_campaign_fragment (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.circle_campaign_fragment

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelsano.ranyoumotorcycle.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * This throws when there is no view, while the plugin gave null.
 */
val Fragment.srl: SmartRefreshLayout get() = requireView().findViewById(R.id.srl)
val Fragment.rv: RecyclerView get() = requireView().findViewById(R.id.rv)
val Fragment.defaultImage: ImageView get() = requireView().findViewById(R.id.defaultImage)
