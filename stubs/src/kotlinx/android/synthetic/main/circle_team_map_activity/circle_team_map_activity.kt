// Stand-in for the kotlinx.android.synthetic views of layout circle_team_map_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.circle_team_map_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.MapView
import com.pelsano.ranyoumotorcycle.R

/**
 * Each read runs findViewById again, while the plugin cached views.
 */
val Activity.mapView: MapView get() = findViewById(R.id.mapView)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.ivCancelLocation: ImageView get() = findViewById(R.id.ivCancelLocation)
val Activity.llGo: LinearLayout get() = findViewById(R.id.llGo)
val Activity.tvAddress: TextView get() = findViewById(R.id.tvAddress)
val Activity.tvPhone: TextView get() = findViewById(R.id.tvPhone)
val Activity.btGoAddress: TextView get() = findViewById(R.id.btGoAddress)
