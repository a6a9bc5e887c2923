/*
 * Shows a full-screen, swipeable viewer for a list of image URLs, which start passes in with a
 * title and the index to show first. dynamicUI reads those extras back, puts a BigImageAdapter on
 * a ViewPager2 and keeps a "current / total" counter matched to the selected page. Tapping a photo
 * or the return button closes the screen.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.content.Context
import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.BigImageAdapter
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotoGalleryBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel

class MotoGalleryActivity : BaseActivity<ActivityMotoGalleryBinding, BaseViewModel<*>>(),
    BigImageAdapter.OnBigImageAdapterListener {
    private var mList = arrayListOf<String>()
    private lateinit var mAdapter: BigImageAdapter
    private var curPosition = 0

    companion object {
        const val Urls = "urls"
        const val SpuName = "spuName"
        const val CurrentPosition = "currentPosition"


        fun start(context: Context, imgManage: List<String>, currentPosition: Int, spuName: String) {
            val intent = Intent(context, MotoGalleryActivity::class.java)
            intent.putStringArrayListExtra(Urls, imgManage as ArrayList<String>)
            intent.putExtra(SpuName,spuName)
            intent.putExtra(CurrentPosition, currentPosition)
            context.startActivity(intent)
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this,false)
            .transparentStatusBar()
            .statusBarColor(R.color.com_black)
            .statusBarDarkFont(false)
            .fitsSystemWindows(true)
            .apply { init() }
            .init()
    }
    override fun dynamicUI() {
        super.dynamicUI()
        // The !! throws if the screen was started without the URL extra, so it must be launched
        // through start.
        mList = intent.getStringArrayListExtra(Urls)!!
        mViewBinding.acMotoGalleryTitle.text =
            intent.getStringExtra(SpuName).toString()
        curPosition = intent.getIntExtra(CurrentPosition, 0)
        // An index past the end falls back to the first image: index 5 with 5 URLs shows image 1
        // and the text "1 / 5".
        if (curPosition >= mList.size) {
            curPosition = 0
        }
        // The counter is 1-based while pager positions are 0-based.
        mViewBinding.acMotoGalleryText.text = ("${curPosition + 1} / ${mList.size}")
        mAdapter = BigImageAdapter(this, mList, this)

        mViewBinding.acMotoGalleryVp.apply {
            adapter = mAdapter
        }
        // Passing false jumps straight to the page with no scroll animation.
        mViewBinding.acMotoGalleryVp.setCurrentItem(curPosition, false)
        // Keeps up to three pages on each side built off screen, so nearby images are ready when
        // swiped.
        mViewBinding.acMotoGalleryVp.offscreenPageLimit = 3
        mViewBinding.acMotoGalleryVp.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mViewBinding.acMotoGalleryText.text = ("${position + 1} / ${mList.size}")
            }
        })
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acMotoGalleryReturn.clickWithTrigger {
            finish()
        }
    }

    /**
     * BigImageAdapter calls this when a photo is tapped, and it closes the viewer just as the
     * return button does.
     */
    override fun onPhotoTapListener() {
        finish()
    }
}
