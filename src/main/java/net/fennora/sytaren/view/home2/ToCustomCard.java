/*
 * Shows a home-screen card whose tap starts a purchase through the ConnectPro held by
 * CustomChargeManger. Construction inflates the layout, then binds the background view, then
 * attaches the click listener; this order matters because each step needs the one before it. The
 * tap first checks the network, and it does nothing further when no ConnectPro is available.
 * topClick lets the host trigger the same path without a real touch.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.utils.NetUtils;

public class ToCustomCard extends FrameLayout implements IHomeCard {
    private View cardBackground;
    public ToCustomCard(Context context) {
        this(context, null);
    }

    public ToCustomCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToCustomCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.card_to_custom, this);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        cardBackground.setOnClickListener(clickListener);
    }

    private void initViews() {
        cardBackground = findViewById(R.id.view_card_bg);
    }

    @Override
    public IHomeType getIHomeType() {
        return IHomeType.TO_CUSTOM;
    }

    @Override
    public float getViewHeight() {
        // Converts 110 dp to pixels, for example 330 px at a density of 3.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources()
                .getDisplayMetrics());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void topClick() {
        // Runs the purchase path through clickListener, so it gets the same network check and null
        // handling as a real tap.
        cardBackground.performClick();
    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }

    private OnSingleClickListener clickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View view) {
            int id = view.getId();
            if (R.id.view_card_bg == id) {
                // The ConnectPro is fetched before the network check, but it is only used after
                // that check passes. With no network, a toast is shown and no purchase starts.
                ConnectPro connectPro = CustomChargeManger.getInstance().getConnectPro();
                if(!NetUtils.isOpenNetWork(getContext())){
                    CToast.show(getContext().getString(R.string.stander_network_avoid));
                    return;
                }
                if (connectPro != null) {
                    // Passes the fixed arguments 2 and 1 together with the saved uuid unchanged;
                    // if no ConnectPro is registered, the tap has no effect.
                    connectPro.onPurchase(getContext(), 2, 1, ConnectPro.getSaveUUid());
                }
            }

        }
    };
}
