package net.fennora.sytaren.common.bluetoothpair;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.CoverStateView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.utils.L;

/**
 * Cover page on the phone while the car waits for Bluetooth pairing: it names the car's Bluetooth,
 * opens the Bluetooth settings, lets the rider skip, and leaves the cover once Bluetooth connects
 * or the link drops.
 */
public class AutoPairCover extends CoverStateView implements BluetoothAutoLinkHelper.OnAutoPairConnectListener {

    private static final String TAG = "AutoPairCover";
    private TextView contentView;

    public AutoPairCover(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // 0: there is no layout resource; onCreate builds the views in code.
        return 0;
    }

    @Override
    protected void onCreate() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(R.string.bluetooth_connect_title);
        column.addView(title);
        contentView = new TextView(getContext());
        contentView.setGravity(Gravity.CENTER);
        column.addView(contentView);
        Button setting = new Button(getContext());
        setting.setText(R.string.connect_bluetooth);
        setting.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                BluetoothAutoLinkHelper.getInstance().openBluetoothSetting();
            }
        });
        column.addView(setting);
        Button skip = new Button(getContext());
        skip.setText(R.string.easy_conn_dialog_skip);
        skip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Skip first tells the helper, then removes the cover.
                BluetoothAutoLinkHelper.getInstance().toJumpOver();
                leave();
            }
        });
        column.addView(skip);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fills the text right away so contentView holds the prompt before any state callback
        // arrives.
        showCarBluetooth();
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
        // Listening only while shown; onHide removes the listener, so a hidden cover gets no
        // pairing callbacks.
        BluetoothAutoLinkHelper.getInstance().addConnectListener(this);
    }

    @Override
    public void onHide() {
        setVisibility(GONE);
        BluetoothAutoLinkHelper.getInstance().removeListener(this);
    }

    @Override
    public BaseCoverLayout.CoverPageType getPage() {
        return BaseCoverLayout.CoverPageType.PAGE_COVER;
    }

    @Override
    public String tag() {
        return TAG;
    }

    /** The pairing cover holds the back key until it is connected or skipped. */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    private void leave() {
        // Posted to the main thread because this also runs from helper callbacks.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // Does nothing when the cover is not inside a BaseCoverLayout, e.g. once it was
            // removed.
            if (getParent() instanceof BaseCoverLayout) {
                ((BaseCoverLayout) getParent()).hideCoverByTag(TAG);
            }
        });
    }

    @Override
    public boolean onConnected() {
        L.d(TAG, "onConnected");
        leave();
        return true;
    }

    @Override
    public void onDisconnected() {
        L.d(TAG, "onDisconnected");
        // A dropped link closes the cover just like a connection does.
        leave();
    }

    @Override
    public void onTimeOut() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // ensureCreated runs first so contentView exists even if the cover was never built.
            ensureCreated();
            contentView.setText(R.string.please_connect_bluetooth_before_use);
        });
    }

    @Override
    public void onStateChange() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            ensureCreated();
            showCarBluetooth();
        });
    }

    /** Names the car's Bluetooth to connect to, as far as the helper knows it. */
    private void showCarBluetooth() {
        String name = BluetoothAutoLinkHelper.getInstance().getBlueToothName();
        String text = getResources().getString(R.string.please_connect_car_bluetooth);
        // Without a known name only the prompt shows; otherwise the name goes on a second line.
        contentView.setText(TextUtils.isEmpty(name) ? text : text + "\n" + name);
    }
}
