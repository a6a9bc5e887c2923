/*
 * Shows a vertical, swipeable feed of material videos that is seeded from a list passed in the
 * launch intent and grows page by page from the view model. Each item gets a prebuilt
 * MaterialVideoPlayFragment that a FragmentStateAdapter hands to the ViewPager2. One shared
 * VideoView moves into whichever fragment reports it has resumed, so only one item plays at a time
 * and mCurPlayPosition tracks it, with -1 meaning nothing is playing. Reaching the second-to-last
 * page requests the next page, and each non-empty result appends both items and fragments. The
 * share menu can download the playing video through OssUtils while a progress popup shows.
 */
package com.pelsano.ranyoumotorcycle.ui.dealer

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.ViewUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean
import com.pelsano.ranyoumotorcycle.contracview.dealer.IMaterialPageView
import com.pelsano.ranyoumotorcycle.databinding.ActivityVideoDetailBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.WxShareUtils
import com.pelsano.ranyoumotorcycle.utils.videoCache.ProxyVideoCacheManager
import com.pelsano.ranyoumotorcycle.view_model.dealer.MaterialPageVM
import com.pelsano.ranyoumotorcycle.widget.dialog.LoadingProgressDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.ShareMaterialDialog
import com.qjmotor.videoControlUI.StandardVideoController
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.player.VideoViewManager

class VideoDetailActivity : BaseActivity<ActivityVideoDetailBinding, MaterialPageVM>(), IMaterialPageView, MaterialVideoPlayFragment.MaterialVideoListener {
    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.black).init()
    }

    /**
     * Intent extra keys written by lunch and read back in dynamicUI, so both sides must use the
     * same constants.
     */
    companion object {
        private const val EntryId = "entryId"
        private const val SearchKey = "searchKey"
        private const val List = "list"
        private const val NowPage = "nowPage"
        private const val SortType = "sortType"
        private const val CurIndex = "curIndex"

        /**
         * Builds and starts the intent. The list is cast to ArrayList for the parcelable extra, so
         * callers must pass an ArrayList at runtime. searchKey defaults to empty, which makes
         * loadMore use entryId.
         */
        fun lunch(
            activity: Activity,
            entryId: String,
            nowPage: Int,
            sortType: Int,
            list: MutableList<MaterialDetailBean>,
            curIndex: Int,
            searchKey: String = ""
        ) {
            val intent = Intent(activity, VideoDetailActivity::class.java)
            intent.putExtra(EntryId, entryId)
            intent.putExtra(NowPage, nowPage)
            intent.putExtra(SortType, sortType)
            intent.putExtra(CurIndex, curIndex)
            intent.putExtra(SearchKey, searchKey)
            intent.putParcelableArrayListExtra(List, list as ArrayList<MaterialDetailBean>)

            activity.startActivity(intent)
        }
    }

    private var isLoadMore = false
    private var isDownIng = false
    private lateinit var mOssUtils: OssUtils
    private var mEntryId = ""
    private var mSearchKey = ""
    private var mNowPage = 0
    private var mSortType = 0
    private var mMaterialList: MutableList<MaterialDetailBean> = mutableListOf()
    private var mVideoView: VideoView? = null
    private lateinit var mController: StandardVideoController
    private var loadingPopup: LoadingProgressDialog? = null
    /**
     * Holds one fragment per entry of mMaterialList at the same index; startPlay and the adapter
     * both index into it by page position.
     */
    val mFragments: MutableList<Fragment> = mutableListOf()

    override fun dynamicUI() {
        super.dynamicUI()
        mOssUtils = OssUtils(this)
        mEntryId = intent.getStringExtra(EntryId).toString()
        mSearchKey = intent.getStringExtra(SearchKey).toString()
        mNowPage = intent.getIntExtra(NowPage, 0)
        mSortType = intent.getIntExtra(SortType, 0)
        val curIndex = intent.getIntExtra(CurIndex, 0)

        // The list extra is required. The !! fails if the screen is started without the one lunch
        // puts in.
        mMaterialList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(List, MaterialDetailBean::class.java)!!.toMutableList()
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra<MaterialDetailBean>(List)!!.toMutableList()
        }

        addVideoFragment(mMaterialList)
        mViewBinding.acMaterialVideoDetailVp.adapter = mFragmentAdapter
        mViewBinding.acMaterialVideoDetailVp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Prefetches when the second-to-last page is selected: with 10 items, selecting
                // position 8 calls loadMore. isLoadMore blocks repeat requests until
                // getMaterialPageResult clears it.
                if ((position + 2 == mMaterialList.size) && !isLoadMore) {
                    isLoadMore = true
                    loadMore()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }
        })

        mViewBinding.acMaterialVideoDetailVp.apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            currentItem = curIndex
            // Keeps one neighbour on each side alive, so adjacent fragments are ready before a
            // swipe settles.
            offscreenPageLimit = 1
            adapter = mFragmentAdapter
        }

        initVideoView()

        // The tip overlay appears only when the stored flag is set. Tapping it hides it for this
        // screen without touching the flag.
        if (MMKVDataUtils.getScrollPlayTip()) {
            mViewBinding.acMaterialVideoDetailTipRl.visibility = View.VISIBLE
        } else {
            mViewBinding.acMaterialVideoDetailTipRl.visibility = View.GONE
        }

    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acMaterialVideoDetailReturn.clickWithTrigger {
            finish()
        }
        mViewBinding.acMaterialVideoDetailMore.clickWithTrigger {
            if (mCurPlayPosition >= 0) {
                showShareDialog()
            }
        }
        mViewBinding.acMaterialVideoDetailTipRl.clickWithTrigger {
            mViewBinding.acMaterialVideoDetailTipRl.visibility = View.GONE
        }

        // Sends the whole task to the background rather than finishing this activity.
        mViewBinding.acMaterialVideoDetailClose.clickWithTrigger {
            moveTaskToBack(true)
        }
    }

    /**
     * Creates the single player reused by every page. When it goes idle it detaches itself and
     * records the last played position, so a later startPlay can attach it to another fragment.
     */
    private fun initVideoView() {
        mController = StandardVideoController(this)
        mController.addOnlyProgressComponent()

        mVideoView = VideoView(this)
        mVideoView!!.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
        mVideoView!!.setOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                if (playState == VideoView.STATE_IDLE) {
                    ViewUtils.removeViewFormParent(mVideoView)
                    mLastPlayPosition = mCurPlayPosition
                    mCurPlayPosition = -1
                }
            }
        })
        mVideoView!!.setVideoController(mController)
    }

    private var mCurPlayPosition = -1
    private var mLastPlayPosition = -1
    /**
     * Called through onMaterialVideoResume when a page's fragment resumes. It returns early if
     * that page already plays, the player is missing, or the fragment does not exist yet.
     */
    private fun startPlay(position: Int) {
        if (mCurPlayPosition == position) return
        if (mVideoView == null) return
        if (position >= mFragments.size) return

        // Stops the previous item first. If the new item has no file, nothing plays and
        // mCurPlayPosition stays -1, which also keeps the share menu disabled.
        if (mCurPlayPosition != -1) {
            releaseVideoView()
        }

        if (mMaterialList[position].materialList.file.isNullOrEmpty()) {
            return
        }

        val videoUrl = mMaterialList[position].materialList.file!![0].url

        val materialVideoPlayFragment = mFragments[position] as MaterialVideoPlayFragment
        val fl = materialVideoPlayFragment.videoContainer
        val prepareView = (mFragments[position] as MaterialVideoPlayFragment).prepareView

        //设置视频播放地址
        val proxyUrl = ProxyVideoCacheManager.getProxy(this).getProxyUrl(videoUrl)
        mVideoView!!.setUrl(proxyUrl)
        // The fragment's prepare view joins the controller, so it reflects this player's state
        // while it sits in that page.
        mController.addControlComponent(prepareView as IControlComponent?, true)
        //把VideoView添加到视频容器上
        ViewUtils.removeViewFormParent(mVideoView)
        // Index 0 puts the video surface beneath the fragment's other children, such as its cover
        // and prepare view.
        fl.addView(mVideoView, 0)
        //把播放器添加到VideoViewManager中
        VideoViewManager.instance().add(mVideoView, "MaterialVideo")
        //开始播放视频
        mVideoView!!.start()

        mCurPlayPosition = position
    }


    /**
     * Created lazily on first use, which happens in the first addVideoFragment call inside
     * dynamicUI. createFragment returns the prebuilt instance at that position instead of building
     * a new one.
     */
    private val mFragmentAdapter: FragmentStateAdapter by lazy {
        object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return mFragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return mFragments[position]
            }
        }
    }

    /**
     * Requests page mNowPage + 1 by entry id when one is set, otherwise by search key. If both are
     * empty, no request goes out and isLoadMore stays true, so no further prefetch happens.
     */
    fun loadMore() {
        if (mEntryId.isNotEmpty()) {
            mViewModel?.getMaterialPage(mEntryId, mNowPage + 1, mSortType)
        } else if (mSearchKey.isNotEmpty()) {
            mViewModel?.searchMaterialPage(mNowPage + 1, mSearchKey)
        }
    }

    /**
     * Clears the load flag and advances the page only for a non-empty result. An empty result
     * leaves mNowPage unchanged, so the next prefetch asks for the same page. For example,
     * mNowPage 1 requests page 2 and becomes 2 once items arrive.
     */
    override fun getMaterialPageResult(result: List<MaterialDetailBean>) {
        isLoadMore = false
        if (result.isNotEmpty()) {
            mMaterialList.addAll(result)
            addVideoFragment(result)
            mNowPage++
        }
    }

    /**
     * Appends fragments in step with items just added to mMaterialList, starting at the current
     * fragment count.
     */
    private fun addVideoFragment(list: List<MaterialDetailBean>) {
        var index = mFragments.size
        for (it in list.withIndex()) {

            // Items whose first file is missing or has no cover get a fragment without a cover, so
            // each fragment's position stays its item's position in mMaterialList; the index passed
            // to each fragment is the list position plus the fragments already held.
            var videoUrl: String = if (it.value.materialList.file.isNullOrEmpty()) {
                ""
            } else if (it.value.materialList.file!![0].cover.isNullOrEmpty()) {
                ""
            } else {
                it.value.materialList.file!![0].cover!!
            }
            val materialVideoPlayFragment = MaterialVideoPlayFragment.newInstance(videoUrl, it.index + index)
            materialVideoPlayFragment.setMaterialVideoListener(this)
            mFragments.add(materialVideoPlayFragment)
        }
        // Notifies only the newly added range, so pages already shown keep their state; for an
        // empty list the count is zero.
        mFragmentAdapter.notifyItemRangeInserted(index, mFragments.size - index)
    }

    override fun onMaterialVideoResume(index: Int) {
        startPlay(index)
    }

    /**
     * Resumes only when an item was playing before the pause. Otherwise the next fragment resume
     * starts playback through startPlay.
     */
    override fun onResume() {
        super.onResume()
        if (mCurPlayPosition >= 0) {
            resumeVideoView()
        }
    }

    override fun onPause() {
        super.onPause()
        pauseVideoView()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseVideoView()
    }


    /**
     * Releases the player, leaves fullscreen, forces portrait orientation and marks nothing as
     * playing. startPlay, as well as onDestroy, calls it when switching items.
     */
    fun releaseVideoView() {
        if (mVideoView != null) {
            mVideoView!!.release()
            if (mVideoView!!.isFullScreen) {
                mVideoView!!.stopFullScreen()
            }
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            mCurPlayPosition = -1
        }

    }

    private fun pauseVideoView() {
        mVideoView?.pause()
    }

    private fun resumeVideoView() {
        mVideoView?.resume()
    }

    /**
     * Captures the item playing when the dialog opens. Only the download choice is acted on here.
     */
    private fun showShareDialog() {
        val bean = mMaterialList[mCurPlayPosition]
        XPopup.Builder(this)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .asCustom(ShareMaterialDialog(this, false) {
                if (ShareMaterialDialog.share_Download == it) {
                    downloadVideo(bean)
                }
            }).show()

    }

    /**
     * Allows one download at a time through isDownIng. file!![0] relies on the item having a file,
     * which holds because the share menu opens only while something plays, and startPlay plays
     * only items with a file.
     */
    private fun downloadVideo(materialDetailBean: MaterialDetailBean) {
        if (isDownIng) {
            ToastUtils.show("当前有正在下载的任务")
            return
        }
        val videoUrl = materialDetailBean.materialList.file!![0].url
        val fileName = materialDetailBean.materialListName

        isDownIng = true
        // The first callback reports progress and drives the popup. The second receives success
        // and the saved path, clears the busy flag and hides the popup either way.
        mOssUtils.downVideo(videoUrl, fileName, {
            showUploadProgressDialog(it)
        }) { d, saveUrl ->
            isDownIng = false
            hideUploadProgressDialog()
            if (d) {
                // On success the file is added to the album, its path is shown, and one download
                // is reported to the server for this material id.
                ImageUtils.sendVideoAlbum(saveUrl)
                ToastUtils.show("已下载至目录：$saveUrl")
                mViewModel?.updateMaterialDownloadCount(materialDetailBean.id, 1)
            } else {
                ToastUtils.show("下载失败")
            }
        }
    }

    private fun shareVideo(videoUrl: String, cover: String, title: String, shareWay: Int) {
        ImageLoader.loadBitmap(cover, this) { bitmap ->
            WxShareUtils.mInstance.shareVideo(this, videoUrl, title, bitmap ?: return@loadBitmap, shareWay)
        }
    }

    /**
     * Builds the popup once and reuses it. Touch-outside and back dismissal are disabled so it
     * stays up until the download callback hides it. The text shows the percent, such as 42%.
     */
    private fun showUploadProgressDialog(progress: Int) {
        if (loadingPopup == null) {
            loadingPopup = XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(LoadingProgressDialog(this)) as LoadingProgressDialog
        }
        if (!loadingPopup!!.isShow) {
            loadingPopup!!.show()
        }
        loadingPopup!!.setProgress(progress, "正在下载 $progress%")
    }

    private fun hideUploadProgressDialog() {
        // Null-safe, so it does nothing when no progress was ever shown.
        loadingPopup?.smartDismiss()
    }

}
