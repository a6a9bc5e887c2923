// Stand-in for ultra-ptr with load-more (in.srain.cube.views.ptr): a header or footer that follows
// the stages of a refresh.
package in.srain.cube.views.ptr;

public interface PtrUIHandler {
    /** Back at rest. */
    void onUIReset(PtrFrameLayout frame);

    /** Being pulled out. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** The refresh (or load-more) started. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** The refresh finished; the header closes. */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /** The pull moved; offset in pixels, and whether it passed the distance that triggers a refresh. */
    default void onUIPositionChange(PtrFrameLayout frame, int offset, boolean overTrigger) { }
}
