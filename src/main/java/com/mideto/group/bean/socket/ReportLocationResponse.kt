package com.mideto.group.bean.socket

/**
 * 响应车队位置上报
 */
class ReportLocationResponse : SocketResponse()
