/*
 * Shows upcoming service area and toll station details inside the navigation screen. It inflates
 * one of three layouts: a motorcycle layout when the car service reports that product type,
 * otherwise a wide or standard landscape layout by mirror screen type. `onServiceAreaUpdate` fills
 * only the first container, from the first array entry. The second container is only ever hidden,
 * when the array is null or empty. On the motorcycle layout, the type icon and type text of both
 * entries are hidden at inflation and remain hidden.
 */
package net.fennora.sytaren.navi.virtual;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapServiceAreaInfo;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.fragment.navi.ServerAreaView;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.OrientationManager;

public class VirtualServerAreaView extends RelativeLayout {

    private View rlFirstContainer;
    private ImageView firstTypeIcon;
    private TextView firstTypeText;
    private TextView firstName;
    private TextView firstDistance;
    private TextView firstDistanceUnit;

    private View rlSecondContainer;
    private ImageView secondTypeIcon;
    private TextView secondTypeText;

    private boolean isMoto = false;

    public VirtualServerAreaView(Context context) {
        this(context, null);
    }

    public VirtualServerAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualServerAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void onRemove() {

    }

    private void init() {
        initView();
    }

    /**
     * Any existing children are removed first, so calling this again does not stack a second
     * inflated layout.
     */
    private void initView() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        isMoto = PXCService.getInstance(getContext()).getPXCForCar().isNiProduct();
        if (isMoto) {
            inflate(getContext(), R.layout.view_virtual_server_area_wide_moto, this);
        } else if(OrientationManager.get().getMirrorScreenType(getContext()) == 1){
            inflate(getContext(), R.layout.view_virtual_server_area_wide_land, this);
        } else {
            inflate(getContext(), R.layout.view_virtual_server_area_land, this);
        }
        //初始化第一个服务区
        rlFirstContainer = findViewById(R.id.rl_first_container);
        firstTypeIcon = rlFirstContainer.findViewById(R.id.iv_first_type);
        firstTypeText = rlFirstContainer.findViewById(R.id.tv_first_type);
        firstName = rlFirstContainer.findViewById(R.id.tv_first_name);
        firstDistance = rlFirstContainer.findViewById(R.id.tv_first_distance);
        firstDistanceUnit = rlFirstContainer.findViewById(R.id.tv_first_distance_unit);
        //初始化第二个服务取
        rlSecondContainer = findViewById(R.id.rl_second_container);
        secondTypeIcon = rlSecondContainer.findViewById(R.id.iv_second_type);
        secondTypeText = rlSecondContainer.findViewById(R.id.tv_second_type);
        TextView secondName = rlSecondContainer.findViewById(R.id.tv_second_name);
        TextView secondDistance = rlSecondContainer.findViewById(R.id.tv_second_distance);
        TextView secondDistanceUnit = rlSecondContainer.findViewById(R.id.tv_second_distance_unit);
        // The motorcycle layout hides the type icon and text. Later updates still set them but
        // leave them hidden.
        if (isMoto) {
            firstTypeIcon.setVisibility(GONE);
            firstTypeText.setVisibility(GONE);
            secondTypeIcon.setVisibility(GONE);
            secondTypeText.setVisibility(GONE);
        }
    }


    /**
     * Null or empty input hides both containers. A null first entry hides only the first container
     * and leaves the second as it was. Type 0 is styled as a service area and type 1 as a toll
     * station.
     */
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
        if (infos != null && infos.length > 0) {
            AMapServiceAreaInfo first = infos[0];
            if (first != null) {
                String typeText = "";
                int typeIcon = 0;
                int backIcon = 0;
                if (first.getType() == 0) {
                    typeText = "服务区";
                    typeIcon = R.drawable.navi_icon_server_area;
                    backIcon = isMoto ? R.drawable.navi_bg_server_area_moto : R.drawable.navi_bg_server_area;
                } else if (first.getType() == 1) {
                    typeText = "收费站";
                    typeIcon = R.drawable.navi_icon_toll_station;
                    backIcon = isMoto ? R.drawable.navi_bg_toll_station_moto : R.drawable.navi_bg_toll_station;
                }


                // For any type other than 0 or 1, the text stays empty and both resource ids stay
                // 0, which clears the container background.
                rlFirstContainer.setBackgroundResource(backIcon);
                firstTypeIcon.setImageResource(typeIcon);
                firstTypeText.setText(typeText);
                firstName.setText(first.getName());
                // Index 0 holds the number and index 1 the unit, written to separate views.
                String[] went = ServerAreaView.getFormatDistance(first.getRemainDist());
                firstDistance.setText(went[0]);
                firstDistanceUnit.setText(went[1]);

                rlFirstContainer.setVisibility(VISIBLE);

            } else {
                rlFirstContainer.setVisibility(GONE);
                return;
            }
        } else {
            rlFirstContainer.setVisibility(GONE);
            rlSecondContainer.setVisibility(GONE);
        }
    }

}
