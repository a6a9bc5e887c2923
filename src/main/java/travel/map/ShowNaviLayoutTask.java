/*
 * Runnable that makes startNaviLayout visible; since it touches a view, it must run on the UI
 * thread.
 */
package travel.map;

import android.view.View;

import com.galrevan.ite.fragment.travel.TravelFragment;

public class ShowNaviLayoutTask implements Runnable{
    public final TravelFragment fragment;
    public ShowNaviLayoutTask(TravelFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.startNaviLayout.setVisibility(View.VISIBLE);
    }
}
