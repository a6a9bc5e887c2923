/*
 * Reacts to taps in the phone-app list; the check, add and remove callbacks do nothing. A tap
 * records the chosen app on the activity. If mirroring is active, it launches the app straight
 * away; otherwise it first turns the switch on.
 */
package app.login;

import android.content.Intent;

import app.callback.AppListCallback;
import app.util2.AppLauncher;
import com.galrevan.ite.fragment.link.main.LinkFragment;
import com.galrevan.ite.mine.activity.PhoneAppActivity;
import com.galrevan.ite.mine.rotate.WindowRotateService;

public class AppSelectListener implements AppListCallback
{
    public final AppListConsumer owner;
    public AppSelectListener(AppListConsumer activity){
        owner= activity;
    }
    @Override
    public void onCheckedChanged(int position, boolean isSelected)
    {
    }

    @Override
    public void onAdd(int position)
    {

    }

    @Override
    public void onRemove(int position)
    {

    }

    @Override
    public void onItemClick(int position)
    {
        // selectedApp is set before either branch, so the choice stays stored even when only the
        // switch is toggled.
        owner.activity.selectedApp = owner.activity.appList.get(position);
        // 投屏中直接启动选中的应用，否则先打开开关
        if(LinkFragment.isMirroring)
        {
            AppLauncher.bringAppToFront(owner.activity);
            AppLauncher.launchApp(owner.activity, owner.activity.selectedApp.packageName);
            // WindowRotateService receives the package name, plus the app's sortIndex as its
            // orientation extra.
            owner.activity.startService(new Intent(owner.activity, WindowRotateService.class)
                    .putExtra("packageName", owner.activity.selectedApp.packageName)
                    .putExtra("orientation", owner.activity.selectedApp.sortIndex));
        }
        else
        {
            // callOnClick runs the switch's click listener as if the user tapped it, then rotation
            // is enabled for the activity.
            owner.activity.btnSwitch.callOnClick();
            PhoneAppActivity.setRotateEnabled(owner.activity, true);
        }
    }
}
