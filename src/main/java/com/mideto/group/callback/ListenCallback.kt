package com.mideto.group.callback

import com.mideto.group.bean.socket.bcst.GroupDestinationChangedBcst
import com.mideto.group.bean.socket.bcst.GroupNameChangedBcst
import com.mideto.group.bean.socket.bcst.GroupPasswordChangedBcst
import com.mideto.group.bean.socket.bcst.MemberReportLocationBcst
import com.mideto.group.bean.socket.bcst.MemberSettingChangedBcst
import com.mideto.group.bean.socket.bcst.MemberStatusBcst
import com.mideto.group.bean.socket.ntf.DisconnectNtf

/**
 * 服务器主动推送数据: what the group socket reports without being asked. Every method has an empty
 * default, so a listener overrides only what it needs.
 */
abstract class ListenCallback {
    /**
     * Every method is a no-op by default, so a missed override silently drops that event.
     */
    open fun onGroupDisconnect(reason: String?) {}
    /**
     * Joins and leaves share MemberStatusBcst; only the method that runs tells them apart.
     */
    open fun onMemberJoinedBcst(memberJoined: MemberStatusBcst) {}
    open fun onMemberLeftBcst(memberLeft: MemberStatusBcst) {}
    open fun onMemberReportLocationBcst(memberReportLocation: MemberReportLocationBcst) {}
    open fun onMemberSettingChangedBcst(memberSettingChanged: MemberSettingChangedBcst) {}
    open fun onGroupNameChangedBcst(groupNameChanged: GroupNameChangedBcst) {}
    open fun onGroupDestinationChangedBcst(groupDestinationChanged: GroupDestinationChangedBcst) {}
    open fun onGroupPasswordChangedBcst(groupPasswordChangedBcst: GroupPasswordChangedBcst) {}
    /**
     * This one arrives as a server notice with a DisconnectNtf, unlike onGroupDisconnect, which
     * carries only a reason.
     */
    open fun onDisconnectNtf(disconnectNtf: DisconnectNtf) {}

    /**
     * The SDK calls these underscored hooks, never the public ones directly. A subclass in this
     * module can override them to switch threads before the listener's method runs, as
     * ResponseCallback's subclasses do.
     */
    internal open fun _onGroupDisconnect(reason: String?) = onGroupDisconnect(reason)
    internal open fun _onMemberJoinedBcst(memberJoined: MemberStatusBcst) = onMemberJoinedBcst(memberJoined)
    internal open fun _onMemberLeftBcst(memberLeft: MemberStatusBcst) = onMemberLeftBcst(memberLeft)
    internal open fun _onMemberReportLocationBcst(memberReportLocation: MemberReportLocationBcst) =
        onMemberReportLocationBcst(memberReportLocation)
    internal open fun _onMemberSettingChangedBcst(memberSettingChanged: MemberSettingChangedBcst) =
        onMemberSettingChangedBcst(memberSettingChanged)
    internal open fun _onGroupNameChangedBcst(groupNameChanged: GroupNameChangedBcst) =
        onGroupNameChangedBcst(groupNameChanged)
    internal open fun _onGroupDestinationChangedBcst(groupDestinationChanged: GroupDestinationChangedBcst) =
        onGroupDestinationChangedBcst(groupDestinationChanged)
    internal open fun _onGroupPasswordChangedBcst(groupPasswordChangedBcst: GroupPasswordChangedBcst) =
        onGroupPasswordChangedBcst(groupPasswordChangedBcst)
    internal open fun _onDisconnectNtf(disconnectNtf: DisconnectNtf) = onDisconnectNtf(disconnectNtf)
}
