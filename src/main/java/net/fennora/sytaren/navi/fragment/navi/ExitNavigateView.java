package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.OnThemeChangedListener;

/**
 * The bar shown when the user taps the navigation screen: continue, exit navigation, settings.
 */
public class ExitNavigateView extends LinearLayout implements OnThemeChangedListener {

    public interface OnActionListener {
        void onContinueNavigateClick();

        void onExitClick();

        void onSettingClick();
    }

    private final TextView continueView;
    private final TextView exitView;
    private final TextView settingView;
    private OnActionListener actionListener;

    public ExitNavigateView(Context context) {
        this(context, null);
    }

    public ExitNavigateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The buttons line up left to right in this order: continue, exit, settings.
        continueView = addButton(context, R.string.navi_exit_continue, v -> {
            // With no listener set, a tap on any button is ignored.
            if (actionListener != null) {
                actionListener.onContinueNavigateClick();
            }
        });
        exitView = addButton(context, R.string.navi_exit_exit, v -> {
            if (actionListener != null) {
                actionListener.onExitClick();
            }
        });
        settingView = addButton(context, R.string.navi_route_setting, v -> {
            if (actionListener != null) {
                actionListener.onSettingClick();
            }
        });
    }

    /**
     * The view is returned so onThemeChanged can recolour it later.
     */
    private TextView addButton(Context context, int textId, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(textId);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(listener);
        // Width 0 with weight 1 on all three splits the bar into equal thirds.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return view;
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // All three buttons share the one theme colour.
        int color = theme.color(R.color.c_t1);
        continueView.setTextColor(color);
        exitView.setTextColor(color);
        settingView.setTextColor(color);
    }
}
