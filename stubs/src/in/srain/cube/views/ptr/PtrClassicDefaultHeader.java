// Stand-in for ultra-ptr with load-more (in.srain.cube.views.ptr): a text header: "pull down",
// "release", "refreshing", "done", and when it last refreshed.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PtrClassicDefaultHeader extends LinearLayout implements PtrUIHandler {
    private static final String PREFS = "cube_ptr_classic_last_update";

    private final TextView title, lastUpdate;
    private final ProgressBar progress;
    private String lastUpdateKey;

    public PtrClassicDefaultHeader(Context context) { this(context, null); }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // No arrow is drawn here, unlike the ultra-ptr classic header, which shows a turning arrow
        // beside the title.
        progress = new ProgressBar(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        row.addView(progress, new LayoutParams(size, size));
        title = new TextView(context);
        title.setPadding(size / 2, 0, 0, 0);
        row.addView(title);
        addView(row);
        lastUpdate = new TextView(context);
        lastUpdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(lastUpdate);
        onUIReset(null);
    }

    /** The refresh times are remembered per owner (e.g. per fragment class). */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object == null ? null : object.getClass().getName();
    }

    public void setLastUpdateTimeKey(String key) { lastUpdateKey = key; }

    private SharedPreferences prefs() { return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE); }

    private void showLastUpdate() {
        long time = lastUpdateKey == null ? 0 : prefs().getLong(lastUpdateKey, 0);
        lastUpdate.setVisibility(time > 0 ? VISIBLE : GONE);
        if (time > 0) lastUpdate.setText("上次更新: " + DateUtils.getRelativeTimeSpanString(time));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progress.setVisibility(INVISIBLE);
        title.setText("下拉刷新");
        showLastUpdate();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progress.setVisibility(INVISIBLE);
        title.setText("下拉刷新");
        showLastUpdate();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progress.setVisibility(VISIBLE);
        title.setText("加载中...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progress.setVisibility(INVISIBLE);
        title.setText("更新完成");
        if (lastUpdateKey != null) prefs().edit().putLong(lastUpdateKey, System.currentTimeMillis()).apply();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, int offset, boolean overTrigger) {
        if (frame != null && frame.isRefreshing()) return;
        title.setText(overTrigger ? "释放刷新" : "下拉刷新");
    }
}
