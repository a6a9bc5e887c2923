/*
 * Loads a club's details and changes the user's membership, showing a progress dialog while each
 * request runs. Joining is gated by two chained checks: judgeJoinClub requires at least one bound
 * vehicle before calling getRealName, and getRealName requires a non-empty real name before
 * reporting judgeJoinClubSuccess. Otherwise the view is asked to show the matching dialog.
 * joinClub and exitClub call the same endpoint and differ only in the state value, so both
 * register their subscriptions under the same path key.
 */
package com.pelsano.ranyoumotorcycle.view_model.community.club

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.community.ClubDetail
import com.pelsano.ranyoumotorcycle.beans.user.PersonInfo
import com.pelsano.ranyoumotorcycle.contracview.community.IClubDetailView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp

class ClubDetailVM :BaseViewModel<IClubDetailView>(){

    fun getClubDetail(clubId:String){
        val disposable= EasyHttp.get("bbs-center/club/getClubDetail")
            .params("clubId",clubId)
            .execute(ClubDetail::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally {disMissProgress()  }
            .subscribe({
                mView?.getClubDetailResult(it)
            },{
                // The view receives the error text. A null message becomes the string "null"
                // through toString().
                mView?.getClubDetailError(it.message.toString())
                HTTPErrorCode.dealError(it)
                LogUtils.d("报错："+it)
            })
        addDisposable(disposable,"bbs-center/club/getClubDetail")
    }

    /**
     * isPublish is not sent with either request. It is only carried through to
     * judgeJoinClubSuccess.
     */
    fun judgeJoinClub(isPublish:Boolean){
        val disposable = EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<List<SimpleMotorInfo>>(object :TypeToken<List<SimpleMotorInfo>>(){}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally {disMissProgress()  }
            .subscribe({
                // An empty vehicle list stops the chain with the bind-vehicle dialog. A non-empty
                // list starts the real-name request.
                if(!it.isEmpty()) {
                    getRealName(isPublish)
                }else{
                    mView?.showBindMotorDialog()
                }
            },{
                LogUtils.d("获取车辆报错："+it?.message)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,"user-center/account/getAccountBindVehicles")
    }

    fun getRealName(isPublish:Boolean){
        val disposable = EasyHttp.get("user-center/account/getPersonalDataInfo")
            .execute(PersonInfo::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally {disMissProgress() }
            .subscribe({
                // A null or empty realName shows the real-name dialog instead of reporting
                // success.
                if(!it.realName.isNullOrEmpty()) {
                    mView?.judgeJoinClubSuccess(isPublish)
                }else{
                    mView?.showRealNameDialog()
                }
            },{
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable,"user-center/account/getPersonalDataInfo")
    }
    /**
     * State "0" asks to join the club.
     */
    fun joinClub(clubId: String){
        val disposable= EasyHttp.get("bbs-center/club/updateAccountClubState")
            .params("clubId",clubId)
            .params("state","0")
            .execute(String::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally {disMissProgress()  }
            .subscribe({
                // The raw response string is parsed by CommonUtil.returnHttpResult. Only a result
                // of 200 counts as success, and any other result shows the server's message as a
                // toast.
                if(CommonUtil.returnHttpResult(it)==200){
                    mView?.joinClubSuccess()
                }else{
                    ToastUtils.show(CommonUtil.returnHttpResultMsg(it))
                }
            },{
                HTTPErrorCode.dealError(it)
                LogUtils.d("报错："+it)
            })
        addDisposable(disposable,"bbs-center/club/updateAccountClubState")
    }

    /**
     * Uses the same endpoint as joinClub, with state "1" to leave the club.
     */
    fun exitClub(clubId:String){
        val disposable= EasyHttp.get("bbs-center/club/updateAccountClubState")
            .params("clubId",clubId)
            .params("state","1")
            .execute(String::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally {disMissProgress()  }
            .subscribe({
                if(CommonUtil.returnHttpResult(it)==200){
                    mView?.exitClubSuccess()
                }else{
                    ToastUtils.show(CommonUtil.returnHttpResultMsg(it))
                }
            },{
                HTTPErrorCode.dealError(it)
                LogUtils.d("报错："+it)
            })
        addDisposable(disposable,"bbs-center/club/updateAccountClubState")
    }
}
