package net.fennora.sytaren.speech;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.speech.iflytek.IFlytekUnZipUtil;
import net.fennora.sytaren.speech.model.TxzVoiceResourceEntity;
import net.fennora.sytaren.speech.model.XfVoiceResourceEntity;
import net.fennora.sytaren.speech.txz.tmp.ITmpDownloadStatus;
import net.fennora.sytaren.speech.txz.tmp.ITmpTTSModel;
import net.fennora.sytaren.speech.utils.SpeechResourceDownloader;
import net.fennora.sytaren.system.present.impl.XFVoicePacketsPresenter;
import net.fennora.sytaren.system.view.inter.XFVoicePacketsView;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.FileStorageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.EcApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice pack downloads as the voice-pack settings page (VoicePacketsLayer) runs them: its
 * presenter asks the server (the stand-in at "fennora.server") for the packs, grouped by category,
 * then downloads the chosen one into the TTS resource folder with the app's file downloader.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePackDownloadTest {
    private EcApiServer server;
    private XFVoicePacketsPresenter presenter;

    /** What the page shows: the list, and the rows whose download ended. */
    static class Page implements XFVoicePacketsView {
        volatile List<XfVoiceResourceEntity> list;
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override public void getVoicePacketSuccessed(List<XfVoiceResourceEntity> l) { list = l; }
        @Override public void getVoicePacketFailed(String msg) { events.add("listFailed " + msg); }
        @Override public void updateDownloadProgress(int position, int progress) { }
        @Override public void downloadCompleted(int position, String msg) { events.add("completed " + position + " " + msg); }
        @Override public void downloadFailed(int position, String msg) { events.add("failed " + position + " " + msg); }
        @Override public void updateAuditionProgress(int position, int progress) { }
        @Override public void auditionCompletion(int position) { }
        @Override public void auditionFaild(int position, String msg) { }
    }

    @After
    public void tearDown() {
        if (presenter != null) presenter.destroy();
        if (server != null) server.stop();
        System.clearProperty("fennora.server");
        // the link's servers are read once from the setting: the next test reads its own
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        // the downloader keeps the download folder of the app that set it up
        ReflectionHelpers.setStaticField(FileDownloader.class, "configuration", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileDownloader.class, "RECORDS").clear();
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(java.time.Duration.ZERO, done);
    }

    @Test
    public void packsAreListedByCategoryAndTheChosenOneDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // as PreInit sets up the downloader
        FileDownloader.init(new FileDownloadConfiguration.Builder(app).configFileDownloadDir(FileStorageManager.getDownloadDir().getAbsolutePath())
                .configDownloadTaskSize(3).configRetryDownloadTimes(0).build());
        // the speech engine's start unpacks its TTS resources into this folder (EngineManager -> IFlytekUnZipUtil.unZipRes)
        IFlytekUnZipUtil.getTTSResDir().mkdirs();
        server = new EcApiServer();
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        System.setProperty("fennora.server", server.start());
        byte[] pack = "irf voice resource".getBytes(StandardCharsets.UTF_8);
        String url = server.publishVoicePack("方言", 7, "粤语男声", 60100, 1, "yueyu.irf", pack);
        server.publishVoicePack("方言", 8, "川话女声", 60200, 0, "chuanhua.irf", new byte[]{1});

        Page page = new Page();
        presenter = new XFVoicePacketsPresenter(app, page);
        presenter.net_getVoicePacketList();
        await(() -> page.list != null || !page.events.isEmpty());
        assertNotNull("the list reaches the page: " + page.events, page.list);
        assertEquals(3, page.list.size());
        assertTrue("one header for adjacent packs of a category", page.list.get(0).isGroup());
        XfVoiceResourceEntity yueyu = page.list.get(1);
        assertEquals("粤语男声", yueyu.getName());
        assertEquals(60100, yueyu.getRole());
        assertEquals("yueyu.irf", yueyu.getFileName());
        assertEquals("not downloaded yet", 1, yueyu.getStatus());

        presenter.downLoadResource(1, url);
        await(() -> !page.events.isEmpty());
        assertEquals("completed 1 yueyu.irf", page.events.get(0));
        assertArrayEquals(pack, Files.readAllBytes(new File(IFlytekUnZipUtil.getTTSResDir(), "yueyu.irf").toPath()));

        // listed again, the pack shows as downloaded
        page.list = null;
        presenter.net_getVoicePacketList();
        await(() -> page.list != null);
        assertEquals(4, page.list.get(1).getStatus());

        presenter.downLoadResource(2, "not a url");
        assertEquals("failed 2 下载地址不正确", page.events.get(1));
        assertFalse(page.events.toString().contains("failed 1"));
    }

    @Test
    public void packOnMobileDataAsksFirst() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ThemeManager.get().init(app, null); // as EcManager.initApp does
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DialogContainer dialogs = new DialogContainer(host.get()); // the phone home's dialog layer
        host.get().addContentView(dialogs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DialogFactory.setPhoneDialogLayer(dialogs);
        try {
            // the TXZ engine's pack, chosen on the voice-pack page, on mobile data without stored consent
            TxzVoiceResourceEntity pack = new TxzVoiceResourceEntity();
            pack.setTtsModel(new ITmpTTSModel("7", "粤语男声", false, ITmpDownloadStatus.IDLE, 0, 100, "http://packs/7"));
            SpeechResourceDownloader.getInstance().download(pack);
            ShadowLooper.idleMainLooper();
            TextView question = dialogs.findViewById(net.fennora.sytaren.common.R.id.tv_content);
            assertNotNull("the phone asks before spending mobile data", question);
            assertEquals(app.getString(R.string.ota_mobile_dialog_content), question.getText().toString());
        } finally {
            SpeechResourceDownloader.getInstance().clear();
            DialogFactory.setPhoneDialogLayer(null);
            host.pause().stop().destroy();
        }
    }
}
