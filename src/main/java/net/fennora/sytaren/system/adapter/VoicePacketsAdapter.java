/*
 * Shows a list of voice packages in a RecyclerView, mixing header rows for entities flagged as
 * groups with package rows that each have a download control and an audition control. Each package
 * row takes its labels, enabled state and progress from the entity's status fields when it is
 * bound, and the click handlers later read those labels back to decide which callback to fire. The
 * owner registers an OnItemButtonClickListener and updates the entities in the shared list. It
 * then calls resetOhterAudition or resetOtherPackets to put the other rows back to their idle
 * states before every row is rebound.
 */
package net.fennora.sytaren.system.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.FileUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.speech.model.XfVoiceResourceEntity;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class VoicePacketsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "VoicePacketsAdapter";

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; a group
     * entity gets 1 and every other entity gets 2.
     */
    private final int ITEM_TYPE_GROUP = 1;
    private final int ITEM_TYPE_COMMON = 2;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared with the caller: the reset methods change these entities in place, and every bind
     * reads them by position.
     */
    private List<XfVoiceResourceEntity> mList;
    /**
     * May stay null; both click handlers then do nothing.
     */
    private OnItemButtonClickListener listener;

    public VoicePacketsAdapter(List<XfVoiceResourceEntity> mList, Context context) {
        super();
        this.mList = mList;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Inflates the group header layout for type 1 and the package row layout for any other type.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_GROUP) {
            View view = mInflater.inflate(R.layout.item_voice_packets_group, parent, false);
            return new GroupViewHolder(view);
        }
        View view = mInflater.inflate(R.layout.item_voice_packets_common, parent, false);
        return new CommonViewHolder(view);
    }

    /**
     * Dispatches on the holder class, which getItemViewType fixed for the same position, so each
     * entity goes to exactly one of the two bind helpers.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        XfVoiceResourceEntity entity = mList.get(position);
        if (holder instanceof GroupViewHolder){
            onBindGroupHolder(holder, entity);
        }
        if (holder instanceof CommonViewHolder){
            onBindItemHolder(holder, position, entity);
        }
    }

    @Override
    public int getItemViewType(int position) {
        XfVoiceResourceEntity entity = mList.get(position);
        if (entity.isGroup()){
            return ITEM_TYPE_GROUP;
        }
        return ITEM_TYPE_COMMON;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0, so getItemViewType and onBindViewHolder are never asked
        // for a position in that case.
        if (mList != null && mList.size() > 0){
            return mList.size();
        }
        return 0;
    }

    public void setListener(OnItemButtonClickListener listener) {
        this.listener = listener;
    }

    private void onBindGroupHolder(final RecyclerView.ViewHolder holder, XfVoiceResourceEntity entity) {
        GroupViewHolder mHolder = (GroupViewHolder) holder;
        mHolder.tvGroup.setText(entity.getName());
        setThemeGroup(mHolder);
    }

    /**
     * Status 1 shows the download label, 2 the downloading label with the control disabled, 3 the
     * in-use label with the bar hidden, and 4 the use label with a full bar. Any other status
     * leaves the label, enabled state and visibility as the recycled view last had them.
     */
    private void onBindItemHolder(final RecyclerView.ViewHolder holder, final int position, final XfVoiceResourceEntity bean) {
        CommonViewHolder mHolder = (CommonViewHolder) holder;
        setImage(bean, mHolder.imgPhoto);
        mHolder.tvName.setText(bean.getName());
        mHolder.tvDescribe.setText(bean.getDescribe());

        // Set before the status switch so that status 4 can override it with 100; for example, a
        // stored 37 still shows a full bar once the status is 4.
        mHolder.progressDownload.setProgress(bean.getDownloadProgress());
        if (bean.getStatus() == 1) {
            mHolder.tvDownloadStatus.setText(R.string.voice_package_download);
            mHolder.rlDownload.setEnabled(true);
            mHolder.progressDownload.setVisibility(View.VISIBLE);
        }else if (bean.getStatus() == 2) {
            mHolder.tvDownloadStatus.setText(R.string.voice_package_downloading);
            mHolder.rlDownload.setEnabled(false);
            mHolder.progressDownload.setVisibility(View.VISIBLE);
        }else if (bean.getStatus() == 3) {
            mHolder.tvDownloadStatus.setText(R.string.voice_package_using);
            mHolder.progressDownload.setVisibility(View.GONE);
            mHolder.rlDownload.setEnabled(false);
        }else if (bean.getStatus() == 4) {
            mHolder.tvDownloadStatus.setText(R.string.voice_package_use);
            mHolder.progressDownload.setVisibility(View.VISIBLE);
            mHolder.progressDownload.setProgress(100);
            mHolder.rlDownload.setEnabled(true);
        }

        //试听进度更新
        if (mHolder.progressAutidion.getVisibility() == View.VISIBLE) {
            L.d(TAG, " View.VISIBLE");
            // Refreshed only while the audition bar is visible, and this adapter never sets that
            // visibility itself. Status 5 shows the auditioning label and 6 the idle label; other
            // values leave the text unchanged.
            mHolder.progressAutidion.setProgress(bean.getAuditionProgress());
            if (bean.getAudition_status() == 5) {
                mHolder.tvAudition.setText(R.string.audition_ing);
            } else if (bean.getAudition_status() == 6) {
                mHolder.tvAudition.setText(R.string.audition);
            }
        }

        //设置开始试听监听
        mHolder.rlAudition.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Audition starts only while the label reads the idle audition text, so a tap
                // during an audition is ignored.
                if (listener != null) {
                    if (TextUtils.equals(mContext.getString(R.string.audition), mHolder.tvAudition.getText())) {
                        listener.startAudition(position, bean);
                    }
                }
            }
        });

        //设置开始下载监听
        mHolder.rlDownload.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                L.d(TAG, "rlDownload() click");
                // The label, not the entity status, picks the action: the download text leads to
                // startDownLoad and the use text to startApply, while the downloading and in-use
                // labels match neither. Position and bean are the values captured at this bind.
                if (listener != null) {
                    if (TextUtils.equals(mContext.getString(R.string.voice_package_download), mHolder.tvDownloadStatus.getText())){
                        listener.startDownLoad(position, bean);
                    }
                    if (TextUtils.equals(mContext.getString(R.string.voice_package_use), mHolder.tvDownloadStatus.getText())){
                        listener.startApply(position, bean);
                    }
                }
            }
        });

        // Must run after the labels are set, because the status and audition colours are chosen by
        // comparing the current text.
        setThemeCommon(mHolder);
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView tvGroup;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGroup = itemView.findViewById(R.id.tv_group);
        }
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgPhoto;
        private TextView tvName;
        private TextView tvDescribe;

        private ProgressBar progressDownload;
        private TextView tvDownloadStatus;
        private RelativeLayout rlDownload;

        private ProgressBar progressAutidion;
        private RelativeLayout rlAudition;
        private TextView tvAudition;

        /**
         * Looks each view up once, so later binds avoid repeated findViewById calls.
         */
        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);
            imgPhoto = itemView.findViewById(R.id.img_photo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDescribe = itemView.findViewById(R.id.tv_describe);

            rlDownload = itemView.findViewById(R.id.rl_download);
            progressDownload = itemView.findViewById(R.id.progress_download);
            tvDownloadStatus = itemView.findViewById(R.id.tv_download_status);

            rlAudition = itemView.findViewById(R.id.rl_audition);
            progressAutidion = itemView.findViewById(R.id.progress_autidion);
            tvAudition = itemView.findViewById(R.id.tv_audition);
        }
    }

    /**
     * Puts every non-group entity except the one at position back to audition status 6 with
     * progress 0, then rebinds all rows, so only the row at position can keep the auditioning
     * label. Passing -1 resets them all.
     */
    public void resetOhterAudition(int position){
        for (int i=0; i < mList.size(); i++){
            if (i != position && !mList.get(i).isGroup()){
                mList.get(i).setAudition_status(6);
                mList.get(i).setAuditionProgress(0);
             }
        }
        notifyDataSetChanged();
    }

    /**
     * Recomputes the download status of every other non-group entity, so a package that was in use
     * (status 3) drops back to 4 or 1. Entities in status 2 are skipped, so downloads in progress
     * keep their state.
     */
    public void resetOtherPackets(int position){
        for (int i=0; i < mList.size(); i++){
            if (i != position && !mList.get(i).isGroup()){
                if (mList.get(i).getStatus() != 2){
                    // The package file is looked up at getFilePath() joined to getFileName() with
                    // the platform separator; if it is found the status becomes 4 (use), and if
                    // not it becomes 1 (download).
                    boolean isExists = FileUtils.isFileExist(mList.get(i).getFilePath() + File.separator + mList.get(i).getFileName());
                    mList.get(i).setStatus(isExists ? 4 : 1);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Gender 0 picks the girl avatar and any other value the man avatar; that avatar is shown
     * while loading, for a null URL and on load error.
     */
    private void setImage(XfVoiceResourceEntity mEntity, ImageView mImageView) {

        RequestOptions options = new RequestOptions()
                .placeholder(mEntity.getGender() == 0 ? R.drawable.theme_ivi_personal_voice_girlhead : R.drawable.theme_ivi_personal_voice_manhead)
                .fallback(mEntity.getGender() == 0 ? R.drawable.theme_ivi_personal_voice_girlhead : R.drawable.theme_ivi_personal_voice_manhead)
                .error(mEntity.getGender() == 0 ? R.drawable.theme_ivi_personal_voice_girlhead : R.drawable.theme_ivi_personal_voice_manhead);
        Glide.with(mContext).load(mEntity.getImg_url()).apply(options).into(mImageView);
    }

    private void setThemeGroup(GroupViewHolder holder) {
        Theme theme = ThemeManager.get().getTheme(mContext);
        holder.tvGroup.setTextColor(theme.color(R.color.c_t13));
    }

    private void setThemeCommon(CommonViewHolder holder) {
        Theme theme = ThemeManager.get().getTheme(mContext);
        holder.tvName.setTextColor(theme.color(R.color.c_t12));
        holder.tvDescribe.setTextColor(theme.color(R.color.c_t13));

        // The in-use label gets c_t13 and every other download label c_t3; the auditioning label
        // gets c_t3 and any other audition label c_t1.
        holder.tvDownloadStatus.setTextColor(theme.color(TextUtils.equals(holder.tvDownloadStatus.getText(), mContext.getString(R.string.voice_package_using)) ? R.color.c_t13 : R.color.c_t3));
        holder.tvAudition.setTextColor(theme.color(TextUtils.equals(holder.tvAudition.getText(), mContext.getString(R.string.audition_ing)) ? R.color.c_t3 : R.color.c_t1));

        holder.progressAutidion.setProgressDrawable(theme.drawable(mContext, R.drawable.theme_progress_voice_package));
        holder.progressDownload.setProgressDrawable(theme.drawable(mContext, R.drawable.theme_progress_voice_package));
    }

    /**
     * Callbacks fired from package rows; each receives the adapter position and entity captured
     * when the row was bound.
     */
    public interface OnItemButtonClickListener {
        void startAudition(int position, XfVoiceResourceEntity entity);
        void startDownLoad(int position, XfVoiceResourceEntity entity);
        void startApply(int position, XfVoiceResourceEntity entity);
    }
}
