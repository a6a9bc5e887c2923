package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fennora.custom.home.palace_grid.PalaceGridPager;

/**
 * Pager of the home cards: square cards of a given size with a gap between them; as many
 * columns and rows as fit the page, pages side by side (HORIZONTAL) or one under the other
 * (VERTICAL).
 */
public class MirrorHomeViewPager extends PalaceGridPager {

    public interface OnPageChangeListener extends net.fennora.custom.home.palace_grid.OnPageChangeListener {
    }

    private int cardSize;

    public MirrorHomeViewPager(Context context) {
        super(context);
    }

    public MirrorHomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param space       gap between cards, px
     * @param orientation LinearLayout.HORIZONTAL or VERTICAL: the direction of the pages
     * @param cardSize    edge of one card, px
     */
    public void setParams(int space, int orientation, int cardSize) {
        this.horizontalStep = space;
        this.verticalStep = space;
        // Any value other than VERTICAL gives side-by-side pages.
        this.horizontal = orientation != LinearLayout.VERTICAL;
        this.cardSize = cardSize;
        requestLayout();
    }

    @Override
    protected boolean computeGrid(int width, int height) {
        // Until a card size is set there is one cell per page.
        if (cardSize <= 0) {
            columns = 1;
            rows = 1;
            return true;
        }
        // n cards take n*card + (n-1)*gap, hence one extra gap. Example: width 1000, card 200, gap
        // 20 gives 1020/220 = 4 columns.
        columns = Math.max(1, (width + horizontalStep) / (cardSize + horizontalStep));
        rows = Math.max(1, (height + verticalStep) / (cardSize + verticalStep));
        return true;
    }
}
