/*
 * A bottom popup that lets the user pick a province and then one of its cities from two scrolling
 * wheels, and passes both names to callBack on confirm. onCreate binds the layout and wires the
 * buttons and wheel listeners, then loads "area.json" off the main thread and fills the province
 * wheel. The city wheel is always rebuilt from the selected province's cityList. The index and
 * name fields are shared state: the data load and the wheel listeners write them, and the confirm
 * button reads the names.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.JsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.ProvinceBean
import com.pelsano.ranyoumotorcycle.databinding.DialogBottomChooseCityBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 选择城市模块
 */
class BottomChooseCityDialog(
    private val mContext: Context,
    private var defaultProvinceName: String = "",
    private var defaultCityName: String = "",
    //弹窗关闭时的回调
    private var mDismissCallBack: (() -> Unit)? = null
) : BottomPopupView(mContext) {

    private lateinit var mViewBinding: DialogBottomChooseCityBinding
    /**
     * Stays 0 when no province matches defaultProvinceName, so the first province is selected.
     */
    private var mCurProvinceIndex = 0
    private var mCurCityIndex = 0
    /**
     * Both names stay "" until the data has loaded, so confirming earlier passes empty strings.
     */
    private var mChooseProvinceName = ""
    private var mChooseCityName = ""

    // 保存结果回调
    var callBack: ((provinceName: String, cityName: String) -> Unit)? = null

    /**
     * Holds the same order as the province wheel's items, so a wheel index maps straight into it.
     * mCityList does the same for the city wheel and is replaced whenever the province changes.
     */
    private val mProvinceList = ArrayList<ProvinceBean>()
    private val mCityList = ArrayList<ProvinceBean.CityBean>()

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogBottomChooseCityBinding.bind(popupImplView)
        mViewBinding.run {
            //关闭
            dialogBottomChooseCityClose.clickWithTrigger {
                dismiss()
            }

            //确定
            dialogBottomChooseCitySure.clickWithTrigger {
                // Reports the names last set either by the initial load or by the wheel listeners.
                callBack?.let { it(mChooseProvinceName, mChooseCityName) }
                dismiss()
            }

            //选择省
            dialogBottomChooseCityLoopProvince.setListener {
                mCurProvinceIndex = it
                mChooseProvinceName = mProvinceList[mCurProvinceIndex].name
                // Changing province moves the city wheel to the new province's first city, not to
                // defaultCityName.
                resetCityLoop(mCurProvinceIndex)
            }

            //选择城市
            dialogBottomChooseCityLoopCity.setListener {
                mCurCityIndex = it
                mChooseCityName = mCityList[mCurCityIndex].name
            }
        }

        initJsonData()
    }

    private fun initJsonData() {
        // The file is read and parsed on Schedulers.io, and the list is delivered on the main
        // thread because the wheels are views. A read or parse exception goes to onError, which
        // only logs, so the wheels stay empty.
        Observable.create(ObservableOnSubscribe<List<ProvinceBean>> {
            val json = JsonUtils.getJson(context, "area.json")
            val list = GsonUtils.fromJson<List<ProvinceBean>>(
                json,
                object : TypeToken<List<ProvinceBean>>() {}.type
            )
            it.onNext(list)
            it.onComplete()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<ProvinceBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(s: List<ProvinceBean>) {
                    initProvinceLoop(s)
                }

                override fun onError(e: Throwable) {
                    LogUtils.e("onError:${e.message}")
                }

                override fun onComplete() {

                }

            })
    }

    private fun initProvinceLoop(provinceList: List<ProvinceBean>) {
        mProvinceList.clear()
        mProvinceList.addAll(provinceList)

        val nameList = ArrayList<String>()
        provinceList.forEachIndexed { index, provinceBean ->
            nameList.add(provinceBean.name)
            // If several provinces share the default name, the last match wins.
            if (provinceBean.name == this.defaultProvinceName) {
                mCurProvinceIndex = index
                mChooseProvinceName = provinceBean.name
            }
        }
        // Reads the name back by index, so with no match this gives the first province's name.
        mChooseProvinceName = nameList[mCurProvinceIndex]

        mViewBinding.dialogBottomChooseCityLoopProvince.setItems(nameList)
        mViewBinding.dialogBottomChooseCityLoopProvince.setInitPosition(mCurProvinceIndex)
        initCityLoop(mCurProvinceIndex)
    }

    private fun initCityLoop(provinceIndex: Int) {
        // Guards against an index with no matching province.
        if (provinceIndex >= mProvinceList.size) return
        val nameList = ArrayList<String>()

        val curProvinceInfo = mProvinceList.get(provinceIndex)
        mCityList.clear()
        mCityList.addAll(curProvinceInfo.cityList)

        // mCurCityIndex is not reset first, so with no match it keeps its current value, which is
        // 0 on the first load.
        mCityList.forEachIndexed { index, info ->
            nameList.add(info.name)
            if (info.name == defaultCityName) {
                mCurCityIndex = index
                mChooseCityName = info.name
            }
        }
        mChooseCityName = nameList[mCurCityIndex]
        mViewBinding.dialogBottomChooseCityLoopCity.setItems(nameList)
        mViewBinding.dialogBottomChooseCityLoopCity.setInitPosition(mCurCityIndex)
    }

    /**
     * Shares initCityLoop's list building but ignores defaultCityName and always selects index 0.
     * It positions the existing wheel with setCurrentPosition instead of setInitPosition.
     */
    private fun resetCityLoop(provinceIndex: Int) {
        if (provinceIndex >= mProvinceList.size) return
        mCurCityIndex = 0
        val nameList = ArrayList<String>()

        val curProvinceInfo = mProvinceList.get(provinceIndex)
        mCityList.clear()
        mCityList.addAll(curProvinceInfo.cityList)

        mCityList.forEach { info ->
            nameList.add(info.name)
        }
        mChooseCityName = nameList[mCurCityIndex]
        mViewBinding.dialogBottomChooseCityLoopCity.setItems(nameList)
        mViewBinding.dialogBottomChooseCityLoopCity.setCurrentPosition(mCurCityIndex)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_choose_city
    }

    /**
     * Runs after both the close and the confirm buttons, since each of them calls dismiss().
     */
    override fun onDismiss() {
        super.onDismiss()
        mDismissCallBack?.let { it() }
    }

}
