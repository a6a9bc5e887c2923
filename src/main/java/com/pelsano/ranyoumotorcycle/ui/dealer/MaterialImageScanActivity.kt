/*
 * Shows a swipeable full-screen viewer for a list of image URLs, with a "current / total" counter,
 * and is opened through start. The share button opens a dialog, and each choice downloads the
 * image on the current page through OssUtils. After a download the image is sent to a friend, sent
 * to moments, or only saved. The pager callback keeps curPosition up to date for the dialog, and
 * isDownIng allows only one download at a time. Each successful download is reported to the view
 * model with the material id.
 */
package com.pelsano.ranyoumotorcycle.ui.dealer

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.BigImageAdapter
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean
import com.pelsano.ranyoumotorcycle.contracview.dealer.IMaterialPageView
import com.pelsano.ranyoumotorcycle.databinding.ActivityBigImagePageBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.WxShareUtils
import com.pelsano.ranyoumotorcycle.view_model.dealer.MaterialPageVM
import com.pelsano.ranyoumotorcycle.widget.dialog.ShareMaterialDialog

class MaterialImageScanActivity : BaseActivity<ActivityBigImagePageBinding, MaterialPageVM>(),
    IMaterialPageView, BigImageAdapter.OnBigImageAdapterListener {

    private var mList: ArrayList<String> = ArrayList()
    private lateinit var mOssUtils: OssUtils
    /**
     * Set before a download starts and cleared on the UI thread when OssUtils reports back; while
     * it is true, further download requests only show a toast.
     */
    private var isDownIng = false
    private lateinit var mAdapter: BigImageAdapter
    private var curPosition = 0
    /**
     * Both stay empty when their extras are missing; mDirName is the directory passed to
     * OssUtils.downImage.
     */
    private var mMaterialId = ""
        private var mDirName = ""
    /**
     * Gives the viewer a black status bar with light text.
     */
    override fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.transparentStatusBar() //透明状态栏
        immersionBar.statusBarColor(R.color.com_black)
        immersionBar.statusBarDarkFont(false) //状态栏字体为亮色
        immersionBar.fitsSystemWindows(true)
        immersionBar.init()
        immersionBar.init()
    }

    companion object {
        const val Urls = "urls"
        const val CurrentPosition = "currentPosition"
        /**
         * imgManage must actually be an ArrayList, because it is cast to one before it is put into
         * the intent.
         */
        fun start(
            context: Context,
            imgManage: List<String>,
            currentPosition: Int,
            dirName: String,
            materialId: String
        ) {
            val starter = Intent(context, MaterialImageScanActivity::class.java)
            starter.putStringArrayListExtra(Urls, imgManage as ArrayList<String>)
            starter.putExtra(CurrentPosition, currentPosition)
            starter.putExtra("materialId", materialId)
            starter.putExtra("dirName", dirName)
            context.startActivity(starter)
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mOssUtils = OssUtils(this)
        // The URL extra is required and throws if it is missing, so this screen must be opened
        // through start.
        mList = intent.getStringArrayListExtra(Urls)!!
        curPosition = intent.getIntExtra(CurrentPosition, 0)//选中位置
        if(intent.hasExtra("materialId")){
            mMaterialId = intent.getStringExtra("materialId").toString()
        }
        if(intent.hasExtra("dirName")){
            mDirName = intent.getStringExtra("dirName").toString()
        }
        // start never sets imageType, so screens opened through it pass 0 to BigImageAdapter.
        val imageType = intent.getIntExtra("imageType", 0)
        // An out-of-range position falls back to the first image. For example, position 5 with 3
        // URLs shows "1 / 3".
        if (curPosition >= mList.size) {
            curPosition = 0
        }

        mViewBinding.acBigImagePageOperate.visibility=View.VISIBLE
        // The counter is 1-based: index 0 of 4 images reads "1 / 4".
        mViewBinding.acBigImagePageText.setText("${(curPosition + 1)} / ${mList.size}")
        //加载适配器
        mAdapter = BigImageAdapter(this, mList,this,imageType)
        mViewBinding.acBigImagePageVp.adapter = mAdapter
        // Passing false jumps straight to the chosen page without animating through the earlier
        // ones.
        mViewBinding.acBigImagePageVp.setCurrentItem(curPosition, false)
        mViewBinding.acBigImagePageVp.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                curPosition = position
                mViewBinding.acBigImagePageText.setText("${(position + 1)} / ${mList.size}")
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

    override fun onPhotoTapListener() {
        finish()
    }

    private fun showShareDialog() {
        XPopup.Builder(this).dismissOnTouchOutside(true).dismissOnBackPressed(true).asCustom(
            ShareMaterialDialog(
                this,
                true
            ) {
                // Friend sharing uses shareWay 0 and moments uses 1. Plain download passes no
                // callback, so it ends with a toast showing the saved path.
                if (it == ShareMaterialDialog.share_Friend) {
                    // curPosition is updated in onPageSelected, so sharing uses the image on the
                    // page the user is currently viewing.
                    downloadImage(curPosition){filePath->
                        shareImage(filePath,0)
                    }
                } else if (it == ShareMaterialDialog.share_Moments) {
                    downloadImage(curPosition){filePath->
                        shareImage(filePath,1)
                    }
                } else if (it == ShareMaterialDialog.share_Download) {
                    downloadImage(curPosition)
                }
            }
        ).show()
    }

    /**
     * Does nothing when the list is empty or the position is past its end. On success the
     * callback, if one is given, receives the local path; otherwise a toast shows where the file
     * was saved.
     */
    private fun downloadImage(position: Int,onComplete:((filePath:String)->Unit)?=null) {
        if (mList.isNotEmpty() && position < mList.size) {
            if (isDownIng) {
                ToastUtils.show("当前有正在下载的任务")
                return
            }
            isDownIng = true
            showProgressDialog()
            mOssUtils.downImage(mList[position], mDirName) { succeed, path ->
                dismissProgress()
                // The flag reset, toasts and follow-up share run on the UI thread, whatever thread
                // downImage reports back on.
                runOnUiThread {
                    isDownIng = false
                    if (succeed) {
                        //更新图片下载数量
                        mViewModel?.updateMaterialDownloadCount(mMaterialId,1)
                        ImageUtils.sendAlbum(path)
                        if (onComplete != null) {
                            onComplete(path)
                        }else{
                            ToastUtils.show("已下载至目录：$path")
                        }
                    } else {
                        ToastUtils.show("下载失败")
                    }
                }
            }
        }
    }

    /**
     * Passes the downloaded file to WxShareUtils, with shareWay chosen in showShareDialog (0 for
     * friend, 1 for moments).
     */
    private fun shareImage(filePath: String,shareWay:Int) {
        WxShareUtils.mInstance.shareImageByPath(this, filePath,shareWay)
    }

    /**
     * Material page results are not used by this viewer.
     */
    override fun getMaterialPageResult(result: List<MaterialDetailBean>) {

    }


}
