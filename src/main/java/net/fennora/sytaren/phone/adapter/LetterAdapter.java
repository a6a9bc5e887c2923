/*
 * Builds a grid of index letters taken from a grouped contact list: each entry with no contact but
 * a letter adds one cell. The cell count is padded to whole rows of 7 in landscape or 4 in
 * portrait, with room for one extra cell. Positions hold letters first, then blank placeholders,
 * and finally a back button in the last cell. Letter clicks call searchLetter and the back cell
 * calls onClickBack on the LetterListener.
 */
package net.fennora.sytaren.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.listener.LetterListener;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.model.LetterCustomContact;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.ViewHolder> {
    private final Context context;
    private final List<String> letters = new ArrayList<>();
    private final LetterListener listener;
    private final int itemWidth;
    private final int itemHeight;
    /**
     * Set only by invalidData. invalidData does not notify the adapter, so a caller that refreshes
     * the data must also notify the RecyclerView.
     */
    private int itemCount;

    public LetterAdapter(LetterListener listener, Context context, List<LetterCustomContact> allContacts, int itemWidth, int itemHeight) {
        this.listener = listener;
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        invalidData(allContacts);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * With 5 letters in portrait, itemCount is 8. Positions 0 to 4 are letters (type 1), 5 and 6
     * are blanks (type 2), and 7 is the back cell (type 3).
     */
    @Override
    public int getItemViewType(int position) {
        if(position < letters.size()) return 1;
        else if(position < getItemCount() - 1) return 2;
        else return 3;
    }

    public void invalidData(List<LetterCustomContact> allContacts){
        letters.clear();
        for (int i = 0; i < allContacts.size(); i++) {
            LetterCustomContact letterContact = allContacts.get(i);
            CustomContact contact = letterContact.getCustomContact();
            // Only header entries, those without a contact, contribute a letter. Contact rows and
            // headers whose letter is null are skipped.
            if(contact == null && letterContact.getLetter() != null){
                letters.add(letterContact.getLetter());
            }
        }
        int spanSize;
        if (OrientationManager.get().isLand(context)) spanSize = 7;
        else spanSize = 4;
        // One is added for the back cell, then the total is rounded up to a full row. For example,
        // 5 letters in portrait give ceil(6/4)*4 = 8, and 7 in landscape give ceil(8/7)*7 = 14.
        // With no letters the count is 4, so the back cell sits alone at position 3. The back cell
        // ends a row only if the grid uses the same span count.
        itemCount = (int)(Math.ceil((letters.size() + 1) * 1f / spanSize) * spanSize);
        L.d("LetterAdapter", "LetterAdapter list = " + letters.size());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(position < letters.size()){
            holder.bind(letters.get(position));
        } else if(position == itemCount - 1){
            holder.bind(null);
        } // else 占位,不绑定
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Letter and back cells are sized to the constructor's itemWidth and itemHeight.
        // Placeholders are bare Views with no size set here.
        if(viewType == 1){
            View view = LayoutInflater.from(context).inflate(R.layout.item_letter_search, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            view.setLayoutParams(layoutParams);
            return new LetterViewHolder(view);
        } else if(viewType == 3){
            View view = LayoutInflater.from(context).inflate(R.layout.item_letter_return, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            view.setLayoutParams(layoutParams);
            return new BackViewHolder(view);
        } else {
            return new ViewHolder(new View(context));
        }
    }

    /**
     * The base bind does nothing, which is what placeholder holders use.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bind(String letter){}
    }

    private class BackViewHolder extends ViewHolder{
        private final ImageView icon;

        public BackViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_letter);
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if(listener != null) listener.onClickBack();
                }
            });
        }

        @Override
        void bind(String letter) {
            // The theme is read on each bind, so a rebind picks up the current icon and
            // background.
            Theme theme = ThemeManager.get().getTheme(context);
            icon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_tel_btn_ic_back));
            itemView.setBackground(theme.drawable(context, R.drawable.theme_bg_letter_search));
        }
    }

    private class LetterViewHolder extends ViewHolder {
        private final TextView letterText;

        public LetterViewHolder(View itemView) {
            super(itemView);
            letterText = itemView.findViewById(R.id.tv_letter);
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (listener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The position is read at click time; it is -1 if the holder is no longer bound.
                        listener.searchLetter(letters.get(getBindingAdapterPosition()));
                    }
                }
            });
        }

        @Override
        void bind(final String letter) {
            letterText.setText(letter);
            Theme theme = ThemeManager.get().getTheme(context);
            letterText.setTextColor(theme.color(R.color.c_t1));
        }
    }

}
