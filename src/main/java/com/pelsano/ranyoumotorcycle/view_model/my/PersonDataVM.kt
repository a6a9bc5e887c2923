/*
 * Drives the personal-profile screen: it loads the user's profile and tag list, saves avatar and
 * profile edits, checks a face match between two images, sets the circle visible range, and turns
 * an avatar into a Base64 string. Each request method builds an EasyHttp or Retrofit call and
 * registers its subscription through addDisposable with a path string as the key. Results go back
 * through mView or a passed callback. Errors go to HTTPErrorCode.dealError, and several methods
 * also send false or an empty list, so the view still receives an answer.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.ImageUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.ModifyPersonalService
import com.pelsano.ranyoumotorcycle.beans.request.RequestModifyPersonBean
import com.pelsano.ranyoumotorcycle.beans.user.PersonInfo
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag
import com.pelsano.ranyoumotorcycle.contracview.my.IPersonData
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.zhouyou.http.EasyHttp
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

class PersonDataVM : BaseViewModel<IPersonData>(){

    /** 车友圈可见范围（km）保存成功后的回调 */
    interface CircleRangeCallback {
        fun setCircleRangeSuccess(range: String)
    }

    companion object {
        /** 旧版圈子页面不绑定视图，直接用这一个实例设置可见范围 */
        val instance: PersonDataVM by lazy { PersonDataVM() }
    }

    /**
     * 设置车友圈可见范围，range 为公里数；成功后存入登录信息，再通知 callback
     */
    fun setCircleRange(range: String, callback: CircleRangeCallback) {
        addDisposable(EasyHttp.post("account/updateScope")
            .params("scope", range)
            .execute(Any::class.java)
            .subscribe({
                // The range is saved before notifying, so the callback can read the stored value.
                // Range must parse as a whole number; for example "5" becomes 5L, but anything
                // else makes toLong throw before the callback is reached.
                SpUtil.saveScope(range.toLong())
                callback.setCircleRangeSuccess(range)
            }, { err ->
                HTTPErrorCode.dealError(err)
            }), "account/updateScope")
    }


    //获取用户个人资料
    fun getUseInfo() {
        // The progress dialog opens when the request is subscribed, and doFinally closes it after
        // success or error alike. Only success reaches getUseInfoSuccess.
        addDisposable(EasyHttp.get("user-center/account/getPersonalDataInfo")
            .execute(PersonInfo::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({ personInfo ->
                //提示成功
                mView?.getUseInfoSuccess(personInfo)
            }, { err ->
                HTTPErrorCode.dealError(err)
            }),"user-center/account/getPersonalDataInfo")
    }


        /**
         * 获取标签
         */
        fun getUseTags() {
            // A TypeToken carries the generic list type, so the response parses into a list of
            // PersonalTag. On failure the view still gets an empty list before the error is
            // handled, so each request ends in one getPersonalTags call.
            addDisposable(EasyHttp.get("bbs-center/dynamicTrackManage/getTagNearbyList")
                .execute<MutableList<PersonalTag>>(object : TypeToken<MutableList<PersonalTag>?>() {}.type)
                .subscribe({ tags ->
                    //提示成功
                    mView?.getPersonalTags(tags)
                }, { err ->
                    mView?.getPersonalTags(arrayListOf())
                    HTTPErrorCode.dealError(err)
                }),"bbs-center/dynamicTrackManage/getTagNearbyList"
            )
        }

        /**
         * 保存用户头像地址
         */
    fun saveUserHeader(avatar: String){
        addDisposable(EasyHttp.get("user-center/account/putAccountAvatarUrl")
            .params("url",avatar)
            .execute(Any::class.java)
            .subscribe({
                mView?.saveUserHeaderResult(true)
            }, { err ->
                HTTPErrorCode.dealError(err)
                // The error is handled first and then false is reported, so the view hears one
                // result whether the call succeeds or fails.
                mView?.saveUserHeaderResult(false)
            }),"user-center/account/putAccountAvatarUrl")
    }

    /**
     * 保存用户的信息
     */
    fun saveUserInfo(avatar:String?,nickName:String?,signature:String?,gender:Int,heights:Int,age:Int,emotionFlag:Int,tagIdList:List<PersonalTag>,locationFlag:Boolean) {
        // Only the tag ids are sent, in the same order as tagIdList.
        val tagIds = arrayListOf<String>()
        for (tag in tagIdList){
            tagIds.add(tag.tagId)
        }

        // A separate Retrofit client is built from EasyHttp's settings with a Gson converter, so
        // the request bean is serialised by Gson for ModifyPersonalService.
        val retrofit = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()

         // Null or empty strings become "", and negative numbers mean unset and also become "".
         // Heights is an offset from 140: heights 30 is sent as "170" and heights 0 as "140". The
         // location flag goes out as 1 or 0.
         addDisposable(retrofit.call(retrofit.create(ModifyPersonalService::class.java).modify(RequestModifyPersonBean(
                if (avatar.isNullOrEmpty()) "" else avatar!!,
                if (nickName.isNullOrEmpty()) "" else nickName!!,
                if (signature.isNullOrEmpty()) "" else signature!!,
                 if (gender < 0) "" else gender.toString(),
                 if (heights < 0) "" else (heights + 140).toString(),
                 if (age < 0) "" else age.toString(),
                 if (emotionFlag < 0) "" else emotionFlag.toString(),
                if (locationFlag) 1 else 0,
                 arrayListOf(),
                 arrayListOf(),
                 if (tagIds.isEmpty()) arrayListOf() else tagIds)))
            .subscribe({ result ->
                if (!result.isSuccess()){
                    // A reply that arrives but reports failure shows its message, and then the
                    // view gets false.
                    HTTPErrorCode.toastErrorMessage(result)
                }
                mView?.saveUserInfoResult(result.isSuccess())
            },{
                // A transport or parsing error is logged and handled, and then the view gets
                // false.
                LogUtils.d("保存用户信息：${it.message}")
                HTTPErrorCode.dealError(it)
                mView?.saveUserInfoResult(false)
            },{

            }),"user-center/account/modifyPersonalData")
    }

        //人脸检测
    fun checkUserHeader(srcImage:String,targetImage:String){
        // The progress dialog works as in getUseInfo. Any successful reply means true and its body
        // is ignored; on error the view gets false before the error is handled.
        addDisposable(EasyHttp.post("admin-center/baidu/face/match/postBaiduFaceMatchResult/V2")
            .params("srcImage",srcImage)
            .params("targetImage",targetImage)
            .upJson()
            .execute(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.checkUserHeader(true)
            }, { err ->
                mView?.checkUserHeader(false)
                HTTPErrorCode.dealError(err)
            }),"admin-center/baidu/face/match/postBaiduFaceMatchResult/V2")
    }

    /**
     * 将头像文件（或头像地址对应的文件）转为Base64字符串
     */
    fun getUserHeaderBase64(context: Context,headerFile: File?,headerPath:String?,callBack:(baseStr:String)->Unit){
        // A given file takes precedence over headerPath. With neither, callBack is never invoked,
        // so callers should not wait on it. In the path case the file comes through ImageLoader,
        // so callBack can run later.
        if (headerFile != null){
            val baseStr = ImageUtils.imageToString(headerFile)
            callBack.invoke(baseStr)
        }else if (!headerPath.isNullOrEmpty()){
            ImageLoader.getFile(headerPath,context){
                val baseStr = ImageUtils.imageToString(it)
                callBack.invoke(baseStr)
            }
        }
    }
}
