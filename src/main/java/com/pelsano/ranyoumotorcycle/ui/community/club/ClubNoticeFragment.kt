/*
 * Shows a club notice as HTML in a WebView, taking the notice reference from the arguments.
 * getDescriptionH5 first looks for a cached .txt copy in the web cache directory and uses it if it
 * has content. Otherwise it downloads the file through OssUtils into that same path. Every outcome
 * ends in getDescriptionH5Result, which moves to the UI thread and wraps the text with
 * HttpConstance.getH5Format using the current dark-theme flag. With no notice at all, the empty
 * view is shown instead.
 */
package com.pelsano.ranyoumotorcycle.ui.community.club

import android.os.Bundle
import android.view.View

import com.brinonex.utillibrary.util.FileIOUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.databinding.FragmentClubNoticeBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.OssUtils

import java.io.File

class ClubNoticeFragment: BaseFragment<FragmentClubNoticeBinding,BaseViewModel<IBaseView>>() {

    private lateinit var mOssUtils: OssUtils
    private var mClubNotice: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mClubNotice = it.getString(Club_Notice)
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mOssUtils = OssUtils(requireContext())
    }

    override fun loadData() {
        super.loadData()
        getDescriptionH5()
    }

    fun getDescriptionH5() {
        // A null or empty notice shows the empty view and hides the WebView, so no cache lookup or
        // download happens.
        if (mClubNotice.isNullOrEmpty()) {
            mViewBinding.empty.visibility = View.VISIBLE
            mViewBinding.webview.visibility = View.GONE
            return
        }
        // The cache name comes from the notice reference's file name without its extension, plus
        // ".txt". The same notice always maps to the same file, so later visits can skip the
        // download.
        val descriptionPath = FileUtils.getWebCacheDir(context) +
                File.separator + FileUtils.getFileNameNoExtension(mClubNotice) + ".txt"
        if (FileUtils.isFileExists(descriptionPath)) {
            val description = FileIOUtils.readFile2String(descriptionPath)
            LogUtils.d("从本地获取俱乐部公告：$description")
            if (description.isNullOrEmpty()) {
                // A blank cached file is deleted and fetched again, so an empty copy does not keep
                // blocking the notice.
                FileUtils.delete(descriptionPath)
                getGoodsDescriptionH5FromOss(mClubNotice!!, descriptionPath)
            } else {
                getDescriptionH5Result(description)
            }
        } else {
            getGoodsDescriptionH5FromOss(mClubNotice!!, descriptionPath)
        }
    }

    private fun getGoodsDescriptionH5FromOss(fileUrl: String, cachePath: String) {
        // Downloads into cachePath and then reads it back from disk, which fills the cache for the
        // next visit.
        mOssUtils.downGoodsDescriptionFile(fileUrl, cachePath) { success ->
            if (success) {
                val description = FileIOUtils.readFile2String(cachePath)
                LogUtils.d("从网络获取商品H5描述：$description")
                getDescriptionH5Result(description)
            } else {
                LogUtils.d("从网络获取商品H5描述错误")
                // On failure an empty string is still rendered, so the WebView shows the wrapped
                // empty page.
                getDescriptionH5Result("")
            }
        }
    }

    fun getDescriptionH5Result(h5Data: String) {
        activity?.runOnUiThread(Runnable {
            // The result may arrive after the fragment has been removed or its view destroyed. In
            // that case nothing is loaded, so the binding is not touched.
            if (!isAdded || view == null) return@Runnable
            // The null base URL and the explicit "text/html" and "utf-8" arguments tell the
            // WebView to render the wrapped string directly as an HTML page.
            mViewBinding.webview.loadDataWithBaseURL(
                null,
                HttpConstance.getH5Format(h5Data, false, isDarkTheme()), "text/html", "utf-8", null
            )
        })
    }

    companion object {
        const val Club_Notice = "clubNotice"

        /**
         * Stores the notice under Club_Notice, which onCreate reads back into mClubNotice.
         */
        @JvmStatic
        fun newInstance(clubNotice: String): ClubNoticeFragment {
            val fragment = ClubNoticeFragment()
            val bundle = Bundle()
            bundle.putString(Club_Notice,clubNotice)
            fragment.arguments = bundle
            return fragment
        }

    }
}
