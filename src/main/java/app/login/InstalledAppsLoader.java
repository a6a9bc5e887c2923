/*
 * Observable source that fills AppAddActivity's two app lists before AppListLoadedConsumer
 * displays them. Saved Favorite records come first: each whose package is still installed becomes
 * an addedApps entry with its icon, label and stored count as sortIndex. Then every installed
 * package that addedApps does not already contain goes to noAddApps. One empty string is emitted
 * to signal that both lists are ready; onComplete is not called.
 */
package app.login;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galrevan.ite.mine.activity.AppAddActivity;

import app.db.AppRecordRepository;
import app.entity.AppItem;
import app.entity.Favorite;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class InstalledAppsLoader implements ObservableOnSubscribe<String> {

    /**
     * 被操作对象
     */
    public final AppAddActivity activity;

    public InstalledAppsLoader(AppAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        //先加载已保存的应用
        List<Favorite> allApps = AppRecordRepository.getAll(activity);
        // A favorite whose package is not installed makes getApplicationInfo throw
        // NameNotFoundException, which is printed and skipped, so the record stays in the database
        // but not in the list.
        for (Favorite app : allApps) {
            try {
                ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(app.name, PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    AppItem appItem = new AppItem();
                    appItem.icon = applicationInfo.loadIcon(activity.getPackageManager());
                    appItem.label = applicationInfo.loadLabel(activity.getPackageManager()).toString();
                    appItem.packageName = app.name;
                    appItem.sortIndex = app.count;
                    activity.addedApps.add(appItem);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        //get installed apps
        List<PackageInfo> packageInfos = activity.getPackageManager().getInstalledPackages(0);
        AppItem appItem;
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            appItem = new AppItem();
            appItem.label = packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
            appItem.packageName = packageInfo.packageName;
            appItem.icon = packageInfo.applicationInfo.loadIcon(activity.getPackageManager());

            // contains relies on AppItem.equals; this new item leaves sortIndex at its default, so
            // whether an added app is filtered out depends on which fields equals compares.
            if (!activity.addedApps.contains(appItem)) {
                activity.noAddApps.add(appItem);
            }
        }
        // The consumer ignores the value; only the emission matters.
        emitter.onNext("");
    }
}
