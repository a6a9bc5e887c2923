package com.mideto.group;

import android.app.Application;
import android.location.Location;

import com.mideto.group.bean.ErrorResponse;
import com.mideto.group.bean.WsConnParams;
import com.mideto.group.bean.socket.GroupConnectResponse;
import com.mideto.group.bean.socket.OnlineMembersResponse;
import com.mideto.group.bean.socket.bcst.MemberReportLocationBcst;
import com.mideto.group.bean.socket.bcst.MemberStatusBcst;
import com.mideto.group.callback.ListenCallback;
import com.mideto.group.callback.ResponseCallback;
import com.mideto.group.core.GroupManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.GroupServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Group riding: two riders join the same group over the group socket stand-in, see each
 * other join, and one sees the position the other reports.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRidingTest {
    private GroupServer server;
    private GroupManagerImpl bob;

    @Before
    public void setUp() throws Exception {
        server = new GroupServer(0).start();
        server.addMember("tokenAnn", 7, 1, "Ann");
        server.addMember("tokenBob", 7, 2, "Bob");
        server.setDestination(7, "{\"name\":\"Lake\",\"latitude\":31.3,\"longitude\":121.5,\"coordType\":2}");
        GroupManager.INSTANCE.setOption(option());
    }

    @After
    public void tearDown() {
        GroupManager.INSTANCE.groupDisconnect();
        if (bob != null) bob.release();
        server.stop();
    }

    private GroupOption option() {
        Application app = RuntimeEnvironment.getApplication();
        return new GroupOption(app, "http://127.0.0.1:1/", "key", "caibit");
    }

    private WsConnParams params(String token) {
        WsConnParams params = new WsConnParams();
        params.setToken(token);
        params.setWsServers(Collections.singletonList(server.address()));
        return params;
    }

    /** Hands the first reply (or failure) of a request to a queue. */
    private static <T> ResponseCallback<T> into(BlockingQueue<Object> queue) {
        return new ResponseCallback<T>() {
            @Override
            public void onResponse(T response) {
                queue.offer(response);
            }

            @Override
            public void onFailure(ErrorResponse error) {
                queue.offer(error);
            }
        };
    }

    @Test
    public void ridersJoinAndSeeEachOthersPosition() throws Exception {
        BlockingQueue<Object> events = new ArrayBlockingQueue<>(16);
        GroupManager.INSTANCE.setListenCallback(new ListenCallback() {
            @Override
            public void onMemberJoinedBcst(MemberStatusBcst memberJoined) {
                events.offer(memberJoined);
            }

            @Override
            public void onMemberReportLocationBcst(MemberReportLocationBcst memberReportLocation) {
                events.offer(memberReportLocation);
            }
        });
        BlockingQueue<Object> replies = new ArrayBlockingQueue<>(4);
        GroupManager.INSTANCE.groupConnect(7, params("tokenAnn"), into(replies));
        GroupConnectResponse joined = (GroupConnectResponse) replies.poll(20, TimeUnit.SECONDS);
        assertNotNull("Ann's join is answered", joined);
        assertEquals("Lake", joined.getDest().getName());
        assertTrue(GroupManager.INSTANCE.isGroupConnected());

        bob = new GroupManagerImpl();
        bob.setOption(option());
        bob.groupConnect(7, params("tokenBob"), into(replies));
        assertTrue(replies.poll(20, TimeUnit.SECONDS) instanceof GroupConnectResponse);
        MemberStatusBcst bobJoined = (MemberStatusBcst) events.poll(20, TimeUnit.SECONDS);
        assertNotNull(bobJoined);
        assertEquals(2L, bobJoined.getGroupUser().getUserId());
        assertEquals("Bob", bobJoined.getGroupUser().getNickName());

        Location here = new Location("gps");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setBearing(90f);
        bob.reportLocation(here, null);
        MemberReportLocationBcst seen = (MemberReportLocationBcst) events.poll(20, TimeUnit.SECONDS);
        assertNotNull("Ann sees Bob's position", seen);
        assertEquals(2L, seen.getUserId());
        assertEquals(31.2304, seen.getLocation().getLatitude(), 1e-4);
        assertEquals(121.4737, seen.getLocation().getLongitude(), 1e-4);
        assertEquals(90f, seen.getLocation().getBearing(), 0.01f);

        GroupManager.INSTANCE.getOnlineMembers(7, into(replies));
        OnlineMembersResponse online = (OnlineMembersResponse) replies.poll(20, TimeUnit.SECONDS);
        assertEquals(2, online.getOnlineList().size());
    }

    @Test
    public void refusedTokenAndMissingServerFail() throws Exception {
        BlockingQueue<Object> replies = new ArrayBlockingQueue<>(4);
        GroupManager.INSTANCE.groupConnect(7, params("stolen"), into(replies));
        ErrorResponse refused = (ErrorResponse) replies.poll(20, TimeUnit.SECONDS);
        assertEquals(1015, refused.getCode());
        assertFalse(GroupManager.INSTANCE.isGroupConnected());

        WsConnParams none = params("tokenAnn");
        none.setWsServers(Collections.emptyList());
        GroupManager.INSTANCE.groupConnect(7, none, into(replies));
        ErrorResponse noServer = (ErrorResponse) replies.poll(1, TimeUnit.SECONDS);
        assertEquals("not Available socket address", noServer.getMessage());
        assertTrue(server.received().contains("join {\"token\":\"stolen\"}"));
    }
}
