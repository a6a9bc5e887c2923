// Stand-in for the kotlinx.android.synthetic views of layout my_maintenance_book_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.my_maintenance_book_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.pelsano.ranyoumotorcycle.R

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.pdfView: PDFView get() = findViewById(R.id.pdfView)
