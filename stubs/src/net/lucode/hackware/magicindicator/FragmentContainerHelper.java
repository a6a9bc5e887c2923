// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): drives indicators without a
// ViewPager, e.g. when tabs switch fragments; a smooth switch animates the indicator across.
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {
    private static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_SETTLING = 2;
    private final List<MagicIndicator> indicators = new ArrayList<>();
    private ValueAnimator animator;
    private int lastIndex;
    private int duration = 150;

    public FragmentContainerHelper() { }

    public FragmentContainerHelper(MagicIndicator indicator) { indicators.add(indicator); }

    public void attachMagicIndicator(MagicIndicator indicator) { indicators.add(indicator); }

    public void setDuration(int duration) { this.duration = duration; }

    public void handlePageSelected(int selectedIndex) { handlePageSelected(selectedIndex, true); }

    public void handlePageSelected(int selectedIndex, boolean smooth) {
        if (lastIndex == selectedIndex) {
            for (MagicIndicator m : indicators) {
                m.onPageSelected(selectedIndex);
                m.onPageScrolled(selectedIndex, 0f, 0);
            }
            return;
        }
        if (animator != null) animator.cancel();
        final int from = lastIndex;
        lastIndex = selectedIndex;
        for (MagicIndicator m : indicators) {
            m.onPageSelected(selectedIndex);
        }
        if (!smooth) {
            for (MagicIndicator m : indicators) m.onPageScrolled(selectedIndex, 0f, 0);
            return;
        }
        for (MagicIndicator m : indicators) m.onPageScrollStateChanged(SCROLL_STATE_SETTLING);
        animator = ValueAnimator.ofFloat(from, selectedIndex);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            int position = (int) value;
            float offset = value - position;
            if (value < 0) { position--; offset += 1f; }
            for (MagicIndicator m : indicators) m.onPageScrolled(position, offset, 0);
            if (a.getAnimatedFraction() >= 1f) {
                for (MagicIndicator m : indicators) m.onPageScrollStateChanged(SCROLL_STATE_IDLE);
            }
        });
        animator.start();
    }
}
