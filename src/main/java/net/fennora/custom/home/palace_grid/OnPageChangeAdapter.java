package net.fennora.custom.home.palace_grid;

/**
 * OnPageChangeListener with empty callbacks; override the ones needed.
 */
public abstract class OnPageChangeAdapter implements OnPageChangeListener {
    /**
     * The class is abstract with nothing left to implement, so it is only used through a subclass.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
