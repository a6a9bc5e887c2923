package net.fennora.sytaren.im;

import net.fennora.sytaren.im.protocol.http.request.room.ActiveRanking;
import net.fennora.sytaren.im.protocol.http.request.room.Around;
import net.fennora.sytaren.im.protocol.http.request.room.CanInviteRoomList;
import net.fennora.sytaren.im.protocol.http.request.room.Create;
import net.fennora.sytaren.im.protocol.http.request.room.CreateOfflineWithUsers;
import net.fennora.sytaren.im.protocol.http.request.room.Info;
import net.fennora.sytaren.im.protocol.http.request.room.InviteUsers;
import net.fennora.sytaren.im.protocol.http.request.room.Join;
import net.fennora.sytaren.im.protocol.http.request.room.LatestActiveUserList;
import net.fennora.sytaren.im.protocol.http.request.room.Leave;
import net.fennora.sytaren.im.protocol.http.request.room.PrivateRoomList;
import net.fennora.sytaren.im.protocol.http.request.room.RefreshInfo;
import net.fennora.sytaren.im.protocol.http.request.room.RoomList;
import net.fennora.sytaren.im.protocol.http.request.room.RoomListNew;
import net.fennora.sytaren.im.protocol.http.request.room.SetDestination;
import net.fennora.sytaren.im.protocol.http.request.room.SetName;
import net.fennora.sytaren.im.protocol.http.request.room.SetNotice;
import net.fennora.sytaren.im.protocol.http.request.room.UserList;
import net.fennora.sytaren.im.protocol.http.request.room.channel.Anchor;
import net.fennora.sytaren.im.protocol.http.request.room.channel.ChannelInfo;
import net.fennora.sytaren.im.protocol.http.request.room.channel.ImageUpload;
import net.fennora.sytaren.im.protocol.http.request.room.channel.JoinChannel;
import net.fennora.sytaren.im.protocol.http.request.room.channel.PublicRoomList;
import net.fennora.sytaren.im.protocol.http.request.room_management.KickUser;
import net.fennora.sytaren.im.protocol.http.request.room_management.Silenced;
import net.fennora.sytaren.im.protocol.http.request.user.CanInviteUserList;
import net.fennora.sytaren.im.protocol.http.request.user.Search;
import net.fennora.sytaren.im.protocol.http.request.user.userfollow.FollowCount;
import net.fennora.sytaren.im.protocol.http.request.user.userfollow.FollowList;
import net.fennora.sytaren.im.protocol.http.request.user.userfollow.UserFollow;
import net.fennora.sytaren.im.protocol.http.request.user.userfollow.UserUnFollow;
import net.fennora.sytaren.im.protocol.http.request.user_messsage.PicUpLoad;
import net.fennora.sytaren.im.protocol.http.request.user_room_setting.AliasName;
import net.fennora.sytaren.im.protocol.http.request.user_room_setting.LocationSharing;
import net.fennora.sytaren.im.protocol.http.request.user_setting.GAllowToBeInvitedByStranger;
import net.fennora.sytaren.im.protocol.http.request.user_setting.GMute;
import net.fennora.sytaren.im.protocol.http.response.room.ActiveRankingResp;
import net.fennora.sytaren.im.protocol.http.response.room.AroundResp;
import net.fennora.sytaren.im.protocol.http.response.room.CanInviteRoomListResp;
import net.fennora.sytaren.im.protocol.http.response.room.CreateOfflineWithUsersResp;
import net.fennora.sytaren.im.protocol.http.response.room.CreateResp;
import net.fennora.sytaren.im.protocol.http.response.room.InfoResp;
import net.fennora.sytaren.im.protocol.http.response.room.InviteUsersResp;
import net.fennora.sytaren.im.protocol.http.response.room.JoinResp;
import net.fennora.sytaren.im.protocol.http.response.room.LatestActiveUserListResp;
import net.fennora.sytaren.im.protocol.http.response.room.LeaveResp;
import net.fennora.sytaren.im.protocol.http.response.room.PrivateRoomListResp;
import net.fennora.sytaren.im.protocol.http.response.room.RefreshInfoResp;
import net.fennora.sytaren.im.protocol.http.response.room.RoomListNewResp;
import net.fennora.sytaren.im.protocol.http.response.room.RoomListResp;
import net.fennora.sytaren.im.protocol.http.response.room.SetDestinationResp;
import net.fennora.sytaren.im.protocol.http.response.room.SetNameResp;
import net.fennora.sytaren.im.protocol.http.response.room.SetNoticeResp;
import net.fennora.sytaren.im.protocol.http.response.room.UserListResp;
import net.fennora.sytaren.im.protocol.http.response.room.channel.ChannelInfoResp;
import net.fennora.sytaren.im.protocol.http.response.room.channel.ImageUploadResp;
import net.fennora.sytaren.im.protocol.http.response.room.channel.JoinChannelResp;
import net.fennora.sytaren.im.protocol.http.response.room.channel.PublicRoomListResp;
import net.fennora.sytaren.im.protocol.http.response.room_management.KickUserResp;
import net.fennora.sytaren.im.protocol.http.response.room_management.SilencedResp;
import net.fennora.sytaren.im.protocol.http.response.user.CanInviteUserListResp;
import net.fennora.sytaren.im.protocol.http.response.user.SearchResp;
import net.fennora.sytaren.im.protocol.http.response.user.userfollow.FollowCountResp;
import net.fennora.sytaren.im.protocol.http.response.user.userfollow.FollowListResp;
import net.fennora.sytaren.im.protocol.http.response.user.userfollow.UserFollowResp;
import net.fennora.sytaren.im.protocol.http.response.user.userfollow.UserUnFollowResp;
import net.fennora.sytaren.im.protocol.http.response.user_message.PicUploadResp;
import net.fennora.sytaren.im.protocol.http.response.user_room_setting.AliasNameResp;
import net.fennora.sytaren.im.protocol.http.response.user_room_setting.LocationSharingResp;
import net.fennora.sytaren.im.protocol.http.response.user_setting.GAllowToBeInvitedByStrangerResp;
import net.fennora.sytaren.im.protocol.http.response.user_setting.GMuteResp;
import net.fennora.sytaren.im.protocol.socket.broadcast.MemberJoinedBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.MemberKickedBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.MemberLocationBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.MemberOfflineBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.MemberOnlineBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.MemberPicBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.MemberStartSpeakBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.MemberTextBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.OwnerChangedBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.RoomDestinationChangedBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.RoomDestroyedBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.RoomNameChangedBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.RoomNoticeChangedBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.SpeakingBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.StartSpeakBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.StopSpeakBcst;
import net.fennora.sytaren.im.protocol.socket.broadcast.TalkieEnabledBcst;
import net.fennora.sytaren.im.protocol.socket.notify.FollowedNtf;
import net.fennora.sytaren.im.protocol.socket.notify.GMuteChangedNtf;
import net.fennora.sytaren.im.protocol.socket.notify.InvitedNtf;
import net.fennora.sytaren.im.protocol.socket.notify.KickedNtf;
import net.fennora.sytaren.im.protocol.socket.notify.MemberSilencedNtf;
import net.fennora.sytaren.im.protocol.socket.notify.SilenceNtf;
import net.fennora.sytaren.im.protocol.socket.request.Location;
import net.fennora.sytaren.im.protocol.socket.request.ReqConnect;
import net.fennora.sytaren.im.protocol.socket.request.ReqOwnerSpeak;
import net.fennora.sytaren.im.protocol.socket.request.ReqSpeak;
import net.fennora.sytaren.im.protocol.socket.request.Speaking;
import net.fennora.sytaren.im.protocol.socket.request.StopSpeak;
import net.fennora.sytaren.im.protocol.socket.request.Text;
import net.fennora.sytaren.im.protocol.socket.response.ReqOwnerSpeakResp;
import net.fennora.sytaren.im.protocol.socket.response.ReqSpeakResp;
import net.fennora.sytaren.im.protocol.socket.response.StopSpeakResp;
import net.fennora.sytaren.im.protocol.socket.response.TextResp;

/**
 * Every request of the talkie protocol, with the reply handler that goes with it, built once for
 * a presenter: factory.http.requests.room.leave is posted with factory.http.responses.room.leave,
 * factory.socket.requests.text is emitted with factory.socket.responses.text, and the socket's
 * broadcasts and notifications are listened to through factory.socket.broadcasts/notifications.
 * All replies and events go back to the presenter.
 */
final class Factory {
    /**
     * Both halves report to the one presenter passed to the constructor.
     */
    final Socket socket;
    final Http http;

    Factory(IImPresenter presenter) {
        socket = new Socket(presenter);
        http = new Http(presenter);
    }

    /**
     * The socket side holds what is emitted, the handlers of its replies, and the listeners for
     * pushes the server sends unasked.
     */
    static final class Socket {
        final SocketRequests requests;
        final SocketResponses responses;
        final Broadcasts broadcasts;
        final Notifications notifications;

        Socket(IImPresenter p) {
            requests = new SocketRequests(p);
            responses = new SocketResponses(p);
            broadcasts = new Broadcasts(p);
            notifications = new Notifications(p);
        }
    }

    /**
     * One request object per kind, kept for the Factory's life and reused for every emit of that
     * kind.
     */
    static final class SocketRequests {
        /**
         * Named join to pair with responses.join, although its type is ReqConnect.
         */
        final ReqConnect join;
        final Location location;
        final ReqOwnerSpeak reqOwnerSpeak;
        final ReqSpeak reqSpeak;
        final Speaking speaking;
        final StopSpeak stopSpeak;
        final Text text;

        SocketRequests(IImPresenter p) {
            join = new ReqConnect(p);
            location = new Location(p);
            reqOwnerSpeak = new ReqOwnerSpeak(p);
            reqSpeak = new ReqSpeak(p);
            speaking = new Speaking(p);
            stopSpeak = new StopSpeak(p);
            text = new Text(p);
        }
    }

    static final class SocketResponses {
        /**
         * Fully qualified because the HTTP room JoinResp holds the simple name. This one handles
         * the socket reply.
         */
        final net.fennora.sytaren.im.protocol.socket.response.JoinResp join;
        final ReqOwnerSpeakResp reqOwnerSpeak;
        final ReqSpeakResp reqSpeak;
        final StopSpeakResp stopSpeak;
        final TextResp text;

        SocketResponses(IImPresenter p) {
            join = new net.fennora.sytaren.im.protocol.socket.response.JoinResp(p);
            reqOwnerSpeak = new ReqOwnerSpeakResp(p);
            reqSpeak = new ReqSpeakResp(p);
            stopSpeak = new StopSpeakResp(p);
            text = new TextResp(p);
        }
    }

    /**
     * Each listener hands its event to the presenter.
     */
    static final class Broadcasts {
        final MemberOnlineBcst memberOnline;
        final MemberOfflineBcst memberOffline;
        final TalkieEnabledBcst talkieEnabled;
        final StartSpeakBcst startSpeak;
        final SpeakingBcst speaking;
        final StopSpeakBcst stopSpeak;
        final MemberStartSpeakBcst memberStartSpeak;
        final MemberTextBcst memberText;
        final MemberPicBcst memberPic;
        final MemberKickedBcst memberKicked;
        /**
         * Holds a MemberSilencedNtf, yet it is reached as broadcasts.memberSilenced, not through
         * notifications.
         */
        final MemberSilencedNtf memberSilenced;
        final RoomNameChangedBcst roomNameChanged;
        final RoomNoticeChangedBcst roomNoticeChanged;
        final RoomDestinationChangedBcst roomDestinationChanged;
        final MemberLocationBcst memberLocation;
        final RoomDestroyedBcst roomDestroyed;
        final OwnerChangedBcst ownerChanged;
        /**
         * The field is memberJoin; its type is MemberJoinedBcst.
         */
        final MemberJoinedBcst memberJoin;

        Broadcasts(IImPresenter p) {
            memberOnline = new MemberOnlineBcst(p);
            memberOffline = new MemberOfflineBcst(p);
            talkieEnabled = new TalkieEnabledBcst(p);
            startSpeak = new StartSpeakBcst(p);
            speaking = new SpeakingBcst(p);
            stopSpeak = new StopSpeakBcst(p);
            memberStartSpeak = new MemberStartSpeakBcst(p);
            memberText = new MemberTextBcst(p);
            memberPic = new MemberPicBcst(p);
            memberKicked = new MemberKickedBcst(p);
            memberSilenced = new MemberSilencedNtf(p);
            roomNameChanged = new RoomNameChangedBcst(p);
            roomNoticeChanged = new RoomNoticeChangedBcst(p);
            roomDestinationChanged = new RoomDestinationChangedBcst(p);
            memberLocation = new MemberLocationBcst(p);
            roomDestroyed = new RoomDestroyedBcst(p);
            ownerChanged = new OwnerChangedBcst(p);
            memberJoin = new MemberJoinedBcst(p);
        }
    }

    static final class Notifications {
        final InvitedNtf invited;
        final GMuteChangedNtf gMuteChanged;
        final KickedNtf kicked;
        final SilenceNtf silenced;
        final FollowedNtf followed;

        Notifications(IImPresenter p) {
            invited = new InvitedNtf(p);
            gMuteChanged = new GMuteChangedNtf(p);
            kicked = new KickedNtf(p);
            silenced = new SilenceNtf(p);
            followed = new FollowedNtf(p);
        }
    }

    /**
     * Request objects take no presenter; only the reply handlers report back to it.
     */
    static final class Http {
        final HttpRequests requests = new HttpRequests();
        final HttpResponses responses;

        Http(IImPresenter p) {
            responses = new HttpResponses(p);
        }
    }

    /**
     * Groups follow the request packages: room, user_setting, user_room_setting, room_management,
     * user_messsage, user.
     */
    static final class HttpRequests {
        final RoomRequests room = new RoomRequests();
        final SettingRequests setting = new SettingRequests();
        final RoomSettingRequests roomSetting = new RoomSettingRequests();
        final ManagementRequests management = new ManagementRequests();
        final MessageRequests message = new MessageRequests();
        final UserRequests user = new UserRequests();
    }

    static final class RoomRequests {
        final Create create = new Create();
        final CreateOfflineWithUsers createOfflineWithUsers = new CreateOfflineWithUsers();
        final RefreshInfo refreshInfo = new RefreshInfo();
        final Leave leave = new Leave();
        final SetDestination setDestination = new SetDestination();
        final SetName setName = new SetName();
        final SetNotice setNotice = new SetNotice();
        final CanInviteRoomList canInviteRoomList = new CanInviteRoomList();
        final InviteUsers inviteUsers = new InviteUsers();
        final Info info = new Info();
        final Join join = new Join();
        final UserList userList = new UserList();
        final LatestActiveUserList latestActiveUserList = new LatestActiveUserList();
        final ActiveRanking activeRanking = new ActiveRanking();
        final Around around = new Around();
        final RoomList roomList = new RoomList();
        final RoomListNew roomListNew = new RoomListNew();
        final PrivateRoomList privateRoomList = new PrivateRoomList();
        /**
         * Channel requests nest under room, as their package room.channel does.
         */
        final ChannelRequests channel = new ChannelRequests();
    }

    static final class ChannelRequests {
        final Anchor anchor = new Anchor();
        final ImageUpload imageUpload = new ImageUpload();
        final ChannelInfo info = new ChannelInfo();
        final JoinChannel join = new JoinChannel();
        final PublicRoomList publicRoomList = new PublicRoomList();
    }

    static final class SettingRequests {
        final GAllowToBeInvitedByStranger allowInvited = new GAllowToBeInvitedByStranger();
        final GMute gMute = new GMute();
    }

    static final class RoomSettingRequests {
        final AliasName aliasName = new AliasName();
        final LocationSharing locationSharing = new LocationSharing();
    }

    static final class ManagementRequests {
        final KickUser kick = new KickUser();
        final Silenced silence = new Silenced();
    }

    static final class MessageRequests {
        final PicUpLoad pic = new PicUpLoad();
    }

    static final class UserRequests {
        /**
         * Fully qualified because the room Info holds the simple name.
         */
        final net.fennora.sytaren.im.protocol.http.request.user.Info info = new net.fennora.sytaren.im.protocol.http.request.user.Info();
        final Search search = new Search();
        final CanInviteUserList canInviteUserList = new CanInviteUserList();
        final RelationRequests relation = new RelationRequests();
    }

    /**
     * One FollowCount class and one FollowList class serve both directions. followMe is set once
     * when each is built, so each field always asks the same direction.
     */
    static final class RelationRequests {
        final UserFollow follow = new UserFollow();
        final UserUnFollow unFollow = new UserUnFollow();
        final FollowCount followMeCount = followCount(true);
        final FollowList followMeList = followList(true);
        final FollowCount meFollowCount = followCount(false);
        final FollowList meFollowList = followList(false);

        /**
         * Builds a fresh request per call, so the two directions never share an object.
         */
        private static FollowCount followCount(boolean followMe) {
            FollowCount request = new FollowCount();
            request.setFollowMe(followMe);
            return request;
        }

        private static FollowList followList(boolean followMe) {
            FollowList request = new FollowList();
            request.setFollowMe(followMe);
            return request;
        }
    }

    /**
     * Mirrors HttpRequests group by group, so a request and its handler sit at the same path.
     */
    static final class HttpResponses {
        final RoomResponses room;
        final SettingResponses setting;
        final RoomSettingResponses roomSetting;
        final ManagementResponses management;
        final MessageResponses message;
        final UserResponses user;

        HttpResponses(IImPresenter p) {
            room = new RoomResponses(p);
            setting = new SettingResponses(p);
            roomSetting = new RoomSettingResponses(p);
            management = new ManagementResponses(p);
            message = new MessageResponses(p);
            user = new UserResponses(p);
        }
    }

    static final class RoomResponses {
        final CreateResp create;
        final CreateOfflineWithUsersResp createOfflineWithUsers;
        final RefreshInfoResp refreshInfo;
        final LeaveResp leave;
        final SetDestinationResp setDestination;
        final SetNameResp setName;
        final SetNoticeResp setNotice;
        final CanInviteRoomListResp canInviteRoomList;
        final InviteUsersResp inviteUsers;
        final InfoResp info;
        final JoinResp join;
        final UserListResp userList;
        final LatestActiveUserListResp latestActiveUserList;
        final ActiveRankingResp activeRanking;
        final AroundResp around;
        final RoomListResp roomList;
        final RoomListNewResp roomListNew;
        final PrivateRoomListResp privateRoomList;
        final ChannelResponses channel;

        RoomResponses(IImPresenter p) {
            create = new CreateResp(p);
            createOfflineWithUsers = new CreateOfflineWithUsersResp(p);
            refreshInfo = new RefreshInfoResp(p);
            leave = new LeaveResp(p);
            setDestination = new SetDestinationResp(p);
            setName = new SetNameResp(p);
            setNotice = new SetNoticeResp(p);
            canInviteRoomList = new CanInviteRoomListResp(p);
            inviteUsers = new InviteUsersResp(p);
            info = new InfoResp(p);
            join = new JoinResp(p);
            userList = new UserListResp(p);
            latestActiveUserList = new LatestActiveUserListResp(p);
            activeRanking = new ActiveRankingResp(p);
            around = new AroundResp(p);
            roomList = new RoomListResp(p);
            roomListNew = new RoomListNewResp(p);
            privateRoomList = new PrivateRoomListResp(p);
            channel = new ChannelResponses(p);
        }
    }

    static final class ChannelResponses {
        final ImageUploadResp imageUpload;
        final ChannelInfoResp info;
        final JoinChannelResp join;
        final PublicRoomListResp publicRoomList;

        ChannelResponses(IImPresenter p) {
            imageUpload = new ImageUploadResp(p);
            info = new ChannelInfoResp(p);
            join = new JoinChannelResp(p);
            publicRoomList = new PublicRoomListResp(p);
        }
    }

    static final class SettingResponses {
        final GAllowToBeInvitedByStrangerResp allowInvited;
        final GMuteResp gMute;

        SettingResponses(IImPresenter p) {
            allowInvited = new GAllowToBeInvitedByStrangerResp(p);
            gMute = new GMuteResp(p);
        }
    }

    static final class RoomSettingResponses {
        final AliasNameResp aliasName;
        final LocationSharingResp locationSharing;

        RoomSettingResponses(IImPresenter p) {
            aliasName = new AliasNameResp(p);
            locationSharing = new LocationSharingResp(p);
        }
    }

    static final class ManagementResponses {
        final KickUserResp kick;
        final SilencedResp silence;

        ManagementResponses(IImPresenter p) {
            kick = new KickUserResp(p);
            silence = new SilencedResp(p);
        }
    }

    static final class MessageResponses {
        final PicUploadResp pic;

        MessageResponses(IImPresenter p) {
            pic = new PicUploadResp(p);
        }
    }

    static final class UserResponses {
        /**
         * Fully qualified because the room InfoResp holds the simple name.
         */
        final net.fennora.sytaren.im.protocol.http.response.user.InfoResp info;
        final SearchResp search;
        final CanInviteUserListResp canInviteUserList;
        final RelationResponses relation;

        UserResponses(IImPresenter p) {
            info = new net.fennora.sytaren.im.protocol.http.response.user.InfoResp(p);
            search = new SearchResp(p);
            canInviteUserList = new CanInviteUserListResp(p);
            relation = new RelationResponses(p);
        }
    }

    /**
     * Mirrors RelationRequests. followMe is set true only on the follow-me pair; meFollowCount and
     * meFollowList keep the value the classes start with.
     */
    static final class RelationResponses {
        final UserFollowResp follow;
        final UserUnFollowResp unFollow;
        final FollowCountResp followMeCount;
        final FollowListResp followMeList;
        final FollowCountResp meFollowCount;
        final FollowListResp meFollowList;

        RelationResponses(IImPresenter p) {
            follow = new UserFollowResp(p);
            unFollow = new UserUnFollowResp(p);
            followMeCount = new FollowCountResp(p);
            // Matches the followMeCount request, which is built with followMe true.
            followMeCount.setFollowMe(true);
            followMeList = new FollowListResp(p);
            followMeList.setFollowMe(true);
            meFollowCount = new FollowCountResp(p);
            meFollowList = new FollowListResp(p);
        }
    }
}
