package net.fennora.sytaren.navi.driver.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.RoomDestination;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.SearchResultUtil;

/**
 * The card of a place picked on the phone map (a tapped point, a POI or the group's destination):
 * its name and address and a "go" button. Back or dismiss hides it.
 */
public class MapPoiDisplayView extends LinearLayout {

    public interface OnActionListener {
        void onDismiss();

        void onPoiNavigationClick(SearchAddress targetAddress, boolean isRoomNotification);
    }

    private final TextView nameText;
    private final TextView addressText;
    private SearchAddress address;
    private boolean roomDestination;
    private OnActionListener actionListener;

    public MapPoiDisplayView(Context context) {
        this(context, null);
    }

    public MapPoiDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Being clickable keeps taps on the card from reaching the views beneath it.
        setClickable(true);
        nameText = new TextView(context);
        nameText.setTextSize(18);
        addressText = new TextView(context);
        TextView goView = new TextView(context);
        goView.setText(R.string.navi_history_go);
        goView.setGravity(Gravity.CENTER);
        addView(nameText);
        addView(addressText);
        addView(goView);
        goView.setOnClickListener(v -> {
            // dismiss clears the address, so a late tap after closing does nothing.
            if (address != null && actionListener != null) {
                actionListener.onPoiNavigationClick(address, roomDestination);
            }
        });
        // The card is hidden until one of the onUpdate methods shows it.
        setVisibility(GONE);
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void onUpdateLocationInfo(LocationInfo info) {
        // A null value is ignored and the card keeps what it showed.
        if (info != null) {
            show(SearchResultUtil.convert(info), false);
        }
    }

    public void onUpdatePoiItem(PoiItem poiItem) {
        if (poiItem != null) {
            show(SearchResultUtil.convert(poiItem), false);
        }
    }

    public void onUpdateRoomDestination(RoomDestination destination) {
        if (destination != null) {
            // Only the room's destination passes true, which returns as isRoomNotification on
            // "go".
            show(SearchResultUtil.convert(destination), true);
        }
    }

    private void show(SearchAddress address, boolean roomDestination) {
        this.address = address;
        this.roomDestination = roomDestination;
        nameText.setText(address.getName());
        // The second line shows the district, not a full address.
        addressText.setText(address.getDistrict());
        setVisibility(VISIBLE);
    }

    public boolean isDisplay() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        // This guard makes onDismiss fire once per shown card; further calls do nothing.
        if (!isDisplay()) {
            return;
        }
        setVisibility(GONE);
        address = null;
        if (actionListener != null) {
            actionListener.onDismiss();
        }
    }

    /**
     * Returns true when the back press closed the card.
     */
    public boolean onProcessBack() {
        if (isDisplay()) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * This drops the references without hiding the card or calling onDismiss.
     */
    public void onDestroy() {
        actionListener = null;
        address = null;
    }
}
