/*
 * A ListView with a pull-down refresh header above the rows and a load-more footer below them.
 * Both are hidden by a negative top padding equal to their measured height. Dragging down while
 * the first row is on screen walks a three-state machine (default, release, refreshing) that moves
 * the header and switches its arrow, spinner and label. When scrolling settles on the last row,
 * the footer is revealed instead. In both cases the registered listener is called back, and the
 * owner must call onRefreshFinish to hide the header or footer again.
 */
package net.fennora.sytaren.navi.driver.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fennora.sytaren.navi.R;

public class RefreshListView extends ListView {
    private Context context;
    private             View       footerView;
    private             View       headerView;
    private             ImageView  arrowImage;
    private             ProgressBar progressBar;
    private             TextView stateText;
    private             TextView lastUpdateTimeText;
    private             RotateAnimation flipUpAnimation;
    private             RotateAnimation flipDownAnimation;
    /**
     * Measured once in initView. Padding the header by minus this value hides it exactly, and drag
     * distance is measured from that point.
     */
    private             int        headerHeight;
    private             int        footerHeight;
    /**
     * The state only moves default to release to refreshing by touch. It only goes back to default
     * by dragging back up or through onRefreshFinish.
     */
    private static final int       STATE_DEFAULT = 0;
    private static final int       STATE_RELEASE = 1;
    private static final int       STATE_REFRESHING = 2;
    private OnRefreshListener refreshListener;
    private int               state = STATE_DEFAULT;
    /**
     * Holds -1 until the first onScroll callback. The pull gesture only reacts while this is 0, so
     * the header row is at least partly on screen.
     */
    private int               firstVisibleItem = -1;
    /**
     * Blocks repeated onLoadingMore calls while a load is pending. Only onRefreshFinish clears it.
     */
    private boolean           loadingMore = false;
    private boolean           pullDownEnabled = false;
    private boolean           loadMoreEnabled = false;
    private OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            RefreshListView.this.firstVisibleItem = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (loadMoreEnabled) {
                // Fires when the list stops or flings with the last adapter position (the footer)
                // visible. The loadingMore check stops a second trigger before the first load
                // finishes.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                        && getLastVisiblePosition() == getCount() - 1 && !loadingMore) {
                    // Zero padding shows the footer at full height. Selecting position getCount()
                    // then scrolls it into view.
                    footerView.setPadding(0, 0, 0, 0);
                    setSelection(getCount());
                    loadingMore = true;
                    if (refreshListener != null) {
                        refreshListener.onLoadingMore();
                    }
                }
            }
        }

    };
    /**
     * -1 means no start point has been recorded for the current gesture. ACTION_UP resets it to
     * -1.
     */
    private float startY = -1;

    public RefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * A refresh in progress is closed first. If a load-more is also pending, only the header
     * resets, so a second call is needed to hide the footer.
     */
    public void onRefreshFinish() {
        if (state == STATE_REFRESHING) {
            state = STATE_DEFAULT;
            progressBar.setVisibility(View.INVISIBLE);
            arrowImage.setVisibility(View.VISIBLE);
            stateText.setText("下拉刷新");
            lastUpdateTimeText.setText("");

            headerView.setPadding(0, -headerHeight, 0, 0);
        } else if (loadingMore) {
            loadingMore = false;
            footerView.setPadding(0, -footerHeight, 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullDownEnabled) {
                    if (state != STATE_REFRESHING) {
                        // Covers moves that arrive without a recorded ACTION_DOWN, so the drag is
                        // measured from the first move.
                        if (startY == -1) {
                            startY = ev.getY();
                        }
                        float moveY = ev.getY();
                        // Worked example with headerHeight 120. A 50 px drag gives padding -70
                        // (partly shown). A 150 px drag gives +30, which crosses zero and switches
                        // the state to release.
                        int paddingTop = (int)(-headerHeight + (moveY - startY));
                        // Returning true consumes the move, so the list does not scroll while the
                        // header is being stretched. Otherwise the event falls through to normal
                        // ListView scrolling.
                        if (paddingTop > -headerHeight && firstVisibleItem == 0) {
                            if (paddingTop > 0 && state == STATE_DEFAULT) {
                                state = STATE_RELEASE;
                                updateHeaderState();
                            } else if (paddingTop < 0 && state == STATE_RELEASE) {
                                state = STATE_DEFAULT;
                                updateHeaderState();
                            }
                            headerView.setPadding(0, paddingTop, 0, 0);
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                startY = -1;
                // Released past the threshold: the header is pinned fully visible at padding 0
                // until onRefreshFinish. A release short of the threshold snaps it back to hidden.
                if (state == STATE_RELEASE) {
                    state = STATE_REFRESHING;
                    updateHeaderState();
                    headerView.setPadding(0, 0, 0, 0);

                    if (refreshListener != null) {
                        refreshListener.onPullDownRefresh();
                    }
                } else if (state == STATE_DEFAULT) {
                    headerView.setPadding(0, -headerHeight, 0, 0);
                }
                break;
            default:
                break;
        }
        // Every event, apart from consumed header drags, still reaches ListView so scrolling and
        // clicks keep working.
        return super.onTouchEvent(ev);
    }

    public void setEnableLoadingMore(boolean enable) {
        this.loadMoreEnabled = enable;
    }

    public void setEnablePullDownRefresh(boolean enable) {
        this.pullDownEnabled = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    private void initView(final Context context) {
        this.context = context;
        headerView = inflate(context, R.layout.refresh_list_view_header, null);
        arrowImage = headerView.findViewById(R.id.iv_arrow);
        progressBar = headerView.findViewById(R.id.pb_refresh_listview);
        stateText = headerView.findViewById(R.id.tv_refresh_listview_state);
        lastUpdateTimeText = headerView.findViewById(R.id.tv_refresh_listview_last_update_time);
        lastUpdateTimeText.setText("刷新时间");

        // Passing 0 for both specs means UNSPECIFIED, so the header reports its natural height
        // before it is ever laid out.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(headerView);

        footerView = inflate(getContext(), R.layout.refresh_list_view_footer, null);
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footerView);

        // Flip-up turns the arrow from 0 to -180 degrees about its centre. Flip-down continues
        // from -180 to -360, which ends at the starting orientation. setFillAfter keeps the final
        // angle after each run.
        flipUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setDuration(500);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setDuration(500);
        flipDownAnimation.setFillAfter(true);

        this.setOnScrollListener(scrollListener);
    }

    /**
     * Called only on a state change, so each animation starts once per transition rather than on
     * every move event.
     */
    private void updateHeaderState() {
        switch (state) {
            case STATE_DEFAULT:
                arrowImage.startAnimation(flipDownAnimation);
                stateText.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                arrowImage.startAnimation(flipUpAnimation);
                stateText.setText("释放刷新");
                break;
            case STATE_REFRESHING:
                // The arrow is hidden and its kept rotation dropped while the spinner shows.
                // onRefreshFinish makes the arrow visible again.
                arrowImage.setVisibility(View.INVISIBLE);
                arrowImage.clearAnimation();

                progressBar.setVisibility(View.VISIBLE);
                stateText.setText("刷新中");
                break;
            default:
                break;

        }
    }

    /**
     * An abstract class with empty defaults, so a caller overrides only the callback it needs.
     */
    public abstract static class OnRefreshListener {
        public void onLoadingMore() {
        }

        public void onPullDownRefresh() {
        }
    }

}
