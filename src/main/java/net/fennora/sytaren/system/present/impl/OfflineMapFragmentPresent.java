/*
 * Presents the offline map screen, passing most calls straight to IOfflineMapView and keeping one
 * piece of logic of its own: filtering cities by typed text. initSearchListViewAdapter reads the
 * province list from the view on a new background thread, collects the matching cities, and hands
 * them back on the Android main thread. There the view switches between the full list, a no-result
 * state and the search list. mProvinceSubscription holds the running search so that a newer search
 * or a page switch can cancel it through unProvinceSubscription before its result arrives.
 */
package net.fennora.sytaren.system.present.impl;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

import net.fennora.sytaren.system.model.imodel.impl.OfflineMapFragmentModel;
import net.fennora.sytaren.system.present.BasePresent;
import net.fennora.sytaren.system.utils.CharacterParser;
import net.fennora.sytaren.system.view.sub_inter.IOfflineMapView;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.RxJavaNonNull;

public class OfflineMapFragmentPresent implements BasePresent {

    protected OfflineMapFragmentModel model;
    private IOfflineMapView view;
    /**
     * Millisecond timestamp taken when a search begins. The background task subtracts it from the
     * current time to log the search's cost, and a newer search overwrites it.
     */
    private             long         start = 0;
    public static final String TAG   = "OfflineMapFragmentPresent";

    /**
     * Disposable of the search still in flight, set in onSubscribe and cleared by
     * unProvinceSubscription.
     */
    protected Disposable mProvinceSubscription;
    protected Disposable mCacheDirSubscription;
    protected Disposable OfflineMapManagerSubscription;

    public OfflineMapFragmentPresent(FragmentActivity activity, IOfflineMapView iOfflineMapView) {
        this.view = iOfflineMapView;
        model = new OfflineMapFragmentModel();
    }


    /*-----------------初始化数据----------获取离线地图管理器-----------------*/
    //获得离线地图管理器
    public OfflineMapManager getOfflineMapManager() {
        // The manager comes from the view; this presenter keeps no reference of its own.
        return view.getOfflineMapManager();
    }

    /*-----------------初始化数据----------初始化数据-----------------*/
    public ArrayList<OfflineMapProvince> initCityListData() {
        return view.initCityListListMap();
    }

    public void initCityListListAdapter() {
        view.initCityListListAdapter();
    }

    /*-----------------初始化数据----------初始化下载管理listview-----------------*/
    public void initDownloadedListAdapter() {
        view.initDownloadedListAdapter();
    }

    /*-----------------按钮点击事件----------城市列表-----------------*/
    public void setRbCityListChecked() {
        view.setRbCityListChecked();
        //城市列表页隐藏删除按钮
        view.hideDelete();
    }


    /*-----------------按钮点击事件----------下载管理列表-----------------*/
    public void setRbDownManagerChecked() {
        view.setRbDownManageChecked();
        //下载管理页显示删除按钮
        view.showDelete();

    }

    /*-----------------删除按钮----------显示删除按钮-----------------*/
    public void showDelete() {
        view.showDelete();
    }

    /*-----------------删除按钮----------隐藏删除按钮-----------------*/
    public void hideDelete() {
        view.hideDelete();
    }


    /*-----------------顶部搜索--------操作搜索和城市列表显示----------*/
    public boolean isShowSearchView() {
        return view.isShowSearchView();
    }

    public void showCityListListView() {
        view.showCityListListView();
    }

    public void showSearchListView() {
        view.showSearchListView();
    }

    /**
     * Cancelling the pending search first keeps a late result from changing the visible list after
     * the user has moved to another page.
     */
    public void setVPCurrentItemToCityList() {
        unProvinceSubscription();
        view.setVPCurrentItemToCityList();
    }

    /**
     * Same cancellation as setVPCurrentItemToCityList, here before showing the download manager
     * page.
     */
    public void setVPCurrentItemToDownManage() {
        unProvinceSubscription();
        view.setVPCurrentItemToDownManage();
    }


    public void setAdapter() {
        view.setAdapter();
    }

    public void notifyExpandableListviewAdapter() {
        view.notifyListviewAdapter();
    }


    //根据输入框中的值来过滤城市列表
    public void initSearchListViewAdapter(String editable) {
        // Each call cancels the previous search before starting, so while the user types only the
        // result for the latest text reaches the view.
        start = System.currentTimeMillis();
        unProvinceSubscription();
        // A fresh thread per search keeps the scan over every province's cities off the main
        // thread. The observeOn below returns the result to the main thread before any view method
        // runs.
        Scheduler thread = Schedulers.newThread();
        Observable.create((ObservableOnSubscribe<RxJavaNonNull<ArrayList<OfflineMapCity>>>) emitter -> {
            // Null and empty input are treated the same by TextUtils.isEmpty: the scan is skipped
            // and a wrapper built without a list is emitted.
            if (!TextUtils.isEmpty(editable)) {
                //获得城市列表
                ArrayList<OfflineMapProvince> provinceList = view.getProvinceList();
                ArrayList<OfflineMapCity> cityList = new ArrayList<>();
                CharacterParser parser = CharacterParser.getInstance();
                // English input is matched twice, first against each city's initials and then
                // against its full spelling. A city that matches both ways appears only once in
                // the results.
                if (parser.isEnglish(editable)) {
                    //搜索结果优先显示以该英文开头的
                    for (OfflineMapProvince pro : provinceList) {
                        // First-pass matches are all added before any second-pass match, so they
                        // lead the results. Within each pass, cities keep the province-by-province
                        // order of getProvinceList.
                        ArrayList<OfflineMapCity> city = pro.getCityList();
                        for (OfflineMapCity o : city) {
                            if (!(parser.getSellingToSingle(o.getCity()).startsWith(editable)))
                                continue;
                            cityList.add(o);
                        }
                    }
                    //然后显示全拼以该英文开头的
                    String input = parser.getSelling(editable);
                    for (OfflineMapProvince pro : provinceList) {
                        ArrayList<OfflineMapCity> city = pro.getCityList();
                        for (OfflineMapCity o : city) {
                            String s = parser.getSelling(o.getCity());
                            if (!(s.startsWith(input)) || cityList.contains(o))
                                continue;
                            cityList.add(o);
                        }
                    }

                } else {
                    // Non-English input is matched as a plain prefix of the city name, with no
                    // conversion, again in province-by-province order.
                    for (OfflineMapProvince pro : provinceList) {
                        ArrayList<OfflineMapCity> city = pro.getCityList();
                        for (OfflineMapCity o : city) {
                            if (!(o.getCity().startsWith(editable)))
                                continue;
                            cityList.add(o);

                        }
                    }

                }

                emitter.onNext(new RxJavaNonNull<>(cityList));
            } else {
                emitter.onNext(new RxJavaNonNull<>());
            }
            // The logged cost runs from the moment start was set to the end of the scan and
            // emission on this worker thread.
            L.e("offlinemap", "initSearchListViewAdapter cost:" + (System.currentTimeMillis() - start));
            emitter.onComplete();
        }).subscribeOn(thread).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxJavaNonNull<ArrayList<OfflineMapCity>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mProvinceSubscription = d;
            }

            @Override
            public void onNext(RxJavaNonNull<ArrayList<OfflineMapCity>> data) {
                // A null list brings back the full city list. An empty list means the text matched
                // nothing, so showNoResult is called. Otherwise the search list is shown and
                // filled with the matches in the order they were found.
                ArrayList<OfflineMapCity> cityList = data.get();
                if (cityList == null) {
                    view.showCityListListView();
                } else if (cityList.size() == 0) {
                    view.showNoResult();
                } else {
                    view.showSearchListView();
                    view.initSearchListViewAdapter(cityList);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });

    }


    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }


    @Override
    public void destroy() {

    }

    private ArrayList<OfflineMapCity> matchCityWithName(String name, ArrayList<OfflineMapProvince> map) {
        CharacterParser parser = CharacterParser.getInstance();
        name = parser.getSellingToSingle(name);
        ArrayList<OfflineMapCity> tmpCityList = new ArrayList<>();
        for (OfflineMapProvince pro : map) {
            ArrayList<OfflineMapCity> city = pro.getCityList();
            for (OfflineMapCity o : city) {
                if (!(parser.getSellingToSingle(o.getCity()).startsWith(name)))
                    continue;
                tmpCityList.add(o);
                break;
            }
        }

        return tmpCityList;
    }


    public void hideRlSearch() {
        view.hideRlSearch();
    }

    public void showRlSearch() {
        view.showRlSearch();
    }


    public void deleteAllOfflineMap() {
        view.deleteAllOfflineMap();
    }


    /**
     * Disposes and clears the running search only when one exists and is not yet disposed. With
     * nothing running the call does nothing, so callers invoke it unconditionally before every
     * search or page switch.
     */
    public void unProvinceSubscription() {
        if (mProvinceSubscription != null && !mProvinceSubscription.isDisposed()) {
            mProvinceSubscription.dispose();
            mProvinceSubscription = null;
        }
    }
}
