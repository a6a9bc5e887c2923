/*
 * Shows the list of personalized sound effects and turns row actions into calls on
 * PersonalizedEffectManager. The list is fetched on create, again after the manager's use or
 * delete callback, and again when the select layer returns RESULT_OK. Each fetch returns a JSON
 * string, which setData parses into SoundEffectsInfo items for one reused adapter. Upload opens
 * IndividuationSoundSelectLayer for a result and passes the effect's format, size limit and two
 * indices in a Bundle.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.entity.NormalSoundEffect;
import net.fennora.sytaren.common.entity.SoundEffectsInfo;
import net.fennora.sytaren.personalized.PersonalizedEffectCallback;
import net.fennora.sytaren.personalized.PersonalizedEffectManager;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.SoundEffectAdapter;
import net.fennora.sytaren.system.inter.SoundEffectAction;
import net.fennora.sytaren.utils.L;

public class IndividuationSoundLayer extends IndividuationBaseLayer implements SoundEffectAction {
    /**
     * Request code that links the select layer started in onUploadClick to the check in
     * onLayerResult; any other code, or a result that is not OK, causes no refresh.
     */
    private static final int REQUEST_CODE_SELECT_SOUND = 1;

    private RecyclerView recyclerView;

    /**
     * Created from the first parsed response and kept afterwards, so later fetches replace its
     * data instead of attaching a new adapter.
     */
    private SoundEffectAdapter soundEffectsAdapter;

    @Override
    public String TAG() {
        return "IndividuationSoundLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_individuation_sound;
    }

    @Override
    public void onCreate(View contentView) {
        super.onCreate(contentView);

        initView(contentView);

        // Initial load; initView must run first because setData attaches the adapter to
        // recyclerView.
        getSoundData();
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void getSoundData() {
        PersonalizedEffectManager.getInstance().getSoundEffectList(new PersonalizedEffectCallback() {
            @Override
            public void onQueryEffectList(String data) {
                setData(data);
            }
        });
    }

    /**
     * Expects a JSON object whose "list" array maps to SoundEffectsInfo items. Any exception, such
     * as one from malformed text, is logged and the adapter keeps its previous contents.
     */
    private void setData(String data) {
        try {
            JsonObject object = new Gson().fromJson(data, JsonObject.class);
            JsonArray jsonArray = object.getAsJsonArray("list");

            List<SoundEffectsInfo> soundEffectsList = new Gson().fromJson(jsonArray, new TypeToken<List<SoundEffectsInfo>>() {
            }.getType());
            if (soundEffectsAdapter == null) {
                soundEffectsAdapter = new SoundEffectAdapter(soundEffectsList, getContext(), this);
                recyclerView.setAdapter(soundEffectsAdapter);
            } else {
                soundEffectsAdapter.setData(soundEffectsList);
            }
        } catch (Exception e) {
            L.e(TAG(), e);
        }
    }

    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle data) {
        // Only a RESULT_OK from the select layer, sent after its upload callback, triggers a
        // reload.
        if (requestCode == REQUEST_CODE_SELECT_SOUND && resultCode == Activity.RESULT_OK) {
            getSoundData();
        }
    }

    @Override
    public void onUploadClick(NormalSoundEffect soundEffect) {
        LayerManagerImpl layerManager = LayerManager.get().getPhoneImpl();

        if (layerManager == null) {
            L.e(TAG(), "onUploadClick getPhoneImpl is NULL");
            return;
        }

        // These are the keys IndividuationSoundSelectLayer.processArguments reads: format is a
        // ';'-separated list that is cut down to extensions, maxSize is a byte limit, and the two
        // indices name the slot the upload goes to.
        Bundle bundle = new Bundle();
        bundle.putString("format", soundEffect.getFormat());
        bundle.putInt("maxSize", soundEffect.getMaxSize());
        bundle.putInt("parentIndex", soundEffect.getParentIndex());
        bundle.putInt("index", soundEffect.getIndex());
        layerManager.startForResult(new IndividuationSoundSelectLayer(), bundle, REQUEST_CODE_SELECT_SOUND);
    }

    @Override
    public void onDeleteClick(final NormalSoundEffect soundEffect) {
        // The effect that is currently in use cannot be deleted; the user only sees a toast.
        if (soundEffect.isSelected()) {
            MToast.showPhone(R.string.cannot_delete_use);
            return;
        }

        MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
        // If the factory returns no dialog, the click does nothing.
        if (dialog != null) {
            dialog.setCancelable(true);
            // Back dismisses the dialog, but a tap outside it does not.
            dialog.setCanceledOnTouchOutside(false);

            dialog.setTitle(null);
            dialog.setContent(R.string.delete_confirm_text);
            dialog.setEnterText(R.string.wallpaper_delete);
            dialog.setCancelText(R.string.easy_conn_dialog_cancel);
            dialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    // Deletion runs only on confirm, and the cancel button has no listener here;
                    // the list is fetched again when the manager reports the result.
                    PersonalizedEffectManager.getInstance().deleteSoundEffect(soundEffect.getParentIndex(), soundEffect.getIndex(), new PersonalizedEffectCallback() {
                        @Override
                        public void onHandleEffectResult() {
                            getSoundData();
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onListenClick(NormalSoundEffect soundEffect) {
        // The null callback means previewing never refreshes the list.
        PersonalizedEffectManager.getInstance().listenSoundEffect(soundEffect.getParentIndex(), soundEffect.getIndex(), null);
    }

    @Override
    public void onUseClick(NormalSoundEffect soundEffect) {
        // An effect whose sound is not present is not applied; only a log line records the click.
        if (!soundEffect.isExist()) {
            L.e(TAG(), "onUseClick soundEffect is not exist");
            return;
        }

        PersonalizedEffectManager.getInstance().useSoundEffect(soundEffect.getParentIndex(), soundEffect.getIndex(), new PersonalizedEffectCallback() {
            @Override
            public void onHandleEffectResult() {
                getSoundData();
            }
        });
    }
}
