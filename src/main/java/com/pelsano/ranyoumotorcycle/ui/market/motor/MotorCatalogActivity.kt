/*
 * Shows a motorcycle catalog as brand, then series, then models, and opens a detail screen for the
 * tapped model. The brand list comes from the view model through getMotorListSuccess, which picks
 * a starting brand. chooseBrand then loads that brand's series and resets to the first one.
 * chooseSeries fills the model list, filtered by the search text. mBrandList, mChooseBrandIndex
 * and mChooseSeriesIndex are the shared state these steps read, so the model list is rebuilt from
 * them rather than from the adapters.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorCatalogAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorCatalogSeriesAdapter
import com.pelsano.ranyoumotorcycle.beans.market.MotorBrand
import com.pelsano.ranyoumotorcycle.beans.market.MotorSimple
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorCatalogView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotorCatalogBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.view_model.market.motor.MotorCatalogVM
import com.pelsano.ranyoumotorcycle.widget.decoration.InformBrandItemDecoration
import com.pelsano.ranyoumotorcycle.widget.dialog.MotorCatalogBrandDialog

class MotorCatalogActivity : BaseActivity<ActivityMotorCatalogBinding, MotorCatalogVM>(),
    IMotorCatalogView {

    private var mBrandList: MutableList<MotorBrand> = mutableListOf()

    //品牌下标
    private var mChooseBrandIndex: Int = 0

    //系列下标
    private var mChooseSeriesIndex: Int = 0

    //系列适配器
    private lateinit var mSeriesAdapter: MotorCatalogSeriesAdapter

    //目录适配器
    private lateinit var mCatalogAdapter: MotorCatalogAdapter

    //默认选中品牌名字
    private var mDefaultChooseBrandName: String = ""

    override fun dynamicUI() {
        super.dynamicUI()
        // An absent extra becomes an empty name, which getMotorListSuccess treats as having no
        // preselected brand.
        mDefaultChooseBrandName = intent.getStringExtra(BrandName) ?: ""

        //系列适配器
        mSeriesAdapter = MotorCatalogSeriesAdapter()
        mViewBinding.recyclerSeries.apply {
            adapter = mSeriesAdapter
            layoutManager = LinearLayoutManager(this@MotorCatalogActivity, RecyclerView.HORIZONTAL,
                false)
            addItemDecoration(InformBrandItemDecoration())
        }

        //目录适配器
        mCatalogAdapter = MotorCatalogAdapter()
        mViewBinding.recyclerCatalog.apply {
            adapter = mCatalogAdapter
            layoutManager = LinearLayoutManager(this@MotorCatalogActivity, RecyclerView.VERTICAL,
                false)
        }
    }

    override fun initClick() {
        super.initClick()

        //返回
        mViewBinding.imageReturn.clickWithTrigger { finish() }

        //选择品牌
        mViewBinding.textBrand.clickWithTrigger { showChooseBrandDialog() }

        //选择系列
        mSeriesAdapter.setOnItemClickListener { adapter, view, position ->
            chooseSeries(position)
        }

        //点击机车
        mCatalogAdapter.setOnItemClickListener { adapter, view, position ->
            bookMotor(mCatalogAdapter.data[position] as MotorSimple)
        }

        //搜索
        mViewBinding.textSearch.clickWithTrigger {
            // Search reapplies the current series with the typed text as a filter; typing alone
            // does not filter, it only shows or hides the clean icon.
            chooseSeries(mChooseSeriesIndex)
        }

        //清理输入
        mViewBinding.imageClean.clickWithTrigger {
            mViewBinding.editInput.setText("")
            // Clearing the text removes the filter by rebuilding the unfiltered model list for the
            // same series.
            chooseSeries(mChooseSeriesIndex)
        }
        mViewBinding.editInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                mViewBinding.imageClean.visibility = if (s != null && s.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })
    }

    override fun loadData() {
        super.loadData()

        //获取列表
        mViewModel?.getMotorList()
    }

    override fun getMotorListSuccess(brandList: List<MotorBrand>) {
        // Brands are appended, so the selection indices used below refer to positions in this
        // accumulated list.
        mBrandList.addAll(brandList)
        mViewBinding.textBrand.visibility = View.VISIBLE

        // With a preset name, only an exact name match is selected; if nothing matches, no brand
        // is chosen and the series and model lists are left as they were.
        if (mDefaultChooseBrandName.isNotEmpty()) {
            val finding = brandList.find {
                it.name == mDefaultChooseBrandName
            }
            finding?.let {
                val index = brandList.indexOf(it)
                chooseBrand(index)
            }
        } else if (mBrandList.isNotEmpty()) {
            // The first brand is chosen only when at least one brand has loaded.
            chooseBrand(0)
        }
    }

    //选择品牌
    fun chooseBrand(chooseIndex: Int) {
        // Only the brand at chooseIndex ends with isChoose true; every other brand is reset to
        // false, so exactly one brand is flagged.
        mChooseBrandIndex = chooseIndex
        mBrandList.forEachIndexed { index, motorBrand ->
            motorBrand.isChoose = index == chooseIndex
        }
        mViewBinding.textBrand.text = mBrandList[mChooseBrandIndex].name

        //默认选中系列
        mSeriesAdapter.setList(mBrandList[mChooseBrandIndex].series)
        // Changing brand returns to the new brand's first series, because the old series index may
        // not exist there.
        chooseSeries(0)
    }

    //选择系列
    fun chooseSeries(chooseSeries: Int) {
        mChooseSeriesIndex = chooseSeries
        mSeriesAdapter.chooseSeries(chooseSeries)

        // Before brands load, mBrandList is empty, so index 0 fails this check and a search or
        // clear click returns without touching the model list.
        if (mChooseBrandIndex >= mBrandList.size) return

        //列表
        val model = mBrandList[mChooseBrandIndex].series?.getOrNull(mChooseSeriesIndex)?.model
        val enterText = mViewBinding.editInput.text.takeIf { !it.isNullOrEmpty() }?.toString() ?: ""
        if (enterText.isEmpty()) {
            mCatalogAdapter.setList(model)
        } else {
            // The filter is a case-sensitive substring match on the model name: typing R1 keeps
            // YZF-R1 but drops yzf-r1.
            mCatalogAdapter.setList(model?.filter {
                it.name.contains(enterText)
            })
        }
    }

    //预定摩托车
    private fun bookMotor(motorSimple: MotorSimple) {
        Intent().apply {
            // Models with a non-empty commodityTopicId open MotorSalesActivity keyed by that id;
            // null or empty ones open MotorIntroduceActivity keyed by the model id.
            if (!motorSimple.commodityTopicId.isNullOrEmpty()) {
                setClass(this@MotorCatalogActivity, MotorSalesActivity::class.java)
                putExtra("commodityTopicId", motorSimple.commodityTopicId)
            } else {
                setClass(this@MotorCatalogActivity, MotorIntroduceActivity::class.java)
                putExtra("motorId", motorSimple.id)
            }
            startActivity(this)
        }
    }

    //选择品牌
    private fun showChooseBrandDialog() {
        val context: Context = this
        // The popup is anchored at the brand text and has no shadow background. It receives the
        // shared brand list and the current index, and its selection callback runs chooseBrand.
        XPopup.Builder(context)
            .hasShadowBg(false)
            .isLightStatusBar(true)
            .atView(mViewBinding.textBrand)
            .borderRadius(SizeUtils.dp2pxFloat(4f))
            .asCustom(MotorCatalogBrandDialog(context, mBrandList, mChooseBrandIndex) {
                val chooseBrandIndex = it
                chooseBrand(chooseBrandIndex)
            })
            .show()
    }

    companion object {
        /**
         * This is the intent extra key for the brand to preselect; its value must equal a brand's
         * name exactly.
         */
        const val BrandName = "brandName"
    }
}
