/*
 * Binds contacts into selectable rows that show a photo or initial, the name and the number, with
 * the current search keyword highlighted in both texts. getView inflates or reuses a row through
 * Holder, resets the avatar to the initial shape, and swaps in a round photo when one decodes. It
 * then renders the name and number through highlightKeyword, using the keyword last stored by
 * setKeywords. Theme text colours are reapplied on each bind.
 */
package net.fennora.sytaren.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.CircleDrawable;
import net.fennora.sytaren.utils.L;

public class PhoneSelectAdapter extends BaseAdapter {


    private List<CustomContact> contacts;
    private Context context;
    /**
     * Starts empty so rows can be bound before any search has been entered.
     */
    private String keywords = "";
    static String TAG = "PhoneSelectAdapter";

    public PhoneSelectAdapter(Context context, List<CustomContact> contacts) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public CustomContact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_phone_select_contact_item, null);
            holder = new Holder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_psci_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_psci_number);
            holder.avatarBg = (LinearLayout) convertView.findViewById(R.id.ll_contact_avtor);
            holder.avatarText = (TextView) convertView.findViewById(R.id.tv_contact_avtor);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final CustomContact contact = contacts.get(position);

        // Reset on every bind because a recycled row may still show the previous contact's photo
        // with its initial hidden.
        holder.avatarText.setVisibility(View.VISIBLE);
        holder.avatarBg.setBackgroundResource(R.drawable.first_name_shape);


        // An empty or null name leaves the initial blank.
        holder.avatarText.setText(TextUtils.isEmpty(contact.getName()) ? "" : contact.getName().substring(0, 1));

        String bmUri = contact.getBitmapUri();
        if (!TextUtils.isEmpty(bmUri)) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(Uri.parse(bmUri));
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A stream that decodes to no bitmap leaves the initial avatar in place.
                if (bitmap != null) {

                    CircleDrawable circleBmDrawable = new CircleDrawable(bitmap, 0, 0.0F);
                    holder.avatarBg.setBackground(circleBmDrawable);
                    holder.avatarText.setVisibility(View.GONE);
                }
            } catch (FileNotFoundException e) {
                L.e(TAG, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        L.e(TAG, e);
                    }
                }
            }
        }

        if (contact.getName() != null) highlightKeyword(holder.nameText, contact.getName(), keywords);
        else holder.nameText.setText("");
        if (contact.getNumber() != null) {
            highlightKeyword(holder.numberText, contact.getNumber(), keywords);
        } else {
            holder.numberText.setText("");
        }

        Theme mapTheme = ThemeManager.get().getPhoneTheme();
        holder.nameText.setTextColor(mapTheme.color(R.color.C_Text_Main));
        holder.numberText.setTextColor(mapTheme.color(R.color.C_Text_Scend));

        return convertView;
    }

    /**
     * Wraps the first occurrence of the keyword in a blue font tag and renders the result as HTML;
     * for example, content "Anna" with keyword "nn" becomes "A<font color=#1da2fe >nn</font>a".
     * Pattern.quote and Matcher.quoteReplacement keep characters such as "." or "$" literal. With
     * the empty default keyword, contains is true and an empty font element is inserted at the
     * start, so the text shows unchanged.
     */
    private void highlightKeyword(TextView textView, String content, String keyword) {
        String newKeyword = "<font color=#1da2fe >" + keyword + "</font>";
        String newContent = content;
        if (content.contains(keyword))
            newContent = content.replaceFirst(Pattern.quote(keyword), Matcher.quoteReplacement(newKeyword));
        textView.setText(Html.fromHtml(newContent));
    }

    /**
     * Only stores the keyword; each row uses it the next time getView binds that row.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    private class Holder {
        TextView nameText, numberText, avatarText;
        LinearLayout avatarBg;
    }


}
