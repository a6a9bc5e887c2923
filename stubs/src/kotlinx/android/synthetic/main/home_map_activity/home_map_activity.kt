// Stand-in for the kotlinx.android.synthetic views of layout home_map_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.home_map_activity

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.pelsano.baselib.customview.CustomCheckBox
import com.pelsano.baselib.customview.StateButton
import com.pelsano.ranyoumotorcycle.R

val Activity.mapView: MapView get() = findViewById(R.id.mapView)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.etSearch: EditText get() = findViewById(R.id.etSearch)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.llGo: LinearLayout get() = findViewById(R.id.llGo)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvAddress: TextView get() = findViewById(R.id.tvAddress)
val Activity.tvPhone: TextView get() = findViewById(R.id.tvPhone)
val Activity.btGoAddress: StateButton get() = findViewById(R.id.btGoAddress)
val Activity.bt4s: CustomCheckBox get() = findViewById(R.id.bt4s)
val Activity.btMoto: CustomCheckBox get() = findViewById(R.id.btMoto)
val Activity.btTrack: TextView get() = findViewById(R.id.btTrack)
val Activity.btTeam: TextView get() = findViewById(R.id.btTeam)
