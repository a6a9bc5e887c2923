package net.fennora.sytaren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.Theme;

/**
 * Shows the state of a content load in place of the content: a spinner while loading, a
 * "nothing here" message for empty results, and a failure message that retries on click.
 */
public class LoadingView extends LinearLayout {

    public enum Type {
        LOADING,
        LOADING_NULL,
        LOADING_FAILURE
    }

    /** Click on the failure message. */
    public interface OnActionListener {
        void onRetryClick();
    }

    private final ProgressBar progressBar;
    private final TextView messageView;
    private OnActionListener listener;
    private CharSequence nullHint;
    /**
     * Null before the first show and after hide; getType then returns null.
     */
    private Type type;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Default empty-result text until setLoadingNullHintMessage replaces it.
        nullHint = context.getString(R.string.history_null);
        messageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the failure message retries; tapping the empty-result text does nothing.
                if (type == Type.LOADING_FAILURE && listener != null) {
                    listener.onRetryClick();
                }
            }
        });
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /** Text shown for {@link Type#LOADING_NULL}. */
    public void setLoadingNullHintMessage(int resId) {
        nullHint = getContext().getString(resId);
        // Changes the shown text only when that message is on screen; otherwise the new text is
        // used at the next show.
        if (type == Type.LOADING_NULL) messageView.setText(nullHint);
    }

    public void show(Type type) {
        this.type = type;
        setVisibility(VISIBLE);
        // type must not be null, since a switch on null throws NullPointerException, and by then
        // the view is already visible.
        switch (type) {
            case LOADING:
                progressBar.setVisibility(VISIBLE);
                messageView.setVisibility(GONE);
                break;
            case LOADING_NULL:
                progressBar.setVisibility(GONE);
                messageView.setVisibility(VISIBLE);
                messageView.setText(nullHint);
                break;
            case LOADING_FAILURE:
                progressBar.setVisibility(GONE);
                messageView.setVisibility(VISIBLE);
                // The failure text is fixed; only the empty-result text can be changed.
                messageView.setText(R.string.conn_failure_please_retry);
                break;
        }
    }

    public Type getType() {
        return type;
    }

    public void hide() {
        type = null;
        setVisibility(GONE);
    }

    public void onThemeChanged(Theme theme) {
        // Only the message color follows the theme, white when dark and dark grey otherwise; the
        // spinner keeps its own color.
        messageView.setTextColor(theme.isDark() ? 0xFFFFFFFF : 0xFF333333);
    }
}
