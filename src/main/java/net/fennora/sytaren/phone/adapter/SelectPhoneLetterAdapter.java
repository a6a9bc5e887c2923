/*
 * Feeds a letter index: from a mixed list of letter headers and contacts it keeps only the
 * letters, shows one per item and reports taps by index. invalidData builds the letters list, both
 * from the constructor and on later rebuilds. The holder's click listener passes its bound
 * position to OnSelectLetterListener, and getLetterForPosition maps such an index back to its
 * letter.
 */
package net.fennora.sytaren.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.model.LetterCustomContact;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class SelectPhoneLetterAdapter extends RecyclerView.Adapter<SelectPhoneLetterAdapter.SelectLetterViewHolder> {
    private final Context context;
    private final OnSelectLetterListener listener;
    /**
     * Its own copy of the header letters, so later changes to the source list do not show until
     * invalidData runs again.
     */
    private final List<String> letters = new ArrayList<>();

    public SelectPhoneLetterAdapter(Context context, List<LetterCustomContact> data, OnSelectLetterListener listener) {
        this.context = context;
        this.listener = listener;
        invalidData(data);
    }

    /**
     * Returns null for a position at or beyond the end of the letters list.
     */
    public String getLetterForPosition(int position) {
        if (position < letters.size()) {
            return letters.get(position);
        }
        return null;
    }

    /**
     * For example, entries [letter "A", a contact, letter "B", an entry with neither] give ["A",
     * "B"], because entries holding a contact and those with a null letter are skipped. It clears
     * and refills letters but does not notify the RecyclerView itself.
     */
    public void invalidData(List<LetterCustomContact> data) {
        letters.clear();
        for (int i = 0; i < data.size(); i++) {
            LetterCustomContact tmp = data.get(i);
            if (tmp.getCustomContact() != null) {
                continue;
            }
            if (tmp.getLetter() == null) {
                continue;
            }
            letters.add(tmp.getLetter());
        }
        L.d("SelectPhoneLetterAdapter", "LetterAdapter list = " + letters.size());
    }

    @Override
    public int getItemCount() {
        return letters.size();
    }

    @Override
    public void onBindViewHolder(SelectLetterViewHolder holder, int position) {
        SelectLetterViewHolder.bind(holder, position);
    }

    @Override
    public SelectLetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectLetterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_phone_letter, parent, false));
    }

    public class SelectLetterViewHolder extends RecyclerView.ViewHolder {
        private final TextView letterView;

        public SelectLetterViewHolder(View itemView) {
            super(itemView);
            letterView = (TextView) itemView.findViewById(R.id.tv_phone_letter);
            // The map theme's colour is applied once, when the holder is created, not on each
            // bind.
            letterView.setTextColor(ThemeManager.get().getMapTheme().color(R.color.c_navy));
            letterView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    // The listener gets the letter's position and fires only when the holder is
                    // still bound to a position.
                    if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onSelectLetterIndex(getBindingAdapterPosition());
                    }
                }
            });
        }

        /**
         * outerAdapter gives this static method access to the enclosing adapter's letters for the
         * holder it is given.
         */
        static void bind(SelectLetterViewHolder holder, int position) {
            String letter = holder.outerAdapter().letters.get(position);
            holder.letterView.setText(letter);
        }

        private SelectPhoneLetterAdapter outerAdapter() {
            return SelectPhoneLetterAdapter.this;
        }

    }

    public interface OnSelectLetterListener {
        void onSelectLetterIndex(int letterIndex);
    }
}
