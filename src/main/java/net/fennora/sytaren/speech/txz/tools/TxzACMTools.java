/*
 * Turns recognized speech text into car-control commands through a registered listener. It hands
 * the matched command to the voice presenter when it is alive, and otherwise to the wake-word
 * dispatcher. doAction needs a listener and a connecting car link, while processCarControlDomain
 * first filters by domain. When the interceptor is a TxzProcessInterceptor, the reply text goes to
 * it and the command is dispatched in its after-callback. Otherwise doAction puts the reply on the
 * result and dispatches at once.
 */
package net.fennora.sytaren.speech.txz.tools;

import android.content.Context;

import com.google.gson.JsonObject;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_SUPPORT_CMDS;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.inter.TxzBusiness;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.slaver.SlaverCMDS;
import net.fennora.sytaren.speech.txz.AfterRunnable;
import net.fennora.sytaren.speech.txz.TxzProcessInterceptor;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.speech.utils.RandomStringUtils;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.utils.L;

public class TxzACMTools extends TxzBusiness {

    private final String tag = this.getClass().getSimpleName();
    private static TxzACMTools instance;
    private ACMActionListener actionListener;

    public interface ACMActionListener {
        SlaverCMDS.CMDSResult dealTextCmds(String text);
    }


    /**
     * The first call creates the instance, and later calls return it and ignore their context.
     */
    public static TxzACMTools getInstance(Context context) {
        if (instance == null) {
            instance = new TxzACMTools(context);
        }
        return instance;
    }

    private TxzACMTools(Context context) {

    }

    public void setActionListener(ACMActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public boolean doAction(String text) {
        return doAction(text, false, null);
    }

    /**
     * Passing finished as true marks the result to exit and picks a random OK reply. Passing false
     * leaves the reply empty.
     */
    public boolean doAction(String text, boolean finished, final IProcessInterceptor processInterceptor) {
        if (actionListener == null) {
            L.w(tag, "doAction() return false because listener is null text: " + text);
            return false;
        }

        if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            L.w(tag, "doAction() return false because pxc not connecting text: " + text);
            return false;
        }

        // The listener always receives upper-cased text, so its matching can assume capitals.
        final SlaverCMDS.CMDSResult result = actionListener.dealTextCmds(text.toUpperCase());
        // Any code other than Succeed returns false and nothing is dispatched.
        if (result.getResult() != VoiceSlaver.ProcessResultCode.Succeed) {
            L.w(tag, "dealTextCmds() return false because result: " + result.getResult());
            return false;
        }
        L.d(tag, "dealTextCmds() cmds: " + result.getCmdsModel());

        result.setExit(finished);


        String finalTTS = finished ? SpeechUtils.getTxzOkRandomAnswer() : "";

        // In this branch the reply text goes to the interceptor, and dispatch waits for its
        // after-callback. The result's TTS is cleared there because the interceptor received the
        // text instead.
        if (processInterceptor instanceof TxzProcessInterceptor) {
            ((TxzProcessInterceptor) processInterceptor).callBackInterceptor(finalTTS, finished, new AfterRunnable() {
                @Override
                public void run() {
                    super.run();
                    result.ttsString = "";
                    // The presenter gets a fresh SRData together with the result, and the
                    // dispatcher path takes only the result.
                    if (VoicePresenter.getPresenter().isAlive()) {
                        VoicePresenter.getPresenter().asrTools(new SRData(), result);
                    } else {
                        MvWDispatcher.get().asrTools(result);
                    }
                }
            });
        } else {
            result.ttsString = finalTTS;
            if (VoicePresenter.getPresenter().isAlive()) {
                VoicePresenter.getPresenter().asrTools(new SRData(), result);
            } else {
                MvWDispatcher.get().asrTools(result);
            }
        }


        // True means a command matched and was dispatched or scheduled, not that the car executed
        // it.
        return true;
    }

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(tag, "asrControl() object text== " + text);
        if (doAction(text)) {
            return true;
        }
        return false;
    }

    @Override
    public void doShowing(TxzShowingObject object) {
        L.d(tag, "object = " + object);

    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"com.txznet.carcontrol", "com.txznet.acapp", "com.txznet.settingsapp", "com.txznet.system"};
    }

    @Override
    public PageDataInfo getPageInfo() {
        return null;
    }

    @Override
    public String getStatFriendlyName() {
        return "车控";
    }

    /**
     * Returns false only for a domain outside the list or a missing listener. Once both pass, it
     * returns true even when no command matched. Unlike doAction, it does not check the car link.
     */
    public boolean processCarControlDomain(TxzShowingObject object, boolean finished, IProcessInterceptor processInterceptor) {
        final String domain = object.getDomain();
        String type = "";

        // A missing or non-string type, or any parse exception, leaves type empty, so only the
        // domain can admit the object.
        try {
            JsonObject jsonObject = object.getObject();
            if (jsonObject != null) {
                if (jsonObject.has("type")) {
                    type = jsonObject.get("type").getAsString();
                }
            }
        } catch (Exception e) {
            L.e(tag, "exception = " + e);
            type = "";
        }

        // Admits the listed system, car-control and app domains, and also any domain whose JSON
        // type is "radio".
        if (!("com.txznet.system.volume".equals(domain)
                || "com.txznet.system.light".equals(domain)
                || "com.txznet.carcontrol.ac".equals(domain)
                || "com.txznet.carcontrol.window".equals(domain)
                || "com.txznet.carcontrol.carmachine".equals(domain)
                || "com.txznet.carcontrol.setting".equals(domain)
                || "com.txznet.videoapp".equals(domain)
                || "com.txznet.callapp".equals(domain)
                || "com.txznet.imageapp".equals(domain)
                || "com.txznet.multimediaapp".equals(domain)
                || "com.txznet.settingsapp".equals(domain)
                || "com.txznet.launcherapp".equals(domain)
                || type.equals("radio"))) {
            return false;
        }

        if (actionListener == null) {
            L.w(tag, "isCarControlDomain() return false because listener is null object: " + object);
            return false;
        }

        final SlaverCMDS.CMDSResult res = actionListener.dealTextCmds(object.getText().toUpperCase());
        // The result code is forced to Succeed whatever the listener set, so the presenter treats
        // the result as handled.
        res.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);

        final SlaverCMDS.CMDSModel cmds = res.getCmdsModel();
        String ttSting = "";

        // With no matched command, the "not supported" phrase is spoken and the after-callback
        // dispatches nothing.
        if (cmds == null) {
            ttSting = RandomStringUtils.getRandomString(MainApplication.getInstance(), R.array.this_operation_is_not_supported);
            L.e(tag, "[" + domain + "]" + " no matcher car control object: " + object);
        } else {
            ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA cmds_data = cmds.getCmdsData();

            // An OK reply is chosen only when finished is true and either the command carries no
            // data or the app answers on its own. In every other case the reply stays empty.
            if ((cmds_data == null || cmds_data.isResponseByApp()) && finished) {
                ttSting = SpeechUtils.getTxzOkRandomAnswer();
            }

            L.d(tag, "[" + domain + "]" + " matcher car control " + cmds + ",ttSting = " + ttSting);
        }

        res.setExit(finished);

        // For any other interceptor type, including null, nothing is spoken or dispatched, yet the
        // method still returns true.
        if (processInterceptor instanceof TxzProcessInterceptor) {
            ((TxzProcessInterceptor) processInterceptor).callBackInterceptor(ttSting, finished, new AfterRunnable() {
                @Override
                public void run() {
                    super.run();
                    if (cmds != null) {
                        res.ttsString = "";
                        if (VoicePresenter.getPresenter().isAlive()) {
                            VoicePresenter.getPresenter().asrTools(new SRData(), res);
                        } else {
                            MvWDispatcher.get().asrTools(res);
                        }
                    }
                }
            });
        }
        return true;
    }

}
