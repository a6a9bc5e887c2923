/*
 * Runs a bottom popup that walks the user through a profile in steps 0 to 6: an intro, nickname,
 * avatar, gender, age and height, tags, then a finish page showing a completeness percentage.
 * onCreate binds the views and starts loading the profile. The tag list and suggested nicknames
 * are fetched only after the profile arrives, and the Next button will not advance until it has
 * loaded. Every step change runs hideCurStepContain, changes mStep, then runs showNexStepContain
 * and changeBottomBtn, and all of these switch on mStep. At step 5 the inputs are saved, with a
 * newly picked avatar uploaded first, and a successful save moves to step 6. callBack receives
 * whether that save succeeded.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.my.PersonChooseTagAdapter
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.NearestUserFirstComplete
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateUserInfoMessage
import com.pelsano.ranyoumotorcycle.beans.request.RequestModifyPersonBean
import com.pelsano.ranyoumotorcycle.beans.user.PersonInfo
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag
import com.pelsano.ranyoumotorcycle.databinding.DialogNearCompleteInfoBinding
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.PostRequest
import io.reactivex.Observable
import java.io.File
import org.greenrobot.eventbus.EventBus
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 分步完善个人资料的底部弹窗
 */

class NearCompleteInfoDialog(private val mActivity: FragmentActivity) :
    BottomPopupView(mActivity) {
    private lateinit var mViewBinding: DialogNearCompleteInfoBinding
    private lateinit var mAdapter: PersonChooseTagAdapter
    /**
     * Current page, 0 to 6; the visible container, the title and the bottom buttons are all chosen
     * from this value.
     */
    private var mStep: Int = 0
    /**
     * Receives isCompleteDismiss, which is true only after the profile save at step 5 has
     * succeeded.
     */
    var callBack: ((complete: Boolean) -> Unit)? = null
    /**
     * Set once the save succeeds and never reset, so any later dismissal also reports true.
     */
    private var isCompleteDismiss = false

    /**
     * Null until the profile request succeeds; while it is null, Next cannot move past steps 0 to
     * 4.
     */
    private var mPersonInfo: PersonInfo? = null

    private val mNickNameList = mutableListOf<String>()
    /**
     * Index into mNickNameList of the suggestion shown; -1 means no suggestion has been picked
     * yet.
     */
    private var mCurNickNameIndex: Int = -1

    private lateinit var mOssUtils: OssUtils
    /**
     * Avatar picked in this popup; when set, it is uploaded before the profile save and counts
     * toward completeness.
     */
    private var mHeaderFile: File? = null

    /**
     * Holds "0", "1" or "2" once a gender button or the loaded profile sets it; empty counts as
     * not filled in.
     */
    private var mCurGender = ""

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_near_complete_info
    }

    /**
     * Caps the popup at 420dp, converted to pixels.
     */
    override fun getMaxHeight(): Int {
        return SizeUtils.dp2px(420f)
    }

    override fun onCreate() {
        super.onCreate()
        mOssUtils = OssUtils(mActivity)
        // Starts the asynchronous profile load; its result fills the views bound on the next line.
        getPersonInfo()
        mViewBinding = DialogNearCompleteInfoBinding.bind(popupImplView)
        mViewBinding.dialogNearCompleteInfoClose.clickWithTrigger {
            dismiss()
        }
        mViewBinding.editNicknameRefresh.clickWithTrigger {
            // Cycles through the suggestions. With 3 names, index 2 wraps to 0 and the start value
            // -1 moves to 0. With an empty list, size - 1 is -1, so the index becomes 0 and the
            // bounds check below skips setText.
            if (mCurNickNameIndex >= mNickNameList.size - 1) {
                mCurNickNameIndex = 0
            } else mCurNickNameIndex++
            if (mCurNickNameIndex < mNickNameList.size) {
                mViewBinding.editNickname.setText(mNickNameList[mCurNickNameIndex])
            }
        }

        mViewBinding.headerUpload.clickWithTrigger {
            // Opens a picker limited to one image; the first returned path becomes the new avatar.
            DialogUtils.showChoosePicCompressDialog(mActivity, 1) {
                if (it.size > 0) {
                    setHeaderFile(it[0].path)
                }

            }
        }

        mViewBinding.genderMan.clickWithTrigger {
            chooseGender("0")
        }
        mViewBinding.genderWomen.clickWithTrigger {
            chooseGender("1")
        }
        mViewBinding.genderUnknow.clickWithTrigger {
            chooseGender("2")
        }

        mViewBinding.dialogNearCompleteInfoCancel.clickWithTrigger {
            // At step 0 this closes the popup. From step 1 on, Cancel is hidden there, so going
            // back only happens from steps 2 to 5.
            if (mStep == 0) {
                dismiss()
            } else {
                hideCurStepContain()
                mStep--
                showNexStepContain()
                changeBottomBtn()
            }
        }
        mViewBinding.dialogNearCompleteInfoNext.clickWithTrigger {
            // Step 5 saves and advances only if the server accepts; step 6 finishes; earlier steps
            // simply move forward once the profile has loaded.
            when (mStep) {
                5 -> {
                    updateUserInfo()
                }

                6 -> {
                    callBack?.invoke(isCompleteDismiss)
                    dismiss()
                }

                else -> {
                    if (mPersonInfo != null) {
                        hideCurStepContain()
                        mStep++
                        showNexStepContain()
                        changeBottomBtn()
                    }
                }
            }
        }

        mViewBinding.skipReal.clickWithTrigger {
            // Real-person verification needs an avatar stored on the server; a picture picked here
            // but not yet saved does not count.
            if (mPersonInfo?.avatar.isNullOrEmpty()) {
                ToastUtils.show("请先设置您的头像")
                return@clickWithTrigger
            }
            // The popup closes first. The tip dialog then hands back a captured picture, which is
            // uploaded, and its storage path is compared with the current avatar URL by
            // checkUserHeader.
            this.dismissWith {
                DialogUtils.showPersonRealTipDialog(
                    mActivity,
                    HttpConstance.getImgUrl(mPersonInfo?.avatar), false
                ) {
                    mOssUtils.uploadHeadPicture(it) { success, path ->
                        mActivity.runOnUiThread {
                            if (success) {
                                checkUserHeader(HttpConstance.getImgUrl(mPersonInfo?.avatar), path)
                            } else {
                                ToastUtils.show("图片上传失败")
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Sets the bottom buttons for the new mStep. Cancel appears as the back button only on steps 2
     * to 5, and step 6 relabels Next as the enter button. Step 0 has no case, so the buttons keep
     * their initial state there.
     */
    private fun changeBottomBtn() {
        when (mStep) {
            1 -> {
                mViewBinding.dialogNearCompleteInfoCancel.visibility = View.GONE
                mViewBinding.dialogNearCompleteInfoNext.setText("下一步")
            }

            2, 3, 4, 5 -> {
                mViewBinding.dialogNearCompleteInfoCancel.setText("上一步")
                mViewBinding.dialogNearCompleteInfoCancel.visibility = View.VISIBLE
                mViewBinding.dialogNearCompleteInfoNext.setText("下一步")
            }

            6 -> {
                mViewBinding.dialogNearCompleteInfoCancel.visibility = View.GONE
                mViewBinding.dialogNearCompleteInfoNext.setText("进入")
            }

        }

    }

    /**
     * Shows the container and title for mStep after it has changed. Steps 3 and 4 reload their
     * inputs from the loaded profile each time they are shown, so going back to them replaces
     * edits with the profile values. For gender this only happens when the profile has one, since
     * chooseGender ignores empty input.
     */
    private fun showNexStepContain() {
        when (mStep) {
            1 -> {
                mViewBinding.dialogNearCompleteInfoStep1.visibility = View.VISIBLE
                mViewBinding.dialogNearCompleteInfoTitle.setText("您的昵称")

            }

            2 -> {
                mViewBinding.dialogNearCompleteInfoStep2.visibility = View.VISIBLE
                mViewBinding.dialogNearCompleteInfoTitle.setText("您的头像")
            }

            3 -> {
                mViewBinding.dialogNearCompleteInfoStep3.visibility = View.VISIBLE
                mViewBinding.dialogNearCompleteInfoTitle.setText("您的性别")
                chooseGender(mPersonInfo?.gender)
            }

            4 -> {
                mViewBinding.dialogNearCompleteInfoStep4.visibility = View.VISIBLE
                mViewBinding.dialogNearCompleteInfoTitle.setText("您的年龄")
                mViewBinding.editAge.setText(mPersonInfo?.age)
                mViewBinding.editHeight.setText(mPersonInfo?.heights)
            }

            5 -> {
                mViewBinding.dialogNearCompleteInfoStep5.visibility = View.VISIBLE
                mViewBinding.dialogNearCompleteInfoTitle.setText("选择您的标签")
            }

            6 -> {
                mViewBinding.dialogNearCompleteInfoFinish.visibility = View.VISIBLE
                // Progress is computed when the finish page opens, from the inputs as they stand
                // then.
                mViewBinding.completeInfoProgress.setProgress(getCompleteProgress())
                // Users whose flag is 1 get no verification button. saveUserInfo lowers the flag
                // to 0 after a new avatar is saved, so in that case the button appears.
                if (mPersonInfo?.authenticationFlag == 1) {
                    mViewBinding.skipReal.visibility = View.GONE
                } else {
                    mViewBinding.skipReal.visibility = View.VISIBLE
                }

                mViewBinding.dialogNearCompleteInfoTitle.setText("")

            }

        }

    }

    /**
     * Hides the container of the step being left, so it must run before mStep changes. Step 6 has
     * no case because stepping never leaves the finish page.
     */
    private fun hideCurStepContain() {
        when (mStep) {
            0 -> {
                mViewBinding.dialogNearCompleteInfoStep0.visibility = View.GONE
            }

            1 -> {
                mViewBinding.dialogNearCompleteInfoStep1.visibility = View.GONE
            }

            2 -> {
                mViewBinding.dialogNearCompleteInfoStep2.visibility = View.GONE

            }

            3 -> {
                mViewBinding.dialogNearCompleteInfoStep3.visibility = View.GONE

            }

            4 -> {
                mViewBinding.dialogNearCompleteInfoStep4.visibility = View.GONE
            }

            5 -> {
                mViewBinding.dialogNearCompleteInfoStep5.visibility = View.GONE

            }

        }
    }


    private fun initTagAdapter(userTags: MutableList<PersonalTag>) {
        // Marks the tags the user already has as chosen, matching through contains, i.e.
        // PersonalTag equality.
        if (mPersonInfo?.tagList != null && !mPersonInfo?.tagList.isNullOrEmpty()) {
            userTags.forEach {
                it.isChoose = mPersonInfo?.tagList!!.contains(it)
            }
        }
        // Recreated every time the tag list loads. Other methods check that mAdapter is initialized,
        // so they treat a tag request that has not completed as no chosen tags.
        mAdapter = PersonChooseTagAdapter()
        mAdapter.setList(userTags)
        val manager = FlexboxLayoutManager(context)
        manager.setFlexDirection(FlexDirection.ROW)
        manager.setFlexWrap(FlexWrap.WRAP)
        manager.setJustifyContent(JustifyContent.FLEX_START)
        manager.setAlignItems(AlignItems.CENTER)
        mViewBinding.dialogNearCompleteInfoStep5.apply {
            adapter = mAdapter
            layoutManager = manager
        }
        // A tap toggles the tag's chosen flag and redraws only that item. getChooseTag reads the
        // chosen set back when saving and when computing progress.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.data[position] as PersonalTag
            item.isChoose = !(mAdapter.data[position] as PersonalTag).isChoose
            mAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Fetches the profile. The tag and nickname requests start only on success, because both read
     * mPersonInfo. Failures are ignored and leave mPersonInfo null.
     */
    private fun getPersonInfo() {
        val observable = EasyHttp.get("user-center/account/getPersonalDataInfo")
            .execute(PersonInfo::class.java)
        observable.subscribe({
            mPersonInfo = it
            setPersonInfo()
            getUseTags()
            getNickName()
        }, {

        })
    }

    private fun setPersonInfo() {
        if (mPersonInfo == null) {
            return
        }
        //昵称
        mViewBinding.editNickname.setText(mPersonInfo?.nickName)
        // Places the cursor after the loaded nickname, or at 0 when it is empty.
        mViewBinding.editNickname.setSelection(mViewBinding.editNickname.text.isNullOrEmpty().run {
            if (this) {
                ""
            } else {
                mViewBinding.editNickname.text.toString()
            }
        }.length)
        //头像
        val imgUrl = HttpConstance.getImgUrl(mPersonInfo?.avatar)
        ImageLoader.loadCircle(imgUrl, mViewBinding.personHeader, context)
    }

    private fun setHeaderFile(filePath: String) {

        // Picking the same file path again is ignored.
        if (mHeaderFile != null && mHeaderFile?.absolutePath == filePath) {
            return
        }
        mHeaderFile = FileUtils.getFileByPath(filePath)
        mActivity.let { activity ->
            ImageLoader.loadCircle(
                filePath, mViewBinding.personHeader,
                activity
            )
        }
    }

    /**
     * Resets all three buttons to the unselected look, then highlights the chosen one and dims the
     * other two to 20% opacity. Null or empty input changes nothing. A value other than "0", "1"
     * or "2" leaves all three unselected but is still stored.
     */
    private fun chooseGender(gender: String?) {
        if (gender.isNullOrEmpty()) {
            return
        }
        mViewBinding.textGenderMan.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
        mViewBinding.genderMan.setBackgroundResource(R.drawable.shape_nearby_gender_bg)
        mViewBinding.genderManChoose.visibility = View.GONE
        mViewBinding.textWomenMan.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
        mViewBinding.genderWomen.setBackgroundResource(R.drawable.shape_nearby_gender_bg)
        mViewBinding.genderWomenChoose.visibility = View.GONE
        mViewBinding.textUnknow.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
        mViewBinding.genderUnknow.setBackgroundResource(R.drawable.shape_nearby_gender_bg)
        mViewBinding.genderUnknowChoose.visibility = View.GONE

        mViewBinding.genderMan.alpha = 1.0f
        mViewBinding.genderWomen.alpha = 1.0f
        mViewBinding.genderUnknow.alpha = 1.0f

        when (gender) {
            "0" -> {
                mViewBinding.textGenderMan.setTextColor(ContextCompat.getColor(context, R.color.com_white))
                mViewBinding.genderMan.setBackgroundResource(R.drawable.shape_nearby_gender_man_choose)
                mViewBinding.genderManChoose.visibility = View.VISIBLE
                mViewBinding.genderWomen.alpha = 0.2f
                mViewBinding.genderUnknow.alpha = 0.2f
            }

            "1" -> {
                mViewBinding.textWomenMan.setTextColor(ContextCompat.getColor(context, R.color.com_white))
                mViewBinding.genderWomen.setBackgroundResource(R.drawable.shape_nearby_gender_woman_choose)
                mViewBinding.genderWomenChoose.visibility = View.VISIBLE
                mViewBinding.genderMan.alpha = 0.2f
                mViewBinding.genderUnknow.alpha = 0.2f
            }

            "2" -> {
                mViewBinding.textUnknow.setTextColor(ContextCompat.getColor(context, R.color.com_white))
                mViewBinding.genderUnknow.setBackgroundResource(R.drawable.shape_nearby_gender_unknow_choose)
                mViewBinding.genderUnknowChoose.visibility = View.VISIBLE
                mViewBinding.genderMan.alpha = 0.2f
                mViewBinding.genderWomen.alpha = 0.2f
            }
        }
        mCurGender = gender
    }

    /**
     * Loads the selectable tags. A null or empty reply still builds an empty adapter, so mAdapter
     * becomes initialized. A failure goes to HTTPErrorCode and leaves mAdapter uninitialized.
     */
    private fun getUseTags() {
        val observable: Observable<MutableList<PersonalTag>> =
            EasyHttp.get("bbs-center/dynamicTrackManage/getTagNearbyList")
                .execute<MutableList<PersonalTag>>(NearCompleteInfoDialogPersonalTagsTypeToken().type)

        observable.subscribe({
            if (it.isNullOrEmpty()) {
                initTagAdapter(mutableListOf())
            } else {
                initTagAdapter(it)
            }
        }, {
            HTTPErrorCode.dealError(it)
        })
    }

    /**
     * Counts six items: avatar (stored or newly picked), nickname, gender, age, height and at
     * least one chosen tag. Returns the filled share as a truncated whole percent, so 4 of 6 gives
     * 66.67, returned as 66, and all six give 100.
     */
    private fun getCompleteProgress(): Int {
        var curNum = 0f
        if (mPersonInfo?.avatar.isNullOrEmpty().not() || mHeaderFile != null) {
            curNum++
        }
        if (mViewBinding.editNickname.text.isNullOrEmpty().run {
                if (this) {
                    ""
                } else {
                    mViewBinding.editNickname.text.toString()
                }
            }.length > 0) {
            curNum++
        }
        if (mCurGender.isNotEmpty()) {
            curNum++
        }
        if (mViewBinding.editAge.text.isNullOrEmpty().run {
                if (this) {
                    ""
                } else {
                    mViewBinding.editAge.text.toString()
                }
            }.length > 0) {
            curNum++
        }
        if (mViewBinding.editHeight.text.isNullOrEmpty().run {
                if (this) {
                    ""
                } else {
                    mViewBinding.editHeight.text.toString()
                }
            }.length > 0) {
            curNum++
        }
        if (::mAdapter.isInitialized && mAdapter.getChooseTag().isNotEmpty()) {
            curNum++
        }
        return ((curNum / 6.0) * 100).toInt()

    }

    /**
     * Appends the server-made nickname suggestions. Only when the profile has no nickname is the
     * first suggestion put into the field, with the cursor at its end.
     */
    private fun getNickName() {
        val observable: Observable<MutableList<String>> =
            EasyHttp.get("user-center/internal/word/make/nickname")
                .execute<MutableList<String>>(NearCompleteInfoDialogNickNamesTypeToken().type)
        observable.subscribe({
            mNickNameList.addAll(it)
            if (mPersonInfo != null) {
                if (mPersonInfo?.nickName.isNullOrEmpty()) {
                    mCurNickNameIndex = 0
                    mViewBinding.editNickname.setText(mNickNameList[mCurNickNameIndex])
                    mViewBinding.editNickname.setSelection(mViewBinding.editNickname.text.isNullOrEmpty()
                        .run {
                            if (this) {
                                ""
                            } else {
                                mViewBinding.editNickname.text.toString()
                            }
                        }.length
                    )
                }
            }

        }, {

        })
    }

    /**
     * Called by updateUserInfo only when mHeaderFile is set. Uploads the picked avatar, then saves
     * the profile with the returned storage path. If the upload fails, nothing is saved and the
     * user stays on step 5.
     */
    private fun uploadHead() {
        mOssUtils.uploadHeadPicture(mHeaderFile!!) { flag, path ->
            if (flag) {
                LogUtils.d("图片地址：$path")
                mActivity.runOnUiThread {
                    saveUserInfo(path)
                }
            } else {
                ToastUtils.show("图片上传失败")
            }
        }
    }

    /**
     * Reads nickname, age and height as text, sending empty fields as empty strings, and collects
     * the ids of the chosen tags. If the tag list never loaded, an empty list is sent.
     */
    private fun saveUserInfo(headPath: String = "") {
        val nick = mViewBinding.editNickname.text.isNullOrEmpty().run {
            if (this) {
                ""
            } else {
                mViewBinding.editNickname.text.toString()
            }
        }
        val age = mViewBinding.editAge.text.isNullOrEmpty().run {
            if (this) {
                ""
            } else {
                mViewBinding.editAge.text.toString()
            }
        }
        val height = mViewBinding.editHeight.text.isNullOrEmpty().run {
            if (this) {
                ""
            } else {
                mViewBinding.editHeight.text.toString()
            }
        }
        val chooseTagList = mutableListOf<String>()
        if (::mAdapter.isInitialized) mAdapter.getChooseTag().forEach {
            chooseTagList.add(it.tagId)
        }

        // Builds a one-off Retrofit instance with a Gson converter, which serializes the request
        // bean for the NearestUserFirstComplete service.
        val custom = EasyHttp.custom().addConverterFactory(
            GsonConverterFactory.create(
                Gson()
            )
        ).build()
        val service = custom.create(NearestUserFirstComplete::class.java)

        val call = custom.call(
            service.modify(
                RequestModifyPersonBean(
                    headPath.ifEmpty { "" },
                    nick.ifEmpty { "" },
                    null,
                    mCurGender,
                    height,
                    age,
                    null,
                    null,
                    null,
                    null,
                    chooseTagList.ifEmpty { mutableListOf() }
                )
            )
        )
        val observable = call

        observable.subscribe({
            if (it.isSuccess()) {
                // A newly uploaded avatar lowers a verified flag of 1 to 0 locally, so the finish
                // page offers verification again.
                if (headPath.isNotEmpty()) {
                    mPersonInfo?.let {
                        if (it.authenticationFlag == 1) {
                            mPersonInfo?.authenticationFlag = 0
                        }
                    }
                }
                // 成功
                isCompleteDismiss = true
                // Notifies other screens of the new nickname and avatar path over EventBus.
                // mPersonInfo is non-null here, because step 5 cannot be reached without it and it
                // is never cleared.
                EventBus.getDefault().post(
                    UpdateUserInfoMessage(
                        mPersonInfo!!.id,
                        mViewBinding.editNickname.text.isNullOrEmpty().run {
                            if (this) {
                                ""
                            } else {
                                mViewBinding.editNickname.text.toString()
                            }
                        },
                        headPath.ifEmpty { "" }, ""
                    )
                )
                // Only a successful save moves from step 5 to the finish page.
                hideCurStepContain()
                mStep++
                showNexStepContain()
                changeBottomBtn()
            } else {
                ToastUtils.show(it.respMsg)
            }
        }, {
            ToastUtils.show("保存信息失败:${it.message}")
        }, {

        })
    }

    /**
     * Entry point for the step 5 save. A newly picked avatar is uploaded first; otherwise the save
     * runs with an empty avatar path.
     */
    private fun updateUserInfo() {
        if (mHeaderFile != null) {
            uploadHead()
        } else {
            saveUserInfo("")
        }
    }


    /**
     * Turns the header image into a string with ImageUtils.imageToString, preferring the local
     * file. Without a file it loads the image from headerPath, and with neither it never invokes
     * the callback.
     */
    private fun getUserHeaderBase64(
        headerFile: File?,
        headerPath: String?,
        callBack: (String) -> Unit
    ) {
        if (headerFile != null) {
            val srcImage = ImageUtils.imageToString(headerFile)
            callBack.invoke(srcImage)
            return
        }
        if (headerPath.isNullOrEmpty()) {
            return
        }
        ImageLoader.getFile(headerPath, mActivity) {
            val srcImage = ImageUtils.imageToString(it)
            callBack.invoke(srcImage)
        }
    }

    /**
     * Sends both images to the face-match endpoint as JSON. Any successful response, whatever its
     * body, counts as verified and closes the popup; a request error shows the failure toast.
     */
    private fun checkUserHeader(srcImage: String, targetImage: String) {
        val observable = (EasyHttp.post("admin-center/baidu/face/match/postBaiduFaceMatchResult/V2")
            .params("srcImage", srcImage)
            .params("targetImage", targetImage)
            .upJson() as PostRequest).execute(Any::class.java)
        observable.subscribe({
            ToastUtils.show("真人认证成功")
            this.dismiss()
        }, {
            ToastUtils.show("真人认证失败")

        })

    }

    /**
     * Runs on dismissal and reports through callBack whether the profile save succeeded.
     */
    override fun onDismiss() {
        LogUtils.d("是否完成信息完善：$isCompleteDismiss")

        callBack?.invoke(isCompleteDismiss)
        super.onDismiss()
    }
}
