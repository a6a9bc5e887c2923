// Stand-in for the kotlinx.android.synthetic views of layout dialog_notification (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the popup uses, found by its id.
package kotlinx.android.synthetic.main.dialog_notification.view

import android.view.View
import android.widget.TextView
import com.pelsano.ranyoumotorcycle.R

val View.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val View.btSure: TextView get() = findViewById(R.id.btSure)
