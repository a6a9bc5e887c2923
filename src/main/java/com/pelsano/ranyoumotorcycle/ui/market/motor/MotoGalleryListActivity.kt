/*
 * Lists a product's gallery images in a two-column grid and opens the full-screen viewer for a
 * tapped image. start passes the spu id and name, and dynamicUI reads them and sets up the
 * adapter, title and grid. loadData asks MotorGalleryListVM for the images, and the view model
 * hands the result back through getGalleryList, which fills the adapter. An item click passes the
 * adapter's whole list and the tapped index to MotoGalleryActivity.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorGalleryListAdapter
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorGalleryListView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotoGalleryListBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.view_model.market.motor.MotorGalleryListVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration

class MotoGalleryListActivity : BaseActivity<ActivityMotoGalleryListBinding, MotorGalleryListVM>(), IMotorGalleryListView {

    private lateinit var mAdapter:MotorGalleryListAdapter
    private var mSpuId:String =""
    private var mSpuName:String =""

    companion object {
        const val SpuId = "spuId"
        const val SpuName = "spuName"

        fun start(context: Context, spuId: String, spuName:String) {
            val intent = Intent(context, MotoGalleryListActivity::class.java)
            intent.putExtra(SpuId, spuId)
            intent.putExtra(SpuName, spuName)
            context.startActivity(intent)
        }
    }
    override fun dynamicUI() {
        super.dynamicUI()
        // initClick and getGalleryList both use this lateinit field, which throws if they run
        // before this assignment.
        mAdapter = MotorGalleryListAdapter()
        mSpuName = intent.getStringExtra(SpuName).toString()
        mSpuId = intent.getStringExtra(SpuId).toString()
        mViewBinding.acMotoGalleryListTitle.setTitle(mSpuName)
        mViewBinding.acMotoGalleryListRecycler.adapter = mAdapter
        mViewBinding.acMotoGalleryListRecycler.layoutManager = GridLayoutManager(this,2)
        // Adds 5 dp of spacing, converted to pixels, between grid cells.
        mViewBinding.acMotoGalleryListRecycler.addItemDecoration(GridItemDecoration(SizeUtils.dp2px(5)))
    }

    override fun loadData() {
        super.loadData()
        // No request is made when the id is empty, so the grid stays blank.
        if(mSpuId.isNotEmpty()){
            mViewModel?.getGalleryList(mSpuId)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acMotoGalleryListTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mAdapter.setOnItemClickListener { _, _, i ->
            MotoGalleryActivity.start(this,mAdapter.data,i,mSpuName)
        }
    }

    override fun getGalleryList(result: List<String>) {
        mAdapter.setList(result)
    }
}
