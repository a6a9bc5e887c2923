/*
 * Registers the app's voice command handlers once, guarded by EngineManager's first-init flag,
 * which is set at the end. It creates one instance of each handler and gives four of them to the
 * wake-word dispatcher. It also queues a callback that adds them as processors when the voice
 * presenter finishes initializing. Separately, it passes a list of handlers to the engine for
 * initialization. Phone contacts are loaded on a pool thread, and the navigation handler joins
 * both lists only when navigation is supported or the build is the SDK.
 */
package net.fennora.sytaren;

import android.content.Context;

import java.util.ArrayList;

import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.speech.SlaverQQMusic;
import net.fennora.sytaren.navi.speech.SlaverChat;
import net.fennora.sytaren.navi.speech.SlaverNavAction;
import net.fennora.sytaren.navi.speech.SlaverNavi;
import net.fennora.sytaren.navi.speech.SlaverSimpleNavi;
import net.fennora.sytaren.navi.speech.SlaverUpdateCompanyAddress;
import net.fennora.sytaren.navi.speech.SlaverUpdateHomeAddress;
import net.fennora.sytaren.phone.speech.SlaverPhone;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.slaver.SlaverCMDS;
import net.fennora.sytaren.speech.slaver.SlaverContentService;
import net.fennora.sytaren.speech.slaver.SlaverMVW;
import net.fennora.sytaren.speech.slaver.SlaverStock;
import net.fennora.sytaren.speech.slaver.SlaverTime;
import net.fennora.sytaren.speech.slaver.SlaverWeather;
import net.fennora.sytaren.thirdapp.speech.SlaverThirdApp;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class SpeechBridge {
    public static void initSlaver(Context context) {

        // Read before the null check, so the flag is logged even when the context is null.
        boolean isSlaverFirstInit = EngineManager.getInstance().isSlaverFistInit();

        L.d("SpeechBridge", "isSlaverFistInit = " + isSlaverFirstInit);
        if (context == null) {
            return;
        }

        // A null context returns before the flag is set, so a later call with a valid context
        // still registers everything.
        if (!isSlaverFirstInit) {
            // Connects the dispatcher to MVWPresenter's wake-word commands before any handlers are
            // added to it.
            MVWPresenter.getInstance().addMVMCommandListener(MvWDispatcher.get());

            SlaverCMDS slaverCMDS = new SlaverCMDS(context);
            SlaverMVW slaverMVW = new SlaverMVW(context);
            SlaverWeather slaverWeather = new SlaverWeather(context);
            SlaverContentService contextService = new SlaverContentService(context);
            SlaverTime slaverTime = new SlaverTime();
            SlaverStock slaverStock = new SlaverStock(context);
            SlaverPage slaverPage = new SlaverPage(context);
            SlaverUpdateHomeAddress slaverUpdateHomeAddress = new SlaverUpdateHomeAddress(context);
            SlaverUpdateCompanyAddress slaverUpdateCompanyAddress = new SlaverUpdateCompanyAddress(context);
            SlaverNavi slaverNavi = new SlaverNavi(context);
            SlaverNavAction slaverNavAction = new SlaverNavAction();
            SlaverSimpleNavi slaverSimpleNavi = new SlaverSimpleNavi(context);
            SlaverQQMusic slaverQQMusic = new SlaverQQMusic(context);
            SlaverNewMusic slaverNewMusic = new SlaverNewMusic(context);
            final SlaverPhone slaverPhone = SlaverPhone.getsInstance();
            SlaverChat slaverChat = new SlaverChat(context);
            SlaverThirdApp slaverThirdApp = new SlaverThirdApp(context);
            // Contacts load off the calling thread. The phone handler is registered below without
            // waiting for this to finish.
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(new RunnableWithName("initPhoneContact") {
                @Override
                public void run() {
                    slaverPhone.initPhoneContact();
                }
            });

            // Only these four handlers receive wake-word commands through the dispatcher.
            MvWDispatcher.get().addSlaver(slaverCMDS);
            MvWDispatcher.get().addSlaver(slaverPage);
            MvWDispatcher.get().addSlaver(slaverNavAction);
            MvWDispatcher.get().addSlaver(slaverNewMusic);

            // Runs once the presenter has initialized. Here the wake handler is added only when
            // speech wakeup is supported, but the engine list below always includes it.
            VoicePresenter.getPresenter().addOnInitComplete((presenter, source) -> {
                presenter.addProcessor(slaverCMDS);

                if (EngineManager.getSupportSettings().supportSpeechWakeup()) {
                    presenter.addProcessor(slaverMVW);
                }
                presenter.addProcessor(slaverWeather);
                presenter.addProcessor(contextService);
                presenter.addProcessor(slaverTime);
                presenter.addProcessor(slaverStock);
                presenter.addProcessor(slaverPage);
                presenter.addProcessor(slaverNavAction);
                presenter.addProcessor(slaverUpdateHomeAddress);
                presenter.addProcessor(slaverUpdateCompanyAddress);
                // Uses the same condition as the engine list, so both lists agree on whether
                // navigation is handled.
                if (CustomMadeManager.config().supportNavi() || Config.isSdk()) {
                    presenter.addProcessor(slaverNavi);
                }
                presenter.addProcessor(slaverSimpleNavi);
                presenter.addProcessor(slaverQQMusic);
                presenter.addProcessor(slaverNewMusic);
                presenter.addProcessor(slaverPhone);
                presenter.addProcessor(slaverChat);
                presenter.addProcessor(slaverThirdApp);
            });
            // Unlike the processor list, the engine list always includes slaverMVW and leaves out
            // slaverStock.
            ArrayList<VoiceSlaver> initSlavers = new ArrayList<>();
            initSlavers.add(slaverMVW);
            initSlavers.add(slaverCMDS);
            initSlavers.add(slaverWeather);
            initSlavers.add(contextService);
            initSlavers.add(slaverTime);
            initSlavers.add(slaverPage);
            initSlavers.add(slaverUpdateHomeAddress);
            initSlavers.add(slaverUpdateCompanyAddress);
            if (CustomMadeManager.config().supportNavi() || Config.isSdk()) {
                initSlavers.add(slaverNavi);
            }
            initSlavers.add(slaverNavAction);
            initSlavers.add(slaverSimpleNavi);
            initSlavers.add(slaverQQMusic);
            initSlavers.add(slaverNewMusic);
            initSlavers.add(slaverPhone);
            initSlavers.add(slaverChat);
            initSlavers.add(slaverThirdApp);
            EngineManager.getInstance().initVoiceSlaver(initSlavers);
            // Set only after all registration, so later calls skip the whole block.
            EngineManager.getInstance().setSlaverFistInit(true);
        }
    }

}
