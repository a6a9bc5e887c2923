/*
 * A RecyclerView adapter that lists voice resources, each row with a download/use button, and
 * listens to the shared downloader's events. Download callbacks change the matching entries of the
 * shared list in place and then post partial-change payloads to the main thread. State 0 is not
 * downloaded, 1 is downloading with a progress value, and 2 is downloaded. A click on a state-0
 * row starts a download on a pool thread. A click on any other row asks the host view to switch to
 * that resource, then refreshes both the new row and the previously loaded row.
 */
package net.fennora.sytaren.speech.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.ResourceDownLoadListener;
import net.fennora.sytaren.speech.inter.SpeechResourceView;
import net.fennora.sytaren.speech.model.VoiceResourceEntity;
import net.fennora.sytaren.speech.utils.SpeechResourceDownloader;
import net.fennora.sytaren.speech.view.TextProgressBar;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class SpeechResourceAdapter extends RecyclerView.Adapter<SpeechResourceAdapter.SpeechResourceViewHolder> implements ResourceDownLoadListener {

    /**
     * Shared with the caller and indexed by adapter position in the holders; the download
     * callbacks change its entries in place rather than replacing them.
     */
    final List<VoiceResourceEntity> resources;
    /**
     * Host screen: it reports the currently loaded resource through getLoadTittle and performs the
     * switch through useSource; it may be null, which the click path checks.
     */
    final SpeechResourceView view;
    private final Context context;
    /**
     * Downloads run on a pool thread, so every callback posts its UI refresh through this
     * main-looper handler instead of notifying directly.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SpeechResourceAdapter(Context context, List<VoiceResourceEntity> resources, SpeechResourceView view) {
        this.resources = resources;
        this.view = view;
        this.context = context;
        // The adapter registers itself once, at construction, so it receives the download events
        // for every entity and has to filter by equality.
        SpeechResourceDownloader.getInstance().registerDownLoadListener(this);
        SpeechResourceDownloader.getInstance().printNow();
    }

    @Override
    public int getItemCount() {
        return this.resources.size();
    }

    @Override
    public void onComplete(VoiceResourceEntity entity) {
        if (resources != null) {
            for (VoiceResourceEntity resource : resources) {
                if (resource.equals(entity)) {
                    L.d("SpeechResourceAdapter", "onDownLoadComplete");
                    resource.updateStateAndProgress(2, 100);
                }
            }
        }
        final UpdateState state = new UpdateState();
        state.completed = true;
        state.progress = 100;
        final int id = entity.getId();
        mainHandler.post(() -> notifyItemChanged(id, state));
    }

    @Override
    public void onFail(VoiceResourceEntity entity, int code, String reason) {
        L.d("SpeechResourceAdapter", "code = " + code + "reason = " + reason);
        if (resources != null) {
            for (VoiceResourceEntity resource : resources) {
                if (resource.equals(entity)) {
                    resource.updateStateAndProgress(0, 0);
                }
            }
        }
        final int id = entity.getId();
        final UpdateState state = new UpdateState();
        state.completed = false;
        state.failed = true;
        mainHandler.post(() -> {
            MToast.show(reason);
            notifyItemChanged(id, state);
        });
    }

    @Override
    public void onProcess(VoiceResourceEntity entity, int progress) {
        if (resources != null) {
            for (VoiceResourceEntity resource : resources) {
                if (resource.equals(entity)) {
                    resource.updateStateAndProgress(1, progress);
                }
            }
        }
        final UpdateState state = new UpdateState();
        state.progress = progress;
        final int id = entity.getId();
        mainHandler.post(() -> notifyItemChanged(id, state));
    }

    @Override
    public void onStart(VoiceResourceEntity entity) {
        final UpdateState state = new UpdateState();
        final int id = entity.getId();
        mainHandler.post(() -> notifyItemChanged(id, state));

    }

    @Override
    public void onWait(VoiceResourceEntity entity) {
        L.d("SpeechResourceAdapter", "onPause!!");
        final int id = entity.getId();
        final UpdateState state = new UpdateState();
        state.progress = 0;
        mainHandler.post(() -> notifyItemChanged(id, state));
    }

    @NonNull
    @Override
    public SpeechResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpeechResourceItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_speech_resource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SpeechResourceViewHolder holder, int position) {
        holder.bindView(resources.get(position));
    }


    @Override
    public void onBindViewHolder(@NonNull SpeechResourceViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        if (payloads.size() > 0 && holder instanceof SpeechResourceItemViewHolder) {
            Object payload = payloads.get(0);
            // Sent by the use-click path to the newly chosen row and the previously loaded row, so
            // that each one recomputes whether it is the one in use.
            if ("change_use_state".equals(payload)) {
                Theme theme = ThemeManager.get().getTheme(context);
                ((SpeechResourceItemViewHolder) holder).updateButtonState(theme);
                return;
            }
            if (payload instanceof UpdateState) {
                UpdateState item = (UpdateState) payload;
                holder.updateProgress(item);
            }
        }

    }

    /**
     * Base holder with no-op hooks, so the bind methods can call bindView and updateProgress on
     * any holder type.
     */
    protected static class SpeechResourceViewHolder extends RecyclerView.ViewHolder {

        public SpeechResourceViewHolder(View itemView) {
            super(itemView);
        }

        protected void bindView(VoiceResourceEntity entity) {
        }

        public void updateProgress(UpdateState state) {
        }
    }

    /**
     * Change payload for a row. If both flags were set, failed would win in updateProgress,
     * because it is checked first.
     */
    private static class UpdateState {
        private int progress = 0;
        private boolean completed = false;
        private boolean failed = false;
    }

    protected class SpeechResourceItemViewHolder extends SpeechResourceViewHolder {

        private final TextView descriptionView;
        private final TextView selectedNameView;
        private final LinearLayout usedLayout;
        private final TextProgressBar tryListenButton;
        private final TextProgressBar useButton;
        private final ImageView iconView;

        public SpeechResourceItemViewHolder(View itemView) {
            super(itemView);
            usedLayout = itemView.findViewById(R.id.ll_resource_used);
            selectedNameView = itemView.findViewById(R.id.tv_resource_item_name_selected);
            descriptionView = itemView.findViewById(R.id.tv_resource_item_name_des);
            tryListenButton = itemView.findViewById(R.id.tv_resource_try_listen);
            useButton = itemView.findViewById(R.id.tv_resource_use);
            iconView = itemView.findViewById(R.id.iv_item_icon);
        }

        @Override
        protected void bindView(VoiceResourceEntity entity) {
            descriptionView.setText(entity.getDescribe());
            selectedNameView.setText(entity.getName());
            if (entity.getRes() != -1) {
                Glide.with(context).load(entity.getRes()).into(iconView);
            }
            Theme theme = ThemeManager.get().getTheme(context);
            usedLayout.setBackground(theme.drawable(itemView.getContext(), R.drawable.theme_music_list_item_mirror));
            selectedNameView.setTextColor(theme.color(R.color.c_t1));
            descriptionView.setTextColor(theme.color(R.color.c_t2));
            tryListenButton.setTextColor(theme.color(R.color.c_t2));

            // With this engine, the try-listen button and the description are hidden for the row.
            if (EngineManager.isTxz()) {
                tryListenButton.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
            }

            updateButtonState(theme);

            useButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    SpeechResourceDownloader downloader = SpeechResourceDownloader.getInstance();

                    // The position is read when the click happens, not when the row is bound, so
                    // the click acts on the entity the row shows at that moment.
                    int position = getAdapterPosition();
                    VoiceResourceEntity entity = resources.get(position);
                    // A row in state 0 only starts a download, and that work is moved off the main
                    // thread. Rows in states 1 and 2 go on to the switch request.
                    if (entity.getState() == 0) {
                        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                            downloader.download(entity);
                        });
                        return;
                    }
                    if (view == null) {
                        return;
                    }
                    // The id of the currently loaded resource is taken before the switch, so that
                    // its row can be refreshed as no longer in use.
                    int id = view.getLoadTittle().getId();
                    L.d("SpeechResourceAdapter", "change id = " + id + ",position = " + position);
                    // The result is handed back on the main thread; code 0 means the switch
                    // succeeded.
                    view.useSource(entity, code -> CBThreadPoolExecutor.runOnMainThread(() -> {
                        if (code == 0) {
                            // 通知这两个item 更改状态
                            notifyItemChanged(position, "change_use_state");
                            notifyItemChanged(id, "change_use_state");
                            view.onLoadTittle(entity);
                        } else {
                            // On failure the entity goes back to state 0, and onFail shows the
                            // error toast and posts the failed payload for the row.
                            entity.updateStateAndProgress(0, 0);
                            onFail(entity, -1, MainApplication.getInstance().getString(R.string.speech_resouce_error));
                        }
                    }));
                }
            });
        }

        @Override
        public void updateProgress(UpdateState state) {
            Theme theme = ThemeManager.get().getTheme(context);
            useButton.setProgressDrawable(theme.drawable(itemView.getContext(), R.drawable.theme_voice_button_progress));
            useButton.setBackground(theme.drawable(itemView.getContext(), R.drawable.theme_button_voice_resource));
            useButton.setProgress(state.progress);
            useButton.setTextColor(theme.color(R.color.c_t3));
            if (state.failed) {
                useButton.setBackground(theme.drawable(itemView.getContext(), R.drawable.theme_button_voice_resource));
                useButton.setProgressDrawable(null);
                useButton.setText(context.getString(R.string.res_download));
                useButton.setClickable(true);
            } else if (state.completed) {
                useButton.setProgressDrawable(null);
                useButton.setBackground(theme.drawable(itemView.getContext(), R.drawable.theme_button_voice_resource));
                useButton.setText(context.getString(R.string.speech_resource_use));
                useButton.setClickable(true);
            } else {

                int position = getAdapterPosition();
                VoiceResourceEntity entity = resources.get(position);
                if (entity.getState() == 1) {
                    useButton.setText(context.getString(R.string.res_downloading));
                } else {
                    useButton.setText(context.getString(R.string.res_download));
                }
                useButton.setClickable(false);
            }
        }

        /**
         * Rebuilds the button entirely from the entity's stored state and progress. Any state
         * value other than 0, 1 or 2 leaves the button as it was.
         */
        private void updateButtonState(Theme theme) {
            int position = getAdapterPosition();
            VoiceResourceEntity entity = resources.get(position);
            int state = entity.getState();
            int progress = entity.getShowProgress();
            switch (state) {
                case 0:
                    useButton.setBackground(theme.drawable(itemView.getContext(), R.drawable.theme_button_voice_resource));
                    useButton.setProgressDrawable(null);
                    useButton.setText(context.getString(R.string.res_download));
                    useButton.setTextColor(theme.color(R.color.c_t3));
                    useButton.setClickable(true);
                    break;
                case 1:
                    useButton.setProgressDrawable(theme.drawable(itemView.getContext(), R.drawable.theme_voice_button_progress));
                    useButton.setProgress(progress);
                    useButton.setText(context.getString(R.string.res_downloading));
                    useButton.setTextColor(theme.color(R.color.c_t3));
                    useButton.setClickable(false);
                    break;
                case 2:
                    // Only the resource the host reports as loaded shows "using", with a
                    // transparent background, and cannot be clicked; every other downloaded row
                    // offers "use".
                    if (entity.equals(view.getLoadTittle())) {
                        useButton.setText(context.getString(R.string.speech_resource_using));
                        useButton.setTextColor(theme.color(R.color.c_t2));
                        useButton.setProgressDrawable(null);
                        useButton.setBackgroundColor(Color.TRANSPARENT);
                        useButton.setClickable(false);
                    } else {
                        useButton.setText(context.getString(R.string.speech_resource_use));
                        useButton.setBackground(theme.drawable(itemView.getContext(), R.drawable.theme_button_voice_resource));
                        useButton.setTextColor(theme.color(R.color.c_t3));
                        useButton.setClickable(true);
                        useButton.setProgressDrawable(null);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
