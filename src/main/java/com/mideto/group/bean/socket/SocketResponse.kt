/*
 * Abstract base with no members, extended by socket replies such as ReportLocationResponse.
 */
package com.mideto.group.bean.socket

abstract class SocketResponse
