package net.fennora.sytaren.common.base.inter;

/** What a page can ask of the home screen. */
public interface BaseHomeListener {
    /** Go back to the home page. */
    void back2Home();
}
