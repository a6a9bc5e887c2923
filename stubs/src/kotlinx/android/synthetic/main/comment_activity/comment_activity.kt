// Stand-in for the kotlinx.android.synthetic views of layout comment_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.comment_activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelsano.ranyoumotorcycle.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Each read runs findViewById again, while the plugin cached views.
 */
val Activity.comment_activity: View get() = findViewById(R.id.comment_activity)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.srl: SmartRefreshLayout get() = findViewById(R.id.srl)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.tvReply: EditText get() = findViewById(R.id.tvReply)
val Activity.ivPost: ImageView get() = findViewById(R.id.ivPost)
