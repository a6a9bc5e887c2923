/*
 * Collects a feedback text, up to four pictures from a picker and, if the checkbox is ticked, a
 * local log, then submits them through PublishSuggestVM. A tap on commit checks the text, shows a
 * progress dialog and calls publishSuggest. That method uploads the log first when asked, then
 * calls uploadImage, which uploads any pictures through OssUtils before calling suggest with the
 * text, the image result (or null) and the log path. Each failure branch dismisses the progress
 * dialog. The ISuggestView callback publishSuccess also dismisses it, and it closes the page when
 * the submit worked.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.ext.toast
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.ImgSelectAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.ImgSelectBean
import com.pelsano.ranyoumotorcycle.beans.PhotoOrVideoSelectBean
import com.pelsano.ranyoumotorcycle.contracview.my.ISuggestView
import com.pelsano.ranyoumotorcycle.databinding.MySuggestActivityBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.view_model.my.PublishSuggestVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

class SuggestActivity : BaseActivity<MySuggestActivityBinding, PublishSuggestVM>(), ISuggestView {
    /**
     * Adapter for the picture grid. It is created in initChooseImgSelect and initClick registers
     * listeners on it, so the dynamicUI setup must have run before initClick touches it.
     */
    private lateinit var mAdapter: ImgSelectAdapter

    /**
     * One uploader, created in dynamicUI, used both for the log upload in publishSuggest and for
     * the picture upload in uploadImage.
     */
    private lateinit var mOssUtils: OssUtils

    override fun dynamicUI() {
        super.dynamicUI()
        ImmersionBar.with(this, false).statusBarDarkFont(true) //状态栏字体颜色
            .init()
        mOssUtils = OssUtils(this)

        // The adapter must exist before anything reads mAdapter, since it is lateinit.
        initChooseImgSelect()
    }

    override fun getStatusBarColor(): Int {
        return R.color.page_bg_white
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acSuggestTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                onBackPressed()
            }
        })

        mViewBinding.acSuggestTitle.setRightTextListener(object :
            TitleView.OnTitleViewRightTextClickListener {
            override fun onTitleViewRightTextClick() {
                // Opens the feedback list web page by appending a title query parameter to the
                // configured URL.
                ComWebActivity.start(this@SuggestActivity, H5Config.feedBack + "&title=反馈列表")
            }
        })

        mViewBinding.acSuggestCommit.clickWithTrigger {
            // Null or empty text becomes "", so the check below catches both cases.
            // Whitespace-only text still passes.
            val content =
                if (mViewBinding.etContent.text.isNullOrEmpty()) "" else mViewBinding.etContent.text.toString()
            if (content.isEmpty()) {
                toast("请输入您的意见")
                return@clickWithTrigger
            }
            // This dialog stays up until a failure branch or publishSuccess dismisses it.
            showProgressDialog()
            publishSuggest()
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val imgSelectBean = mAdapter.data[position] as ImgSelectBean
            // The placeholder "add" cell opens the picker limited to the free slots. With one
            // picture already chosen, the picker allows 4 - 1 = 3. Any other cell opens the
            // full-size viewer at its position.
            if (imgSelectBean.isHoldImg) {
                DialogUtils.showChoosePicDialog(
                    this@SuggestActivity,
                    4 - mAdapter.getRealData().size,
                    isNeedCompress = true
                ) { result -> choosePictureResult(result) }
            } else {
                navigateToBigImage(position)
            }
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val delBean = mAdapter.data[position] as ImgSelectBean
            // Any child click inside a cell removes that cell's item.
            mAdapter.remove(delBean)
        }

        mViewBinding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps the counter and the commit button in step with the text. "hello" shows
                // "5/200" and enables commit, while an empty field shows "0/200" and disables it.
                if (!s.isNullOrEmpty()) {
                    mViewBinding.tvNum.text = (s.length).toString() + "/" + 200
                    mViewBinding.acSuggestCommit.isEnabled = true
                } else {
                    mViewBinding.tvNum.text = "0/200"
                    mViewBinding.acSuggestCommit.isEnabled = false
                }
            }

        })

    }

    /**
     * Adds each picked path as an image and skips videos, so a result of two photos and one video
     * adds two items.
     */
    private fun choosePictureResult(result: List<PhotoOrVideoSelectBean>) {
        if (result.isNotEmpty()) {
            for (i in result.indices) {
                val photoOrVideoSelectBean = result[i]
                if (!photoOrVideoSelectBean.isVideo) {
                    mAdapter.addImage(photoOrVideoSelectBean.path)
                }
            }
        }
    }

    private fun publishSuggest() {
        // With the log checkbox ticked, the log is uploaded first and its path is passed on;
        // otherwise an empty path is used. A failed log upload ends the submit here, with the
        // dialog dismissed.
        if (mViewBinding.acSuggestCheck.isChecked) {
            mViewModel?.uploadLog(mOssUtils) { result, logPath ->
                if (!result) {
                    dismissProgress()
                    ToastUtils.show("日志上传失败，请取消上传本地日志选项")
                } else {
                    uploadImage(logPath)
                }
            }
        } else {
            uploadImage("")
        }
    }

    private fun uploadImage(logPath: String) {
        // With no pictures, suggest is called at once with null for the images. With pictures, it
        // is called only after the upload succeeds, and it receives the upload result.
        if (mAdapter.getRealData().isNotEmpty()) {
            mOssUtils.uploadDynamicImage(
                this@SuggestActivity,
                mAdapter.getFilePath()
            ) { isSuccess, result ->
                if (isSuccess) {
                    mViewModel?.suggest(
                        if (mViewBinding.etContent.text.isNullOrEmpty()) "" else mViewBinding.etContent.text.toString(),
                        result,
                        logPath
                    )
                } else {
                    dismissProgress()
                    ToastUtils.show("图片上传失败")
                }
            }
        } else {
            mViewModel?.suggest(
                if (mViewBinding.etContent.text.isNullOrEmpty()) "" else mViewBinding.etContent.text.toString(),
                null,
                logPath
            )
        }

    }

    private fun initChooseImgSelect() {
        mAdapter = ImgSelectAdapter()
        mViewBinding.rv.adapter = mAdapter
        mViewBinding.rv.layoutManager = GridLayoutManager(this@SuggestActivity, 4)
    }

    override fun publishSuccess(isSuccess: Boolean) {
        // Dismisses the dialog shown by the commit click. On failure the page stays open so the
        // text and pictures remain for another try.
        dismissProgress()
        if (isSuccess) {
            ToastUtils.show("提交成功")
            finish()
        } else {
            ToastUtils.show("提交失败")
        }
    }

    private fun navigateToBigImage(currentPosition: Int) {
        // Builds the path list from the real images only and passes currentPosition unchanged as
        // the starting index.
        val realList = mAdapter.getRealData()
        if (realList.isNotEmpty()) {
            val pathList: MutableList<String> = ArrayList()
            for (bean in realList) {
                pathList.add(bean.path)
            }
            BigImagePageActivity.start(
                this@SuggestActivity,
                pathList as List<String>,
                currentPosition,
                1
            )
        }
    }

}
