package net.fennora.sytaren.im;

import android.app.Application;
import android.os.Looper;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.im.bean.WsConnParams;
import net.fennora.sytaren.im.dao.ReqSpeakErrorDao;
import net.fennora.sytaren.im.dao.ReqSpeakErrorReport;
import net.fennora.sytaren.utils.Accounts;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubs.server.GroupServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Talkie room: once the HTTP join hands over the room's socket address and token, the
 * talkie service joins the socket.io room (GroupServer stands in) and its text reaches the other
 * member, whose text comes back to the service's client.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieRoomTest {
    private GroupServer server;
    private ServiceController<ImService> service;
    private Socket bob;

    @After
    public void tearDown() {
        if (bob != null) bob.close();
        if (service != null) service.destroy();
        if (server != null) server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(50), done);
    }

    private final BlockingQueue<Object> seen = new ArrayBlockingQueue<>(8);
    private final BlockingQueue<JSONObject> toBob = new ArrayBlockingQueue<>(8);
    private IImAction action;

    /** Ann joins room 7 through the talkie service as the HTTP join leaves it; Bob joins from his own client. */
    private void joinAnnAndBob() throws Exception {
        server = new GroupServer(0).start();
        server.addMember("tokAnn", 7, 1, "Ann");
        server.addMember("tokBob", 7, 2, "Bob");
        Application app = RuntimeEnvironment.getApplication();
        Accounts.putUserId(app, "1");

        service = Robolectric.buildService(ImService.class).create();
        action = (IImAction) service.get().onBind(null);
        action.registerCallback(new IImCallback.Default() {
            @Override
            public void onTextResp(IResult result, ITalkieMessage message) {
                seen.offer("sent " + result.isOk() + " " + message.getData());
            }

            @Override
            public void onMemberTextBcst(ITalkieMessage message) {
                seen.offer("from " + message.getUser().getName() + ": " + message.getData());
            }

            @Override
            public void onReqSpeakResp(IResult result, int type, boolean permit, String notifier, String roomId, int priority, int count, int queueIndex) {
                seen.offer("speak " + result.isOk());
            }

            @Override
            public void onStopSpeak(IResult result) {
                seen.offer("stopped " + result.isOk());
            }
        });

        Field field = ImService.class.getDeclaredField("presenter");
        field.setAccessible(true);
        ImNewPresenter presenter = (ImNewPresenter) field.get(service.get());
        IRoom room = new IRoom();
        room.setId("7");
        room.setType(2);
        room.setPermission(Permission.fromJson(new JSONObject().put("speak", true)));
        WsConnParams params = new WsConnParams();
        params.setAddress(server.address());
        params.setToken("tokAnn");
        presenter.onHttpRoomJoinResp(IResult.Empty, params, room, 2);
        String join = "reqConnect {\"userId\":1,\"token\":\"tokAnn\"}";
        await(() -> server.received().contains(join));
        assertTrue(server.received().toString(), server.received().contains(join));

        bob = IO.socket("http://" + server.address());
        bob.on(Socket.EVENT_CONNECT, a -> {
            try {
                bob.emit("reqConnect", new JSONObject().put("userId", 2).put("token", "tokBob"));
            } catch (Exception ignored) {
            }
        });
        for (String event : new String[]{"reqConnectResp", "memberTextBcst", "startSpeakBcst", "speakingBcst", "stopSpeakBcst"}) {
            bob.on(event, a -> {
                try {
                    toBob.offer(((JSONObject) a[0]).put("event", event));
                } catch (Exception ignored) {
                }
            });
        }
        bob.connect();
        assertEquals(0, toBob.poll(20, TimeUnit.SECONDS).getInt("code"));
    }

    @Test
    public void joinsRoomAndExchangesText() throws Exception {
        joinAnnAndBob();
        ITalkieMessage hello = new ITalkieMessage();
        hello.setType(ITalkieMessage.TYPE_TEXT);
        hello.setData("hello");
        action._text(hello);
        JSONObject got = toBob.poll(20, TimeUnit.SECONDS);
        assertNotNull("Bob gets Ann's text", got);
        assertEquals("hello", got.getString("text"));
        assertEquals("Ann", got.getJSONObject("user").getString("name"));
        assertEquals("sent true hello", seen.poll(20, TimeUnit.SECONDS));

        bob.emit("text", new JSONObject().put("type", 0).put("data", "on my way"));
        assertEquals("from Bob: on my way", seen.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void pushToTalkReachesTheRoom() throws Exception {
        joinAnnAndBob();
        assertEquals(0, action.reqSpeak(1, 1));
        assertEquals("a second press within 500 ms is refused", -33, action.reqSpeak(1, 1));
        assertEquals("the refusal reaches the client", "speak false", seen.poll(1, TimeUnit.SECONDS));
        await(() -> !seen.isEmpty());
        assertEquals("speak true", seen.poll(20, TimeUnit.SECONDS));
        assertEquals("startSpeakBcst", toBob.poll(20, TimeUnit.SECONDS).getString("event"));

        byte[] frame = {1, 2, 3, 4, 5};
        action.speaking(frame, 1f, 0L, 8000, 1);
        JSONObject voice = toBob.poll(20, TimeUnit.SECONDS);
        assertNotNull(server.received().toString(), voice);
        assertEquals("speakingBcst", voice.getString("event"));
        assertEquals("AQIDBAU=", voice.getString("audio"));

        action.stopSpeak(1, true);
        assertEquals("stopSpeakBcst", toBob.poll(20, TimeUnit.SECONDS).getString("event"));
        assertEquals("stopped true", seen.poll(20, TimeUnit.SECONDS));
    }

    /** A speak error whose report cannot reach the server (none listens) is kept for the next sync. */
    @Test
    public void speakErrorIsKeptWhenItsReportCannotBeSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        System.setProperty("fennora.server", "http://127.0.0.1:9");
        try {
            ReqSpeakErrorReport.get().report2Server(app, "Unable to connect to the network", "7");
            ReqSpeakErrorDao dao = ReflectionHelpers.getField(ReqSpeakErrorReport.get(), "dao");
            com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil("the error is stored",
                    () -> !dao.query(app).isEmpty());
        } finally {
            System.clearProperty("fennora.server");
            ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        }
    }
}
