// Stand-in for the kotlinx.android.synthetic views of layout circle_main_fragment (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.circle_main_fragment

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.PileLayout
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.Banner as CircleBanner
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

/**
 * Every read calls requireView(), which throws when the fragment has no view, while the plugin
 * returned null there and cached views it had found.
 */
val Fragment.srl: SmartRefreshLayout get() = requireView().findViewById(R.id.srl)
val Fragment.rv: RecyclerView get() = requireView().findViewById(R.id.rv)
val Fragment.defaultImage: ImageView get() = requireView().findViewById(R.id.defaultImage)
val Fragment.banner: Banner<CircleBanner, BannerAdapter<CircleBanner, BaseViewHolder>> get() = requireView().findViewById(R.id.banner)
val Fragment.tvRecommend: TextView get() = requireView().findViewById(R.id.tvRecommend)
val Fragment.tvFollow: TextView get() = requireView().findViewById(R.id.tvFollow)
val Fragment.tvTopic: TextView get() = requireView().findViewById(R.id.tvTopic)
val Fragment.tvDynamic: TextView get() = requireView().findViewById(R.id.tvDynamic)
val Fragment.tvActivity: TextView get() = requireView().findViewById(R.id.tvActivity)
val Fragment.tvTrack: TextView get() = requireView().findViewById(R.id.tvTrack)
val Fragment.tvFriend: TextView get() = requireView().findViewById(R.id.tvFriend)
val Fragment.tvRanking: TextView get() = requireView().findViewById(R.id.tvRanking)
val Fragment.tvCircleScope: TextView get() = requireView().findViewById(R.id.tvCircleScope)
val Fragment.llFollowed: com.pelsano.baselib.customview.CustomConstraintLayout get() = requireView().findViewById<com.pelsano.baselib.customview.CustomConstraintLayout>(R.id.llFollowed)
val Fragment.tvFollowCount: TextView get() = requireView().findViewById(R.id.tvFollowCount)
val Fragment.pileLayout: PileLayout get() = requireView().findViewById(R.id.pileLayout)
