/*
 * Matches spoken or wake-word text against the regex commands that the connected car lists through
 * PXCForCar. On a match it builds a CMDSResult whose doAction sends an ECP_P2C_CAR_CMD carrying
 * the command's function id, its regex and the matched text. process, dispatchMvw and the
 * TxzACMTools action listener all lead into getProcessResult, each with a candidate text array
 * built by buildArgs. getProcessCertainty performs a plain yes/no match against the same commands.
 * Sending waits up to one second for the car's reply, and when Bluetooth voice is supported it is
 * first delayed 1.5 s on a pool thread.
 */
package net.fennora.sytaren.speech.slaver;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_SUPPORT_CMDS;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CAR_CMD;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IBaseController;
import net.fennora.sytaren.speech.inter.MvwForSlaverListener;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.txz.tools.TxzACMTools;
import net.fennora.sytaren.speech.utils.CMDSUtils;
import net.fennora.sytaren.utils.L;

public class SlaverCMDS extends VoiceSlaver implements MvwForSlaverListener {
    private final Context context;

    public SlaverCMDS(Context context) {
        this.context = context;
        // Registers the action listener during construction, so the command tools are wired up as
        // soon as the object exists.
        initSlaverTools();
    }

    @Override
    public ProcessResult dispatchMvw(String mvwText) {
        // Starts as an empty result (None, no model), which is returned if neither path below
        // applies.
        CMDSResult result = new CMDSResult();
        if (MvWDispatcher.get().isSeeCanBeSay()) {
            // Passing false selects the wake-word command list. The only candidate is the
            // wake-word text itself, because buildArgs gets no extra.
            result = getProcessResult(false, mvwText, buildArgs(null, mvwText));
            if (result.getResult() == ProcessResultCode.Succeed || result.getResult() == ProcessResultCode.TTS_With_NotSure) {
                return result;
            }
        }
        if (MvWDispatcher.get().isGlobalMVMVW()) {
            // The mapped text is matched against the full command list (mvw true). It is also used
            // as the command for the conflict check, and it is appended after the original text as
            // a second candidate.
            String changeText = CMDSUtils.getGlobalCMDSMVWString(mvwText);
            if (!TextUtils.isEmpty(changeText)) {
                L.d("SlaverCMDS", "change text = " + changeText);
                return getProcessResult(true, changeText, buildArgs(changeText, mvwText));
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }


    @Override
    public float getProcessCertainty(SRData data) {
        boolean match = false;
        PXCForCar service = PXCService.getInstance(context).getPXCForCar();
        List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> cmdsData = service.getCmdsDataList();
        String rawText = data.getRawText();
        String realRawText = data.getRealRawText();
        if (service.isConnecting() && cmdsData != null && cmdsData.size() != 0) {
            for (ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA rawData : cmdsData) {
                Pattern dPath = Pattern.compile(rawData.getRegCmd());
                if (dPath.matcher(rawText).matches() || dPath.matcher(realRawText).matches()) {
                    match = true;
                    break;
                }
            }
        }
        return match ? 1.0f : 0.0f;
    }

    /**
     * The mvw flag picks the list: true uses getCmdsDataList and false uses getCmdsDataMvwList.
     * Commands are tried in list order, and for each one the candidates are tried in array order.
     * The first command that fully matches any candidate wins, and the loop leaves through break
     * tagExit. With no match, or conflictType 4, the result stays None with no model and exit
     * false.
     */
    public CMDSResult getProcessResult(boolean mvw, String command, String[] allText) {
        CMDSResult result = new CMDSResult();
        boolean match = false;
        if (allText != null && allText.length > 0) {
            PXCForCar service = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> cmdsData;
            if (mvw) {
                cmdsData = service.getCmdsDataList();
            } else {
                cmdsData = service.getCmdsDataMvwList();
            }
            if (service.isConnecting() && cmdsData != null && cmdsData.size() != 0) {
                int conflictType = EngineManager.getInstance().getConflictType(VoicePresenter.getPresenter().isAlive(), command);
                tagExit:
                if (conflictType != 4) {
                    String rawTextAsMatch = "";
                    for (ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA rawData : cmdsData) {
                        Pattern dPath = Pattern.compile(rawData.getRegCmd());
                        // The labelled block sets match to false whenever no candidate fits, so a
                        // match on an earlier command cannot carry over to this one.
                        tagBreak:
                        {
                            for (String text : allText) {
                                if (dPath.matcher(text).matches()) {
                                    rawTextAsMatch = text;
                                    match = true;
                                    break tagBreak;
                                }
                            }
                            match = false;
                        }
                        // A match on an empty candidate is not accepted, and the search moves on
                        // to the next command.
                        if (match && !rawTextAsMatch.isEmpty()) {
                            // Only the playing flag is cleared here. The actual pause request is
                            // made in CMDSResult.doAction.
                            if (rawData.getPauseMusic()) {
                                if (MusicPlayerStatusManager.isOriginalPlaying()) {
                                    MusicPlayerStatusManager.setOriginalPlaying(false, "ECP_EVENT");
                                } else {
                                    L.w("SlaverCMDS", "pause music break because MusicPlayerStatusManager.isOriginalPlaying() false");
                                }
                            }
                            CMDSModel model = new CMDSModel();
                            model.setRawText(rawTextAsMatch);
                            model.setCmdsData(rawData);
                            result.setCmdsModel(model);

                            // The ternary binds as (conflictType == 2 && alive) ?
                            // projectionConnected : false. So Succeed_With_NotSure needs conflict
                            // type 2, a live presenter, a connected projection and the Txz engine;
                            // anything else is Succeed.
                            if ((conflictType == 2 && VoicePresenter.getPresenter().isAlive() ? MediaProjectService.getInstance().isProjectionConnected() : false)
                                    && EngineManager.isTxz()) {
                                result.setResultCode(ProcessResultCode.Succeed_With_NotSure);
                            } else {
                                result.setResultCode(ProcessResultCode.Succeed);
                            }
                            result.setExit(true);
                            // The enter_ok reply is spoken only if the service asks for it, the
                            // command is answered by the app and the presenter is alive. Otherwise
                            // the reply is an empty string rather than null.
                            if(service.isSpeakOKWhenSlaverCmdExecute() && rawData.isResponseByApp() && VoicePresenter.getPresenter().isAlive()) {
                                result.ttsString = MainApplication.getInstance().getString(R.string.enter_ok);
                            } else {
                                result.ttsString = "";
                            }
                            break tagExit;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public IBaseController initSlaverTools() {
        TxzACMTools controller = TxzACMTools.getInstance(context);
        // Actions from the tools are matched against the full command list, with the action's raw
        // text as the only candidate.
        controller.setActionListener(rawText -> getProcessResult(true, rawText, buildArgs(null, rawText)));
        return controller;
    }

    @Override
    public int isConflictWord(boolean isWakeup, String cmd) {
        // These four words report conflict type 2; every other word uses the parent's rule.
        if ("设置".equals(cmd) || "上一页".equals(cmd) || "下一页".equals(cmd) || "自动模式".equals(cmd))
            return 2;
        return super.isConflictWord(isWakeup, cmd);
    }

    @Override
    public void newSession() {
        super.newSession();
    }

    @Override
    public ProcessResult process(SRData data, boolean isMvw) {
        String command = data.getRawText();
        String realRawText = data.getRealRawText();
        // The normalized form, if any, becomes the command for the conflict check and is added as
        // the last candidate after the real raw text and the raw text.
        command = CMDSUtils.getVoiceCMDSString(command);
        if (command != null) {
            return getProcessResult(true, command, buildArgs(command, realRawText, data.getRawText()));
        } else {
            return getProcessResult(true, data.getRawText(), buildArgs(null, realRawText, data.getRawText()));
        }
    }

    /**
     * Copies the texts in order and appends extra at the end when it is non-null. For example,
     * buildArgs("x", "a", "b") gives ["a", "b", "x"], and buildArgs(null, "a") gives ["a"].
     */
    private String[] buildArgs(String extra, String... allText) {
        String[] args;
        if (extra != null) {
            args = new String[allText.length + 1];
            System.arraycopy(allText, 0, args, 0, allText.length);
            args[allText.length] = extra;
        } else {
            args = new String[allText.length];
            System.arraycopy(allText, 0, args, 0, allText.length);
        }
        return args;
    }

    @Override
    public String getStatFriendlyName() {
        return "车身控制";
    }

    /**
     * Defaults to None with no model and exit false. ttsString stays null until getProcessResult
     * sets it on a match.
     */
    public static class CMDSResult extends ProcessResult {
        private ProcessResultCode resultCode = ProcessResultCode.None;
        private CMDSModel cmdsModel;
        private boolean exit = false;
        public String ttsString;

        @Override
        public void doAction() {
            if (cmdsModel != null) {
                L.ps("SlaverCMDS", "doAction() cmdsModel = " + cmdsModel);
            } else {
                L.d("SlaverCMDS", "skip send cmdsModel");
            }
            final Context appContext = MainApplication.getInstance();
            if (cmdsModel != null && cmdsModel.getCmdsData() != null) {
                final PXCForCar service = PXCService.getInstance(appContext).getPXCForCar();
                if (service.isConnecting()) {
                    boolean noCmdData = false;
                    if (service.getCmdsDataList() == null || service.getCmdsDataList().size() == 0) {
                        noCmdData = true;
                    }
                    if (noCmdData && service.getCmdsDataMvwList() != null && service.getCmdsDataMvwList().size() > 0) {
                        noCmdData = false;
                    }
                    if (!noCmdData) {
                        // Music is actually paused here for commands that ask for it, except on DA
                        // products.
                        if (cmdsModel.getCmdsData().getPauseMusic() && !service.isDAProduct()) {
                            MusicPlayerStatusManager.getInstance(appContext).pauseMusicBecauseCarControlCmd();
                        }
                        Runnable sendAction = new Runnable() {
                            @Override
                            public void run() {
                                // Any of the four callbacks releases the latch (error, removal,
                                // response or unsupported), so the wait ends as soon as the car's
                                // command finishes either way.
                                final CountDownLatch countDownLatch = new CountDownLatch(1);
                                ECP_P2C_CAR_CMD cmd = new ECP_P2C_CAR_CMD(appContext) {
                                    @Override
                                    public void onError(Throwable err) {
                                        countDownLatch.countDown();
                                        super.onError(err);
                                    }

                                    @Override
                                    public void onRemove() {
                                        countDownLatch.countDown();
                                        super.onRemove();
                                    }

                                    @Override
                                    public int onResponse() {
                                        countDownLatch.countDown();
                                        return super.onResponse();
                                    }

                                    @Override
                                    public void unsupported() {
                                        countDownLatch.countDown();
                                        super.unsupported();
                                    }
                                };
                                cmd.setFunId(cmdsModel.getCmdsData().getFunId());
                                cmd.setRegCmd(cmdsModel.getCmdsData().getRegCmd());
                                cmd.setVrText(cmdsModel.getRawText());
                                service.addSendCmdIfConnected(cmd);
                                long cost = System.currentTimeMillis();
                                try {
                                    synchronized (countDownLatch) {
                                        // Waits at most 1000 ms. Timeout and interruption are
                                        // treated the same, and the only effect of the wait is the
                                        // cost figure logged below.
                                        countDownLatch.await(1000, TimeUnit.MILLISECONDS);
                                    }
                                } catch (InterruptedException e) {
                                }
                                cost = System.currentTimeMillis() - cost;
                                L.d("SlaverCMDS", String.valueOf(cmdsModel) + " cost:" + cost);
                            }
                        };
                        // With Bluetooth voice, sending is deferred 1500 ms on a pool thread.
                        // Otherwise it runs on the calling thread, which is blocked for up to one
                        // second by the wait above.
                        if (EngineManager.getSettings().supportBluetoothVoice()) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(sendAction, 1500);
                        } else {
                            sendAction.run();
                        }
                    }
                }
            }
        }

        public CMDSModel getCmdsModel() {
            return cmdsModel;
        }

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public String getTTS() {
            return ttsString;
        }

        @Override
        public Object getObject() {
            return null;
        }

        @Override
        public boolean isExit() {
            return exit;
        }

        public void setCmdsModel(CMDSModel cmdsModel) {
            this.cmdsModel = cmdsModel;
        }

        public void setExit(boolean exit) {
            this.exit = exit;
        }

        public void setResultCode(ProcessResultCode resultCode) {
            this.resultCode = resultCode;
        }
    }

    /**
     * Pairs the matched candidate text with the command it matched. toString feeds the log lines
     * in doAction.
     */
    public static class CMDSModel {
        private ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA cmdsData;
        private String rawText;

        public ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA getCmdsData() {
            return cmdsData;
        }

        public String getRawText() {
            return rawText;
        }

        public void setCmdsData(ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA cmdsData) {
            this.cmdsData = cmdsData;
        }

        public void setRawText(String rawText) {
            this.rawText = rawText;
        }

        @Override
        public String toString() {
            return "{rawText:" + rawText + ",cmdsData:" + cmdsData + "}";
        }
    }
}
