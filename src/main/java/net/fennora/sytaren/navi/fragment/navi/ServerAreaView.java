/*
 * Shows up to two upcoming highway facilities, service areas or toll stations, each as a row with
 * an icon, a background, a type label and the remaining distance split into number and unit.
 * onServiceAreaUpdate fills the rows from the first two array entries and hides a row that has no
 * data. getFormatDistance turns meters into the displayed value and unit.
 */
package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapServiceAreaInfo;

import java.text.DecimalFormat;

import net.fennora.sytaren.navi.R;

public class ServerAreaView extends RelativeLayout {
    private View firstContainer;
    private ImageView firstTypeIcon;
    private TextView  firstTypeText;
    private TextView  firstName;
    private TextView  firstDistance;
    private TextView  firstDistanceUnit;

    private View secondContainer;
    private ImageView secondTypeIcon;
    private TextView  secondTypeText;
    private TextView  secondDistance;
    private TextView  secondDistanceUnit;

    public ServerAreaView(Context context) {
        this(context, null);
    }

    public ServerAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServerAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Removes existing children first so inflating again cannot stack a second copy of the
        // layout.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        inflate(getContext(), R.layout.view_server_area_port, this);
        {
            firstContainer = findViewById(R.id.rl_first_container);
            firstTypeIcon = firstContainer.findViewById(R.id.iv_first_type);
            firstTypeText = firstContainer.findViewById(R.id.tv_first_type);
            firstName = firstContainer.findViewById(R.id.tv_first_name);
            firstDistance = firstContainer.findViewById(R.id.tv_first_distance);
            firstDistanceUnit = firstContainer.findViewById(R.id.tv_first_distance_unit);
        }
        {
            secondContainer = findViewById(R.id.rl_second_container);
            secondTypeIcon = secondContainer.findViewById(R.id.iv_second_type);
            secondTypeText = secondContainer.findViewById(R.id.tv_second_type);
            secondDistance = secondContainer.findViewById(R.id.tv_second_distance);
            secondDistanceUnit = secondContainer.findViewById(R.id.tv_second_distance_unit);
        }
    }

    public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
        // These locals start empty and are shared by both rows, so a first row whose type is
        // neither 0 nor 1 gets no icon, background or label.
        String typeName = "";
        int typeIcon = 0;
        int typeBackground = 0;
        // A null or empty array hides both rows.
        if (serviceAreaInfos == null || serviceAreaInfos.length <= 0) {
            firstContainer.setVisibility(GONE);
            secondContainer.setVisibility(GONE);
        } else {
            AMapServiceAreaInfo serviceAreaInfo1 = serviceAreaInfos[0];
            AMapServiceAreaInfo serviceAreaInfo2 = null;
            // Entries beyond the second are ignored; a one-entry array hides the second row.
            if (serviceAreaInfos.length > 1) {
                serviceAreaInfo2 = serviceAreaInfos[1];
            }
            // A null first entry hides only its own row; the second can still show.
            if (serviceAreaInfo1 == null) {
                firstContainer.setVisibility(GONE);
            } else {
                // type 0: service area, type 1: toll station
                if (serviceAreaInfo1.getType() == 0) {
                    typeIcon = R.drawable.navi_icon_server_area;
                    typeBackground = R.drawable.navi_bg_server_area;
                    typeName = "服务区";
                } else if (serviceAreaInfo1.getType() == 1) {
                    typeIcon = R.drawable.navi_icon_toll_station;
                    typeBackground = R.drawable.navi_bg_toll_station;
                    typeName = "收费站";
                }
                firstContainer.setBackgroundResource(typeBackground);
                firstTypeIcon.setImageResource(typeIcon);
                firstTypeText.setText(typeName);
                firstName.setText(serviceAreaInfo1.getName());
                String[] formatDistance = getFormatDistance(serviceAreaInfo1.getRemainDist());
                firstDistance.setText(formatDistance[0]);
                firstDistanceUnit.setText(formatDistance[1]);
                firstContainer.setVisibility(VISIBLE);
            }
            if (serviceAreaInfo2 == null) {
                secondContainer.setVisibility(GONE);
            } else {
                // Here every type sets all three values, because the locals may still hold the
                // first row's choice.
                if (serviceAreaInfo2.getType() == 0) {
                    typeIcon = R.drawable.navi_icon_server_area;
                    typeBackground = R.drawable.navi_bg_server_area;
                    typeName = "服务区";
                } else if (serviceAreaInfo2.getType() == 1) {
                    typeIcon = R.drawable.navi_icon_toll_station;
                    typeBackground = R.drawable.navi_bg_toll_station;
                    typeName = "收费站";
                } else {
                    typeIcon = 0;
                    typeBackground = 0;
                    typeName = "";
                }
                secondContainer.setBackgroundResource(typeBackground);
                secondTypeIcon.setImageResource(typeIcon);
                secondTypeText.setText(typeName);
                // The second row shows no name, only its type and distance.
                String[] formatDistance = getFormatDistance(serviceAreaInfo2.getRemainDist());
                secondDistance.setText(formatDistance[0]);
                secondDistanceUnit.setText(formatDistance[1]);
                secondContainer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Returns {value, unit} for a distance in meters: below 1000 whole meters, e.g. 850 gives 850
     * and m; below 100000 kilometers with one decimal, e.g. 12345 gives 12.3 and km; otherwise
     * whole kilometers, e.g. 123456 gives 123 and km. Negative input falls in the meters case, and
     * DecimalFormat uses the default locale's decimal separator.
     */
    public static String[] getFormatDistance(int distance) {
        String result;
        String unit;
        if (distance < 1000) {
            result = Integer.toString(distance);
            unit = "m";
        } else if (distance < 100000) {
            result = new DecimalFormat("0.0").format((double) distance / 1000);
            unit = "km";
        } else {
            result = new DecimalFormat("0").format((double) distance / 1000);
            unit = "km";
        }
        return new String[] {result, unit};
    }
}
