/*
 * A debug row that shows the name of the current Wi-Fi Direct group and hides itself when there is
 * none. At construction it opens a WifiP2pManager channel on the main looper and asks for group
 * info. The answer arrives later in a callback, which sets the text and the row's visibility.
 */
package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.L;

public class DebugHotspotInfoItem extends ConstraintLayout {
    private final View vCard;
    private final TextView vHotspotName;

    public DebugHotspotInfoItem(Context context) {
        this(context, null);
    }

    public DebugHotspotInfoItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugHotspotInfoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.debug_hotspot_info_item, this);

        vCard = findViewById(R.id.v_card);
        vHotspotName = findViewById(R.id.tv_hotspot_name);

        initText();
    }

    private void initText() {
        try {
            WifiP2pManager p2pManager = (WifiP2pManager) getContext().getSystemService(Context.WIFI_P2P_SERVICE);
            // Without the P2P service the row is left as inflated and is never hidden here.
            if (p2pManager == null) {
                return;
            }
            WifiP2pManager.Channel channel = p2pManager.initialize(getContext(), Looper.getMainLooper(), new WifiP2pManager.ChannelListener() {
                @Override
                public void onChannelDisconnected() {
                }
            });
            p2pManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    // A null group gives a null name, which TextUtils.isEmpty treats like an empty
                    // one, so the whole row is set GONE.
                    String showName = group != null ? group.getNetworkName() : null;
                    vHotspotName.setText(showName);
                    L.d("DebugHotspotInfoItem", "showName = " + showName);
                    setVisibility(TextUtils.isEmpty(showName) ? GONE : VISIBLE);
                }
            });
        } catch (Exception e) {
            // Any exception from the service lookup, channel setup or group request is logged, and
            // the row is left as it was.
            L.e("DebugHotspotInfoItem", e);
        }
    }
}
