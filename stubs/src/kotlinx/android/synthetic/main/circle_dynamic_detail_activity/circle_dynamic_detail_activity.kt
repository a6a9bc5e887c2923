// Stand-in for the kotlinx.android.synthetic views of layout circle_dynamic_detail_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.circle_dynamic_detail_activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

/**
 * Each read runs findViewById again, while the plugin cached each view after the first lookup, so
 * repeated reads here cost a tree search each.
 */
val Activity.totalPage: View get() = findViewById(R.id.totalPage)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvTitleRight: TextView get() = findViewById(R.id.tvTitleRight)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.srl: SmartRefreshLayout get() = findViewById(R.id.srl)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.banner: Banner<String, BannerAdapter<String, BaseViewHolder>> get() = findViewById(R.id.banner)
val Activity.tvContent: TextView get() = findViewById(R.id.tvContent)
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
