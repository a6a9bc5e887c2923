/*
 * Shows a single connect button for stand mode, and clicking it opens the connection flow. When
 * BLE connect is supported, the click replaces the current fragment with HUDMainFragment through
 * ActivityBridge. Otherwise it adds a ConnectEcLayer to LayerManager's phone layer. The button and
 * root backgrounds are applied by onThemeChanged; the constructor does not set them.
 */
package net.fennora.sytaren.mirror.staggered;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.ConnectEcLayer;
import net.fennora.sytaren.system.fragment.personal.HUDMainFragment;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.OutlineProvider;

public class PhoneStandConnectView extends ConstraintLayout {

    private TextView connectTextView;
    private ConstraintLayout rootLayout;

    public PhoneStandConnectView(Context context) {
        this(context , null);
    }

    public PhoneStandConnectView(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public PhoneStandConnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors funnel here with zero style arguments. The layout is inflated into
     * this view before the children are looked up, so tv_connt and ct_root must exist in
     * view_phone_stand_connect.
     */
    public PhoneStandConnectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_phone_stand_connect, this);
        connectTextView = findViewById(R.id.tv_connt);
        connectTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The BLE check runs on each click, so a change in support is picked up without
                // recreating the view.
                if(BleConnectHelper.get().supportBleConnect()){
                    ActivityBridge.getImpl().replaceFragment(new HUDMainFragment());
                }else{
                    LayerManager.get().getPhoneImpl().add(new ConnectEcLayer());
                }
            }
        });
        rootLayout = findViewById(R.id.ct_root);
        OutlineProvider.clipRoundRect(connectTextView, R.dimen.R_3);
    }

    public String TAG(){
        return "PhoneStandConnectView";
    }

    public void onDestroy(){

    }

    public void onThemeChanged(Theme theme) {
        connectTextView.setBackground(theme.drawable(getContext(), R.drawable.home_title_button_ljcj_bg));
        connectTextView.setTextColor(theme.colorStateList(R.drawable.theme_tv_stand_connect));
        rootLayout.setBackground(theme.drawable(getContext() , R.drawable.home_img_st_con_bg));
    }
}
