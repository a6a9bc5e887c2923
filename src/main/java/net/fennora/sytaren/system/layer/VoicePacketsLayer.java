/*
 * Shows the list of voice packages in a RecyclerView and runs their download, audition and apply
 * actions through XFVoicePacketsPresenter, which reports back through the XFVoicePacketsView
 * callbacks in this class. The layer owns `beans`, which the adapter is built on. Each callback
 * switches to the main thread, changes one entry by position and refreshes that row or the whole
 * list. onCreate has to create the presenter before initData, because initData's listener and its
 * closing list request both use it. A successful package list is cached as JSON in SpUtil, and a
 * failed request falls back to that cache.
 */
package net.fennora.sytaren.system.layer;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.speech.inter.IMVWPresenter;
import net.fennora.sytaren.speech.model.XfVoiceResourceEntity;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.VoicePacketsAdapter;
import net.fennora.sytaren.system.present.impl.XFVoicePacketsPresenter;
import net.fennora.sytaren.system.view.inter.XFVoicePacketsView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class VoicePacketsLayer extends SettingBaseLayer implements XFVoicePacketsView {

    private RecyclerView rcPackets;
    private VoicePacketsAdapter voicePacketsAdapter;
    /**
     * Passed to the adapter when it is created, then only cleared and refilled in place and never
     * reassigned, so positions from the presenter index the same list object the adapter was
     * given.
     */
    private List<XfVoiceResourceEntity> beans = new ArrayList<>();
    private XFVoicePacketsPresenter xfVoicePacketsPresenter;

    @Override
    public String TAG() {
        return "VoicePacketsLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_voice_packets;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The adapter is only created in initData, so a theme change before onCreate has run skips
        // the refresh.
        if (voicePacketsAdapter != null) {
            voicePacketsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        // Must come before initData, whose item listener and final list request call this
        // presenter.
        xfVoicePacketsPresenter = new XFVoicePacketsPresenter(getContext(), this);
        rcPackets = view.findViewById(R.id.rc_packets);
        initData();
        // Paired with the unregister in onDestroy; while registered, another member starting to
        // speak stops any running audition.
        ImDispatcher.get().registeImCallback(imCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (xfVoicePacketsPresenter != null) {
            xfVoicePacketsPresenter.destroy();
        }
        // Global wake-up is resumed with the voice-package pause type only when the reported
        // global status is above zero.
        if (MVWPresenter.getInstance().getGlobalMVMStatus() > 0) {
            MVWPresenter.getInstance().resumeGlobalMVW(IMVWPresenter.PauseType.PAUSE_TYPE_VOICE_PACKAGE);
        }
        ImDispatcher.get().unRegisteImCallback(imCallback);
    }

    private void initData() {
        // An existing adapter is reused, but the layout manager, adapter binding and listener are
        // set again on every call.
        if (voicePacketsAdapter == null) {
            voicePacketsAdapter = new VoicePacketsAdapter(beans, getContext());
        }
        rcPackets.setLayoutManager(new LinearLayoutManager(getContext()));
        rcPackets.setAdapter(voicePacketsAdapter);
        voicePacketsAdapter.setListener(new VoicePacketsAdapter.OnItemButtonClickListener() {
            @Override
            public void startDownLoad(int position, XfVoiceResourceEntity entity) {
                // The row is switched to status 2 with progress 0 and redrawn before the presenter
                // starts, so it changes at once; later progress reports arrive with this same
                // position.
                entity.setStatus(2);
                entity.setDownloadProgress(0);
                voicePacketsAdapter.notifyDataSetChanged();
                xfVoicePacketsPresenter.downLoadResource(position, entity.getDownload_url());
            }

            @Override
            public void startAudition(int position, XfVoiceResourceEntity entity) {
                // Other rows' audition state is reset first, and the loading indicator stays until
                // updateAuditionProgress or auditionFaild dismisses it.
                voicePacketsAdapter.resetOhterAudition(position);
                MirrorLoadingUtils.show(getContext());
                xfVoicePacketsPresenter.playAudition(position, entity.getAudition_url());
                EventBus.getDefault().post("event_start_voice_package_audition");
            }

            @Override
            public void startApply(int position, XfVoiceResourceEntity entity) {
                MirrorLoadingUtils.show(getContext());
                // The role callback is moved to the main thread. A resultCode of 0 resets the
                // other packets, marks this entry status 3 and rebinds just its row with the
                // entity as payload; any other code shows a failure toast.
                TTSPresenter.getPresenter(getContext()).setTTSRole(entity, resultCode -> CBThreadPoolExecutor.runOnMainThread(() -> {
                    MirrorLoadingUtils.dismiss();
                    if (resultCode == 0) {
                        voicePacketsAdapter.resetOtherPackets(position);
                        entity.setStatus(3);
                        voicePacketsAdapter.notifyItemRangeChanged(position,1, entity);
                    } else {
                        MToast.show("语音包设置失败");
                    }
                }));

            }
        });
        // Sent last, after the adapter and listener are in place, so the success or failure
        // callback finds both ready.
        xfVoicePacketsPresenter.net_getVoicePacketList();
    }

    /**
     * Created with the instance, so it already exists when onCreate registers it.
     */
    private SafeImCallback imCallback = new SafeImCallback() {
        @Override
        public void onMemberStartSpeak(IUser user) {
            xfVoicePacketsPresenter.auditionStop();
        }
    };

    @Override
    public void getVoicePacketSuccessed(List<XfVoiceResourceEntity> list) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // The raw server list is cached before filtering, and `beans` then gets the list
            // returned by checkResFiles.
            SpUtil.put(getContext(), "sp_voice_res_cache", GsonUtils.toJson(list));
            beans.clear();
            beans.addAll(xfVoicePacketsPresenter.checkResFiles(list));
            voicePacketsAdapter.notifyDataSetChanged();
            L.d_tolong(TAG(), "beans == " + beans.toString());
        });
    }

    @Override
    public void getVoicePacketFailed(String msg) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            MToast.show(msg);
            beans.clear();
            // Without a cached string the list stays empty. Otherwise the cached JSON is parsed
            // back into entities and the whole list is redrawn.
            if (!TextUtils.isEmpty(SpUtil.getString(getContext(), "sp_voice_res_cache", ""))) {
                beans.addAll(GsonUtils.parseArray(SpUtil.getString(getContext(), "sp_voice_res_cache", ""), XfVoiceResourceEntity.class));
            }
            xfVoicePacketsPresenter.checkResFiles(beans);
            voicePacketsAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void updateDownloadProgress(int position, int progress) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            L.d(TAG(), "updateDownloadProgress()  position == " + position + "   progress == " + progress + "    beans.size() == " + beans.size());
            // A position of -1 or one past the current list is ignored. For example, with 3
            // entries a report for position 3 changes nothing.
            if (voicePacketsAdapter != null && position != -1 && beans.size() > position) {
                L.d(TAG(), "设置进度  progress == " + progress);
                beans.get(position).setDownloadProgress(progress);
                beans.get(position).setStatus(2);
                voicePacketsAdapter.notifyItemRangeChanged(position, 1, beans.get(position));
            }
        });
    }

    @Override
    public void downloadCompleted(int position, String msg) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voicePacketsAdapter != null && position != -1 && beans.size() > position) {
                // Completion forces progress to 100 and status 4 on that row.
                beans.get(position).setDownloadProgress(100);
                beans.get(position).setStatus(4);
                voicePacketsAdapter.notifyItemRangeChanged(position, 1, beans.get(position));
            }
        });
    }

    @Override
    public void downloadFailed(int position, String msg) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voicePacketsAdapter != null && position != -1) {
                // A failed download puts the row back to status 1. The toast is shown even when
                // the position is -1.
                beans.get(position).setDownloadProgress(100);
                beans.get(position).setStatus(1);
                voicePacketsAdapter.notifyItemRangeChanged(position, 1, beans.get(position));
            }
            MToast.show(msg);
        });
    }

    @Override
    public void updateAuditionProgress(int position, int progress) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            L.d(TAG(), "updateAuditionProgress() position == " + position + "   progress == " + progress);
            // The first progress report dismisses the loading indicator that startAudition showed.
            MirrorLoadingUtils.dismiss();
            if (voicePacketsAdapter != null && position != -1) {
                beans.get(position).setAuditionProgress(progress);
                beans.get(position).setAudition_status(5);
                voicePacketsAdapter.notifyItemRangeChanged(position, 1, beans.get(position));
            }
        });
    }

    @Override
    public void auditionCompletion(int position) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (voicePacketsAdapter != null) {
                // Completion and failure both reset the row to audition status 6 with progress 0.
                beans.get(position).setAuditionProgress(0);
                beans.get(position).setAudition_status(6);
                voicePacketsAdapter.notifyItemRangeChanged(position, 1, beans.get(position));
            }
        });
    }

    @Override
    public void auditionFaild(int position, String msg) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            MirrorLoadingUtils.dismiss();
            if (voicePacketsAdapter != null && position != -1) {
                beans.get(position).setAuditionProgress(0);
                beans.get(position).setAudition_status(6);
                voicePacketsAdapter.notifyItemRangeChanged(position, 1, beans.get(position));
            }
            MToast.show(msg);
        });
    }
}
