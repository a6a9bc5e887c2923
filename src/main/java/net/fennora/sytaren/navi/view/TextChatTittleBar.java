/*
 * Title bar for a text chat room. It inflates its own layout into itself, shows a room's name and
 * formatted member count, hides itself on goBack, and exposes its title and delete icon views to
 * the owner. Both shorter constructors chain to the three-argument one, so inflation and the title
 * width cap run for every constructor.
 */
package net.fennora.sytaren.navi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.presenter.TitlePresenter;

public class TextChatTittleBar extends RelativeLayout implements TitlePresenter {
    private TextView titleView;
    private TextView memberView;
    private ImageView deleteImage;

    public TextChatTittleBar(Context context) {
        this(context, null);
    }

    public TextChatTittleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.text_chat_titlebar, this, true);
        titleView = (TextView) findViewById(R.id.tv_room_name);
        memberView = (TextView) findViewById(R.id.tv_room_member);
        deleteImage = (ImageView) findViewById(R.id.iv_textchat_delete_all);
    }

    public TextChatTittleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyTitleMaxWidth();
    }

    private void applyTitleMaxWidth() {
        // getDimension already returns pixels, so the value is only truncated to int before use.
        float titleMaxWidthDp = getResources().getDimension(R.dimen.x630);
        titleView.setMaxWidth((int) titleMaxWidthDp);
    }

    /**
     * A null room is ignored. Names longer than 6 characters are cut to their first 6 plus "...",
     * e.g. "Family group" becomes "Family...".
     */
    public void addRoomInfo(IRoom room) {
        if(room == null){
            return;
        }
        String roomName = room.getName();
        if (roomName.length() > 6) {
            roomName = roomName.substring(0, 6) + "...";
        }
        setRoomName(roomName);
        String memberSize = room.getFormatMemberSize();
        // An empty or null member count is shown as an empty string, clearing the previous value.
        if(TextUtils.isEmpty(memberSize)) {
            setRoomPeople("");
        } else {
            setRoomPeople(memberSize);
        }
    }

    @Override
    public void goBack(Context context) {
        this.setVisibility(GONE);
    }

    @Override
    public void setRoomName(String name) {
        if (titleView != null) {
            titleView.setText(name);
        }
    }

    @Override
    public void setRoomPeople(String text) {
        // A null text leaves the current member text unchanged.
        if(text != null) {
            memberView.setText(text);
        }
    }

    public ImageView getDeleteImage() {
        return deleteImage != null ? deleteImage : null;
    }

    public TextView getTitle() {
        return titleView;
    }
}
