/*
 * Runs a two-step phone number change. An SMS code is sent to the old number and checked with the
 * hashed credential in checkOldPhoneNum, then a code is sent to the new number and submitted by
 * updatePhone. Each request shows the progress dialog until it ends and reports to mView or
 * HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.brinonex.utillibrary.util.SecurityUtil
import com.pelsano.baselib.ext.toast
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpUserCenter
import com.pelsano.ranyoumotorcycle.contracview.my.IModifyPhoneView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class ModifyPhoneVM: BaseViewModel<IModifyPhoneView>() {

  /**
   * The credential goes out only as an MD5 hash. specificCode "993" is the same value
   * smsModifyPhoneOld sends, so verificationCode must come from that SMS.
   */
  fun checkOldPhoneNum(credential:String,verificationCode:String,oldMobile:String){
    EasyHttp.post("user-center/account/checkOldMobile")
      .params("identifier",oldMobile)
      .params("credential",SecurityUtil.md5(credential))
      .params("verificationCode",verificationCode)
      .params("specificCode","993")
      .upJson().execute(Any::class.java)
      .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
      .subscribe({
        mView?.checkOldSuccess()
      }){ HTTPErrorCode.dealError(it) }
      .addDisposable("user-center/account/checkOldMobile")
  }

  /**
   * "992" matches smsModifyPhoneNew, so the code must come from the new number's SMS;
   * oldIdentifier ties the change to the old number.
   */
  fun updatePhone(newMobile:String,verificationCode:String,oldMobile:String){
    EasyHttp.post("user-center/account/updateMobile")
      .params("identifier",newMobile)
      .params("verificationCode",verificationCode)
      .params("oldIdentifier",oldMobile)
      .params("specificCode","992")
      .params("vehicleType",Constants.VEHICLE_TYPE)
      .upJson().execute(Any::class.java)
      .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
      .subscribe({ mView?.updatePhoneSuccess() }) { HTTPErrorCode.dealError(it) }
      .addDisposable("user-center/account/updateMobile")
  }



  /**
   * 信息里更新手机号 发送验证码
   * */
  fun smsModifyPhoneOld(phone: String) {
    sendSms(phone, "993")
  }

  /**
   * 信息里更新手机号 发送新手机号验证码
   * */
  fun smsModifyPhoneNew(phone: String) {
    sendSms(phone, "992")
  }

  /**
   * Drops the "token" header from this request. Both outcomes pass type back so the view can tell
   * which of the two SMS codes succeeded or failed.
   */
  private fun sendSms(phone:String,type:String){
    EasyHttp.get(HttpUserCenter.send_Code)
      .removeHeader("token")
      .params("mobile",phone)
      .params("specificCode",type)
      .execute(Any::class.java)
      .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
      .subscribe(
        { toast(R.string.sms_send); mView?.sendResult(type,true) },
        { mView?.sendResult(type,false); HTTPErrorCode.dealError(it) }
      ).addDisposable(HttpUserCenter.send_Code)
  }
}
