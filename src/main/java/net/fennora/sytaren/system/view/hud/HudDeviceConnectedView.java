/*
 * Shows the connected HUD device as a vertical panel: a row with name and address, a row with the
 * version, and a status line. The host fills the rows with setDevice and setVersion, and calls
 * show, which hides the version row until setVersion reveals it. The status setters write text to
 * one TextView. onDestroy saves that text through SpUtil under a fixed key, and showStatusDefault
 * reads it back later. Colors come from the theme passed to onThemeChanged.
 */
package net.fennora.sytaren.system.view.hud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.SpUtil;

public class HudDeviceConnectedView extends LinearLayout implements OnThemeChangedListener {

    private static final String TAG = "HudDeviceConnectedView";

    private final TextView vVersionName;
    private final TextView vVersionCode;

    private final TextView vDeviceName;
    private final TextView vDeviceMac;
    private final TextView vStatus;

    private final View vConnectedItem;
    private final View vVersionItem;

    private OnActionListener mActionListener;

    public HudDeviceConnectedView(@NonNull Context context) {
        this(context, null);
    }

    public HudDeviceConnectedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HudDeviceConnectedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Orientation is set before inflating so the inflated children stack vertically.
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_hud_device_connected, this);
        vConnectedItem = findViewById(R.id.v_connected_item);
        vDeviceName = vConnectedItem.findViewById(R.id.tv_name);
        vDeviceMac = vConnectedItem.findViewById(R.id.tv_address);
        // Clicking the connected-device row is forwarded to the listener, and does nothing while
        // no listener is set.
        vConnectedItem.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(@NonNull View v) {
                if (null != mActionListener) {
                    mActionListener.onDisconnectedYetDeviceClick();
                }
            }
        });
        vVersionItem = findViewById(R.id.v_version_item);
        // findViewById returns the first view with this id under the panel, and that view is made
        // non-clickable.
        View root = findViewById(R.id.v_item);
        root.setClickable(false);
        // Both rows reuse the same item ids, so tv_name and tv_address are looked up inside each
        // row; the version row's name label is fixed text.
        vVersionName = vVersionItem.findViewById(R.id.tv_name);
        vVersionCode = vVersionItem.findViewById(R.id.tv_address);
        vVersionName.setText(R.string.wrc_version);
        vStatus = findViewById(R.id.tv_status);
    }

    public void setDevice(IDevice device) {
        // The device's name and formatted MAC are read directly, so a null device throws here.
        vDeviceName.setText(device.name);
        vDeviceMac.setText(device.getShowMac());
    }

    public void setVersion(IDevice device) {
        vVersionCode.setText(device.getShowVersionCode());
        vVersionItem.setVisibility(VISIBLE);
    }

    public void show() {
        // INVISIBLE keeps the version row's space in the layout while its value is still unknown.
        vVersionItem.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setActionListener(OnActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        setBackgroundColor(theme.color(R.color.P_Scend_bg));
        vConnectedItem.setBackgroundColor(theme.color(R.color.P_List_bg));
        vVersionItem.setBackgroundColor(theme.color(R.color.P_List_bg));
        vDeviceName.setTextColor(theme.color(R.color.P_Text_main));
        vDeviceMac.setTextColor(theme.color(R.color.P_Text_scend));
        vVersionName.setTextColor(theme.color(R.color.P_Text_main));
        vVersionCode.setTextColor(theme.color(R.color.P_Text_scend));
        vStatus.setTextColor(theme.color(R.color.P_Text_scend));
    }

    /**
     * 连接后，并开启投屏，显示连接成功投屏等待倒计时
     *
     * @param s 秒
     */
    public void setTvStatusToWaiting(int s) {
        if (null != vStatus) {
            String second = s + "s";
            // The seconds value is suffixed with "s" and formatted into the string resource, e.g.
            // 5 becomes "5s"; unlike the setters below, the text is set directly rather than
            // posted.
            String waitingInfo = String.format(getContext().getString(R.string.hud_connected_and_screencast_ing), second);
            vStatus.setText(waitingInfo);
        }
    }

    /**
     * 投屏成功的状态提示
     */
    public void setTvStatusToHUD() {
        if (null != vStatus) {
            // post queues the update on the view's message queue, so these setters may be called
            // from a thread other than the one that owns the view.
            post(() -> vStatus.setText(getContext().getString(R.string.hud_connected_success)));
        }
    }

    /**
     * 导航开启之后，提示已经开启无法投屏
     */
    public void setTvStatusToNavi() {
        if (null != vStatus) {
            post(() -> vStatus.setText(getContext().getString(R.string.hud_connected_hint_navi)));
        }
    }

    /**
     * 设置其他各种状态，自己传入id
     *
     * @param id string id
     */
    public void setTvStatusByIds(int id) {
        if (null != vStatus) {
            post(() -> vStatus.setText(getContext().getString(id)));
        }
    }

    /**
     * 非 连接前[连接中]显示的默认，显示上一次的状态
     */
    public void showStatusDefault() {
        if (null != vStatus) {
            // Reads the same key that onDestroy writes, falling back to the success text when
            // nothing has been saved yet.
            String key = "KEY_BLE_DEVICES_STATUS_DEFAULT_SHOW";
            String defaultStr = getContext().getString(R.string.hud_connected_success);
            String result = SpUtil.getString(getContext(), key, defaultStr);
            vStatus.setText(result);
        }
    }

    public void onDestroy() {
        if (null != vStatus) {
            String key = "KEY_BLE_DEVICES_STATUS_DEFAULT_SHOW";
            CharSequence last = vStatus.getText();
            // Saves whatever status is currently shown, so the next showStatusDefault call
            // restores it.
            SpUtil.put(getContext(), key, last);
        }
    }

    public interface OnActionListener {
        void onDisconnectedYetDeviceClick();
    }
}
