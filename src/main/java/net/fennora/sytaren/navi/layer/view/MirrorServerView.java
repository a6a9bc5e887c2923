/*
 * Shows the next service area or toll station as a single card. The constructor inflates the
 * layout and binds the card's widgets once, and onServiceAreaUpdate fills them from the first
 * entry of the array it receives. The card is hidden when the array is null or empty, or when its
 * first entry is null.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapServiceAreaInfo;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.fragment.navi.ServerAreaView;

public class MirrorServerView extends RelativeLayout {

    /**
     * Parent of all the widgets below; showing or hiding this container shows or hides the whole
     * card.
     */
    private View firstContainer;
    private ImageView typeIcon;
    private TextView typeText, nameText;
    private TextView distanceText, distanceUnitText;


    public MirrorServerView(Context context) {
        this(context, null);
    }

    public MirrorServerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorServerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before the lookups below, since every field
        // is a child of it.
        inflate(getContext(), R.layout.view_mirrir_server_area, this);
        firstContainer = findViewById(R.id.rl_first_container);
        typeIcon = (ImageView) firstContainer.findViewById(R.id.iv_first_type);
        typeText = (TextView) firstContainer.findViewById(R.id.tv_first_type);
        nameText = (TextView) firstContainer.findViewById(R.id.tv_first_name);
        distanceText = (TextView) firstContainer.findViewById(R.id.tv_first_distance);
        distanceUnitText = (TextView) firstContainer.findViewById(R.id.tv_first_distance_unit);
    }

    public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
        // Only index 0 is used; any later entries are ignored, and a null or empty array hides the
        // card.
        if (serviceAreaInfos != null && serviceAreaInfos.length > 0) {
            AMapServiceAreaInfo serviceAreaInfo = serviceAreaInfos[0];
            if (serviceAreaInfo == null) {
                firstContainer.setVisibility(GONE);
            } else {
                String type = "";
                int bgId = 0, typeIconId = 0;
                // Type 0 selects the service-area background, icon and label, and type 1 the
                // toll-station ones. Any other type leaves both resource ids at 0 and the label
                // empty, yet the card is still filled and shown.
                if (serviceAreaInfo.getType() == 0) {
                    bgId = R.drawable.navi_bg_server_area;
                    typeIconId = R.drawable.navi_icon_server_area;
                    type = "服务区";
                } else if (serviceAreaInfo.getType() == 1) {
                    bgId = R.drawable.navi_bg_toll_station;
                    typeIconId = R.drawable.navi_icon_toll_station;
                    type = "收费站";
                }
                firstContainer.setBackgroundResource(bgId);
                typeIcon.setImageResource(typeIconId);
                typeText.setText(type);
                nameText.setText(serviceAreaInfo.getName());

                // The shared formatter splits the distance into a value at index 0 and a unit at
                // index 1, which go into separate text views.
                String[] dstArray = ServerAreaView.getFormatDistance(serviceAreaInfo.getRemainDist());
                distanceText.setText(dstArray[0]);
                distanceUnitText.setText(dstArray[1]);

                firstContainer.setVisibility(VISIBLE);
            }
        } else {
            firstContainer.setVisibility(GONE);
        }
    }

    public void onRemove() {
    }

}
