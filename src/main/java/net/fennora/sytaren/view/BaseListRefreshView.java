package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

/**
 * Header / footer of the mirror lists (SmartRefreshLayout): a spinner and a line of text that
 * follows the pull, refresh and load states, in the theme's colours.
 */
public class BaseListRefreshView extends SimpleComponent implements RefreshHeader, RefreshFooter, OnThemeChangedListener {

    protected final ProgressBar progressView;
    protected final TextView textView;
    private boolean noMoreData;

    public BaseListRefreshView(Context context) {
        this(context, null);
    }

    public BaseListRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseListRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The spinner's edge is 20dp, and the paddings are half of that. Example: at density 2.0
        // this gives a 40px spinner and 20px paddings.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, size / 2, 0, size / 2);
        progressView = new ProgressBar(context);
        // The spinner stays hidden until a busy state shows it.
        progressView.setVisibility(GONE);
        content.addView(progressView, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        textView.setPadding(size / 2, 0, 0, 0);
        content.addView(textView);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(content, lp);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // A string resource id, set by every case that does not return.
        int text;
        boolean busy = false;
        switch (newState) {
            case PullDownToRefresh:
                text = R.string.list_refresh_pull_down;
                break;
            case ReleaseToRefresh:
                text = R.string.list_refresh_release;
                break;
            case Refreshing:
            case RefreshReleased:
                text = R.string.list_refresh_refreshing;
                busy = true;
                break;
            case PullUpToLoad:
                text = noMoreData ? R.string.list_refresh_no_more : R.string.list_refresh_pull_up;
                break;
            case ReleaseToLoad:
                text = noMoreData ? R.string.list_refresh_no_more : R.string.list_refresh_release_load;
                break;
            case Loading:
            case LoadReleased:
                text = noMoreData ? R.string.list_refresh_no_more : R.string.list_refresh_loading;
                // No spinner while there is nothing more to load, even during a load.
                busy = !noMoreData;
                break;
            // Other states, such as None or the finish states, return early. The text and spinner
            // are left as they are.
            default:
                return;
        }
        textView.setText(text);
        progressView.setVisibility(busy ? VISIBLE : GONE);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The result text is skipped once there is no more data, so "no more" stays on screen.
        progressView.setVisibility(GONE);
        if (!noMoreData) {
            textView.setText(success ? R.string.list_refresh_done : R.string.list_refresh_failed);
        }
        // Time in ms that the finished text stays visible before the layout closes the view.
        return 300;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // The view only reacts to a change. Clearing the flag leaves the text until the next state
        // change.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                progressView.setVisibility(GONE);
                textView.setText(R.string.list_refresh_no_more);
            }
        }
        return true;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        textView.setTextColor(theme.color(R.color.c_t2));
    }
}
