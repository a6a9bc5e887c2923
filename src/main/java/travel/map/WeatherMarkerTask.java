/*
 * Builds the weather markers shown at zoom 5 to 6, on a background thread started by
 * CameraChangeListener. For each entry in fragment.weathers, it picks a marker layout by city
 * code, fills in the city name and temperature range, and posts a MarkerIconTask to the UI thread.
 * That task loads the icon and adds the marker. Views are inflated and filled here, off the UI
 * thread, before they are attached to any window. A null list adds nothing.
 */
package travel.map;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.galrevan.ite.R;
import com.galrevan.ite.fragment.travel.TravelFragment;

public class WeatherMarkerTask implements Runnable {
    public final TravelFragment fragment;
    public WeatherMarkerTask(TravelFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.weathers != null) {
            for (int i = 0; i < fragment.weathers.size(); i++) {
                // The city code chooses both the layout here and the anchor in MarkerIconTask, and
                // both use the same groups. A code added to one must be added to the other, or its
                // icon will sit in the wrong place on its layout.
                long cityCode = fragment.weathers.get(i).cityCode;
                LayoutInflater inflater = null;
                if ( cityCode== 101010100 || cityCode == 101190101 ||  cityCode== 101090101) {
                    inflater = LayoutInflater.from(fragment.getActivity());
                    // A null parent gives a detached view, which is later only drawn into the
                    // marker bitmap.
                    View view = inflater.inflate(R.layout.weather_layout_bottom_mid, null);
                    LatLng latLng = new LatLng(fragment.weathers.get(i).latitude, fragment.weathers.get(i).longitude);
                    TextView cityname = view.findViewById(R.id.tv_cityname);
                    TextView tem = view.findViewById(R.id.tv_tem);
                    ImageView imageView = view.findViewById(R.id.iv_weathericon);
                    // The range reads low then high; for example, tempLow 12 and tempHigh 20 give
                    // "12℃～20℃".
                    tem.setText(fragment.weathers.get(i).tempLow + "℃" + "～" + fragment.weathers.get(i).tempHigh + "℃");
                    cityname.setText(fragment.weathers.get(i).cityName);
                    String url = fragment.weathers.get(i).iconUrl;
                    // Each entry gets its own view, image view and LatLng, so the posted tasks
                    // share no views and may finish in any order.
                    fragment. getActivity().runOnUiThread(new MarkerIconTask(fragment, url,  imageView, cityCode, view, latLng));
                } else if (  cityCode== 101280101
                        ||  cityCode== 101150101
                        ||  cityCode== 101220101
                        ||  cityCode== 101270101) {
                    inflater = LayoutInflater.from(fragment.getActivity());
                    // The right_top layout pairs with anchor (1.0, 0.3026316), which puts the
                    // point on the icon's right edge.
                    View view = inflater.inflate(R.layout.weather_layout_right_top, null);
                    LatLng latLng = new LatLng(fragment.weathers.get(i).latitude, fragment.weathers.get(i).longitude);
                    TextView cityname = view.findViewById(R.id.tv_cityname);
                    TextView tem = view.findViewById(R.id.tv_tem);
                    ImageView imageView = view.findViewById(R.id.iv_weathericon);
                    tem.setText(fragment.weathers.get(i).tempLow + "℃" + "～" + fragment.weathers.get(i).tempHigh + "℃");
                    cityname.setText(fragment.weathers.get(i).cityName);
                    String url = fragment.weathers.get(i).iconUrl;
                    fragment. getActivity().runOnUiThread(new MarkerIconTask(fragment, url,  imageView, cityCode, view, latLng));
                } else if (cityCode == 101320101 || cityCode == 101340101 || cityCode == 101030100 || cityCode == 101020100
                        || cityCode == 101240101) {
                    inflater = LayoutInflater.from(fragment.getActivity());
                    // The left_top layout pairs with anchor (0, 0.3026316), which puts the point
                    // on the icon's left edge.
                    View view = inflater.inflate(R.layout.weather_layout_left_top, null);
                    LatLng latLng = new LatLng(fragment.weathers.get(i).latitude, fragment.weathers.get(i).longitude);
                    TextView cityname = view.findViewById(R.id.tv_cityname);
                    TextView tem = view.findViewById(R.id.tv_tem);
                    ImageView imageView = view.findViewById(R.id.iv_weathericon);
                    tem.setText(fragment.weathers.get(i).tempLow + "℃" + "～" + fragment.weathers.get(i).tempHigh + "℃");
                    cityname.setText(fragment.weathers.get(i).cityName);
                    String url = fragment.weathers.get(i).iconUrl;
                    fragment. getActivity().runOnUiThread(new MarkerIconTask(fragment, url,  imageView, cityCode, view, latLng));
                } else if ( cityCode== 101330101) {
                    inflater = LayoutInflater.from(fragment.getActivity());
                    // This single code gets its own layout and anchor (1.0, 0.0), which puts the
                    // point at the icon's top-right corner.
                    View view = inflater.inflate(R.layout.weather_layout_normal_aomen, null);
                    LatLng latLng = new LatLng(fragment.weathers.get(i).latitude, fragment.weathers.get(i).longitude);
                    TextView cityname = view.findViewById(R.id.tv_cityname);
                    TextView tem = view.findViewById(R.id.tv_tem);
                    ImageView imageView = view.findViewById(R.id.iv_weathericon);
                    tem.setText(fragment.weathers.get(i).tempLow + "℃" + "～" + fragment.weathers.get(i).tempHigh + "℃");
                    cityname.setText(fragment.weathers.get(i).cityName);
                    String url = fragment.weathers.get(i).iconUrl;
                    fragment. getActivity().runOnUiThread(new MarkerIconTask(fragment, url, imageView, cityCode, view, latLng));
                } else {
                    inflater = LayoutInflater.from(fragment.getActivity());
                    // Any other code uses the normal layout, anchored at its top centre (0.5,
                    // 0.0), so the icon hangs below the point.
                    View view = inflater.inflate(R.layout.weather_layout_normal, null);
                    LatLng latLng = new LatLng(fragment.weathers.get(i).latitude, fragment.weathers.get(i).longitude);
                    TextView cityname = view.findViewById(R.id.tv_cityname);
                    TextView tem = view.findViewById(R.id.tv_tem);
                    ImageView imageView = view.findViewById(R.id.iv_weathericon);
                    tem.setText(fragment.weathers.get(i).tempLow + "℃" + "～" + fragment.weathers.get(i).tempHigh + "℃");
                    cityname.setText(fragment.weathers.get(i).cityName);
                    String url = fragment.weathers.get(i).iconUrl;
                    fragment. getActivity().runOnUiThread(new MarkerIconTask(fragment, url,  imageView, cityCode, view, latLng));
                }
            }
        }
    }
}
