/*
 * Shows the contact-us settings layer and recolours its two hint texts whenever the theme changes.
 */
package net.fennora.sytaren.system.layer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;

public class ContactUsLayer extends SettingBaseLayer{
    @Override
    public String TAG() {
        return "ContactUsLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_contacts_us;
    }


    ImageView iv_qrcode;
    private TextView tv_hint1;
    private TextView tv_hint2;
    /**
     * Relies on onCreate having already looked up both hint views, and gives each hint a different
     * theme colour.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        tv_hint2.setTextColor(theme.color(R.color.c_t12));
        tv_hint1.setTextColor(theme.color(R.color.c_t13));

    }

    /**
     * Looks up the hint and QR-code views in the inflated parent after the base class has set it
     * up.
     */
    @Override
    public void onCreate(View parent) {
        super.onCreate(parent);
        tv_hint1=parent.findViewById(R.id.tv_hint1);
        tv_hint2=parent.findViewById(R.id.tv_hint2);
        iv_qrcode=parent.findViewById(R.id.iv_qrcode);
    }
}
