/*
 * Flattens a list of sound effect groups into one RecyclerView list and renders it with two holder
 * types. Each non-empty group becomes a header row followed by one row per entry. initData builds
 * the flat list of NormalSoundEffect records and tags each with its type, and getItemViewType
 * reads that tag back to pick the header or item layout. Item rows forward upload, delete, listen
 * and use taps to the SoundEffectAction passed in, looking up the record by the row's current
 * position. setData rebuilds the whole list and refreshes every row.
 */
package net.fennora.sytaren.system.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.entity.NormalSoundEffect;
import net.fennora.sytaren.common.entity.SoundEffectContent;
import net.fennora.sytaren.common.entity.SoundEffectsInfo;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.inter.SoundEffectAction;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;

public class SoundEffectAdapter extends RecyclerView.Adapter<SoundEffectAdapter.SoundEffectViewHolder> {
    private final static String TAG = "SoundEffectAdapter";
    private final Context mContext;
    private final static int ITEM_TYPE_HEADER = 0;
    private final static int ITEM_TYPE_NORMAL = 1;
    /**
     * Flat list in display order. Headers and items share one record type and are told apart by
     * getType.
     */
    private final List<NormalSoundEffect> soundEffectList = new ArrayList<>();
    private final SoundEffectAction action;

    public SoundEffectAdapter(List<SoundEffectsInfo> info, Context context, SoundEffectAction action) {
        mContext = context;
        this.action = action;
        initData(info);
    }

    /**
     * Appends to soundEffectList without clearing it, so any caller other than the constructor
     * must clear it first, as setData does. A group that is null or has null or empty content adds
     * nothing, not even a header. Example: groups with 2 and 3 entries give header, item, item,
     * header, item, item, item, which is seven rows. Null entries inside a group are skipped, but
     * the group's header stays.
     */
    private void initData(List<SoundEffectsInfo> info) {
        for (int i = 0; i < info.size(); i++) {
            SoundEffectsInfo soundEffectsInfo = info.get(i);
            if (soundEffectsInfo != null && soundEffectsInfo.getContent() != null && !soundEffectsInfo.getContent().isEmpty()) {
                NormalSoundEffect normalSoundEffectHeader = new NormalSoundEffect(ITEM_TYPE_HEADER);
                normalSoundEffectHeader.setIndex(soundEffectsInfo.getIndex());
                normalSoundEffectHeader.setName(soundEffectsInfo.getTypeTitle());
                soundEffectList.add(normalSoundEffectHeader);
                // The group's chosen entry index. It is matched against each entry's own index,
                // not against its position in the content list.
                int selectIndex = soundEffectsInfo.getSelectIndex();
                List<SoundEffectContent> content = soundEffectsInfo.getContent();
                for (int j = 0; j < content.size(); j++) {
                    SoundEffectContent soundEffectContent = content.get(j);
                    if (soundEffectContent != null) {
                        NormalSoundEffect normalSoundEffect = getNormalSoundEffect(soundEffectsInfo, soundEffectContent, selectIndex);
                        soundEffectList.add(normalSoundEffect);
                    }
                }
            }
        }
        L.d(TAG, "initData soundEffectList size:" + soundEffectList.size());
    }

    /**
     * Copies the entry's fields and takes the format, max size and parent index from the group.
     * Every entry whose index equals selectIndex is marked selected.
     */
    private NormalSoundEffect getNormalSoundEffect(SoundEffectsInfo soundEffectsInfo, SoundEffectContent soundEffectContent, int selectIndex) {
        NormalSoundEffect normalSoundEffect = new NormalSoundEffect(ITEM_TYPE_NORMAL);
        normalSoundEffect.setParentIndex(soundEffectsInfo.getIndex());
        normalSoundEffect.setIndex(soundEffectContent.getIndex());
        normalSoundEffect.setName(soundEffectContent.getName());
        normalSoundEffect.setSelected(selectIndex == soundEffectContent.getIndex());
        normalSoundEffect.setModifiable(soundEffectContent.isModifiable());
        normalSoundEffect.setExist(soundEffectContent.isExist());
        normalSoundEffect.setFormat(soundEffectsInfo.getFormat());
        normalSoundEffect.setMaxSize(soundEffectsInfo.getMaxSize());
        return normalSoundEffect;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type value other than the header tag is treated as a normal row.
        if (soundEffectList.get(position).getType() == ITEM_TYPE_HEADER) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public SoundEffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sound_effect_header, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sound_effect, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(SoundEffectViewHolder holder, int position) {
        holder.bind(soundEffectList.get(position));
    }

    @Override
    public int getItemCount() {
        return soundEffectList.size();
    }

    /**
     * Clears first because initData only appends. notifyDataSetChanged then rebinds all rows,
     * since positions and types may all have shifted.
     */
    public void setData(List<SoundEffectsInfo> info) {
        soundEffectList.clear();
        initData(info);
        notifyDataSetChanged();
    }

    /**
     * Common base, so the adapter can call bind without knowing the row type. The base bind does
     * nothing.
     */
    public static class SoundEffectViewHolder extends RecyclerView.ViewHolder {

        public SoundEffectViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(NormalSoundEffect normalSoundEffect) {

        }
    }

    /**
     * Inner, non-static class, so its click listener and bind can reach the adapter's
     * soundEffectList, action and mContext.
     */
    public class ItemViewHolder extends SoundEffectViewHolder {

        private final TextView tvName;
        private final TextView tvUpload;
        private final TextView tvDelete;
        private final TextView tvListen;
        private final TextView tvUse;
        private final ViewGroup vRoot;

        public ItemViewHolder(View itemView) {
            super(itemView);
            vRoot = itemView.findViewById(R.id.ll_root);
            tvName = itemView.findViewById(R.id.tv_name);
            tvUpload = itemView.findViewById(R.id.tv_upload);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            tvListen = itemView.findViewById(R.id.tv_listen);
            tvUse = itemView.findViewById(R.id.tv_use);

            // One listener serves all four buttons and tells them apart by view id. It reads the
            // position at tap time, so a recycled holder acts on the record it currently shows.
            OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return; // 位置无效时直接返回
                    }
                    NormalSoundEffect normalSoundEffect = soundEffectList.get(position);
                    // Only item rows are forwarded to the action. A position that holds a header
                    // is ignored.
                    if (normalSoundEffect.getType() != ITEM_TYPE_NORMAL) {
                        return;
                    }
                    if (v.getId() == R.id.tv_upload) {
                        action.onUploadClick(normalSoundEffect);
                    } else if (v.getId() == R.id.tv_delete) {
                        action.onDeleteClick(normalSoundEffect);
                    } else if (v.getId() == R.id.tv_listen) {
                        action.onListenClick(normalSoundEffect);
                    } else if (v.getId() == R.id.tv_use) {
                        action.onUseClick(normalSoundEffect);
                    }
                }
            };

            tvUpload.setOnClickListener(onSingleClickListener);
            tvDelete.setOnClickListener(onSingleClickListener);
            tvListen.setOnClickListener(onSingleClickListener);
            tvUse.setOnClickListener(onSingleClickListener);
        }

        @Override
        public void bind(NormalSoundEffect normalSoundEffect) {
            int[] colors = new int[2];

            Theme theme = ThemeManager.get().getTheme(mContext);
            vRoot.setBackgroundColor(theme.color(R.color.P_List_Bg));
            OutlineProvider.clipRoundRect(vRoot, R.dimen.R_3);
            // The state list is read in order. The first entry matches a disabled view and gives
            // the faded color, and the empty set matches every other state and gives the main
            // color. Swapping the two would make every button use the main color.
            int[][] states = new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}};
            colors[0] = theme.color(R.color.P_Text_Fade);
            colors[1] = theme.color(R.color.P_Text_Main);
            ColorStateList colorList = new ColorStateList(states, colors);
            tvName.setTextColor(theme.color(R.color.C_Text_main));
            tvName.setText(normalSoundEffect.getName());

            tvUpload.setTextColor(colorList);
            tvUpload.setBackgroundColor(theme.color(R.color.P_List_line));
            OutlineProvider.clipRoundRectByHeight(tvUpload);

            tvDelete.setTextColor(colorList);
            tvDelete.setBackgroundColor(theme.color(R.color.P_List_line));
            OutlineProvider.clipRoundRectByHeight(tvDelete);

            tvListen.setTextColor(colorList);
            tvListen.setBackgroundColor(theme.color(R.color.P_List_line));
            OutlineProvider.clipRoundRectByHeight(tvListen);

            tvUse.setTextColor(theme.color(R.color.P_Button_Text));
            tvUse.setBackgroundColor(theme.color(R.color.P_Button_Bg));
            OutlineProvider.clipRoundRectByHeight(tvUse);

            // The use button's text shows whether this entry is its group's chosen one.
            if (normalSoundEffect.isSelected()) {
                tvUse.setText(R.string.wallpaper_selected);
            } else {
                tvUse.setText(R.string.wallpaper_select);
            }
            // Listening needs the sound to exist, so the button is disabled and greyed through the
            // state list above when it does not.
            tvListen.setEnabled(normalSoundEffect.isExist());

            // Only modifiable entries show upload and delete, and delete is also disabled while no
            // sound exists for the entry. Other rows hide both buttons with GONE, so they take no
            // space.
            if (normalSoundEffect.isModifiable()) {
                tvUpload.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
                tvDelete.setEnabled(normalSoundEffect.isExist());
            } else {
                tvUpload.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Header row that shows only the group title, in the theme's secondary text color.
     */
    public class HeaderViewHolder extends SoundEffectViewHolder {

        private final TextView tvName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_header);
        }

        @Override
        public void bind(NormalSoundEffect normalSoundEffect) {
            tvName.setText(normalSoundEffect.getName());
            Theme theme = ThemeManager.get().getTheme(mContext);
            tvName.setTextColor(theme.color(R.color.P_Text_Scend));
        }
    }
}
