/*
 * Handles follow and unfollow requests and replacing the user's photo list for the photo view, and
 * reports outcomes through mView. followUser uses EasyHttp and checks a status code parsed from
 * the raw string body. deletePhotos uses a Gson-backed Retrofit client and checks the typed result
 * instead.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.google.gson.Gson
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.DeleteUserPhotoServices
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.request.RequestDeletePersonPhotoBean
import com.pelsano.ranyoumotorcycle.contracview.my.IPersonPhotoView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp
import retrofit2.converter.gson.GsonConverterFactory

class PersonPhotoVM: BaseViewModel<IPersonPhotoView>(){
    /**
     * 关注用户
     */
    fun followUser(followedAid:String,isFollow:Boolean) {
        // The same path chosen here is also the disposable key, so follow and unfollow requests
        // are tracked under different keys.
        val path = if (isFollow){
            "user-center/followUser/insert"
        }else{
            "user-center/followUser/delete"
        }
        addDisposable(EasyHttp.get(path)
            .params("id", followedAid)
            .execute(String::class.java)
            .subscribe({
                // Only a parsed code of 200 counts as success. Any other code shows a toast worded
                // for the chosen direction, and followSuccess is not called.
                val result = CommonUtil.returnHttpResult(it)
                if (result == 200) {
                    mView?.followSuccess(isFollow)
                } else {
                  ToastUtils.show(if (isFollow) "关注失败" else "取消关注失败" )
                }
            }, { err ->
                HTTPErrorCode.dealError(err)
            }),path)
    }

    /**
     * 删除/修改用户的相册
     */
    fun deletePhotos(newPhotos:List<String>){
        val retrofit = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()

        // The whole newPhotos list goes out in one request. A failed result shows its message
        // first. Both a failed result and a transport error report false to the view.
        addDisposable(retrofit.call(retrofit.create(DeleteUserPhotoServices::class.java).delete(RequestDeletePersonPhotoBean(newPhotos)))
            .subscribe({ result ->
                if (!result.isSuccess()){
                    HTTPErrorCode.toastErrorMessage(result)
                }
                mView?.updatePhotosResult(result.isSuccess())
            },{
                LogUtils.d("保存用户信息：${it.message}")
                HTTPErrorCode.dealError(it)
                mView?.updatePhotosResult(false)
            },{

            }),"user-center/account/deleteBackgroundImage")
    }
}
