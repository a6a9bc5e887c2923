/*
 * Lists sound effects with a play button and a select marker per row, optionally followed by one
 * extra row for a separately set effect. Selection is a single index held in the adapter. Tapping
 * a row's select area moves that index and refreshes the old and new rows. Play taps preview the
 * effect's URI through one MediaPlayer owned by the adapter, which stopListen releases.
 */
package net.fennora.sytaren.system.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.sytaren.common.entity.NormalSoundEffect;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;

public class SoundSelectAdapter extends RecyclerView.Adapter<SoundSelectAdapter.SoundSelectViewHolder> {
    public static final String TAG = "SoundSelectAdapter";
    private final Context mContext;
    private final List<NormalSoundEffect> mData;
    /**
     * Index of the selected row, or -1 for none.
     */
    private int mSelectPosition = -1;
    private MediaPlayer mMediaPlayer;
    /**
     * Optional extra effect, shown as one row after all of mData. getItemCount adds one for it
     * when it is not null.
     */
    private NormalSoundEffect mNormalSoundEffect;

    public SoundSelectAdapter(Context context, List<NormalSoundEffect> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public SoundSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SoundSelectViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sound_select, parent, false));
    }

    @Override
    public void onBindViewHolder(SoundSelectViewHolder holder, int position) {
        NormalSoundEffect currentSoundEffect = null;
        // Positions past the end of mData belong to the extra row. Example: with 3 items and an
        // extra effect the count is 4, and position 3 binds mNormalSoundEffect. If that field is
        // null here, the name keeps whatever text it held before and play taps only log.
        if (position > mData.size() - 1) {
            if (mNormalSoundEffect != null) {
                currentSoundEffect = mNormalSoundEffect;
                holder.vName.setText(mNormalSoundEffect.getName());
            }
        } else {
            currentSoundEffect = mData.get(position);
            holder.vName.setText(currentSoundEffect.getName());
        }
        holder.vPlay.setImageResource(R.drawable.ic_sound_play);
        final NormalSoundEffect finalCurrentSoundEffect = currentSoundEffect;
        OnSingleClickListener playListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (finalCurrentSoundEffect == null) {
                    L.d(TAG, "currentSoundEffect is null");
                    return;
                }
                startListen(finalCurrentSoundEffect);
            }
        };
        holder.vPlayClick.setOnClickListener(playListener);

        holder.vSelect.setImageResource(mSelectPosition == position ? R.drawable.ic_sound_select_sel : R.drawable.ic_sound_select_nor);
        holder.vSelectClick.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Tapping the row that is already selected does nothing. Otherwise both the new
                // row and the previous row are rebound so only one marker shows, and the -1 case
                // is skipped because it names no row.
                if (mSelectPosition != position) {
                    int preSelectPosition = mSelectPosition;
                    mSelectPosition = position;
                    notifyItemChanged(position);
                    if (preSelectPosition != -1) {
                        notifyItemChanged(preSelectPosition);
                    }
                }
            }
        });
    }

    /**
     * Only stores the index. Rows redraw with it on their next bind, so the caller must refresh
     * them.
     */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
    }

    /**
     * Switching between null and non-null changes getItemCount by one, so the caller must notify
     * the list.
     */
    public void setNormalSoundEffect(NormalSoundEffect data) {
        this.mNormalSoundEffect = data;
    }

    public NormalSoundEffect getNormalSoundEffect() {
        return mNormalSoundEffect;
    }

    @Override
    public int getItemCount() {
        if (mNormalSoundEffect == null) {
            return mData.size();
        } else {
            return mData.size() + 1;
        }
    }

    /**
     * Effects without a URI are ignored. The previous player is released first, so only one
     * preview plays at a time. prepareAsync returns at once, and playback starts in the prepared
     * callback. On completion the player is released and cleared, and any setup error is logged
     * and the preview skipped.
     */
    private void startListen(NormalSoundEffect currentSoundEffect) {
        if (currentSoundEffect == null || currentSoundEffect.getUri() == null) {
            return;
        }
        try {
            stopListen();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(mContext, currentSoundEffect.getUri());
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mp -> mMediaPlayer.start());
            mMediaPlayer.setOnCompletionListener(mp -> {
                stopListen();
                L.d(TAG, "MediaPlayer play complete");
            });
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Does nothing when no player exists, so it can be called at any time, including from
     * startListen and the completion callback.
     */
    public void stopListen() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public static class SoundSelectViewHolder extends RecyclerView.ViewHolder {
        TextView vName;
        ImageView vPlay;
        ImageView vSelect;
        View vPlayClick;
        View vSelectClick;

        public SoundSelectViewHolder(View itemView) {
            super(itemView);
            OutlineProvider.clipRoundRect(itemView.findViewById(R.id.view_bg), R.dimen.R_3);
            vName = itemView.findViewById(R.id.tv_item_name);
            vPlay = itemView.findViewById(R.id.iv_sound_play);
            vSelect = itemView.findViewById(R.id.iv_sound_select);
            vPlayClick = itemView.findViewById(R.id.view_play_click);
            vSelectClick = itemView.findViewById(R.id.view_sound_select_click);
        }
    }
}
