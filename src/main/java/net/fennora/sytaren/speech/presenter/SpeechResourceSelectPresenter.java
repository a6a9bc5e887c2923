/*
 * Loads the engine's TTS voice models into a SpeechResourceView as selectable entries, and passes
 * the user's choice on to TTSPresenter. initView is the entry point. Only when EngineManager.isTxz
 * is true does it show a loading indicator and request the model list asynchronously. The callback
 * wraps each model in a TxzVoiceResourceEntity and marks the one matching the engine's current
 * model. It reports that title to the view before the full list. useSource needs no prior load and
 * forwards any non-null entity to setTTSRole.
 */
package net.fennora.sytaren.speech.presenter;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.OnSetRoleResultListener;
import net.fennora.sytaren.speech.inter.SpeechResourceView;
import net.fennora.sytaren.speech.model.TxzVoiceResourceEntity;
import net.fennora.sytaren.speech.model.VoiceResourceEntity;
import net.fennora.sytaren.speech.txz.tmp.ITmpTTSModel;
import net.fennora.sytaren.utils.L;

public class SpeechResourceSelectPresenter {

    private final SpeechResourceView view;

    public SpeechResourceSelectPresenter(SpeechResourceView view) {
        this.view = view;
    }

    private void loadTtsModels() {
        // The indicator is dismissed first thing in the callback, so it also closes when the list
        // comes back null with an error.
        MirrorLoadingUtils.show(view.getContext());
        EngineManager.getEngine().ttsManager().getTTSModelList((modelListError, ttsModels) -> {
            L.d("SpeechResourceSelectPresenter", "modelListError = " + modelListError + ",ttsModels = " + ttsModels);
            MirrorLoadingUtils.dismiss();
            if (ttsModels != null) {
                ArrayList<VoiceResourceEntity> sources = new ArrayList<>();
                Context context = MainApplication.getInstance();
                ITmpTTSModel curTTSModel = EngineManager.getEngine().ttsManager().getCurTTSModel();

                TxzVoiceResourceEntity defaultResource = null;
                // Entity ids are list indices, so skipped null models leave gaps. For example,
                // models [A, null, C] become ids 0 and 2.
                for (int i = 0; i < ttsModels.size(); i++) {
                    ITmpTTSModel tmpTTSModel = ttsModels.get(i);
                    if (tmpTTSModel == null) {
                        continue;
                    }
                    // Progress is set only when both lengths are positive. The 100L factor makes
                    // the multiplication long, so large files do not overflow int. For example,
                    // 512 of 2048 bytes gives 25.
                    boolean progress = tmpTTSModel.getContentLength() > 0 && tmpTTSModel.getDownloadLength() > 0;
                    TxzVoiceResourceEntity resource = new TxzVoiceResourceEntity();
                    resource.setId(i);
                    resource.setTtsModel(tmpTTSModel);
                    resource.setFileName(tmpTTSModel.getName());
                    resource.setName(tmpTTSModel.getName());
                    // The description is the voice_resource_desc format string filled with the
                    // model name.
                    resource.setDescribe(String.format(context.getString(R.string.voice_resource_desc), tmpTTSModel.getName()));
                    resource.setRes(R.drawable.theme_ivi_personal_voice_girlhead);
                    if (progress) {
                        resource.setShowProgress((int) (tmpTTSModel.getDownloadLength() * 100L / tmpTTSModel.getContentLength()));
                    }

                    L.d("SpeechResourceSelectPresenter", "entity:" + resource);
                    // Ids are compared ignoring case. If several models match, the last one
                    // becomes the default.
                    if (curTTSModel.getId().equalsIgnoreCase(tmpTTSModel.getId())) {
                        L.d("SpeechResourceSelectPresenter", "default = " + tmpTTSModel.getName());
                        defaultResource = resource;
                    }
                    sources.add(resource);
                }
                L.d("SpeechResourceSelectPresenter", "default resource = " + defaultResource);

                // When no model matches the current one, the title callback is skipped but the
                // list is still delivered.
                if (view != null && defaultResource != null){
                    view.onLoadTittle(defaultResource);
                }

                // When ttsModels is null, neither view callback runs.
                if (view != null){
                    view.onResourceLoaded(sources);
                }

            }
            return null;
        });
    }

    public void initView() {
        if (EngineManager.isTxz()) {
            L.d("SpeechResourceSelectPresenter", "init txz");
            loadTtsModels();
        } else {
            L.d("SpeechResourceSelectPresenter", "init xf");
        }
    }

    /**
     * A null entity is ignored, and the listener is not called.
     */
    public void useSource(VoiceResourceEntity resourceEntity, OnSetRoleResultListener onSetRoleResultListener) {
        Application context = MainApplication.getInstance();
        if (resourceEntity != null) {
            TTSPresenter.getPresenter(context).setTTSRole(resourceEntity, onSetRoleResultListener);
        }
    }
}
