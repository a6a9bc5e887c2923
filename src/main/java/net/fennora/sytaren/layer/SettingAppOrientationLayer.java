/*
 * Shows an orientation-setting view inside a layer. onCreate builds the view from the layer's
 * context, its arguments and the listener given to the constructor, then puts it in the layout's
 * container. onDestroy and onThemeChanged pass the call on to that view after the base class runs.
 * Both check for null because the view exists only once onCreate has run.
 */
package net.fennora.sytaren.layer;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.inter.ThirdAppOrientationChangeListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.view.ThirdAppNewSettingOrientationView;

public class SettingAppOrientationLayer extends BaseLayer {


    /**
     * Passed unchanged to the view built in onCreate; the layer itself never calls it.
     */
    private final ThirdAppOrientationChangeListener orientationChangeListener;
    private ThirdAppNewSettingOrientationView orientationView;

    public SettingAppOrientationLayer(ThirdAppOrientationChangeListener listener) {
        orientationChangeListener = listener;

    }

    @Override
    public String TAG() {
        return "SettingAppOrientationLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_setting_app_orientation;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        ConstraintLayout viewGroup = root.findViewById(R.id.container);
        orientationView = new ThirdAppNewSettingOrientationView(getContext(), getArguments(), orientationChangeListener);
        // MATCH_PARENT in both directions makes the orientation view fill the whole
        // ConstraintLayout container.
        ViewGroup.LayoutParams mParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(orientationView, mParam);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationView != null) {
            orientationView.onDestroy();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (orientationView!=null){
            orientationView.onThemeChanged(theme);
        }
    }
}
