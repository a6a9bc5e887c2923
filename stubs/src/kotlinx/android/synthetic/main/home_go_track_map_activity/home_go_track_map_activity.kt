// Stand-in for the kotlinx.android.synthetic views of layout home_go_track_map_activity (the Kotlin Android
// Extensions plugin is gone): each view id of the layout that the screens use, found by its id.
package kotlinx.android.synthetic.main.home_go_track_map_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.MapView
import com.pelsano.ranyoumotorcycle.R

val Activity.mapView: MapView get() = findViewById(R.id.mapView)
val Activity.tvDistance: TextView get() = findViewById(R.id.tvDistance)
val Activity.tvAvSpeed: TextView get() = findViewById(R.id.tvAvSpeed)
val Activity.tvMaxSpeed: TextView get() = findViewById(R.id.tvMaxSpeed)
val Activity.tvTime: TextView get() = findViewById(R.id.tvTime)
val Activity.ivShare: ImageView get() = findViewById(R.id.ivShare)
val Activity.ivGOStop: ImageView get() = findViewById(R.id.ivGOStop)
val Activity.ivLocation: ImageView get() = findViewById(R.id.ivLocation)
val Activity.ivButton: ImageView get() = findViewById(R.id.ivButton)
