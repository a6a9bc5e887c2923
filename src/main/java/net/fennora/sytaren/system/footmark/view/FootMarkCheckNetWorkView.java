package net.fennora.sytaren.system.footmark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "No network" panel with a refresh action, shown instead of a page's content when a request can't
 * reach the server.
 */
public class FootMarkCheckNetWorkView extends LinearLayout {
    public interface OnRefreshActionListener {
        void onClickRefresh();
    }

    private OnRefreshActionListener listener;

    public FootMarkCheckNetWorkView(Context context) {
        this(context, null);
    }

    public FootMarkCheckNetWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView hint = new TextView(context);
        hint.setText("网络未连接，请检查网络设置");
        addView(hint);
        TextView refresh = new TextView(context);
        refresh.setText("刷新");
        // 24 raw pixels, not dp.
        refresh.setPadding(0, 24, 0, 0);
        addView(refresh);
        refresh.setOnClickListener(v -> {
            if (listener != null) listener.onClickRefresh();
        });
        // Hidden until notOpenNetWork is called.
        setVisibility(GONE);
    }

    public void setOnRefreshListener(OnRefreshActionListener listener) {
        this.listener = listener;
    }

    /**
     * hide() takes the panel away again.
     */
    public void notOpenNetWork() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
