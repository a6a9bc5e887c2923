package net.fennora.sytaren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;

/**
 * The phone-side statement (disclaimer) page. Style 1 is the page shown by the link itself (the
 * default), style 2 the one opened from "About". When it closes, the host activity is told
 * (BaseActivity.onStatementPageFinish), so the home can go on with what waited for it.
 */
public class StatementPageFragment extends BaseFragment {

    private View vRoot;
    private TextView vStatementTip;
    private TextView vStatementElement;

    @Override
    public String getSelfTag() {
        return "StatementPageFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layer_statement, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        vRoot = view.findViewById(R.id.ll_root);
        vStatementTip = view.findViewById(R.id.statement_tip);
        vStatementElement = view.findViewById(R.id.statement_element);
        // The views are set first so that anything super.onViewCreated triggers, such as a theme
        // callback, finds them.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The theme can arrive before onViewCreated has found the views; then nothing is painted
        // here.
        if (vRoot == null) {
            return;
        }
        vRoot.setBackground(theme.drawable(mActivity, R.drawable.theme_bg_layer_default_phone));
        vStatementTip.setTextColor(theme.color(R.color.c_t12));
        vStatementElement.setTextColor(theme.color(R.color.c_t13));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a BaseActivity host is told that the page finished; any other host gets no notice.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).onStatementPageFinish();
        }
    }
}
