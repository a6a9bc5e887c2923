/*
 * Backs a grid of local complaint photos that ends in an "add" tile whenever fewer than three
 * photos are listed. Positions below the photo count bind a photo with a delete icon; the extra
 * position binds the add image. Taps on the delete icon remove the path from the shared list and
 * notify the fragment. Taps on the add tile ask the fragment to add a photo. A payload-only rebind
 * refreshes the delete icon without reloading the picture.
 */
package net.fennora.sytaren.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.fragment.CreateComplaintFragment;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.GlideRoundTransform;

public class ComplaintPhotoAdapter extends RecyclerView.Adapter<ComplaintPhotoAdapter.ViewHolder>{
    /**
     * This is the payload value that asks for a delete-icon refresh only.
     */
    public static final int EDIT_STATE_CHANGE = 1;
    private Context context;
    /**
     * The caller's list itself is stored. Deletions made here change it directly, after the
     * fragment has been told about them.
     */
    private List<String> photos;
    private CreateComplaintFragment listener;
    private boolean editable = true;

    public ComplaintPhotoAdapter(List<String> photos, Context context, CreateComplaintFragment listener) {
        this.photos = photos;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With 2 photos there are 3 items, and position 2 is the add tile. With 3 or more photos
        // there is no add tile.
        return photos.size() < 3 ? photos.size() + 1 : photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a photo and type 1 is the add tile. Position equal to the photo count is the
        // add tile.
        return position < photos.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            holder.setUpImage(position);
        } else {
            holder.setAddImage();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A payload whose first entry is EDIT_STATE_CHANGE skips the image reload. Any other
        // payload falls through to a full bind.
        if (payloads != null && payloads.size() > 0 && (int) payloads.get(0) == EDIT_STATE_CHANGE) {
            /**
             * 编辑状态改变
             * */
            holder.updateDeleteVisibility(holder);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.view_complaint_photo, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView photoView;
        private ImageView deleteView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            deleteView.setOnClickListener(clickListener);
            photoView.setOnClickListener(clickListener);
        }

        OnSingleClickListener clickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                //删除
                if (view == deleteView) {
                    // The position is read at click time because earlier removals shift the rows.
                    // The size check below makes a tap on the add tile's position do nothing.
                    int index = getAdapterPosition();
                    if (photos.size() > index) {
                        String photo = photos.get(index);
                        if (photo != null) {
                            // The fragment hears about the path before it is removed from the
                            // list.
                            listener.onRemoveClick(photo);
                            // Removal is by value, so with duplicate paths the first equal entry
                            // goes.
                            photos.remove(photo);
                            notifyItemRemoved(index);
                            // Rows after the removed one are rebound so their holders pick up
                            // their new positions.
                            notifyItemRangeChanged(index, photos.size() - index);
                        }
                    }
                } else if (getItemViewType() == 1 && listener != null){
                    listener.onAddClick();
                }
            }
        };

        static void updateDeleteVisibility(@NonNull ViewHolder holder) {
            // Only photo items are touched, so the add tile's delete icon stays hidden.
            if (holder.getItemViewType() == 0) {
                holder.deleteView.setVisibility(holder.getAdapter().editable ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * This gives the static helper access to the owning adapter's editable flag.
         */
        private ComplaintPhotoAdapter getAdapter() {
            return ComplaintPhotoAdapter.this;
        }

        public void setAddImage() {
            deleteView.setVisibility(View.GONE);
            photoView.setImageResource(R.drawable.complaint_photo_add);
        }

        public void setUpImage(int index) {
            if (index < photos.size()) {
                String path = photos.get(index);
                GlideRoundTransform transform = new GlideRoundTransform(context, DimenUtil.dp2PixelSize(context, 10));
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(System.currentTimeMillis()))
                        .transforms(new CenterCrop(), transform);
                Glide
                        .with(context)
                        .load(new File(path))
                        .apply(options)
                        .into(photoView);
                deleteView.setVisibility(editable ? View.VISIBLE : View.GONE);
            }
        }
    }
}
