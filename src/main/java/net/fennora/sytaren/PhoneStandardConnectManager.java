/*
 * Shows one connection page: a MirrorConnectView is the only page of a ViewPager that the user
 * cannot swipe, and that pager is added to the container passed to the base class. The view's
 * action closes the hosting screen when the context is an Activity. Page size and index are always
 * 0. Of the lifecycle and playback callbacks, only onDestroy does anything.
 */
package net.fennora.sytaren;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.MainPageWidgetAdapter;
import net.fennora.sytaren.mirror.MirrorConnectView;
import net.fennora.sytaren.mirror.PageContainerManager;
import net.fennora.sytaren.mirror.ViewPager;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public class PhoneStandardConnectManager extends PageContainerManager {

    protected static final String TAG = "PhoneStandardConnectManager";

    private final ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Field initializers run after the base-class constructor returns, so mContext here holds
     * whatever that constructor left in it.
     */
    private ViewPager viewPager = new ViewPager(mContext);
    private MirrorConnectView connectView;

    public PhoneStandardConnectManager(FrameLayout vPageContainer) {
        super(vPageContainer);
        connectView = new MirrorConnectView(mContext);
        connectView.setBackgroundColor(getContext().getResources().getColor(R.color.C_Main_bg));
        TranslucentStatusUtil.applyStatusBarPadding(connectView);
        // Finishes the host only when the context is an Activity; with any other context the
        // action does nothing.
        connectView.setActionListener(() -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });

        pageViews.clear();
        pageViews.add(connectView);

        this.vPageContainer.addView(viewPager);
        // Input is disabled, so with a single page the pager stays fixed on the connect view.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new MainPageWidgetAdapter(pageViews));
        viewPager.setHorizontalMinPageOffset(0.02f);
    }

    @Override
    public int getPageSize() {
        return 0;
    }

    @Override
    public int getPageIndex() {
        return 0;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Only the connect view is released; the pager and the container keep their views.
     */
    @Override
    public void onDestroy() {
        if (connectView != null) {
            connectView.onDestroy();
        }
    }

    @Override
    public void show(boolean show) {

    }

    @Override
    public void onPlayImStart(String airokey) {

    }

    @Override
    public void onPlayImPause() {

    }

    @Override
    public void onPlayImEnd() {

    }

    @Override
    public void switchPage() {

    }
}
