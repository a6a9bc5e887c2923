/*
 * Binds a list of call-log entries into rows that show the caller's photo or initial, the name or
 * number, the time and a call-direction icon, and that place a call when tapped. getView inflates
 * or reuses a row, caching its views in a CallLogHolder, then fills the row from the entry at that
 * position. bindContact resets the avatar to the initial shape and chooses the text, and a
 * readable photo then replaces that background. Theme colours and the row background are reapplied
 * on every bind so recycled rows match the current phone theme.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.model.CallLogUnit;
import net.fennora.sytaren.phone.utils.PhoneStatUtils;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.CircleDrawable;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

public class PhoneCallLogAdapter extends BaseAdapter {
    /**
     * Held by reference rather than copied, so changes the caller makes to this list reach
     * getCount and getView the next time the list asks for rows.
     */
    private List<CallLogUnit> callLogUnits;
    private Context context;
    static String TAG = "PhoneCallLogAdapter";

    public PhoneCallLogAdapter(Context context,
                               List<CallLogUnit> callLogUnits) {
        this.context = context;
        this.callLogUnits = callLogUnits;
    }

    @Override
    public int getCount() {
        return callLogUnits.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallLogHolder viewHolder;
        // Only a fresh row needs inflating and its views looked up; a recycled row already carries
        // its holder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_phone_calllog_item, parent, false);
            viewHolder = new CallLogHolder();
            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl_calllog_bg);
            viewHolder.avatarText = (TextView) convertView.findViewById(R.id.tv_calllog_avtor);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_calllog_name);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_calllog_time);
            viewHolder.avatarBg = (LinearLayout) convertView.findViewById(R.id.ll_calllog_avtor_bg);
            viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_calllog_type);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (CallLogHolder) convertView.getTag();
        }

        final CallLogUnit unit = callLogUnits.get(position);
        viewHolder.timeText.setText(unit.getTime());
        // An empty or null photo URI skips straight to the initial avatar.
        String bmUri = unit.getBitMapUri();
        if (!TextUtils.isEmpty(bmUri)) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(bmUri))) {
                CircleDrawable circleBmDrawable = new CircleDrawable(BitmapFactory.decodeStream(in), 0, 0.0F);
                // bindContact runs first because it sets the shape background and shows the
                // initial; the photo background set next then takes its place.
                bindContact(viewHolder, unit);
                viewHolder.avatarBg.setBackground(circleBmDrawable);
                // This hides the initial; bindContact makes it visible again for rows without a
                // photo.
                viewHolder.avatarText.setVisibility(View.GONE);
            } catch (Exception e) {
                // Any failure to open or decode the photo falls back to the initial-only avatar
                // through bindContact.
                L.e(TAG, e);
                bindContact(viewHolder, unit);
            }
        } else {
            bindContact(viewHolder, unit);
        }

        // A new listener is set on every bind so that a recycled row dials the entry it now shows,
        // not the one it showed before.
        viewHolder.container.setOnClickListener(new OnSingleClickListener(1000) {
            @Override
            public void onSingleClick(View view) {
                // The call is placed and the event counted only when the permission callback
                // reports granted; otherwise the tap does nothing.
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION, granted -> {
                    if (granted) {
                        PhoneUtils.clickCallPhone(context, unit.getName(), unit.getNumber(), 0);
                        PhoneStatUtils.onEvent(context, "通话记录");
                    }
                });
            }
        });

        // The type is compared as a string: "2" shows the outgoing icon, "1" the incoming one, and
        // any other value, including null, the unknown icon.
        if ("2".equals(unit.getType())) {
            viewHolder.typeIcon.setBackgroundResource(R.drawable.call_out);
        } else if ("1".equals(unit.getType())) {
            viewHolder.typeIcon.setBackgroundResource(R.drawable.call_in);
        } else {
            viewHolder.typeIcon.setBackgroundResource(R.drawable.call_unknow);
        }

        Theme mapTheme = ThemeManager.get().getPhoneTheme();
        viewHolder.nameText.setTextColor(mapTheme.color(R.color.C_Text_Main));
        viewHolder.timeText.setTextColor(mapTheme.color(R.color.C_Text_Scend));
        viewHolder.container.setBackgroundResource(R.drawable.card_bg_selector);


        return convertView;
    }

    /**
     * Shows the name, or the number when the name equals the number or is the "unknown number"
     * string, plus its first character as the avatar. A null name clears both text views.
     */
    private void bindContact(CallLogHolder holder, CallLogUnit model) {
        // Resetting the background and visibility here clears a photo or hidden initial left over
        // from the row's previous entry.
        holder.avatarBg.setBackgroundResource(R.drawable.first_name_shape);
        holder.avatarText.setVisibility(View.VISIBLE);
        if (model.getName() != null) {
            // The number replaces the name only when the number is non-empty; for example, name
            // "555" with number "555" shows "555" with initial "5", while an empty number shows
            // the name even if it is the unknown-number string.
            if (!TextUtils.isEmpty(model.getNumber()) && (model.getName().equals(model.getNumber()) || context.getResources().getString(R.string.unknown_number).equals(model.getName()))) {
                holder.nameText.setText(model.getNumber());
                if (model.getNumber() == null) return;
                holder.avatarText.setText(model.getNumber().substring(0, 1));
            } else {
                holder.nameText.setText(model.getName());
                // An empty name leaves the initial blank.
                holder.avatarText.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName().substring(0, 1));
            }
        } else {
            holder.nameText.setText("");
            holder.avatarText.setText("");
        }
    }

    /**
     * Caches a row's views so getView looks them up once per inflated row instead of on every
     * bind.
     */
    class CallLogHolder {
        RelativeLayout container;
        TextView avatarText;
        TextView nameText;
        TextView timeText;
        LinearLayout avatarBg;
        ImageView typeIcon;
    }

}
