// Stand-in for the kotlinx.android.synthetic views of layout push_message_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.push_message_activity

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.pelsano.ranyoumotorcycle.R

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvTitleRight: TextView get() = findViewById(R.id.tvTitleRight)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.etContent: EditText get() = findViewById(R.id.etContent)
val Activity.tvNum: TextView get() = findViewById(R.id.tvNum)
