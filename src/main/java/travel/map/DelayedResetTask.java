/*
 * Timer task that sets the fragment's pass-through flag to true, on the Timer thread, once the
 * timeout scheduled by MapTouchListener runs out.
 */
package travel.map;

import com.galrevan.ite.fragment.travel.TravelFragment;

import java.util.TimerTask;

public class DelayedResetTask extends TimerTask {
    public final TravelFragment fragment;
    public DelayedResetTask(TravelFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
    @Override
    public void run() {
        TravelFragment.passThroughFlag(fragment, true);
    }
}
