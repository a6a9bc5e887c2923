/*
 * Shows a statement page with a tip and body text in the full-screen mirror container, restyled on
 * each theme change.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;

public final class StatementPageLayer extends BaseLayer  {

    private TextView vStatementTip;
    private TextView vStatementElement;
    private View vRoot;

    @Override
    public String TAG() {
        return "StatementPageLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_statement;
    }

    @Override
    public int containerId() {
        // Places the page in the full-screen mirror container.
        return R.id.mirror_full_container;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        vRoot = root.findViewById(R.id.ll_root);
        vStatementTip = (TextView) root.findViewById(R.id.statement_tip);
        vStatementElement = (TextView) root.findViewById(R.id.statement_element);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The background depends on the host. An Activity context gets the default layer
        // background, and any other context gets the phone variant.
        if (getContext() instanceof Activity) {
            vRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default));
        } else {
            vRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default_phone));
        }
        vStatementTip.setTextColor(theme.color(R.color.c_t12));
        vStatementElement.setTextColor(theme.color(R.color.c_t13));
    }
}
