/*
 * Landscape nearby-search card that inflates its own layout into itself and wires a
 * MirrorNearbyView whose item clicks come back through onItemClick. Each click becomes a nearby
 * search around whichever anchor location the inherited card state holds. Every constructor runs
 * the superclass constructor and then initViews, so the view fields exist before setTitle or
 * onThemeChanged use them. Theme changes repaint the background, back icon, title divider and
 * title text, and are passed on to the nearby view.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.MirrorNearbyBean;
import net.fennora.sytaren.theme.Theme;

public class NearbySearchPoiCardLand extends NearbySearchPoiCard {
    private MirrorNearbyView mirrorNearbyView;
    private TextView titleText;
    private ImageView backButton;
    private View backgroundView;
    private View titleLineView;

    public NearbySearchPoiCardLand(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the landscape layout with this card as parent, then looks up children by id. The
     * nearby view reports item clicks to this card, and the back button calls onBack only when a
     * listener is attached.
     */
    void initViews() {
        inflate(getContext(), R.layout.layout_nearby_search_land, this);
        mirrorNearbyView = findViewById(R.id.nearby_view1);
        titleLineView = findViewById(R.id.v_title_line);
        mirrorNearbyView.setActionListener(this);
        titleText = findViewById(R.id.title_text);
        backgroundView = findViewById(R.id.v_background);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
    }

    @Override
    public void onItemClick(int type, MirrorNearbyBean data) {
        if (listener != null) {
            if (poiItem != null) {
                listener.onSearchNearby(type, data, poiItem.getLatLonPoint());
            } else if (searchAddress != null) {
                listener.onSearchNearby(type, data, searchAddress.getPoint());
            } else if (latLng != null) {
                listener.onSearchNearby(type, data, new LatLonPoint(latLng.latitude, latLng.longitude));
            }
        }
    }

    public NearbySearchPoiCardLand(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NearbySearchPoiCardLand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public NearbySearchPoiCardLand(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (backgroundView != null) {
            backgroundView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card6));
        }
        mirrorNearbyView.onMapModeChanged(theme);
        if (backButton != null) {
            backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        }
        if (titleLineView != null) {
            titleLineView.setBackgroundColor(theme.color(R.color.c_l));
        }
        if (titleText != null) {
            titleText.setTextColor(theme.color(R.color.c_t1));
        }
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(getContext().getString(R.string.search_at_position, title));
    }
}
