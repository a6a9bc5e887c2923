package net.fennora.sytaren.speech.txz.tmp;

/**
 * The page of a choice list the engine reads from: current and total pages, and the entries of
 * the current page.
 */
public class ITmpDataPageInfo {
    private final int pageCur;
    private final int pageTotal;
    private final int startInPage;
    private final int countInPage;

    /**
     * Nothing checks that pageCur lies within pageTotal or that the counts are non-negative.
     */
    public ITmpDataPageInfo(int pageCur, int pageTotal, int startInPage, int countInPage) {
        this.pageCur = pageCur;
        this.pageTotal = pageTotal;
        this.startInPage = startInPage;
        this.countInPage = countInPage;
    }

    public int getPageCur() {
        return pageCur;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public int getStartInPage() {
        return startInPage;
    }

    public int getCountInPage() {
        return countInPage;
    }
}
