package net.fennora.sytaren.layer;

import android.view.View;

/**
 * The navigation settings' "home and company" entry: the common information layer with only the
 * home and company rows.
 */
public class CommonNavInfoLayer extends CommonInfoLayer {

    @Override
    public String TAG() {
        return "CommonNavInfoLayer";
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        // Must follow super.onCreate, which sets up the view, before hiding rows.
        settingView.hidePhoneOnly();
    }
}
