// Stand-in for the kotlinx.android.synthetic views of layout circle_share_detail_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.circle_share_detail_activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.StateButton
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.widget.MapContainer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

/**
 * Each read runs findViewById again, while the plugin cached each view after the first lookup, so
 * reads in scroll or map callbacks here cost a tree search every time.
 */
val Activity.totalPage: View get() = findViewById(R.id.totalPage)
val Activity.scrollView: ScrollView get() = findViewById(R.id.scrollView)
val Activity.map_container: MapContainer get() = findViewById(R.id.map_container)
val Activity.mapView: MapView get() = findViewById(R.id.mapView)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.ivShare: ImageView get() = findViewById(R.id.ivShare)
val Activity.ivHeader: ImageView get() = findViewById(R.id.ivHeader)
val Activity.tvName: TextView get() = findViewById(R.id.tvName)
val Activity.btFollow: StateButton get() = findViewById(R.id.btFollow)
val Activity.srl: SmartRefreshLayout get() = findViewById(R.id.srl)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.banner: Banner<String, BannerAdapter<String, BaseViewHolder>> get() = findViewById(R.id.banner)
val Activity.tvContent: TextView get() = findViewById(R.id.tvContent)
val Activity.tvStartAddress: TextView get() = findViewById(R.id.tvStartAddress)
val Activity.tvEndAddress: TextView get() = findViewById(R.id.tvEndAddress)
val Activity.tvDistance: TextView get() = findViewById(R.id.tvDistance)
val Activity.tvAverageSpeed: TextView get() = findViewById(R.id.tvAverageSpeed)
val Activity.tvMaxSpeed: TextView get() = findViewById(R.id.tvMaxSpeed)
val Activity.tvIdleDuration: TextView get() = findViewById(R.id.tvIdleDuration)
val Activity.llActivityItem: LinearLayout get() = findViewById(R.id.llActivityItem)
val Activity.ivActivityImage: ImageView get() = findViewById(R.id.ivActivityImage)
val Activity.tvActivityTitle: TextView get() = findViewById(R.id.tvActivityTitle)
val Activity.tvActivityCount: TextView get() = findViewById(R.id.tvActivityCount)
val Activity.tvAddress: TextView get() = findViewById(R.id.tvAddress)
val Activity.btLike: TextView get() = findViewById(R.id.btLike)
val Activity.btCollect: TextView get() = findViewById(R.id.btCollect)
val Activity.btCommentNum: TextView get() = findViewById(R.id.btCommentNum)
val Activity.btComment: TextView get() = findViewById(R.id.btComment)
val Activity.llReply: LinearLayout get() = findViewById(R.id.llReply)
val Activity.tvReply: EditText get() = findViewById(R.id.tvReply)
val Activity.ivPost: ImageView get() = findViewById(R.id.ivPost)
