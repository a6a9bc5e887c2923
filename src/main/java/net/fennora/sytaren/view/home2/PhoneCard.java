/*
 * Home card that shows two quick-dial contact slots, 0 and 1, each displaying either an add button
 * or the saved contact's name. Contacts are read from CustomUtils when the view is built. The card
 * also registers there as a PhoneVipListener, so onVipChanged and onVipRemoved keep the slots and
 * the cached contact1/contact2 objects in step, and onDestroy() removes that listener. Taps go to
 * MirrorPhoneCard and long presses open the common information settings page. When
 * Config.isMotorGy() is true the slots are never filled.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.MirrorPhoneCard;
import net.fennora.sytaren.phone.listener.PhoneVipListener;
import net.fennora.sytaren.phone.utils.CustomUtils;
import net.fennora.sytaren.system.fragment.CommonInformationSettingFragment;
import net.fennora.sytaren.utils.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCard extends AbstractHomeCardView implements IHomeCard, PhoneVipListener {

    /**
     * For each slot the add button and the name view swap visibility, and whichever is visible
     * decides what a tap does.
     */
    private ImageView addButton1;
    private ImageView addButton2;
    private TextView nameView1;
    private TextView nameView2;
    private View lineView;
    /**
     * Cached contact JSON for slots 0 and 1, null when the slot is empty; name taps act only when
     * these are set.
     */
    private JSONObject contact1;
    private JSONObject contact2;
    private View cardBackground;

    /**
     * A tap on an add button passes the slot id (0 or 1) with no contact; a tap on a name passes
     * -1 with that slot's contact. Each branch also requires the tapped view to be VISIBLE, so a
     * hidden view does nothing.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (R.id.iv_add1 == v.getId()) {
                if (addButton1.getVisibility() == View.VISIBLE) {
                    int id = 0;
                    MirrorPhoneCard.actionCLick(getContext(), id, null);
                }
            } else if (R.id.tv_show1 == v.getId()) {
                if (nameView1.getVisibility() == View.VISIBLE && contact1 != null) {
                    MirrorPhoneCard.actionCLick(getContext(), -1, contact1);
                }
            } else if (R.id.iv_add2 == v.getId()) {
                if (addButton2.getVisibility() == View.VISIBLE) {
                    int id = 1;
                    MirrorPhoneCard.actionCLick(getContext(), id, null);
                }
            } else if (R.id.tv_show2 == v.getId()) {
                if (nameView2.getVisibility() == View.VISIBLE && contact2 != null) {
                    MirrorPhoneCard.actionCLick(getContext(), -1, contact2);
                }
            }
        }
    };

    /**
     * Shared by all four slot views; it returns true, so the long press is consumed and no click
     * follows it.
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            CommonInformationSettingFragment systemFragment = new CommonInformationSettingFragment();
            ActivityBridge.getImpl().addFragment(systemFragment);
            return true;
        }
    };

    @Override
    public void onVipChanged(int id, JSONObject jsonObject) {
        // 官机不显示电话卡片内容
        if (Config.isMotorGy()) {
            return;
        }
        // If "name" is missing, getString throws, name stays null and the slot falls back to the
        // add button.
        String name = null;
        try {
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // INVISIBLE rather than GONE keeps the hidden view's layout space while the other view of
        // the slot is shown.
        if (id == 0) {
            if (!TextUtils.isEmpty(name)) {
                addButton1.setVisibility(INVISIBLE);
                nameView1.setVisibility(VISIBLE);
                nameView1.setText(name);
            } else {
                addButton1.setVisibility(VISIBLE);
                nameView1.setVisibility(INVISIBLE);
            }
        } else if (id == 1) {
            if (!TextUtils.isEmpty(name)) {
                addButton2.setVisibility(INVISIBLE);
                nameView2.setVisibility(VISIBLE);
                nameView2.setText(name);
            } else {
                addButton2.setVisibility(VISIBLE);
                nameView2.setVisibility(INVISIBLE);
            }
        }
        // Both contacts are re-read after either slot changes, so the cached objects match
        // CustomUtils whatever id arrived.
        contact1 = CustomUtils.getInstance().getContact(0);
        contact2 = CustomUtils.getInstance().getContact(1);
    }

    @Override
    public void onVipRemoved(int id) {
        if (Config.isMotorGy()) {
            return;
        }
        // Clearing the text and the cached contact makes a later tap on this name view do nothing.
        if (id == 0) {
            addButton1.setVisibility(VISIBLE);
            nameView1.setVisibility(INVISIBLE);
            nameView1.setText(R.string.nullstring);
            contact1 = null;
        } else if (id == 1) {
            addButton2.setVisibility(VISIBLE);
            nameView2.setVisibility(INVISIBLE);
            nameView2.setText(R.string.nullstring);
            contact2 = null;
        }
    }

    /**
     * Collapses both slots and the divider with GONE. Unlike the vip callbacks, which return early
     * in this mode, it changes the views whatever Config.isMotorGy() returns.
     */
    public void setGyDefault() {
        addButton1.setVisibility(GONE);
        addButton2.setVisibility(GONE);

        nameView1.setVisibility(GONE);
        nameView2.setVisibility(GONE);

        lineView.setVisibility(GONE);
    }

    public PhoneCard(Context context) {
        this(context, null);
    }

    public PhoneCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Listeners are wired before contacts are loaded. A slot whose contact is null keeps the
     * layout's default visibility. A contact without "name" still shows its name view, with the
     * text left unset.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.card_phone, this);
        lineView = findViewById(R.id.view_line);
        addButton1 = findViewById(R.id.iv_add1);
        addButton2 = findViewById(R.id.iv_add2);
        nameView1 = findViewById(R.id.tv_show1);
        nameView2 = findViewById(R.id.tv_show2);
        addButton1.setOnClickListener(clickListener);
        addButton2.setOnClickListener(clickListener);
        nameView1.setOnClickListener(clickListener);
        nameView2.setOnClickListener(clickListener);

        addButton1.setOnLongClickListener(longClickListener);
        addButton2.setOnLongClickListener(longClickListener);
        nameView1.setOnLongClickListener(longClickListener);
        nameView2.setOnLongClickListener(longClickListener);

        contact1 = CustomUtils.getInstance().getContact(0);
        contact2 = CustomUtils.getInstance().getContact(1);
        if (contact1 != null && !Config.isMotorGy()) {
            addButton1.setVisibility(INVISIBLE);
            nameView1.setVisibility(VISIBLE);
            try {
                nameView1.setText(contact1.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (contact2 != null && !Config.isMotorGy()) {
            addButton2.setVisibility(INVISIBLE);
            nameView2.setVisibility(VISIBLE);
            try {
                nameView2.setText(contact2.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Registered here and removed only in onDestroy(), so the card's owner must call
        // onDestroy() to stop these callbacks.
        CustomUtils.getInstance().addListener(this);
        cardBackground = findViewById(R.id.view_card_bg);
        cardBackground.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MirrorPhoneCard.topClick(getContext());
            }
        });
    }

    /**
     * Lets the host trigger the background's click handler, which calls MirrorPhoneCard.topClick.
     */
    @Override
    public void topClick() {
        if (cardBackground != null) {
            cardBackground.performClick();
        }
    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }

    /**
     * 110 dp scaled by the screen density, e.g. 220 px at density 2.0.
     */
    @Override
    public float getViewHeight() {
        //设置自己的高度：dp转px
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, this.getResources().getDisplayMetrics());
    }

    @Override
    public IHomeType getIHomeType() {
        return IHomeType.PHONE;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRefresh() {

    }


    @Override
    public void onDestroy() {
        CustomUtils.getInstance().removeListener(this);
    }
}
