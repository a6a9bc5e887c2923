/*
 * Searches for nearby accounts around a coordinate and exits the nearby feature, reporting the
 * results to an INearbyFriendView. Both calls are POST requests sent with upJson and registered
 * through addDisposable under their endpoint path. Only the exit request shows a progress dialog.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.NearbyFriend
import com.pelsano.ranyoumotorcycle.contracview.my.INearbyFriendView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class NearbyFriendsVM : BaseViewModel<INearbyFriendView>() {


    fun findNearbyFriends(scope: Long, latitude: Double, longitude: Double) {
        // Coordinates and scope are sent as strings. Scope is multiplied by 1000 first, so a scope
        // of 5 goes out as "5000".
        EasyHttp.post("user-center/account/nearbyAccount")
            .params("longitude", longitude.toString())
            .params("latitude", latitude.toString())
            .params("scope", (scope * 1000).toString())
            .upJson()
            .execute<MutableList<NearbyFriend>>(NearbyFriendListType().type)
            .subscribe(
                {
                    mView?.getNearbyFriendsResult(it)
                },
                {
                    // On a failed search only the error handler runs, and the view gets no result
                    // callback.
                    HTTPErrorCode.dealError(it)
                }
            ).addDisposable("user-center/account/nearbyAccount")
    }


    /**
     * 退出附近的人
     */
    fun exitNearbyFriends() {
        EasyHttp.post("user-center/account/exitNearbyAccount")
            .upJson()
            .execute(String::class.java)
            .doOnSubscribe { showCustomProgressDialog()  }
            .subscribe({
                // The dialog is dismissed in each callback instead of in doFinally. The view gets
                // true on success, and false after the error has been handled.
                disMissProgress()
                mView?.exitNearbyFriendsResult(true)
            }, {
                disMissProgress()
                HTTPErrorCode.dealError(it)
                mView?.exitNearbyFriendsResult(false)
            }).addDisposable("user-center/account/exitNearbyAccount")
    }
}
