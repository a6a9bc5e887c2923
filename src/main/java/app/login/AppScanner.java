/*
 * Builds the phone-app list for PhoneAppActivity from the stored favorites. For each favorite
 * package it looks up the installed app, copies its icon, label, package name and count into an
 * AppItem, and appends that item to the activity's appList. When the loop ends it emits a single
 * empty string as a signal that the list is ready.
 */
package app.login;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.db.AppRecordRepository;
import app.entity.AppItem;
import app.entity.Favorite;
import com.galrevan.ite.mine.activity.PhoneAppActivity;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class AppScanner implements ObservableOnSubscribe<String>
{
    public final PhoneAppActivity activity;
    public AppScanner(PhoneAppActivity owner){
        activity = owner;
    }
    @Override
    public void subscribe(ObservableEmitter<String> emitter)
    {
        List<Favorite> set_list = AppRecordRepository.getFavorites(activity);
        for(Favorite favorite : set_list){
            try {
                // A favorite whose package is not installed throws NameNotFoundException. That
                // exception is logged and the package skipped, so the remaining favorites still
                // load.
                ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(favorite.name, PackageManager.GET_META_DATA);
                if(applicationInfo == null){
                    continue;
                }
                AppItem app = new AppItem();
                app.icon = applicationInfo.loadIcon(activity.getPackageManager());
                app.label = applicationInfo.loadLabel(activity.getPackageManager()).toString();
                app.packageName = favorite.name;
                // The favorite's count is kept as sortIndex, which AppSelectListener later sends
                // as the orientation extra.
                app.sortIndex=favorite.count;
                activity.appList.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        // Only onNext is emitted, never onComplete, and the empty string carries no data.
        emitter.onNext("");
    }
}
