package net.fennora.sytaren.im;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.im.bean.WsConnParams;
import net.fennora.sytaren.navi.driver.TextChatSafeImpl;
import net.fennora.sytaren.navi.helper.TextChatHelper;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubs.server.GroupServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Map text chat: the map's chat page works through TextChatHelper on ImDispatcher, bound to
 * the talkie service in room 7 (GroupServer stands in). A member's text is stored and counted as
 * unread while no chat page shows; the rider's text reaches the member, and one sent before the room's
 * socket is up comes back as not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTextChatTest {
    private GroupServer server;
    private ServiceController<ImService> service;
    private Socket bob;

    private PXCService linkBefore;
    private Object serversBefore;

    @Before
    public void rememberLink() {
        linkBefore = ReflectionHelpers.getStaticField(PXCService.class, "sInstance");
        serversBefore = ReflectionHelpers.getField(BuildConfigBridge.getImpl(), "environment");
    }

    @After
    public void tearDown() {
        TextChatHelper.getInstance(RuntimeEnvironment.getApplication()).onDestroy();
        ImDispatcher.get().onDestroy();
        if (bob != null) bob.close();
        if (service != null) service.destroy();
        if (server != null) server.stop();
        ReflectionHelpers.setStaticField(TextChatHelper.class, "instance", null);
        // the talkie presenter's split-screen check makes the projection service, and with it a link
        // on the app it finds: both go back to how the test found them
        PXCService link = ReflectionHelpers.getStaticField(PXCService.class, "sInstance");
        if (link != null && link != linkBefore) {
            link.release();
            ReflectionHelpers.setStaticField(PXCService.class, "sInstance", linkBefore);
            MediaProjectService projection = ReflectionHelpers.getStaticField(MediaProjectService.class, "mMediaProjectService");
            if (projection != null && ReflectionHelpers.getField(projection, "mPxcForCar") == link.getPXCForCar()) {
                projection.getImageReaderThread().quit();
                ReflectionHelpers.setStaticField(MediaProjectService.class, "mMediaProjectService", null);
            }
        }
        // the servers' environment is read once from the settings: the next test reads its own
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", serversBefore);
    }

    private static <T> T poll(BlockingQueue<T> q) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            T t = q.poll(50, TimeUnit.MILLISECONDS);
            if (t != null) return t;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return null;
    }

    @Test
    public void memberTextIsCountedUnreadAndRiderTextReachesTheMember() throws Exception {
        server = new GroupServer(0).start();
        server.addMember("tokAnn", 7, 1, "Ann");
        server.addMember("tokBob", 7, 2, "Bob");
        Application app = RuntimeEnvironment.getApplication();
        Accounts.putUserId(app, "1");
        SpUtil.put(app, "KEY_TALKIE_ENABLED", 1);
        service = Robolectric.buildService(ImService.class).create();
        IBinder binder = service.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImService.class), binder);
        ImDispatcher.get().init(app);
        shadowOf(Looper.getMainLooper()).idle();

        BlockingQueue<Integer> unread = new ArrayBlockingQueue<>(8);
        BlockingQueue<ITalkieMessage> sent = new ArrayBlockingQueue<>(8);
        TextChatHelper chat = TextChatHelper.getInstance(app);
        chat.registImCallBack();
        chat.addUpdateListener(new TextChatSafeImpl() {
            @Override
            public void onRefrashnums(int nums) {
                unread.offer(nums);
            }

            @Override
            public void onReceiverNewMessage(ITalkieMessage info) {
                sent.offer(info);
            }
        });

        // a text before the room's socket is up: the page gets it back as not sent
        ITalkieMessage early = new ITalkieMessage();
        early.setType(ITalkieMessage.TYPE_TEXT);
        early.setData("anyone there?");
        chat.text(early);
        ITalkieMessage failed = poll(sent);
        assertEquals("anyone there?", failed.getData());
        assertEquals(ITalkieMessage.PROGRESS_NOT_SEND, failed.getProgress());

        // the room's socket address and token, as the HTTP join hands them over
        ImNewPresenter presenter = ReflectionHelpers.getField(service.get(), "presenter");
        IRoom room = new IRoom();
        room.setId("7");
        room.setType(2);
        room.setPermission(Permission.fromJson(new JSONObject().put("speak", true)));
        WsConnParams params = new WsConnParams();
        params.setAddress(server.address());
        params.setToken("tokAnn");
        presenter.onHttpRoomJoinResp(IResult.Empty, params, room, 2);
        String join = "reqConnect {\"userId\":1,\"token\":\"tokAnn\"}";
        for (int i = 0; i < 300 && !server.received().contains(join); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        BlockingQueue<JSONObject> toBob = new ArrayBlockingQueue<>(8);
        bob = IO.socket("http://" + server.address());
        bob.on(Socket.EVENT_CONNECT, a -> {
            try {
                bob.emit("reqConnect", new JSONObject().put("userId", 2).put("token", "tokBob"));
            } catch (Exception ignored) {
            }
        });
        for (String event : new String[]{"reqConnectResp", "memberTextBcst"}) {
            bob.on(event, a -> toBob.offer((JSONObject) a[0]));
        }
        bob.connect();
        assertEquals(0, poll(toBob).getInt("code"));

        bob.emit("text", new JSONObject().put("type", 0).put("data", "on my way"));
        assertEquals("Bob's text is stored unread", Integer.valueOf(1), poll(unread));

        ITalkieMessage hello = new ITalkieMessage();
        hello.setType(ITalkieMessage.TYPE_TEXT);
        hello.setData("see you there");
        chat.text(hello);
        JSONObject got = poll(toBob);
        assertNotNull("Bob gets the rider's text", got);
        assertEquals("see you there", got.getString("text"));
    }
}
