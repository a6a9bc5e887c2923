/*
 * Shows a list of image URLs as swipeable full-screen pages with a "current / total" counter and,
 * when opened for sharing, lets the user save the page on screen or share it to one of two
 * targets. start packs the list, start page, image type, share flag and OSS directory into Intent
 * extras, and dynamicUI reads them back to build the BigImageAdapter and ViewPager2. The page
 * callback keeps curPosition in step with swipes, and the share dialog passes it to downloadImage,
 * which allows one download at a time.
 */
package com.pelsano.ranyoumotorcycle.ui.common

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import cn.jiguang.share.android.api.JShareInterface
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.BigImageAdapter
import com.pelsano.ranyoumotorcycle.databinding.ActivityBigImagePageBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.ShareUtils
import com.pelsano.ranyoumotorcycle.widget.dialog.ShareDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.ShareMaterialDialog
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * 多个图片分页显示 dirName目录
 */
class BigImagePageActivity :
    BaseActivity<ActivityBigImagePageBinding, BaseViewModel<IBaseView>>(),
    BigImageAdapter.OnBigImageAdapterListener {
    /**
     * Image URLs from the Urls extra; the adapter and the counter both read this same list.
     */
    private var mList = arrayListOf<String>()
    /**
     * OSS directory handed to OssUtils.downImage; stays empty unless the dirName extra is present.
     */
    private var mDirName: String = ""
    private lateinit var mAdapter: BigImageAdapter
    private lateinit var mOssUtils: OssUtils
    private lateinit var api: IWXAPI
    /**
     * Index of the page on screen; dynamicUI resets it to 0 when the start page is out of range.
     */
    private var curPosition = 0
    /**
     * True while a download is in flight; set before the OSS call and cleared first in its
     * callback, so a second tap only gets a busy toast.
     */
    private var isDownIng = false
    private var isShare = false
    companion object {
        const val Urls = "urls"
        const val CurrentPosition = "currentPosition"
        /**
         * imgManage is cast to ArrayList to go into the Intent, so callers pass an ArrayList; the
         * key strings must match those dynamicUI reads.
         */
        fun start(
            context: Context, imgManage: List<String>, currentPosition: Int,
            imageType: Int = 0, isShare: Boolean = false, dirName: String = ""
        ) {
            val intent = Intent(context, BigImagePageActivity::class.java)
            intent.putStringArrayListExtra(Urls, imgManage as ArrayList<String>)
            intent.putExtra(CurrentPosition, currentPosition)
            intent.putExtra("imageType", imageType)
            //是否分享
            intent.putExtra("isShare", isShare)
            //OSS所在目录
            intent.putExtra("dirName", dirName)
            context.startActivity(intent)
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this, false)
            .transparentStatusBar()
            .statusBarColor(R.color.always_black)
            .statusBarDarkFont(false)
            .fitsSystemWindows(true)
            .apply { init() }
            .init()
    }


    override fun dynamicUI() {
        super.dynamicUI()
        // api and mOssUtils are created here and used later by downloadImage.
        api = ShareUtils.createWXAPI(this)
        mOssUtils = OssUtils(this)
        mList = intent.getStringArrayListExtra(Urls) as ArrayList<String>
        curPosition = intent.getIntExtra(CurrentPosition, 0)
        if (intent.hasExtra("isShare")) {
            isShare = intent.getBooleanExtra("isShare", false)
        }
        if (intent.hasExtra("dirName")) {
            mDirName = "${intent.getStringExtra("dirName")}"
        }
        val imageType = intent.getIntExtra("imageType", 0)
        // Out-of-range start page falls back to the first: with 5 images and position 7, the pager
        // opens on index 0 and the counter reads 1 / 5.
        if (curPosition >= mList.size) {
            curPosition = 0
        }
        if (isShare) {
            mViewBinding.acBigImagePageOperate.visibility = View.VISIBLE
        } else {
            mViewBinding.acBigImagePageOperate.visibility = View.GONE
        }
        // Counter is 1-based: index 2 of 4 shows 3 / 4.
        mViewBinding.acBigImagePageText.text = "${curPosition + 1} / ${mList.size}"
        mAdapter = BigImageAdapter(this, mList, this,imageType)
        mViewBinding.acBigImagePageVp.adapter = mAdapter
        mViewBinding.acBigImagePageVp.setCurrentItem(curPosition, false)
        //页面改变的回调接口
        mViewBinding.acBigImagePageVp.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The counter and curPosition follow swipes, so sharing and downloading use the
                // page shown.
                curPosition = position
                mViewBinding.acBigImagePageText.text = "${position + 1} / ${mList.size}"
            }
        })
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acBigImagePageImg.clickWithTrigger {
            finish()
        }
        mViewBinding.acBigImagePageOperate.clickWithTrigger {
            showShareDialog()
        }
    }

    /**
     * Called by BigImageAdapter on a photo tap; closes the viewer.
     */
    override fun onPhotoTapListener() {
        finish()
    }

    /**
     * The two share items first ask JShareInterface whether the client app is installed; if not, a
     * toast reports it and nothing downloads. The download item passes no platform name, so the
     * image is only saved.
     */
    private fun showShareDialog(){
        val shareDialog =  ShareMaterialDialog(this,true) {
            when{
                it == ShareMaterialDialog.share_Friend -> {
                    if (JShareInterface.isClientValid(ShareDialog.share_Friend)) {
                        downloadImage(curPosition, ShareDialog.share_Friend)
                    } else {
                        ToastUtils.show("分享失败，请先安装微信")
                    }
                }
                it == ShareMaterialDialog.share_Moments -> {
                    if (JShareInterface.isClientValid(ShareDialog.share_Moments)) {
                        downloadImage(curPosition, ShareDialog.share_Moments)
                    } else {
                        ToastUtils.show("分享失败，请先安装微信")
                    }
                }
                it == ShareMaterialDialog.share_Download ->{
                    downloadImage(curPosition)
                }
            }
        }
        XPopup.Builder(this)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .asCustom(shareDialog)
            .show()
    }


    /**
     * 下载图片
     */
    private fun downloadImage(position: Int, shareName: String = "") {
        // An empty list or an index past the end does nothing, with no message.
        if (mList.isNotEmpty() && position < mList.size) {
            if (isDownIng) {
                ToastUtils.show("当前有正在下载的任务")
                return
            }
            isDownIng = true
            showProgressDialog()
            val url = mList[position]
            // A non-empty shareName shares the saved file through api, and an empty one toasts the
            // saved path; a failed download gets the same failure toast in both cases.
            mOssUtils.downImage(url, mDirName) { isSuccess, filePath ->
                isDownIng = false
                dismissProgress()
                if (shareName.isNotEmpty()) {
                    if (isSuccess) {
                        ShareUtils.shareImageFile(api, shareName, filePath) { shareSuccess ->
                            if (shareSuccess) {
                                ToastUtils.show("分享成功")
                            } else {
                                ToastUtils.show("分享失败")
                            }
                        }
                    } else {
                        ToastUtils.show("下载失败")
                    }
                } else {
                    if (isSuccess) {
                        ToastUtils.show("下载成功：${filePath}")
                    } else {
                        ToastUtils.show("下载失败")
                    }
                }
            }
        }
    }
}
