/*
 * Shows a vertical list of voice resources and passes the user's pick to
 * SpeechResourceSelectPresenter. onCreate sets up the list, builds the presenter with this view
 * and calls initView. The title entry and the resource list arrive through onLoadTittle and
 * onResourceLoaded. Each delivered list is copied and applied on the UI thread, creating the
 * adapter the first time and refreshing it afterwards.
 */
package net.fennora.sytaren.speech.mirror;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.adapter.SpeechResourceAdapter;
import net.fennora.sytaren.speech.engine.OnSetRoleResultListener;
import net.fennora.sytaren.speech.inter.SpeechResourceView;
import net.fennora.sytaren.speech.model.VoiceResourceEntity;
import net.fennora.sytaren.speech.presenter.SpeechResourceSelectPresenter;
import net.fennora.sytaren.speech.utils.SpeechResourceDownloader;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

/**
 * 语音资源选择界面
 */

public class SpeechVoiceResourceSelectLayer extends BaseLayer implements SpeechResourceView {
    private RecyclerView recyclerView;
    private SpeechResourceSelectPresenter presenter;
    private SpeechResourceAdapter adapter;
    /**
     * Backing list shared with the adapter. It is changed only inside the posted runnable,
     * followed by creating or notifying the adapter.
     */
    private final List<VoiceResourceEntity> resources = new ArrayList<>();
    private VoiceResourceEntity loadTittle;
    @Override
    public int getLayoutId() {
        return R.layout.layer_speech_resource;
    }

    @Override
    public VoiceResourceEntity getLoadTittle() {
        return loadTittle;
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        recyclerView = rootView.findViewById(R.id.rcv_resource);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        presenter = new SpeechResourceSelectPresenter(this);
        presenter.initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the downloader's listener when the layer is destroyed.
        SpeechResourceDownloader.getInstance().unRegisterDownLoadListener();
    }

    @Override
    public void onLoadTittle(VoiceResourceEntity loadTittle) {
        this.loadTittle = loadTittle;
    }

    @Override
    public void onResourceLoaded(List<VoiceResourceEntity> list) {
        // The copy is made before posting, so later changes to the caller's list do not reach the
        // queued update.
        final List<VoiceResourceEntity> loaded = new ArrayList<>(list);
        // Posting to the view's queue moves the list refill and adapter update onto the UI
        // thread, since this callback may arrive on another thread.
        recyclerView.post(() -> {
            resources.clear();
            resources.addAll(loaded);
            // The adapter is created on the first delivery and holds the same resources list.
            // Later deliveries only need notifyDataSetChanged.
            if (adapter == null) {
                adapter = new SpeechResourceAdapter(getContext(), resources, SpeechVoiceResourceSelectLayer.this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public String TAG() {
        return "SpeechVoiceResourceSelectLayer";
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    @Override
    public void useSource(VoiceResourceEntity entity, OnSetRoleResultListener listener) {
        L.d(TAG(), "useSource = " + entity);
        // The pick and its result listener are handed to the presenter unchanged.
        presenter.useSource(entity, listener);
    }
}
