/*
 * Shows a list of albums as rows with a cover, a name and a last-update line, and turns a tap on a
 * row into either a toast or a new album-list screen. The adapter keeps the caller's list
 * reference and a single Glide options object that every row reuses. Each bind reads colours from
 * the current phone theme, so a full rebind from the owning fragment recolours the rows. A tap
 * first checks the network. It then either shows the buy message for a paid album that is not
 * authorized, or adds an XmlyAlbumListFragment that carries the album.
 */
package net.fennora.sytaren.music.ui.normal.xmly.bought;

import android.content.Context;
import android.os.Bundle;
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

import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.ui.normal.xmly.albumlist.XmlyAlbumListFragment;
import net.fennora.sytaren.music.widget.RoundImageView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;

class PurFragmentAdapter extends RecyclerView.Adapter<PurFragmentAdapter.ViewHolder> {
    private Context mContext;
    private List<AudioAlbum> mList;
    /**
     * Built once in the constructor and applied to every cover load; AUTOMATIC lets Glide pick the
     * cached form according to where each image comes from.
     */
    private RequestOptions options;

    PurFragmentAdapter(@NonNull List<AudioAlbum> list, @NonNull Context context) {
        mList = list;
        mContext = context;
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder, which indexes mList directly, is never
        // reached in that case.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AudioAlbum album = mList.get(position);
        holder.mTitle.setText(album.getName());
        holder.mIntro.setText(album.getLast_update_track());
        Glide.with(mContext).load(album.getCover()).apply(options).into(holder.mImageView);
        // A new listener is set on each bind and captures this row's album, so a recycled holder
        // always opens the album it currently shows.
        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                // The network is checked at tap time rather than at bind time; without a
                // connection the tap only shows a toast and goes no further.
                if (!NetUtils.isOpenNetWork(mContext)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                // 点击判断
                if(album.isIs_paid() && !album.isIs_authorized()){
                    CToast.show(R.string.xmly_buy);
                }else{
                    Bundle bundle = new Bundle();
                    // The album is passed whole as a Serializable under "album", with the
                    // "brought" flag set to true, as the arguments of the new fragment.
                    bundle.putSerializable("album", album);
                    bundle.putBoolean("brought", true);
                    BaseFragment albumFragment = new XmlyAlbumListFragment();
                    albumFragment.setArguments(bundle);
                    ActivityBridge.getImpl().addFragment(albumFragment);
                }
            }
        });

        // 皮肤化
        Theme phoneTheme = ThemeManager.get().getPhoneTheme();
        // Colours are fetched again on every bind, which is what lets notifyDataSetChanged apply a
        // theme change to rows already on screen.
        holder.mTitle.setTextColor(phoneTheme.color(R.color.C_Text_Main));
        holder.mIntro.setTextColor(phoneTheme.color(R.color.C_Text_Scend));
        holder.mDivide.setBackgroundColor(phoneTheme.color(R.color.C_List_Line));
        holder.mLayout.setBackgroundResource(R.drawable.selector_xmly_item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_xmly_pur, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does no findViewById
     * work.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private RoundImageView mImageView;
        private TextView mTitle;
        private TextView mIntro;
        private View mDivide;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.fragment_xmly_pur_item_cl);
            mImageView = itemView.findViewById(R.id.fragment_xmly_pur_item_iv);
            mTitle = itemView.findViewById(R.id.fragment_xmly_pur_item_title);
            mIntro = itemView.findViewById(R.id.fragment_xmly_pur_item_intro);
            mDivide = itemView.findViewById(R.id.view_divide);
        }
    }

}
