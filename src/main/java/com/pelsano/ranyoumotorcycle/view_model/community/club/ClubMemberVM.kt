/*
 * Loads paged club member lists and follows or unfollows users for the IClubMemberView, with a
 * progress dialog shown for the lifetime of each request. getClubMember merges managers and
 * ordinary members into one list, marked by isManage. followUser picks an endpoint and checks the
 * response code through CommonUtil.returnHttpResult before reporting success. Both methods send
 * network errors to HTTPErrorCode.dealError and register their subscription with addDisposable.
 */
package com.pelsano.ranyoumotorcycle.view_model.community.club

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.ClubMember
import com.pelsano.ranyoumotorcycle.beans.community.ClubMemberList
import com.pelsano.ranyoumotorcycle.contracview.community.IClubMemberView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp

class ClubMemberVM : BaseViewModel<IClubMemberView>() {
    fun getClubMember(clubId: String, pageNum: Int) {
        val disposable = EasyHttp.post("bbs-center/club/getClubMemberPage")
            .params("clubId", clubId)
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Dynamic_PageSize)
            .upJson()
            .execute<ClubMemberList>(object : TypeToken<ClubMemberList>() {}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally {
                // The dialog opened in doOnSubscribe is closed here on success or error. Only
                // load-more is finished, not refresh.
                disMissProgress()
                mView?.finishLoadMore()
            }
            .subscribe({ result ->
                val memberList = arrayListOf<ClubMember>()
                val managerList = result.managerList
                // Managers are only listed on the first page
                if (pageNum == 1) {
                    // A null manager list is skipped, and an empty one adds nothing.
                    if (managerList != null) {
                        if (!managerList.isNullOrEmpty()) {
                            for (member in managerList) {
                                // Managers are flagged and added first, so they lead the merged
                                // list.
                                member.isManage = true
                                memberList.add(member)
                            }
                        }
                    }
                }

                // Either accountPage or its list may be null; the safe call then yields null, and
                // no members are added.
                val clubMemberList = result.accountPage?.list
                if (clubMemberList != null) {
                    if (!clubMemberList.isNullOrEmpty()) {
                        for (member in clubMemberList) {
                            // isManage is set explicitly to false, so a member is never shown with
                            // a stale manager flag.
                            member.isManage = false
                            memberList.add(member)
                        }
                    }
                }

                // For example, page 1 with 2 managers and 10 members delivers 12 entries with
                // managers first; page 2 delivers only the members. An empty response still
                // delivers an empty list.
                mView?.getClubMemberResult(memberList)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "bbs-center/club/getClubMemberPage")
    }

    fun followUser(index: Int, isManager: Boolean, followedAid: String, isFollow: Boolean) {
        // isFollow selects the insert or delete endpoint. index and isManager are not sent; they
        // are only echoed back so the view can find the row.
        val url = if (isFollow) {
            "user-center/followUser/insert"
        } else {
            "user-center/followUser/delete"
        }
        val disposable = EasyHttp.get(url)
            .params("id", followedAid)
            .execute<String>(String::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({ result ->
                if (CommonUtil.returnHttpResult(result) == 200) {
                    // Success is reported only when returnHttpResult yields 200 for the string
                    // body.
                    mView?.followUserSuccess(index, isManager, isFollow)
                } else {
                    // Any other code shows a toast whose text depends on whether this was a follow
                    // or an unfollow.
                    ToastUtils.show(if (isFollow) "关注失败" else "取消关注失败")
                }
            }, {
                HTTPErrorCode.dealError(it)
            })

        addDisposable(disposable, url)
    }
}
