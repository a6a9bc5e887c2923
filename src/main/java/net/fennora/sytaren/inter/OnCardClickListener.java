package net.fennora.sytaren.inter;

/** Events of the browse cards page, told to the browser screen that shows them. */
public interface OnCardClickListener {
    /** The layer hosting the web view was destroyed. */
    void onLayerDestroy();

    /** A browse card was clicked; {@code isClose} when the card closes the browser. */
    void onClickBrowseCard(boolean isClose);

    /** The web page changed. */
    void onPageChange();
}
