/*
 * Moves server-pushed events onto the UiHandler thread. Each internal underscore hook overrides
 * one from ListenCallback and hands its payload, unchanged, to the matching public method inside
 * UiHandler.runOnUiThread. Subclasses implement only the public methods and never touch the
 * underscore hooks.
 */
package com.mideto.group.callback

import com.mideto.group.bean.socket.bcst.GroupDestinationChangedBcst
import com.mideto.group.bean.socket.bcst.GroupNameChangedBcst
import com.mideto.group.bean.socket.bcst.GroupPasswordChangedBcst
import com.mideto.group.bean.socket.bcst.MemberReportLocationBcst
import com.mideto.group.bean.socket.bcst.MemberSettingChangedBcst
import com.mideto.group.bean.socket.bcst.MemberStatusBcst
import com.mideto.group.bean.socket.ntf.DisconnectNtf
import com.mideto.group.core.UiHandler

/**
 * 服务器主动推送数据
 *
 * 回调在[UiHandler]线程处理
 */
abstract class ListenerUiCallback : ListenCallback() {
    /**
     * The reason is nullable and is passed through as is, so onGroupDisconnect must handle a
     * missing reason.
     */
    internal override fun _onGroupDisconnect(reason: String?) {
        UiHandler.runOnUiThread {
            onGroupDisconnect(reason)
        }
    }

    /**
     * Join and leave share the MemberStatusBcst type, so only the hook that fires tells them
     * apart.
     */
    internal override fun _onMemberJoinedBcst(memberJoined: MemberStatusBcst) {
        UiHandler.runOnUiThread {
            onMemberJoinedBcst(memberJoined)
        }
    }

    /**
     * This is the same payload type as the join hook above, but it is routed to onMemberLeftBcst
     * instead.
     */
    internal override fun _onMemberLeftBcst(memberLeft: MemberStatusBcst) {
        UiHandler.runOnUiThread {
            onMemberLeftBcst(memberLeft)
        }
    }

    internal override fun _onMemberReportLocationBcst(memberReportLocation: MemberReportLocationBcst) {
        UiHandler.runOnUiThread {
            onMemberReportLocationBcst(memberReportLocation)
        }
    }

    internal override fun _onMemberSettingChangedBcst(memberSettingChanged: MemberSettingChangedBcst) {
        UiHandler.runOnUiThread {
            onMemberSettingChangedBcst(memberSettingChanged)
        }
    }

    internal override fun _onGroupNameChangedBcst(groupNameChanged: GroupNameChangedBcst) {
        UiHandler.runOnUiThread {
            onGroupNameChangedBcst(groupNameChanged)
        }
    }

    internal override fun _onGroupDestinationChangedBcst(groupDestinationChanged: GroupDestinationChangedBcst) {
        UiHandler.runOnUiThread {
            onGroupDestinationChangedBcst(groupDestinationChanged)
        }
    }

    internal override fun _onGroupPasswordChangedBcst(groupPasswordChangedBcst: GroupPasswordChangedBcst) {
        UiHandler.runOnUiThread {
            onGroupPasswordChangedBcst(groupPasswordChangedBcst)
        }
    }

    /**
     * DisconnectNtf arrives as its own object, separate from the String reason that
     * _onGroupDisconnect passes on.
     */
    internal override fun _onDisconnectNtf(disconnectNtf: DisconnectNtf) {
        UiHandler.runOnUiThread {
            onDisconnectNtf(disconnectNtf)
        }
    }
}
