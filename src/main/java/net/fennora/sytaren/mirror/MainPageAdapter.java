/*
 * ViewPager adapter with exactly two pages: page 0 is a split-screen layout picked from the
 * context and the mirror screen type, and page 1 is a grid home page. Each page view is itself the
 * key object, so isViewFromObject compares by identity and destroyItem removes that same view from
 * the container.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import net.fennora.sytaren.mirror.vm.MirrorVmHomeCardView;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.custom.home.palace_grid.OnPalaceGridClickListener;

public class MainPageAdapter extends PagerAdapter {
    /**
     * Stored from the constructor and handed to each MirrorPalaceGridView page this adapter
     * creates.
     */
    protected OnPalaceGridClickListener mPalaceGridClickListener;

    public MainPageAdapter(SplitScreenMainView splitScreenMainView, AbstractHomeCardView mHomeCardView
            , OnPalaceGridClickListener listener) {
        mPalaceGridClickListener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ConstraintLayout view;
        if (position == 0) {
            int value = OrientationManager.get().getMirrorScreenType(container.getContext());
            // An Activity context takes precedence over the screen type. Otherwise type 4 gives
            // the square portrait layout unless the channel check is true, 1 gives wide landscape
            // and 0 default landscape. Any other value, including 4 on that channel, gives default
            // portrait.
            if (container.getContext() instanceof Activity) {
                view = new SplitScreenPhonePort(container.getContext());
            } else if (value == 4 && !ChannelUtil.isAHJH01Channel()) {
                view = new SplitScreenSquarePort(container.getContext());
            } else if (value == 1) {
                view = new SplitScreenWideLand(container.getContext());
            } else if (value == 0) {
                view = new SplitScreenDefaultLand(container.getContext());
            } else {
                view = new SplitScreenDefaultPort(container.getContext());
            }
        } else {
            // Only the MirrorPalaceGridView branch receives the click listener.
            if (Config.supportVmGongGePage()) {
                view = new MirrorVmHomeCardView(container.getContext());
            } else {
                view = new MirrorPalaceGridView(container.getContext());
                ((MirrorPalaceGridView) view).setOnPalaceGridClickListener(mPalaceGridClickListener);
            }
        }
        container.addView(view);
        return view;
    }

}
