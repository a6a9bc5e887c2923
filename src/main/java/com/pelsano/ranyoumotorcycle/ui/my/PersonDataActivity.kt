/*
 * Edits the signed-in user's profile. loadData fills the option lists for sex, height, age and
 * emotional state, then asks the view model for the user's info and the tag catalogue, and their
 * callbacks fill the form. Choices from the bottom dialogs are kept as list indices in the
 * mCur*Index fields, where -1 means nothing chosen, and savePersonData sends those indices with
 * the text fields to the view model. Avatar changes and real-person checks first upload a picture
 * through OssUtils, then call the view model, and the results come back through the IPersonData
 * callbacks. Successful saves post an UpdateUserInfoMessage on the default EventBus.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import androidx.core.content.ContextCompat
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.KeyboardUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.H5Event
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateUserInfoMessage
import com.pelsano.ranyoumotorcycle.beans.user.PersonInfo
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag
import com.pelsano.ranyoumotorcycle.contracview.my.IPersonData
import com.pelsano.ranyoumotorcycle.databinding.ActivityParesonDataBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.view_model.my.PersonDataVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonDataActivity :
    BaseActivity<ActivityParesonDataBinding, PersonDataVM>(),
    IPersonData {

    /**
     * Last picked avatar file; setHeaderFile compares its path with a new pick to skip uploading
     * the same file again.
     */
    private var mHeaderFile: File? = null

    /**
     * Profile from the last getUseInfoSuccess; while it is null, savePersonData does nothing and
     * the real-person button asks for an avatar.
     */
    private var mPersonInfo: PersonInfo? = null

    /**
     * These lists are built in loadData and indexed by the set* methods, so they must be filled
     * before getUseInfoSuccess runs.
     */
    private lateinit var mSexList: MutableList<String>
    private lateinit var mHeightList: MutableList<String>
    private lateinit var mAgeList: MutableList<String>
    private lateinit var mEmotionList: MutableList<String>

    /**
     * Full tag catalogue, appended by getPersonalTags and handed to the tag dialog together with
     * the current selection.
     */
    private var mUserTags: MutableList<PersonalTag> = mutableListOf()
    private var mChooseUserTags: MutableList<PersonalTag> = mutableListOf()
    /**
     * Each index stays -1 until a value is set and is passed to saveUserInfo as is, so an
     * untouched field is sent as -1.
     */
    private var mCurSexIndex = -1//当前性别index
    private var mCurHeightIndex = -1//当前身高
    private var mCurAgeIndex = -1
    private var mCurEmotionIndex = -1//当前情感状态

    /**
     * Created in dynamicUI and used both by the avatar upload and by the real-person check.
     */
    private lateinit var mOssUtils: OssUtils

    /**
     * Full image URL of the avatar loaded from the server, left empty when the profile has none.
     */
    private var orgHeadUrl = ""

    override fun dynamicUI() {
        super.dynamicUI()
        mOssUtils = OssUtils(this)
    }

    override fun initClick() {
        super.initClick()
        // The title back button asks for confirmation the same way onBackPressed does, and
        // finishes only on confirm.
        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                DialogUtils.noticeUserDialog(
                    this@PersonDataActivity,
                    "温馨提示",
                    "确认退出当前页面？",
                    "确定",
                    "取消"
                ) { isConfirm ->
                    if (isConfirm) {
                        finish()
                    }
                }
            }
        })
        mViewBinding.headerUpload.clickWithTrigger {
            // The picker is opened for one image; only the first path is used, and it starts the
            // upload in setHeaderFile.
            DialogUtils.showChoosePicCompressDialog(this, 1) { selectList ->
                if (selectList.size > 0) {
                    val path = selectList[0].path
                    setHeaderFile(path)
                }
            }
        }

        //选择实名认证
        mViewBinding.chooseAuthLl.clickWithTrigger {
            // Real-name verification runs in a web page; an H5Event of type "certification" makes
            // getH5Event reload the profile.
            ComWebActivity.start(this, H5Config.account_Real)
        }
        //选择性别
        mViewBinding.chooseSexLl.clickWithTrigger {
            KeyboardUtils.hideSoftInput(this)
            // Opens at the current choice, or at row 0 when nothing is set.
            val index = if (mCurSexIndex < 0) 0 else mCurSexIndex
            DialogUtils.showCusBottomChooseDialog(
                this,
                "请选择性别",
                index,
                mSexList
            ) {
                setSex("$it")
            }
        }

        //选择身高
        mViewBinding.chooseHeightLl.clickWithTrigger {
            KeyboardUtils.hideSoftInput(this)
            // Height rows start at 140cm, so the default row 20 is 160cm.
            val index = if (mCurHeightIndex < 0) 20 else mCurHeightIndex
            DialogUtils.showCusBottomChooseDialog(
                this,
                "请选择身高",
                index,
                mHeightList
            ) {
                // The row index is turned back into centimetres because setHeight expects a
                // height; row 35 passes "175", which setHeight maps back to index 35.
                setHeight("${it + 140}")
            }
        }

        //选择年龄
        mViewBinding.chooseAgeLl.clickWithTrigger {
            KeyboardUtils.hideSoftInput(this)
            // Age rows start at 0, so the index equals the age and the default row 22 shows "22".
            val index = if (mCurAgeIndex < 0) 22 else mCurAgeIndex
            DialogUtils.showCusBottomChooseDialog(
                this,
                "请选择年龄",
                index,
                mAgeList
            ) {
                setAge("$it")
            }
        }

        //选择情感状态
        mViewBinding.chooseEmotionalLl.clickWithTrigger {
            KeyboardUtils.hideSoftInput(this)
            val index = if (mCurEmotionIndex < 0) 0 else mCurEmotionIndex
            DialogUtils.showCusBottomChooseDialog(
                this,
                "请选择情感状态",
                index,
                mEmotionList
            ) {
                setEmotionFlag("$it")
            }
        }

        //保存个人信息
        mViewBinding.personDataSave.clickWithTrigger {
            savePersonData()
        }

        //个人真人认证
        mViewBinding.personReal.clickWithTrigger {
            // A null mPersonInfo also gives a null avatar, so the !! below is reached only once
            // the profile has loaded.
            if (mPersonInfo?.avatar.isNullOrEmpty()) {
                ToastUtils.show("请先设置您的头像")
            } else {
                // The dialog shows the current avatar and authentication flag and hands back a
                // compressed, cropped photo; that photo is uploaded, and its URL is sent with the
                // avatar URL to checkUserHeader, whose result arrives in the checkUserHeader
                // callback.
                DialogUtils.showPersonRealTipDialog(
                    this,
                    HttpConstance.getImgUrl(mPersonInfo?.avatar),
                    mPersonInfo!!.isAuthenticationFlag(),
                    { compressCropFile ->
                        mOssUtils.uploadHeadPicture(compressCropFile) { isSuccess, ossUrl ->
                            runOnUiThread {
                                if (isSuccess) {
                                    mViewModel?.checkUserHeader(HttpConstance.getImgUrl(mPersonInfo?.avatar), ossUrl)
                                } else {
                                    dismissProgress()
                                    ToastUtils.show("图片上传失败")
                                }
                            }
                        }
                    })
            }
        }

        //选择个性标签
        mViewBinding.chooseTagLl.clickWithTrigger {
            // The dialog gets the full catalogue and the current selection; its result replaces
            // the selection through setTags.
            DialogUtils.showPersonChooseTagsDialog(this, mUserTags, mChooseUserTags) {
                setTags(it)
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // For sex and emotional state, the position of a label is the value that is saved. Height
        // holds 91 rows, from 140cm to 230cm, and age holds 101 rows, from 0 to 100.
        mSexList = mutableListOf("男", "女", "保密")
        mHeightList = mutableListOf()
        for (i in 140 until 231) {
            mHeightList.add("${i}cm")
        }
        mAgeList = mutableListOf()
        for (i in 0..100) {
            mAgeList.add("$i")
        }
        mEmotionList = mutableListOf("单身", "恋爱中", "已婚", "保密")

        // The lists above are filled first because getUseInfoSuccess indexes into them.
        mViewModel?.getUseInfo()
        mViewModel?.getUseTags()
    }

    override fun getUseInfoSuccess(personInfo: PersonInfo) {
        this.mPersonInfo = personInfo
        // Fills the form from the server profile; each set* method shows "未选择" in light text when
        // its value is null or empty.
        ImageLoader.loadCircle(HttpConstance.getImgUrl(personInfo.avatar), mViewBinding.personHeader, this)
        mViewBinding.editSignature.setText(personInfo.signature)
        mViewBinding.editNickname.setText(personInfo.nickName)
        setSex(personInfo.gender)
        setHeight(personInfo.heights)
        setAge(personInfo.age)
        setRealName(personInfo.realName)
        setEmotionFlag(personInfo.emotionFlag)
        setTags(personInfo.tagList)
        setAuthenticationFlag(personInfo.authenticationFlag)
        if (!personInfo.avatar.isNullOrEmpty()) {
            orgHeadUrl = HttpConstance.getImgUrl(personInfo.avatar)
        }
        // Location sharing is on only when locationFlag is exactly 1.
        mViewBinding.locationSwitch.isChecked = personInfo.locationFlag == 1
    }

    /**
     * Any flag other than 0 shows the verified icon; the flag is also written back into
     * mPersonInfo so the real-person dialog sees the latest state.
     */
    private fun setAuthenticationFlag(authenticationFlag: Int) {
        if (authenticationFlag == 0) {
            mViewBinding.icPersonReal.setImageResource(R.drawable.ic_person_unreal)
        } else {
            mViewBinding.icPersonReal.setImageResource(R.drawable.ic_person_real)
        }
        mPersonInfo?.authenticationFlag = authenticationFlag
    }

    override fun getPersonalTags(result: MutableList<PersonalTag>) {
        // Results are appended to the existing list rather than replacing it.
        mUserTags.addAll(result)
    }

    /**
     * On failure only the progress indicator is closed, and the page stays open.
     */
    override fun saveUserInfoResult(isSuccess: Boolean) {
        dismissProgress()
        if (isSuccess) {
            ToastUtils.show("保存成功")
            // The message carries the nickname and signature as currently typed in the form,
            // together with the profile id and current avatar.
            EventBus.getDefault().post(
                UpdateUserInfoMessage(
                    mPersonInfo!!.id,
                    mViewBinding.editNickname.text.toString(),
                    mPersonInfo?.avatar,
                    mViewBinding.editSignature.text.toString()
                )
            )
            finish()
        }
    }

    /**
     * A saved new avatar clears verification: the flag is set to 0 locally and the user is told to
     * verify again.
     */
    override fun saveUserHeaderResult(isSuccess: Boolean) {
        if (isSuccess) {
            setAuthenticationFlag(0)
            EventBus.getDefault().post(
                UpdateUserInfoMessage(
                    mPersonInfo!!.id,
                    mViewBinding.editNickname.text.toString(),
                    mPersonInfo?.avatar,
                    mViewBinding.editSignature.text.toString()
                )
            )
            ToastUtils.show("头像保存成功，请重新真人认证")
        } else {
            ToastUtils.show("头像保存失败")
        }
        dismissProgress()
    }

    override fun checkUserHeader(isSuccess: Boolean) {
        // Success sets the flag to 1, which switches the icon to verified and updates mPersonInfo.
        if (isSuccess) {
            ToastUtils.show("真人认证成功")
            setAuthenticationFlag(1)
        } else {
            ToastUtils.show("真人认证失败")
        }
    }

    //设置性别
    private fun setSex(gender: String?) {
        if (!gender.isNullOrEmpty()) {
            // The gender string is parsed straight into the list index, so "1" shows "女".
            mCurSexIndex = gender.toInt()
            mViewBinding.chooseSex.text = mSexList[mCurSexIndex]
            mViewBinding.chooseSex.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_bold
                )
            )
        } else {
            mViewBinding.chooseSex.text = "未选择"
            mViewBinding.chooseSex.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_light
                )
            )
        }
    }

    //设置身高
    private fun setHeight(height: String?) {
        if (!height.isNullOrEmpty()) {
            val h = height.toInt()
            // Heights under 140 go to the first row; for example, "175" gives index 35 and shows
            // "175cm".
            mCurHeightIndex = if (h < 140) 0 else h - 140
            mViewBinding.chooseHeight.text = mHeightList[mCurHeightIndex]
            mViewBinding.chooseHeight.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_regular
                )
            )
        } else {
            mViewBinding.chooseHeight.text = "未选择"
            mViewBinding.chooseHeight.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_light
                )
            )
        }
    }

    //设置年龄
    private fun setAge(age: String?) {
        if (!age.isNullOrEmpty()) {
            // The age string is used as the index, so "30" selects the row "30".
            mCurAgeIndex = age.toInt()
            mViewBinding.chooseAge.text = mAgeList[mCurAgeIndex]
            mViewBinding.chooseAge.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_regular
                )
            )
        } else {
            mViewBinding.chooseAge.text = "未选择"
            mViewBinding.chooseAge.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_light
                )
            )
        }
    }

    //设置情感状态
    private fun setEmotionFlag(emotionFlag: String?) {
        if (!emotionFlag.isNullOrEmpty()) {
            // The flag is the index into mEmotionList; for example, "2" shows "已婚".
            mViewBinding.chooseEmotional.text = mEmotionList[emotionFlag.toInt()]
            mCurEmotionIndex = emotionFlag.toInt()
            mViewBinding.chooseEmotional.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_regular
                )
            )
        } else {
            mViewBinding.chooseEmotional.text = "未选择"
            mViewBinding.chooseEmotional.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_light
                )
            )
        }
    }

    //设置个性标签
    private fun setTags(tags: List<PersonalTag>?) {
        // Joins tag names with "、", so tags A, B and C show "A、B、C". Each tag is also marked as
        // chosen so the tag dialog shows it selected.
        if (!tags.isNullOrEmpty()) {
            mChooseUserTags = mutableListOf()
            val str = StringBuffer()
            tags.forEachIndexed { index, personalTag ->
                str.append(personalTag.tagStr)
                if (index < tags.size - 1) {
                    str.append("、")
                }
                personalTag.isChoose = true
                // mChooseUserTags is replaced with a fresh list first, so it holds only this selection.
                mChooseUserTags.add(personalTag)
            }
            mViewBinding.chooseTag.text = str.toString()
            mViewBinding.chooseTag.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_regular
                )
            )
        } else {
            mViewBinding.chooseTag.text = "未选择"
            mViewBinding.chooseTag.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_light
                )
            )
            // Empty or null input clears the current selection in place.
            mChooseUserTags.clear()
        }
    }


    //设置真实姓名
    private fun setRealName(realName: String?) {
        if (!realName.isNullOrEmpty()) {
            mViewBinding.chooseAuth.text = realName
            mViewBinding.chooseAuth.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_regular
                )
            )
        } else {
            // With no real name, a prompt to finish real-name verification is shown in light text.
            mViewBinding.chooseAuth.text = "为了您的车辆安全，请尽快完成实名认证"
            mViewBinding.chooseAuth.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.font_light
                )
            )
        }
    }

    //个人信息保存
    private fun savePersonData() {
        // Does nothing until the profile has loaded.
        if (mPersonInfo == null) {
            return
        }
        // The nickname must be non-blank after trimming; the signature is sent untrimmed.
        if (mViewBinding.editNickname.text.toString().trim().isBlank()) {
            ToastUtils.showShort("昵称不能为空")
            return
        }
        // Sends indices, not labels: height goes as centimetres minus 140, and unset fields go as
        // -1.
        mViewModel?.saveUserInfo(
            mPersonInfo?.avatar,
            mViewBinding.editNickname.text.toString().trim(),
            mViewBinding.editSignature.text.toString(),
            mCurSexIndex,
            mCurHeightIndex,
            mCurAgeIndex,
            mCurEmotionIndex,
            mChooseUserTags,
            mViewBinding.locationSwitch.isChecked
        )
    }

    override fun onBackPressed() {
        DialogUtils.noticeUserDialog(
            this,
            "温馨提示",
            "确认退出当前页面？",
            "确定",
            "取消"
        ) { isConfirm ->
            if (isConfirm) {
                // The hardware back key also needs confirmation; the default back handling runs
                // only after the user confirms.
                super.onBackPressed()
            }
        }
    }

    /**
     * Delivered on the main thread; only the "certification" type reloads the profile, which
     * refreshes the real-name text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getH5Event(event: H5Event) {
        if (event.type == "certification") {
            mViewModel?.getUseInfo()
        }
    }

    private fun setHeaderFile(filePath: String) {
        // Picking the same file again returns early, so it is not uploaded a second time.
        if (mHeaderFile != null && mHeaderFile!!.absolutePath == filePath) {
            return
        }
        mHeaderFile = FileUtils.getFileByPath(filePath)
        // The local file is shown at once as a circular preview, before the upload finishes.
        ImageLoader.loadCircle(filePath, mViewBinding.personHeader, this)
        mOssUtils.uploadHeadPicture(mHeaderFile!!) { isSuccess, ossUrl ->
            if (isSuccess) {
                // The avatar takes the uploaded URL before the server save, so later saves and
                // update messages carry the new avatar.
                mPersonInfo?.avatar = ossUrl
                runOnUiThread {
                    mViewModel?.saveUserHeader(ossUrl)
                }
            } else {
                // On upload failure the progress indicator is closed and the server save is
                // skipped.
                dismissProgress()
                ToastUtils.show("图片上传失败")
            }
        }
    }


    /**
     * 获取用户头像图片的base64数据
     */
    private fun getUserHeaderBase64(headerFile: File?, headerPath: String?, callBack: (String) -> Unit) {
        // Prefers the local file; otherwise it first loads the image from headerPath. With
        // neither, the callback is never called.
        if (headerFile != null) {
            val base64 = ImageUtils.imageToString(headerFile)
            callBack.invoke(base64)
        } else if (!headerPath.isNullOrEmpty()) {
            ImageLoader.getFile(headerPath, this) {
                val base64 = ImageUtils.imageToString(it)
                callBack.invoke(base64)
            }
        }
    }
}
