package overlay;

import com.galrevan.ite.mine.rotate.WindowRotateService;

import io.reactivex.functions.Consumer;

/**
 * Applies the overlay's orientation again every tick, as some launchers reset it when the
 * projected app comes to the front.
 */
public class RotateTickConsumer implements Consumer<Long> {
    public final WindowRotateService service;

    public RotateTickConsumer(WindowRotateService service) {
        this.service = service;
    }

    /**
     * The tick value is unused; each emission re-applies the orientation.
     */
    @Override
    public void accept(Long tick) {
        RotateOverlayManager manager = RotateOverlayManager.getInstance(service.appContext);
        // layoutParams is null before the overlay is set up. Passing its own value back only
        // re-sends it to the window.
        if (manager.layoutParams != null) {
            manager.setOrientation(manager.layoutParams.screenOrientation);
        }
    }
}
