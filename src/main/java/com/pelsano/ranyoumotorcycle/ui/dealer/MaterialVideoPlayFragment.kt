/*
 * Shows one material video page: it keeps a cover image address and a position index taken from
 * its arguments, loads the cover into the prepare view's thumbnail, and exposes the container and
 * prepare view to callers outside the fragment. When it resumes, it reports its index to a
 * listener, which must be set through setMaterialVideoListener before onResume to be notified.
 */
package com.pelsano.ranyoumotorcycle.ui.dealer

import android.os.Bundle
import android.widget.FrameLayout
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.databinding.FragmentMaterialVideoPlayBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.qjmotor.videoControlUI.component.PrepareView

private const val VIDEO_COVER = "cover"
private const val VIDEO_INDEX = "index"
/**
 * 素材视频播放界面
 */

class MaterialVideoPlayFragment : BaseFragment<FragmentMaterialVideoPlayBinding,BaseViewModel<IBaseView>>(){

    private var mIndex = 0
    private var mMaterialVideoListener:MaterialVideoListener? = null

    companion object{
        @JvmStatic
        fun newInstance(cover:String,index:Int):MaterialVideoPlayFragment{
            // Values are stored in arguments, so they are read back in onCreate.
            return MaterialVideoPlayFragment().apply {
                arguments = Bundle().apply {
                    putString(VIDEO_COVER,cover)
                    putInt(VIDEO_INDEX,index)
                }
            }
        }
    }

    private var mCover:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mCover = it.getString(VIDEO_COVER).toString()
            // If the index key is absent, the index defaults to 0.
            mIndex = it.getInt(VIDEO_INDEX,0)
        }
    }

    override fun onResume() {
        super.onResume()
        // No notification is sent while no listener has been set.
        mMaterialVideoListener?.let {
            mMaterialVideoListener?.onMaterialVideoResume(mIndex)
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // If the cover is empty, loading is skipped and the thumbnail is left as it is.
        if(mCover.isNotEmpty()){
            ImageLoader.load(mCover,mViewBinding.fgMaterialVideoPlayPrepare.thumb,context)
        }
    }
    val videoContainer: FrameLayout get() {
        return mViewBinding.fgMaterialVideoPlayContainer
    }

    val prepareView: PrepareView get() {
        return mViewBinding.fgMaterialVideoPlayPrepare
    }
    fun setMaterialVideoListener(listener:MaterialVideoListener){
        mMaterialVideoListener = listener
    }

    /**
     * Receives the index passed to newInstance, so the receiver can tell which page came to the
     * front.
     */
    interface MaterialVideoListener{
        fun onMaterialVideoResume(index:Int)
    }
}
