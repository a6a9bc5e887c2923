/*
 * Shows a static keyword-info page with two title and text pairs from layer_mvw_keywords_info.
 * onCreate binds the views and onThemeChanged recolors them, so a theme change must come after
 * onCreate.
 */
package net.fennora.sytaren.system.layer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;

public class MirrorMVWKeyWordsInfoLayer extends BaseLayer {

    private LinearLayout ll_root;
    private TextView tv_title_1;
    private TextView tv_info_1;
    private TextView tv_title_2;
    private TextView tv_info_2;

    @Override
    public String TAG() {
        return "MirrorMVWKeyWordsInfoLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_mvw_keywords_info;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);

        ll_root = view.findViewById(R.id.ll_root);
        tv_title_1 = view.findViewById(R.id.tv_title_1);
        tv_info_1 = view.findViewById(R.id.tv_info_1);
        tv_title_2 = view.findViewById(R.id.tv_title_2);
        tv_info_2 = view.findViewById(R.id.tv_info_2);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Both titles use c_t12 and both info lines use c_t13.
        tv_title_1.setTextColor(theme.color(R.color.c_t12));
        tv_info_1.setTextColor(theme.color(R.color.c_t13));
        tv_title_2.setTextColor(theme.color(R.color.c_t12));
        tv_info_2.setTextColor(theme.color(R.color.c_t13));
    }
}
