package net.fennora.sytaren.common.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.OnBackPressedListener;

/**
 * A page of the cover stack ({@link BaseCoverLayout}) shown over the phone UI while the car
 * screen is projected. When first attached it inflates {@link #getLayoutId()} into the view and then
 * calls {@link #onCreate()}; the cover layout shows and hides the pages with {@link #onShow()} and
 * {@link #onHide()}.
 */
public abstract class CoverStateView extends FrameLayout implements OnBackPressedListener {

    /** The activity that hosts the cover, or null when the context is not a BaseActivity. */
    protected final BaseActivity mActivity;
    /**
     * Never null: the constructors put an empty Bundle in its place.
     */
    private final Bundle bundle;
    private boolean created;

    public CoverStateView(Context context) {
        this(context, (Bundle) null);
    }

    public CoverStateView(Context context, Bundle bundle) {
        super(context);
        this.bundle = bundle == null ? new Bundle() : bundle;
        this.mActivity = context instanceof BaseActivity ? (BaseActivity) context : null;
        // Only click and tag are set here. Inflation waits for attach because the subclass's
        // fields aren't set up yet while this constructor runs.
        init();
    }

    public CoverStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bundle = new Bundle();
        this.mActivity = context instanceof BaseActivity ? (BaseActivity) context : null;
        init();
    }

    private void init() {
        // Clickable, so taps on empty parts of the page are consumed and don't reach the views
        // beneath it.
        setClickable(true);
        // The cover layout finds its pages by this view tag.
        setTag(tag());
    }

    /**
     * The page is built (layout inflated, then {@link #onCreate()}) when it is first attached,
     * that is once the cover layout adds it, after the subclass's own fields are set up.
     */
    @Override
    protected void onAttachedToWindow() {
        // Built before the super call, so the page has its views by the time attach handling goes
        // on.
        ensureCreated();
        super.onAttachedToWindow();
    }

    /** Builds the page now if it was not built yet. */
    protected final void ensureCreated() {
        if (created) {
            return;
        }
        // Set before inflating and onCreate, so a nested call from onCreate returns at once
        // instead of building twice.
        created = true;
        int layoutId = getLayoutId();
        // A layout id of 0 skips inflation, and the subclass then builds its views in onCreate.
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        }
        onCreate();
    }

    /** The arguments the page was created with; never null. */
    public Bundle getBundle() {
        return bundle;
    }

    protected abstract int getLayoutId();

    /** Called once, after the layout is inflated (on first attach). */
    protected abstract void onCreate();

    public abstract void onShow();

    public abstract void onHide();

    public abstract BaseCoverLayout.CoverPageType getPage();

    /** Identifies the page in its cover layout. */
    public abstract String tag();

    public boolean isShowing() {
        // Checks only this view's own visibility; a hidden ancestor isn't considered.
        return isAttachedToWindow() && getVisibility() == VISIBLE;
    }

    /** The link to the car came up or went down. */
    public void onEasyConnect(boolean connected) {
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to the next handler.
        return false;
    }
}
