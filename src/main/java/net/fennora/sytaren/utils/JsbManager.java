/*
 * Works out which voice scene the app is in (navigation, one of several music sources, phone, or
 * global) and pushes matching wake-word data to MVWPresenter and, on DA products, to the connected
 * car. The scene comes either from page domains the car sends as JSON, from the current top layer,
 * or is reset by the car's command word lists, which are turned into threshold words. Every entry
 * point first resets the shared sceneState to GLOBAL and then decides. checkSceneStatus keeps the
 * previous value so it can send voice tips to the car only when the scene actually changes.
 */
package net.fennora.sytaren.utils;

import android.app.Application;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MapBaseLayer;
import net.fennora.sytaren.common.base.mirror.PhoneBaseLayer;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_SUPPORT_CMDS;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_TIPS_RESULT;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.mvw.MvwThresholdWord;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.utils.SpeechUtils;

import org.json.JSONArray;

public class JsbManager {
    /**
     * Starts as GLOBAL; checkSceneStatus is the only method that reads the previous value,
     * comparing it with the newly derived one.
     */
    private SceneState sceneState = SceneState.GLOBAL;

    private static JsbManager instance;
    /**
     * Page domains that put the app in the PHONE scene; contains() matches by string equality.
     */
    private final List<String> phoneDomainList = Arrays.asList("phone_home_page", "call_contacts", "call_record",
            "call_contacts_info", "call_contacts_search", "call_keyboard");

    /**
     * Takes a JSON array of domain strings from the car. The first phone domain sets PHONE and
     * stops the scan. An "exit" met before any phone domain refreshes the page domain and returns
     * early, leaving GLOBAL and skipping updateCarPageDomain. For example,
     * ["call_keyboard","exit"] gives PHONE and updates the car domains, while
     * ["exit","call_keyboard"] only refreshes the page domain.
     */
    public void checkCarSceneStateForDomain(String domain) {
        String[] domainList;
        try {
            // Parsing with JSONArray first rejects malformed text and sizes the target array,
            // which toArray then fills in place.
            JSONArray tmpList = new JSONArray(domain);
            domainList = new String[tmpList.length()];
            domainList = GsonUtils.parseArray(domain, String.class).toArray(domainList);
        } catch (Exception e) {
            L.d("JsbManager", "exception = " + e);
            // On malformed input the domains are treated as empty, so the scene stays GLOBAL and
            // the car page domain is updated with no entries.
            domainList = new String[0];
        }
        sceneState = SceneState.GLOBAL;
        for (int i = 0, length = domainList.length; i < length; i++) {
            final String s = domainList[i];
            if (phoneDomainList.contains(s)) {
                sceneState = SceneState.PHONE;
                break;
            }
            if (TextUtils.equals("exit", s)) {
                MVWPresenter.getInstance().updatePageDomain();
                return;
            }
        }
        MVWPresenter.getInstance().updateCarPageDomain(domainList);
    }

    /**
     * Derives the scene from the given top layer, sends scene-specific voice tips to the car on DA
     * products when the scene changed, then always refreshes the page domain.
     */
    public void checkSceneStatus(Layer topLayer) {
        L.d("JsbManager", "checkSceneStatus() topLayer: " + topLayer);
        // Saved before the reset so the scene change can be detected further down.
        SceneState tmpState = sceneState;
        sceneState = SceneState.GLOBAL;
        if (topLayer instanceof MapBaseLayer) {
            sceneState = SceneState.NAV;
        } else if (topLayer instanceof XmlyMusicFragmentLayer) {
            sceneState = SceneState.XM_MUSIC;
        } else if (topLayer instanceof QQMusicFragmentLayer) {
            sceneState = SceneState.QQ_MUSIC;
        } else if (topLayer instanceof RadioMusicFragmentLayer) {
            sceneState = SceneState.RADIO_MUSIC;
        } else if (topLayer instanceof LocalMusicFragmentLayer) {
            sceneState = SceneState.LOCAL_MUSIC;
        } else if (topLayer instanceof MusicPlayingLayer) {
            // The player page does not tell which source is playing, so the layer list is searched
            // from its last entry backwards; the first music page found decides the scene.
            boolean found = false;
            List<Layer> layerList = LayerManager.get().getAllLayer();
            if (layerList != null) {
                for (int i = layerList.size() - 1; i >= 0; i--) {
                    Layer layer = layerList.get(i);
                    if (layer instanceof XmlyMusicFragmentLayer) {
                        sceneState = SceneState.XM_MUSIC;
                        found = true;
                        break;
                    }
                    if (layer instanceof QQMusicFragmentLayer) {
                        sceneState = SceneState.QQ_MUSIC;
                        found = true;
                        break;
                    }
                    if (layer instanceof RadioMusicFragmentLayer) {
                        sceneState = SceneState.RADIO_MUSIC;
                        found = true;
                        break;
                    }
                    if (layer instanceof LocalMusicFragmentLayer) {
                        sceneState = SceneState.LOCAL_MUSIC;
                        found = true;
                        break;
                    }
                }
            }
            // No music page in the layer stack: fall back to the type of the current music
            if (!found) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    // Matched against "local", "xmly", "qplay" and "radio"; any other type leaves
                    // the scene as GLOBAL.
                    String scene = musicPlaying.getCurrentMusicType();
                    switch (scene) {
                        default:
                            break;
                        case "local":
                            sceneState = SceneState.LOCAL_MUSIC;
                            break;
                        case "xmly":
                            sceneState = SceneState.XM_MUSIC;
                            break;
                        case "qplay":
                            sceneState = SceneState.QQ_MUSIC;
                            break;
                        case "radio":
                            sceneState = SceneState.RADIO_MUSIC;
                            break;
                    }
                }
            }
        } else if (topLayer instanceof PhoneBaseLayer) {
            sceneState = SceneState.PHONE;
        }
        boolean is_goldfinger = EngineManager.getSettings().isGlobalMVW();
        boolean isDA = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isDAProduct();
        if (isDA) {
            L.d("JsbManager", "tmpState = " + tmpState + ",goldFinger state = " + sceneState + ",isGlobeMVW = " + is_goldfinger);
            // Tips are sent only when global MVW is enabled and the scene differs from the one
            // before this call. PHONE and LOCAL_MUSIC have no array of their own and fall through
            // to the default array.
            if (is_goldfinger && tmpState != sceneState) {
                int resId;
                switch (sceneState) {
                    case NAV:
                        resId = R.array.gold_finger_map;
                        break;
                    case QQ_MUSIC:
                        resId = R.array.gold_finger_qq_music;
                        break;
                    case XM_MUSIC:
                        resId = R.array.gold_finger_xm_music;
                        break;
                    case RADIO_MUSIC:
                        resId = R.array.gold_finger_radio_music;
                        break;
                    default:
                        resId = R.array.gold_finger_default;
                }
                final Application application = MainApplication.getInstance();
                PXCForCar forCar = PXCService.getInstance(application).getPXCForCar();
                // GLOBAL sends the general MVW tips list rather than a scene array.
                if (sceneState == SceneState.GLOBAL) {
                    ECP_P2C_VR_TIPS_RESULT result = new ECP_P2C_VR_TIPS_RESULT(application);
                    result.addMvwWords(SpeechUtils.getMvmTipsList());
                    forCar.addSendCmdIfConnected(result);
                } else if (resId != R.array.gold_finger_default || EngineManager.isTxz()) {
                    String[] sceneArrayRes = MainApplication.getInstance().getResources().getStringArray(resId);
                    ECP_P2C_VR_TIPS_RESULT result = new ECP_P2C_VR_TIPS_RESULT(application);
                    result.addSceneArray(sceneArrayRes);
                    forCar.addSendCmdIfConnected(result);
                } else {
                    ECP_P2C_VR_TIPS_RESULT result = new ECP_P2C_VR_TIPS_RESULT(application);
                    result.addMvwWords(SpeechUtils.getMvmTipsList());
                    forCar.addSendCmdIfConnected(result);
                }
            }
        }
        // Runs whether or not the product is DA and whether or not the scene changed.
        MVWPresenter.getInstance().updatePageDomain();
    }

    /**
     * Copies each command's registration text and threshold level into a new word, keeping the
     * input order. Callers check for null and empty input before calling.
     */
    private List<MvwThresholdWord> toThresholdWords(List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> dataList) {
        List<MvwThresholdWord> wordList = new ArrayList<>();
        for (ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA data : dataList) {
            MvwThresholdWord word = new MvwThresholdWord(data.getRegCmd());
            word.setThresholdLevel(data.getThresholdLevel());
            wordList.add(word);
        }
        return wordList;
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static JsbManager getInstance() {
        if (null == instance) {
            synchronized (JsbManager.class) {
                if (null == instance) {
                    instance = new JsbManager();
                }
            }
        }
        return instance;
    }

    /**
     * The scene is reset to GLOBAL even when the list is empty. In that case an error is logged
     * and the car page words are left unchanged.
     */
    public void checkCarSceneStateForGlobalWords(List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> dataList) {
        sceneState = SceneState.GLOBAL;
        if (null == dataList || dataList.size() == 0) {
            L.e("JsbManager","car scene arrays null");
            return;
        }
        List<MvwThresholdWord> wordList = toThresholdWords( dataList);
        MVWPresenter.getInstance().updateCarPageWords(wordList);
    }

    /**
     * Same steps as checkCarSceneStateForGlobalWords: reset to GLOBAL, reject null or empty input,
     * then hand the converted words to MVWPresenter.
     */
    public void checkCarSceneStateForWords(List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> dataList) {
        sceneState = SceneState.GLOBAL;
        if (null == dataList || dataList.size() == 0) {
            L.e("JsbManager","car scene arrays null");
            return;
        }
        List<MvwThresholdWord> wordList = toThresholdWords(dataList);
        MVWPresenter.getInstance().updateCarPageWords(wordList);
    }

    /**
     * DEFAULT and TALKIE are never assigned in this class. A scene with no gold-finger array of
     * its own uses the default array in checkSceneStatus.
     */
    enum SceneState {
        NAV,
        QQ_MUSIC,
        XM_MUSIC,
        RADIO_MUSIC,
        LOCAL_MUSIC,
        DEFAULT,
        PHONE,
        TALKIE,
        GLOBAL
    }
}
