package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

/**
 * The small control set of the navigation screen: the traffic of the rest of the route (a bar,
 * green smooth, yellow slow, red jammed) and the route preview button.
 */
public class ConciseControlView extends LinearLayout implements OnThemeChangedListener {

    public interface OnActionListener {
        void onPreviewClick();
    }

    private final TrafficBar trafficBar;
    private final TextView previewView;
    private OnActionListener actionListener;

    public ConciseControlView(Context context) {
        this(context, null);
    }

    public ConciseControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        trafficBar = new TrafficBar(context);
        // The bar is three app icon sizes tall and a twelfth of that wide, e.g. 48px icons give a
        // 12px by 144px bar.
        int barHeight = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) * 3;
        addView(trafficBar, new LayoutParams(barHeight / 12, barHeight));
        previewView = new TextView(context);
        previewView.setText(R.string.navi_concise_preview);
        previewView.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onPreviewClick();
            }
        });
        addView(previewView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The traffic of the remaining route; heavy and slow are the jammed and slow lengths in metres.
     */
    public void onUpdateTraffic(int heavy, int slow, List<AMapTrafficStatus> statuses) {
        trafficBar.setStatuses(statuses);
    }

    /** Back to the default sub-view: the preview button. */
    public void showPreview() {
        previewView.setVisibility(VISIBLE);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        previewView.setTextColor(theme.color(R.color.c_t1));
    }

    /** Draws the route's traffic from the end (top) to here (bottom). */
    static class TrafficBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The bar keeps its own list, so later changes to the caller's list don't alter the
         * drawing until setStatuses runs again.
         */
        private final List<AMapTrafficStatus> statuses = new ArrayList<>();

        TrafficBar(Context context) {
            super(context);
        }

        void setStatuses(List<AMapTrafficStatus> list) {
            statuses.clear();
            // A null list empties the bar, which then draws in the default colour.
            if (list != null) {
                statuses.addAll(list);
            }
            invalidate();
        }

        /**
         * Statuses outside 1..4, 0 included, get the default colour, which also fills an empty
         * bar.
         */
        static int colorOf(int status) {
            switch (status) {
                case 1:
                    return Color.rgb(0x2E, 0xC9, 0x5B);
                case 2:
                    return Color.rgb(0xF5, 0xC4, 0x2C);
                case 3:
                    return Color.rgb(0xE8, 0x3B, 0x3B);
                case 4:
                    return Color.rgb(0x9C, 0x1F, 0x1F);
                default:
                    return Color.rgb(0x8A, 0xA4, 0xD6);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The total is a long so that summing many segment lengths cannot overflow an int.
            long total = 0;
            for (AMapTrafficStatus status : statuses) {
                // Negative lengths count as 0, so they neither reduce the total nor take bar
                // space.
                total += Math.max(0, status.getLength());
            }
            // With no length at all, the bar is filled in the default colour instead of dividing
            // by zero.
            if (total <= 0) {
                paint.setColor(colorOf(0));
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                return;
            }
            // Drawing goes bottom-up, so the first status sits at the bottom. For example, lengths
            // 300 and 100 on a 200px bar give 150px at the bottom and 50px above it.
            float bottom = getHeight();
            for (AMapTrafficStatus status : statuses) {
                float part = getHeight() * Math.max(0, status.getLength()) / (float) total;
                paint.setColor(colorOf(status.getStatus()));
                canvas.drawRect(0, bottom - part, getWidth(), bottom, paint);
                bottom -= part;
            }
        }
    }
}
