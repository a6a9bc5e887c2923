package app.connect;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galrevan.helper.widget.bottomnavigation.BottomNavigationBar;
import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.R;
import com.galrevan.ite.fragment.link.main.LinkFragment;
import com.galrevan.ite.fragment.travel.TravelFragment;

import app.log.Logger2;

/**
 * Switches Main2Activity between its two tabs: 0 the dash link (LinkFragment), 1 navigation
 * (TravelFragment). Each fragment is created once and afterwards only shown or hidden.
 */
public class NavTabListener implements BottomNavigationBar.OnTabSelectedListener {
    public final Main2Activity activity;

    public NavTabListener(Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int position) {
        Logger2.logInfo("eryaLog", "onTabSelected " + position);
        Fragment target;
        if (position == 0) {
            if (activity.linkFragment == null) {
                activity.linkFragment = new LinkFragment();
            }
            target = activity.linkFragment;
        } else {
            if (activity.travelFragment == null) {
                activity.travelFragment = new TravelFragment();
            }
            target = activity.travelFragment;
        }
        show(target);
    }

    public void show(Fragment target) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (activity.currentFragment != null && activity.currentFragment != target) {
            transaction.hide(activity.currentFragment);
        }
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.container, target, target.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
        activity.currentFragment = target;
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
    }
}
