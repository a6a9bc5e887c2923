/*
 * Backs a ListView of contacts found by dial search. Each row shows a display name, the number,
 * and either a circular photo or a one-character initial, with the matched part of the name or
 * number highlighted. Rows are recycled through a ViewHolder stored in the view's tag. Every bind
 * reapplies the phone theme colors.
 */
package net.fennora.sytaren.phone.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.utils.ViewUtil;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.CircleDrawable;
import net.fennora.sytaren.utils.L;

public class DialSearchAdapter extends BaseAdapter {

    static String TAG = "DialSearchAdapter";

    /**
     * Held by reference, not copied. getCount reads its size on each call, so the caller's changes
     * show once the list view is refreshed.
     */
    private List<CustomContact> contacts;
    private Context context;
    class ViewHolder {
        LinearLayout avatarLayout;
        TextView avatarText;
        TextView nameText;
        TextView numberText;
    }

    public DialSearchAdapter(Context context, List<CustomContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list. Any other position goes straight to get.
        if (contacts.size() > 0)
            return contacts.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.listitem_phone_dial_search, null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_pds_name);
            holder.numberText = (TextView) view.findViewById(R.id.tv_pds_number);
            holder.avatarText = (TextView) view.findViewById(R.id.tv_pds_avtor);
            holder.avatarLayout = (LinearLayout) view.findViewById(R.id.ll_pds_avtor_bg);
            view.setTag(holder);

        } else {
            view = convertView;

            holder = (ViewHolder) view.getTag();
        }
        CustomContact contact = contacts.get(position);
        String bitmapUri = contact.getBitmapUri();

        // Visibility and background are reset on every bind because a recycled row may still carry
        // the previous contact's photo and hidden initial.
        holder.avatarText.setVisibility(View.VISIBLE);
        holder.avatarLayout.setBackgroundResource(R.drawable.first_name_shape);
        // The number stands in for the name when the number is non-empty and the name either
        // equals it or equals the unknown_number string. For example, name "555" with number "555"
        // shows "555" with initial "5".
        if (contact.getName() != null) {
            if (!TextUtils.isEmpty(contact.getNumber())
                    && (contact.getName().equals(contact.getNumber()) || context.getResources().getString(R.string.unknown_number)
                                    .equals(contact.getName()))) {

                holder.nameText.setText(contact.getNumber());
                if (contact.getNumber() != null) {
                    // The number was checked non-empty above, so substring(0,1) always has a
                    // character to take.
                    holder.avatarText.setText(contact.getNumber().substring(0,1));
                }
            } else {
                holder.nameText.setText(contact.getName());
                // An empty name leaves the initial blank.
                holder.avatarText.setText(TextUtils.isEmpty(contact.getName()) ? "" : contact.getName().substring(0,1));
            }
        } else {
            holder.nameText.setText("");
            holder.avatarText.setText("");
        }
        // Opens the photo URI through the content resolver, decodes it into a CircleDrawable
        // background, then hides the initial. If opening or decoding throws, the initial stays
        // visible over the default shape.
        if (!TextUtils.isEmpty(bitmapUri)) {
            try {
                InputStream inputStream = context.getContentResolver()
                        .openInputStream(Uri.parse(bitmapUri));
                if (inputStream != null) {
                    holder.avatarLayout.setBackground(new CircleDrawable(BitmapFactory.decodeStream(inputStream), 0, 0.0F));
                    inputStream.close();
                }
                // The initial is hidden whenever no exception is thrown, even if the resolver
                // returned a null stream and no photo was set.
                holder.avatarText.setVisibility(View.GONE);
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
        holder.numberText.setText(contact.getNumber());
        // The same keywords, start index and length are tried on the name first. The number is
        // highlighted only when the name attempt returns false.
        String searchKey = contact.getmMatchKeywords() != null ? contact.getmMatchKeywords().toString() : null;
        if (searchKey != null && !"".equals(searchKey.trim())) {
            Theme theme = ThemeManager.get().getPhoneTheme();
            if(!ViewUtil.showTextHighLight(holder.nameText, searchKey,
                    contact.getmMatchStartIndex(), contact.getmMatchLength(), theme.color(R.color.C_Text_Focus))) {
                ViewUtil.showTextHighLight(holder.numberText, searchKey,
                        contact.getmMatchStartIndex(), contact.getmMatchLength(), theme.color(R.color.C_Text_Focus));
            }
        }
        Theme theme = ThemeManager.get().getPhoneTheme();
        holder.nameText.setTextColor(theme.color(R.color.C_Text_Main));
        holder.numberText.setTextColor(theme.color(R.color.C_Text_Scend));
        return view;
    }

}
