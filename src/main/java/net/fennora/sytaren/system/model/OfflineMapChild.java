/*
 * Builds and drives one row of an offline-map list. It inflates a layout holding two alternative
 * sub-layouts, city list and download manager, and shows one of them per bound city. It maps the
 * AMap city state code onto button labels, enabled flags and visibility. setmMapCity themes the
 * row and hands the city to runObserable, which emits it on a new thread and applies it on the
 * Android main thread; there the current city and page mode are stored for later clicks. One
 * shared click listener pauses, resumes, downloads or removes maps through the OfflineMapManager
 * passed in at construction.
 */
package net.fennora.sytaren.system.model;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.present.impl.OfflineMapChildPresent;
import net.fennora.sytaren.system.source_bean.DrawableBean;
import net.fennora.sytaren.system.source_bean.StringBean;
import net.fennora.sytaren.system.utils.GlobTool;
import net.fennora.sytaren.system.view.sub_inter.IOfflineMapChildView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.PendingIntentUtil;

/**
 * Implements IOfflineMapChildView so that OfflineMapChildPresent can be built with this row as its
 * view.
 */
public class OfflineMapChild implements IOfflineMapChildView {
    public static final String TAG = "OfflineMapChild";
    protected OfflineMapCity mMapCity;
    protected boolean isDownloadManagePager;
    protected OfflineMapChildPresent mPresent;
    protected View mChildView;
    protected Context mContext;
    protected TextView mTvCityListCityName;
    protected TextView mTvCityListCitySize;
    protected TextView mTvCityListDown;
    protected TextView mTvDownManagePauseContinue;
    protected TextView mTvDownNamagePercent;
    protected TextView mTvDownManageCitySize;
    protected TextView mTvDownManageCityName;
    protected TextView mTvDownManageCancel;
    protected RelativeLayout mRlCitylistRoot;
    protected RelativeLayout mRlDownManageRoot;
    /**
     * Set to true by state codes 6 and 7 and never reset in this class. Once a row has shown
     * either code, every later showCheckUpdatesStatus call on the same instance takes its
     * has_update branch.
     */
    private boolean has_update = false;

    protected StringBean mStringBean;
    protected DrawableBean mDrawableBean;
    protected boolean isDownloadedItem = true;


    private OfflineMapManager amapManager;
    /**
     * Keyed by city name, this holds the Disposable of each emission still in flight so that a
     * state-4 update can dispose it. A second emission for the same city replaces the earlier
     * entry, and the earlier one is then no longer tracked.
     */
    private HashMap<String, Disposable> mSubscriptions = new HashMap<>();
    private boolean isProvince = false;

    /**
     * The Activity serves as the Context for inflating, theming, toasts and the restart alarm.
     * assignViews must run before setupListener because the listener is attached to the views it
     * finds. doAction loads the string bean that every status method reads.
     */
    public OfflineMapChild(OfflineMapManager amap, Activity mActivity) {
        this.mContext = mActivity;
        this.amapManager = amap;//高德
        assignViews(null);
        setupPresent();
        setupListener();
        doAction();
    }

    /**
     * Double-checked creation under the class lock. Since it runs only from the constructor, each
     * row gets its own presenter.
     */
    private void setupPresent() {
        if (null == mPresent) {
            synchronized (OfflineMapChild.class) {
                if (null == mPresent) {
                    mPresent = new OfflineMapChildPresent(this);
                }
            }
        }
    }

    public View getmChildView() {
        return mChildView;
    }

    public void setIsProvince(boolean isProvince) {
        this.isProvince = isProvince;
    }

    /**
     * Returns null until runObserable's onNext has applied a city on the main thread; calling
     * setmMapCity alone is not enough.
     */
    public String getCityName() {
        if (mMapCity != null) {
            return mMapCity.getCity();
        }
        return null;
    }

    /**
     * Ignores a null city. Colors are applied at once on the calling thread, while name, size and
     * status are applied later through runObserable. The synchronized lock covers only this
     * scheduling step, not the asynchronous update.
     */
    public synchronized void setmMapCity(OfflineMapCity mapCity, boolean isDwonloadManagerPage) {
        if (null == mapCity) return;
        Theme theme = ThemeManager.get().getPhoneTheme();
        mTvCityListCityName.setTextColor(theme.color(R.color.C_Text_Main));
        mTvCityListCitySize.setTextColor(theme.color(R.color.C_Text_Scend));
        mTvDownManageCityName.setTextColor(theme.color(R.color.C_Text_Main));
        mTvDownManageCitySize.setTextColor(theme.color(R.color.C_Text_Scend));

        mRlCitylistRoot.setBackgroundColor(theme.color(R.color.C_List_Bg));
        mRlDownManageRoot.setBackgroundColor(theme.color(R.color.C_List_Bg));

        runObserable(new OfflineMapChildModel(mapCity, isDwonloadManagerPage));
    }

    public void runObserable(OfflineMapChildModel mapCity) {
        // Each call gets a fresh thread. The emission itself does no work, so the hop mainly moves
        // the UI update to a later turn of the main thread.
        Scheduler scheduler = Schedulers.newThread();

        Observable.create((ObservableEmitter<OfflineMapChildModel> emitter) -> {
            emitter.onNext(mapCity);
            emitter.onComplete();
        }).subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OfflineMapChildModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is stored under the city name before any item arrives, so
                        // onNext can find it and dispose it.
                        mSubscriptions.put(mapCity.mOfflineMapCity.getCity(), d);
                    }

                    @Override
                    public void onNext(OfflineMapChildModel mapChildModel) {

                        String cityName = mapChildModel.mOfflineMapCity.getCity();
                        int state = mapChildModel.mOfflineMapCity.getState();
                        int comPleteCode = mapChildModel.mOfflineMapCity.getcompleteCode();
                        // These fields are set before any view method runs because setNameAndSize
                        // and the status methods read the fields, not arguments. The listener also
                        // relies on mMapCity.
                        mMapCity = mapChildModel.mOfflineMapCity;
                        isDownloadManagePager = mapChildModel.isDownloadManagePager;
                        String ciySize = GlobTool.saveTwoDigitsAfterDecimalPoint(mapChildModel.mOfflineMapCity.getSize());
                        setNameAndSize(cityName, ciySize);
                        initDefaulStatus(mapChildModel.isDownloadManagePager);
                        showDefaulStatus(state, comPleteCode, cityName);
                        // Only state 4 disposes the subscription here. For any other state the
                        // entry stays in mSubscriptions until a later emission for that city
                        // replaces it.
                        if (state == 4) {
                            Disposable subscription = mSubscriptions.remove(cityName);
                            if (subscription != null && !subscription.isDisposed()) {
                                subscription.dispose();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(TAG, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Writes to whichever sub-layout matches the stored page mode, so it must run after
     * isDownloadManagePager has been set.
     */
    public void setNameAndSize(String cityName, String citySize) {
        if (isDownloadManagePager) {
            mTvDownManageCityName.setText(cityName);
            mTvDownManageCitySize.setText(citySize);
        } else {
            mTvCityListCityName.setText(cityName);
            mTvCityListCitySize.setText(citySize);
        }
    }

    /**
     * Afterwards exactly one of the two sub-layouts is visible. The other is GONE, so it takes no
     * space in the row.
     */
    public void initDefaulStatus(boolean isDownloadManagePager) {
        if (isDownloadManagePager) {
            showDownManageLayout();
        } else {
            showCityListLayout();
        }
    }

    public void showCityListLayout() {
        mRlCitylistRoot.setVisibility(View.VISIBLE);
        mRlDownManageRoot.setVisibility(View.GONE);
    }

    public void showDownManageLayout() {
        mRlCitylistRoot.setVisibility(View.GONE);
        mRlDownManageRoot.setVisibility(View.VISIBLE);
    }

    // state: AMap offline map download state code
    private void showDefaulStatus(int state, int comPleteCode, String cityName) {
        // Codes not listed fall to default and leave the row's buttons unchanged. Codes 102 and
        // 103 do not update the row at all; they wipe every downloaded map and restart the
        // process.
        switch (state) {
            case -1:
                showErrorStatus();
                break;
            case 0:
                showDownloadingStatus(comPleteCode);
                break;
            case 1:
                showUnZipStatus();
                break;
            case 2:
                showWaitingStatus();
                break;
            case 3:
                showPauseStatus(comPleteCode);
                break;
            case 4:
                showDownloadedStatus(state, comPleteCode);
                break;
            case 6:
                has_update = true;

                showCheckUpdatesStatus(state, cityName);
                break;
            case 7:
                L.e(TAG, " NEW_VERSION");
                has_update = true;
                showCheckUpdatesStatus(state, cityName);

                break;
            case 101:
                showPauseStatus(comPleteCode);
                L.e(TAG, " EXCEPTION_NETWORK_LOADING");
                break;
            case 102:
                restartApp();
                L.e(TAG, " EXCEPTION_AMAP");

                break;
            case 103:
                restartApp();
                L.e(TAG, " EXCEPTION_SDCARD");

                break;
            case 1002:
                showPauseStatus(comPleteCode);
                L.e(TAG, " START_DOWNLOAD_FAILD");
                break;
            default:
                break;
        }

    }

    /**
     * Removes, by name, each city the manager reports as downloaded. An empty list removes
     * nothing.
     */
    public void deleteAllOfflineMap() {
        List<OfflineMapCity> cities = amapManager.getDownloadOfflineMapCityList();
        for (OfflineMapCity city : cities) {
            amapManager.remove(city.getCity());
        }
    }

    /**
     * This runs on the main thread from onNext. After clearing the maps and showing a toast, it
     * schedules the app's launch intent 500 ms ahead as a one-shot PendingIntent. It then ends the
     * process with System.exit. If the alarm service is unavailable, the process still exits but
     * no relaunch is scheduled.
     */
    private void restartApp() {
        deleteAllOfflineMap();
        CToast.show(R.string.offlinemap_error);
        Intent intent = mContext.getPackageManager().
                getLaunchIntentForPackage(mContext.getPackageName());
        PendingIntent pendingIntent = PendingIntentUtil.getActivity(mContext.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (mgr != null) {
            // RTC does not wake the device, so if the device is asleep the relaunch fires at its
            // next wake-up.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);

        }
        //退出程序
        System.exit(0);

    }

    /**
     * Unzipping disables the city-list button. In manager mode the pause button is hidden and the
     * cancel button is relabelled delete.
     */
    public void showUnZipStatus() {
        if (isDownloadManagePager) {
            mTvDownManagePauseContinue.setVisibility(View.GONE);
            mTvDownNamagePercent.setText(mStringBean.system_offline_unzipping);
            mTvDownManageCancel.setText(mStringBean.system_offline_delete);
        } else {
            mTvCityListDown.setEnabled(false);
            mTvCityListDown.setText(mStringBean.system_offline_unzipping);
        }

    }

    private void showWaitingStatus() {
        if (isDownloadManagePager) {
            mTvDownManagePauseContinue.setVisibility(View.GONE);
            mTvDownNamagePercent.setVisibility(View.VISIBLE);
            mTvDownNamagePercent.setText(mStringBean.system_offline_waiting);
            mTvDownManageCancel.setText(mStringBean.system_offline_cancel);
        } else {
            mTvCityListDown.setEnabled(false);
            mTvCityListDown.setText(mStringBean.system_offline_waiting);
        }

    }

    /**
     * In manager mode an error shows the same waiting text and cancel label as showWaitingStatus.
     * In city-list mode the button is enabled with the error text, so a tap starts
     * downloadByCityName again.
     */
    private void showErrorStatus() {
        if (isDownloadManagePager) {
            mTvDownManagePauseContinue.setVisibility(View.GONE);
            mTvDownNamagePercent.setVisibility(View.VISIBLE);
            mTvDownNamagePercent.setText(mStringBean.system_offline_waiting);
            mTvDownManageCancel.setText(mStringBean.system_offline_cancel);
        } else {
            mTvCityListDown.setEnabled(true);
            mTvCityListDown.setText(mStringBean.system_offline_error);
        }

    }

    /**
     * In both branches the city-list button is enabled and shows the download text. has_update
     * only adds hiding of the pause/continue button, and in manager mode the cancel button reads
     * delete.
     */
    public void showCheckUpdatesStatus(int state, String cityName) {
        String update = mStringBean.system_offline_has_update;
        String down = mStringBean.system_offline_download;
        mTvCityListDown.setEnabled(true);
        if (isDownloadManagePager) {
            mTvDownManageCancel.setText(mStringBean.system_offline_delete);
        }
        if (has_update) {
            mTvCityListDown.setText(down);
            mTvDownManagePauseContinue.setVisibility(View.GONE);
        } else {
            mTvCityListDown.setText(down);
        }


    }

    /**
     * Scans the manager's downloaded list linearly and compares city names exactly. It returns
     * false for an empty list.
     */
    public boolean hasDownLoaded(String cityName) {
        List<OfflineMapCity> cities = amapManager.getDownloadOfflineMapCityList();
        for (OfflineMapCity city : cities) {
            if (city.getCity().equals(cityName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * The completion code is shown as-is with a percent sign, so 42 becomes "42%". The pause label
     * set here is the text the click listener compares against when it decides to pause.
     */
    public void showDownloadingStatus(int comPleteCode) {

        if (isDownloadManagePager) {
            mTvDownNamagePercent.setVisibility(View.VISIBLE);
            mTvDownNamagePercent.setText(comPleteCode + "%");
            mTvDownManagePauseContinue.setVisibility(View.VISIBLE);
            mTvDownManagePauseContinue.setText(mStringBean.system_offline_pause);
            mTvDownManageCancel.setText(mStringBean.system_offline_cancel);

        } else {
            mTvCityListDown.setEnabled(false);
            mTvCityListDown.setText(mStringBean.system_offline_downloading);

        }

    }

    /**
     * INVISIBLE rather than GONE keeps the percent view's space, so the row's layout does not
     * shift when a download finishes.
     */
    public void showDownloadedStatus(int state, int comPleteCode) {

        if (isDownloadManagePager) {
            mTvDownManagePauseContinue.setVisibility(View.GONE);
            mTvDownNamagePercent.setVisibility(View.INVISIBLE);
            mTvDownManageCancel.setText(mStringBean.system_offline_delete);
        } else {
            mTvCityListDown.setEnabled(false);
            mTvCityListDown.setText(mStringBean.system_offline_downloaded);

        }

    }

    /**
     * Also used for codes 101 and 1002, and returns early until a city has been applied. A
     * completion code of 0 hides the percentage instead of showing "0%"; for example, 0 hides it
     * and 37 shows "37%". The continue label set here is what the listener checks before resuming.
     */
    public void showPauseStatus(int comPleteCode) {

        if (mMapCity == null) return;
        if (isDownloadManagePager) {
            mTvDownManagePauseContinue.setVisibility(View.VISIBLE);
            mTvDownManagePauseContinue.setText(mStringBean.system_offline_continue);
            mTvDownManageCancel.setText(mStringBean.system_offline_cancel);
            if (comPleteCode != 0) {
                mTvDownNamagePercent.setVisibility(View.VISIBLE);
                mTvDownNamagePercent.setText(comPleteCode + "%");
            } else {
                mTvDownNamagePercent.setVisibility(View.INVISIBLE);
            }
        } else {
            mTvCityListDown.setEnabled(false);
            mTvCityListDown.setText(mStringBean.system_offline_downloading);

        }

    }


    /**
     * The view argument is ignored. A new item layout is inflated without a parent, so the caller
     * must attach mChildView itself; each sub-layout's views are looked up inside its own root.
     */
    protected void assignViews(View view) {
        mChildView = LayoutInflater.from(mContext).inflate(R.layout.adapter_system_offlinemap_downmanage_child_item, null);
        //城市列表界面
        mRlCitylistRoot = mChildView.findViewById(R.id.rl_citylist_root);
        mTvCityListCityName = mRlCitylistRoot.findViewById(R.id.tv_city_list_city_name);
        mTvCityListCitySize = mRlCitylistRoot.findViewById(R.id.tv_city_list_city_size);
        mTvCityListDown = mRlCitylistRoot.findViewById(R.id.tv_city_list_down);
        //下载管理界面
        mRlDownManageRoot = mChildView.findViewById(R.id.rl_down_manage_root);
        mTvDownManageCityName = mRlDownManageRoot.findViewById(R.id.tv_down_manage_city_name);
        mTvDownManageCitySize = mRlDownManageRoot.findViewById(R.id.tv_down_manage_city_size);
        mTvDownManageCancel = mRlDownManageRoot.findViewById(R.id.tv_down_manage_cancel);
        mTvDownManagePauseContinue = mRlDownManageRoot.findViewById(R.id.tv_down_manage_pause_continue);
        mTvDownNamagePercent = mRlDownManageRoot.findViewById(R.id.tv_down_namage_percent);


    }

    /**
     * All three buttons share one listener, which dispatches on the view id.
     */
    public void setupListener() {
        mTvDownManagePauseContinue.setOnClickListener(mSingleClickListener);
        mTvDownManageCancel.setOnClickListener(mSingleClickListener);
        mTvCityListDown.setOnClickListener(mSingleClickListener);

    }

    /**
     * A button's action depends on its current label text, not on stored state. A pause/continue
     * label that matches neither bean string makes the tap do nothing. The listener needs an open
     * network and reads mMapCity directly, so a city must already have been applied.
     */
    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (!NetUtils.isOpenNetWork(mContext)) {
                CToast.show(R.string.stander_network_avoid);
                return;
            }
            //获取城市名称
            final String cityName = mMapCity.getCity();
            int id = v.getId();
            if (id == R.id.tv_down_manage_pause_continue) {

                L.e(TAG, "----tv_down_manage_pause_continue---");
                String this_state = mTvDownManagePauseContinue.getText().toString();
                if (this_state.equals(mStringBean.system_offline_pause)) {
                    // Both calls act on the manager, not on this row's city, and restart runs
                    // immediately after pause.
                    amapManager.pause();
                    amapManager.restart();
                } else if (this_state.equals(mStringBean.system_offline_continue)) {
                    try {
                        //获取离线地图存放路径
                        String path = MapsInitializer.sdcardDir;
                        L.e(TAG, " get offlineMap path: " + path);
                        // Exceptions from downloadByCityName are caught and logged, so a failed
                        // resume does not propagate out of the click.
                        amapManager.downloadByCityName(cityName);
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                }
            } else if (id == R.id.tv_down_manage_cancel) {

                L.e(TAG, "----tv_down_manage_cancel---");
                //判断是否又正在下载的城市
                if (amapManager.getDownloadingCityList() != null && amapManager.getDownloadingCityList().size() > 0) {
                    CharSequence stting = ((TextView) v).getText();
                    if (stting.equals(mStringBean.system_offline_delete)) {
                        CToast.show(R.string.offlinemap_downloading_try);
                        return;
                    }
                }
                //有正在下载的城市则提示取消，否则提示删除
                boolean has_cancel_download = amapManager.getDownloadingCityList() != null && amapManager.getDownloadingCityList().size() > 0;
                int resId = has_cancel_download ? R.string.are_you_sure_cancel : R.string.are_you_sure_delete;
                final String msg = mContext.getString(resId);
                // If the factory returns null, no dialog appears and nothing is removed.
                StandardDialog dialog = VirtualDialogFactory.create(StandardDialog.class);
                if (dialog != null) {
                    dialog.setTitle(R.string.hint);
                    dialog.setContent(msg);
                    dialog.setActionListener(new StandardDialog.OnActionListener() {
                        @Override
                        public void onEnterClick() {
                            // This check reads the current mMapCity when the user confirms, and
                            // state 1, the unzipping code in showDefaulStatus, blocks removal.
                            // cityName was captured at click time, so it names the clicked city
                            // even if the row was rebound since.
                            if (mMapCity.getState() != 1) {
                                amapManager.remove(cityName);
                            }

                        }

                    });
                    dialog.show();
                }

            } else if (id == R.id.tv_city_list_down) {
                L.e(TAG, "----tv_city_list_down---");

                try {
                    //获取离线地图存放路径
                    String path = MapsInitializer.sdcardDir;
                    L.e(TAG, " get offlineMap path: " + path);
                    // Starts the download for the row's city; the path read above is only logged.
                    amapManager.downloadByCityName(cityName);
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }

        }
    };

    /**
     * Must finish before any status update arrives, because every status method dereferences
     * mStringBean.
     */
    public void doAction() {
        mStringBean = StringBean.getInstance(mContext);
        mDrawableBean = DrawableBean.getInstance(mContext);

    }

    /**
     * Pairs a city with its page mode, so both travel through the Observable and are applied
     * together in onNext.
     */
    private static class OfflineMapChildModel {
        public OfflineMapChildModel(OfflineMapCity offlineMapCity, boolean isDownloadManagePager) {
            mOfflineMapCity = offlineMapCity;
            this.isDownloadManagePager = isDownloadManagePager;
        }

        public OfflineMapCity mOfflineMapCity;
        public boolean isDownloadManagePager;
    }

}
