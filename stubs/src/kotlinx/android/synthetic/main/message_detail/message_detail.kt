// Stand-in for the kotlinx.android.synthetic views of layout message_detail (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screen uses, found by its id.
package kotlinx.android.synthetic.main.message_detail

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.pelsano.ranyoumotorcycle.R

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvMessageType: TextView get() = findViewById(R.id.tvMessageType)
val Activity.tvMessageTime: TextView get() = findViewById(R.id.tvMessageTime)
val Activity.tvMessageContent: TextView get() = findViewById(R.id.tvMessageContent)
val Activity.ivImage: ImageView get() = findViewById(R.id.ivImage)
val Activity.tvWebLink: TextView get() = findViewById(R.id.tvWebLink)
