/*
 * Sends the logout request, showing a progress dialog from subscription until it ends and telling
 * the view on success. A failure goes to the shared error handler and only closes the dialog.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpUserCenter
import com.pelsano.ranyoumotorcycle.contracview.my.ISettingView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class SettingVM: BaseViewModel<ISettingView>() {

    fun exitLogin(){
        val observable = EasyHttp.get(HttpUserCenter.user_LogOut).execute(Any::class.java)
                .doOnSubscribe {this.showCustomProgressDialog()}

        val disposable = observable.subscribe({
            disMissProgress()
            mView?.exitLoginResult(true)
        }, { t ->
            HTTPErrorCode.dealError(t)
            disMissProgress()
        })


        // The subscription is registered under the logout path as its key.
        addDisposable(disposable,HttpUserCenter.user_LogOut)
    }


}
