/*
 * Lists AudioInfo tracks with a cover, title, album name and duration, and starts playback from
 * the tapped row. The list starts as null and is filled by setData, which replaces it, or addData,
 * which appends to it; both pass the merged list to MusicUtils.removeSameItem. On each bind the
 * title is highlighted when the player's type is "xmly" and its current track equals the row's
 * track. A tap checks the network, the album and its paid state. It then hands the whole list and
 * the tapped index to MusicPlaying and adds a MusicPlayingFragment, unless one is already on top.
 */
package net.fennora.sytaren.music.ui.normal.xmly.collection;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.normal.MusicPlayingFragment;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.widget.RoundImageView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

class CollectionFragmentAdapter extends RecyclerView.Adapter<CollectionFragmentAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Null until the first setData or addData call; getItemCount reports zero until then.
     */
    private List<AudioInfo> mList;
    private RequestOptions options;

    CollectionFragmentAdapter(@NonNull Context context) {
        mContext = context;
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * Appends and then passes the merged list to removeSameItem. A null or empty argument changes
     * nothing and triggers no rebind.
     */
    public void addData(List<AudioInfo> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            MusicUtils.removeSameItem(mList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Clears the list first, so a null or empty argument empties it, and it always rebinds, unlike
     * addData.
     */
    public void setData(List<AudioInfo> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            MusicUtils.removeSameItem(mList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position is captured by the click listener below. This works because setData and
        // addData rebind all rows, which refreshes each captured index.
        final AudioInfo audioInfo = mList.get(position);
        holder.mTitle.setText(audioInfo.getTitle());

        AudioAlbum albumTemp = audioInfo.getAlbum();
        // 皮肤化
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        Theme phoneTheme = ThemeManager.get().getPhoneTheme();
        // Highlighting needs both the "xmly" type and an equal track. A different player type
        // leaves every title in the main colour, even for a track that is equal.
        if (musicPlaying != null && "xmly".equals(musicPlaying.getCurrentMusicType())) {
            if (audioInfo.equals(musicPlaying.getPlayingAudioInfo())) {
                holder.mTitle.setTextColor(phoneTheme.color(R.color.C_Text_Focus));
            } else {
                holder.mTitle.setTextColor(phoneTheme.color(R.color.C_Text_Main));
            }
        } else {
            holder.mTitle.setTextColor(phoneTheme.color(R.color.C_Text_Main));
        }
        holder.mIntro.setTextColor(phoneTheme.color(R.color.C_Text_Scend));
        holder.mTime.setTextColor(phoneTheme.color(R.color.C_Text_Focus));
        holder.mDivide.setBackgroundColor(phoneTheme.color(R.color.C_List_Line));
        // The background comes from the theme's drawable on every bind, so a rebind also reskins
        // the row selector.
        holder.mLayout.setBackground(phoneTheme.drawable(mContext, R.drawable.selector_xmly_item));

        if (albumTemp != null) {
            // The album name is written only when the track has an album.
            holder.mIntro.setText(albumTemp.getName());
        }
        // The duration is divided by 1000 with integer division before formatting; for example,
        // 125900 becomes 125 and the remainder is dropped.
        long duration = audioInfo.getDuration() / 1000L;
        holder.mTime.setText(MusicUtils.getStrOfSeconds(duration));
        String coverUrl = audioInfo.getCover();
        // Falls back to the album cover when the track's own cover is null or empty; with neither,
        // Glide is given whatever value is left.
        if (TextUtils.isEmpty(coverUrl) && albumTemp != null) {
            coverUrl = albumTemp.getCover();
        }
        // Copied into a final local so the anonymous listener can capture it.
        final AudioAlbum album = albumTemp;
        Glide.with(mContext).load(coverUrl).apply(options).into(holder.mImageView);
        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                if (!NetUtils.isOpenNetWork(mContext)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                // A track without an album does nothing when tapped, because the paid check below
                // needs the album.
                if (album == null) {
                    return;
                }
                // 点击判断
                if(album.isIs_paid() && !album.isIs_authorized()){
                    CToast.show(R.string.xmly_buy);
                }else{
                    // Avoids stacking a second playing screen when one is already the top
                    // fragment.
                    if (ActivityBridge.getImpl().getTopFragment() instanceof MusicPlayingFragment) {
                        L.d("CollectionFragmentAdapter", "already add MusicPlayingFragment");
                        return;
                    }
                    // 这里是假的专辑，借以播放
                    AudioAlbum audioAlbum = new AudioAlbum();
                    audioAlbum.setId("1000000001");
                    audioAlbum.setName("wodeshoucang");
                    audioAlbum.setIs_collection(true);
                    // The album is built anew on every tap and marked as a collection with source
                    // "xmly", with the largest int as its track count.
                    audioAlbum.setInclude_track_count(Integer.MAX_VALUE);
                    audioAlbum.setSource("xmly");
                    // The player gets the type, this album, the full row list and the tapped index
                    // before the screen is added. When no MusicPlaying exists, the screen still
                    // opens.
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (musicPlaying != null) {
                        musicPlaying.checkAndSetMusicType("xmly");
                        musicPlaying.setAudioAlbum(audioAlbum);
                        musicPlaying.setAudioInfoList(mList, position);
                    }
                    BaseFragment fragment = new MusicPlayingFragment();
                    Bundle bundle = new Bundle();
                    // The screen receives the tapped index under "position" and need_refresh set
                    // to false.
                    bundle.putInt("position", position);
                    bundle.putBoolean("need_refresh", false);
                    fragment.setArguments(bundle);
                    ActivityBridge.getImpl().addFragment(fragment);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_xmly_collection, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView mImageView;
        private TextView mTitle;
        private TextView mIntro;
        private TextView mTime;
        private View mDivide;
        private ConstraintLayout mLayout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.fragment_xmly_col_item_iv);
            mLayout = itemView.findViewById(R.id.fragment_xmly_col_item_cl);
            mTitle = itemView.findViewById(R.id.fragment_xmly_col_item_title);
            mIntro = itemView.findViewById(R.id.fragment_xmly_col_item_intro);
            mTime = itemView.findViewById(R.id.fragment_xmly_col_item_time);
            mDivide = itemView.findViewById(R.id.view_divide);
        }
    }
}
