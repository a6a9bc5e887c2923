package com.mideto.group.core.socket

import android.app.Application

import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.socket.OnlineMembersResponse
import com.mideto.group.bean.socket.ReportLocationResponse
import com.mideto.group.callback.ResponseCallback
import com.mideto.group.core.socket.request.JoinRequest
import com.mideto.group.core.socket.request.OnlineMembersRequest
import com.mideto.group.core.socket.request.ReportLocationRequest

/**
 * The socket requests of one WebSocket. The join reply goes to the socket itself; the other
 * replies go to the caller's callback last set here.
 */
internal class RequestFactory(application: Application, webSocket: WebSocket) {

    private var mReportLocationCallback: ResponseCallback<ReportLocationResponse>? = null
    private var mOnlineMembersCallback: ResponseCallback<OnlineMembersResponse>? = null

    val join = JoinRequest(application, webSocket.mJoinRespCallback)

    val reportLocation = ReportLocationRequest(application, object : RespCallback<ReportLocationResponse> {
        override fun onResponse(response: ReportLocationResponse) {
            mReportLocationCallback?._onResponse(response)
        }

        override fun onFailure(error: ErrorResponse) {
            mReportLocationCallback?._onFailure(error)
        }
    })

    val onlineMembers = OnlineMembersRequest(application, object : RespCallback<OnlineMembersResponse> {
        override fun onResponse(response: OnlineMembersResponse) {
            mOnlineMembersCallback?._onResponse(response)
        }

        override fun onFailure(error: ErrorResponse) {
            mOnlineMembersCallback?._onFailure(error)
        }
    })

    fun setMReportLocationCallback(callback: ResponseCallback<ReportLocationResponse>?) {
        mReportLocationCallback = callback
    }

    fun setMOnlineMembersCallback(callback: ResponseCallback<OnlineMembersResponse>?) {
        mOnlineMembersCallback = callback
    }
}
