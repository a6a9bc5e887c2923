/*
 * A settings panel with four quick-access slots: home and company destinations, and two saved
 * phone numbers. Taps on a slot, or on its delete icon, go to an InCommUseLayerPresenter. That
 * presenter exists only after onCreate, and before then both click listeners return without doing
 * anything. The presenter reports stored values back through onDestinationChanged and
 * onVipChanged, which post the UI changes to this view's message queue. The disableEdit flag is
 * shared by the slot listener and the delete dialog, and onThemeChanged restyles every slot.
 */
package net.fennora.sytaren.system.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.inter.InCommonUseView;
import net.fennora.sytaren.system.view.presenter.InCommUseLayerPresenter;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.view.IBaseSettingView;

public class CommonLayerSettingView extends FrameLayout implements InCommonUseView, IBaseSettingView, OnThemeChangedListener {

    /**
     * Null until onCreate; each listener, onDeleteDestinationClick, onRepeatedly and onDestroy
     * check for null before using it.
     */
    private InCommUseLayerPresenter mPresenter;

    private View vHomeItem, vCompanyItem, vVip1Item, vVip2Item;
    private ImageView vHomeImage, vCompanyImage, vVip1Image, vVip2Image;
    /**
     * Label views shown next to a set home or company destination, with the slot's name text; the
     * empty state hides them.
     */
    private TextView vHomeName_success, vCompanyName_success;
    private TextView tvHomeTitle, tvCompanyTitle, tvVip1Title, tvVip2Title;
    /**
     * Name views for each slot; the two phone slots also keep the shown value in their view tag,
     * which the slot listener passes to editVip.
     */
    private TextView vHomeName, vCompanyName, vVip1Name, vVip2Name;
    private ImageView vHomeDelete, vCompanyDelete, vVip1Delete, vVip2Delete;

    /**
     * Set to true by disableEdit() and never reset here. When true, taps on a filled destination
     * slot are ignored, and the delete dialog has its title cleared.
     */
    private boolean disableEdit = false;

    public CommonLayerSettingView(Context context) {
        this(context, null);
    }

    public CommonLayerSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLayerSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layer_common_info, this);
        initView();
        // Runs after initView, so home and company start hidden even when initView made them
        // visible; hidePhoneOnly shows them again.
        vHomeItem.setVisibility(GONE);
        vCompanyItem.setVisibility(GONE);
    }

    /**
     * Shows the two destination slots and hides both phone slots, undoing the constructor's hiding
     * of home and company.
     */
    public void hidePhoneOnly() {
        vHomeItem.setVisibility(VISIBLE);
        vCompanyItem.setVisibility(VISIBLE);
        vVip1Item.setVisibility(GONE);
        vVip2Item.setVisibility(GONE);
    }

    private void initView() {
        vHomeImage = findViewById(R.id.iv_home);
        vCompanyImage = findViewById(R.id.iv_company);
        vVip1Image = findViewById(R.id.iv_vip1);
        vVip2Image = findViewById(R.id.iv_vip2);
        vHomeName_success = findViewById(R.id.tv_home_title_success);
        vCompanyName_success = findViewById(R.id.tv_company_title_success);
        vHomeItem = findViewById(R.id.v_home_setting);
        vCompanyItem = findViewById(R.id.v_company_setting);
        vVip1Item = findViewById(R.id.v_vip1);
        vVip2Item = findViewById(R.id.v_vip2);
        // Phone slots are hidden for DA products or when telephone support is off; nothing in this
        // class makes them visible again.
        if (MediaProjectService.getInstance().isDAProduct() || !KeyConfig.get().supportTelephone()) {
            vVip1Item.setVisibility(GONE);
            vVip2Item.setVisibility(GONE);
        }
        // The visibility set in this branch is overwritten by the constructor right after initView
        // returns.
        if (CustomMadeManager.config().supportNavi()) {
            vHomeItem.setVisibility(VISIBLE);
            vCompanyItem.setVisibility(VISIBLE);
        } else {
            vHomeItem.setVisibility(GONE);
            vCompanyItem.setVisibility(GONE);
        }

        // The listener fields are already assigned here, because field initializers run before the
        // constructor body that calls initView.
        vHomeItem.setOnClickListener(mItemClickListener);
        vCompanyItem.setOnClickListener(mItemClickListener);
        vVip1Item.setOnClickListener(mItemClickListener);
        vVip2Item.setOnClickListener(mItemClickListener);
        tvHomeTitle = findViewById(R.id.tv_home_title);
        tvCompanyTitle = findViewById(R.id.tv_company_title);
        tvVip1Title = findViewById(R.id.tv_vip1_title);
        tvVip2Title = findViewById(R.id.tv_vip2_title);
        vHomeName = findViewById(R.id.tv_home);
        vCompanyName = findViewById(R.id.tv_company);
        vVip1Name = findViewById(R.id.tv_vip1);
        vVip2Name = findViewById(R.id.tv_vip2);
        vHomeDelete = findViewById(R.id.iv_home_delete);
        vCompanyDelete = findViewById(R.id.iv_company_delete);
        vVip1Delete = findViewById(R.id.iv_vip1_delete);
        vVip2Delete = findViewById(R.id.iv_vip2_delete);
        vHomeDelete.setOnClickListener(mDeleteClickListener);
        vCompanyDelete.setOnClickListener(mDeleteClickListener);
        vVip1Delete.setOnClickListener(mDeleteClickListener);
        vVip2Delete.setOnClickListener(mDeleteClickListener);
    }

    /**
     * Maps each slot to a presenter call: destinations use index 0 for home and 1 for company, and
     * phone slots use 0 and 1 plus their current tag.
     */
    private OnSingleClickListener mItemClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (mPresenter == null) return;
            if (v.getId() == R.id.v_home_setting) {
                String name = vHomeName.getText().toString();
                // With editing disabled, a slot that already shows a name ignores taps, but an
                // empty slot can still be set.
                if (disableEdit && !TextUtils.isEmpty(name)) {
                    return;
                }
                mPresenter.editAddress(0);
            } else if (v.getId() == R.id.v_company_setting) {
                String name = vCompanyName.getText().toString();
                if (disableEdit && !TextUtils.isEmpty(name)) {
                    return;
                }
                mPresenter.editAddress(1);
            } else if (v.getId() == R.id.v_vip1) {
                // The tag holds the number last reported by onVipChanged, or null when that slot
                // is empty.
                mPresenter.editVip(0, vVip1Name.getTag());
            } else if (v.getId() == R.id.v_vip2) {
                mPresenter.editVip(1, vVip2Name.getTag());
            }
        }
    };

    /**
     * Every delete first asks for confirmation; the presenter call is wrapped in a Runnable that
     * runs only if the user confirms.
     */
    private OnSingleClickListener mDeleteClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (mPresenter == null) return;
            if (v.getId() == R.id.iv_home_delete) {
                showMessage(() -> onDeleteDestinationClick(0));
            } else if (v.getId() == R.id.iv_company_delete) {
                showMessage(() -> onDeleteDestinationClick(1));
            } else if (v.getId() == R.id.iv_vip1_delete) {
                showMessage(() -> mPresenter.clearVipPhone(0));
            } else if (v.getId() == R.id.iv_vip2_delete) {
                showMessage(() -> mPresenter.clearVipPhone(1));
            }
        }
    };

    /**
     * Checks the presenter again because this runs when the dialog is confirmed, which can be
     * later than the click that opened it.
     */
    private void onDeleteDestinationClick(int which) {
        if (mPresenter != null) {
            mPresenter.clearDestination(which);
        }
    }

    /**
     * Posts the update so the view changes run on the UI thread whatever thread calls this. A null
     * or empty name resets the slot to its prompt; any other name shows the name, label and delete
     * icon. For example, which=1 and name "Office" hide the company prompt and show "Office" with
     * its delete icon. Values of which other than 0 or 1 change nothing.
     */
    @Override
    public void onDestinationChanged(int which, String name) {
        post(() -> {
            switch (which) {
                case 0:
                    if (TextUtils.isEmpty(name)) {
                        vHomeDelete.setVisibility(GONE);
                        vHomeName.setVisibility(GONE);
                        // Clearing the text matters, because the slot listener reads this text to
                        // decide whether a filled slot is locked by disableEdit.
                        vHomeName.setText(null);
                        vHomeName_success.setVisibility(View.GONE);
                        tvHomeTitle.setText(getResources().getString(R.string.click_setting_home));
                        tvHomeTitle.setVisibility(VISIBLE);
                    } else {
                        tvHomeTitle.setVisibility(GONE);
                        vHomeDelete.setVisibility(VISIBLE);
                        vHomeName.setText(name);
                        vHomeName.setVisibility(VISIBLE);
                        vHomeName_success.setText(getResources().getString(R.string.home));
                        vHomeName_success.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (TextUtils.isEmpty(name)) {
                        tvCompanyTitle.setText(getResources().getString(R.string.click_setting_company));
                        tvCompanyTitle.setVisibility(VISIBLE);
                        vCompanyName_success.setVisibility(View.GONE);
                        vCompanyDelete.setVisibility(GONE);
                        vCompanyName.setVisibility(GONE);
                        vCompanyName.setText(null);
                    } else {
                        tvCompanyTitle.setVisibility(GONE);
                        vCompanyDelete.setVisibility(VISIBLE);
                        vCompanyName.setText(name);
                        vCompanyName.setVisibility(VISIBLE);
                        vCompanyName_success.setText(getResources().getString(R.string.company));
                        vCompanyName_success.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        });
    }

    /**
     * Same posting and empty-name rule as onDestinationChanged, but the title stays visible and
     * only its text switches between prompt and label.
     */
    @Override
    public void onVipChanged(int which, String name) {
        post(() -> {
            switch (which) {
                case 0:
                    if (TextUtils.isEmpty(name)) {
                        vVip1Delete.setVisibility(GONE);
                        // Clearing the tag means a later tap passes null to editVip instead of the
                        // number that was just removed.
                        vVip1Name.setTag(null);
                        tvVip1Title.setText(getResources().getString(R.string.click_setting_vip_1));
                        vVip1Name.setVisibility(GONE);
                    } else {
                        tvVip1Title.setText(getResources().getString(R.string.vip_1));
                        vVip1Name.setVisibility(VISIBLE);
                        vVip1Delete.setVisibility(VISIBLE);
                        vVip1Name.setText(name);
                        // The tag is set to the same string as the text, so editVip receives
                        // exactly what the user sees.
                        vVip1Name.setTag(name);
                    }
                    break;
                case 1:
                    if (TextUtils.isEmpty(name)) {
                        tvVip2Title.setText(getResources().getString(R.string.click_setting_vip_1));
                        vVip2Delete.setVisibility(GONE);
                        vVip2Name.setVisibility(GONE);
                        vVip2Name.setTag(null);
                    } else {
                        tvVip2Title.setText(getResources().getString(R.string.vip_2));
                        vVip2Name.setVisibility(VISIBLE);
                        vVip2Delete.setVisibility(VISIBLE);
                        vVip2Name.setText(name);
                        vVip2Name.setTag(name);
                    }
                    break;
            }
        });
    }

    /**
     * Opens a confirmation dialog and runs the given action only from its enter callback. If the
     * factory returns null, no dialog is shown and the action never runs.
     */
    private void showMessage(Runnable runnable) {
        MirrorStandardDialog dialog = DialogFactory.createDialog(getContext(), MirrorStandardDialog.class);
        if (dialog != null) {
            // With editing disabled, the dialog is shown without a title and only the delete
            // question remains.
            if (disableEdit) {
                dialog.setTitle(null);
            }
            dialog.setContent(R.string.are_you_sure_delete);
            dialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    runnable.run();
                }
            });
            dialog.show();
        }
    }

    /**
     * Creates a new presenter on each call and initialises it; slot taps do nothing until this has
     * run.
     */
    @Override
    public void onCreate() {
        mPresenter = new InCommUseLayerPresenter(getContext(), this);
        mPresenter.init();
    }

    /**
     * Releases the presenter if onCreate created one.
     */
    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    /**
     * No-op; this panel does not react to Wi-Fi Direct changes.
     */
    @Override
    public void onWifiDirectChange(boolean isWifiDirect) {

    }

    /**
     * No-op; the connect-state change does not affect this panel.
     */
    @Override
    public void onPXCConnectStateChange() {

    }

    /**
     * Forwards the flag to the presenter and is ignored before onCreate.
     */
    @Override
    public void onRepeatedly(boolean canbeRepeatedly) {
        if (mPresenter != null) {
            mPresenter.setCanbeRepeatedly(canbeRepeatedly);
        }
    }

    /**
     * No-op; connection changes do not affect this panel.
     */
    @Override
    public void onEasyConnected(boolean isConnected) {

    }

    /**
     * Reapplies the themed item backgrounds, icons and text colours to all four slots. Both phone
     * slots share the same icon, and every delete button uses one delete drawable.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        vHomeItem.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vCompanyItem.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vVip1Item.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vVip2Item.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vHomeImage.setImageDrawable(
                theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_home));
        vCompanyImage.setImageDrawable(
                theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_company));
        vVip1Image.setImageDrawable(
                theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_commonly));
        vVip2Image.setImageDrawable(
                theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_commonly));
        vHomeDelete.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_delete));
        vCompanyDelete.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_delete));
        vVip1Delete.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_delete));
        vVip2Delete.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_delete));

        // Prompt titles for destinations use c_t2, while set names and labels use c_t1; phone
        // titles and names both use c_t12, and every name view uses c_t13 for hints.
        tvHomeTitle.setTextColor(theme.color(R.color.c_t2));
        vCompanyName_success.setTextColor(theme.color(R.color.c_t1));
        tvCompanyTitle.setTextColor(theme.color(R.color.c_t2));
        vHomeName_success.setTextColor(theme.color(R.color.c_t1));
        tvVip1Title.setTextColor(theme.color(R.color.c_t12));
        tvVip2Title.setTextColor(theme.color(R.color.c_t12));
        vHomeName.setTextColor(theme.color(R.color.c_t1));
        vCompanyName.setTextColor(theme.color(R.color.c_t1));
        vVip1Name.setTextColor(theme.color(R.color.c_t12));
        vVip2Name.setTextColor(theme.color(R.color.c_t12));
        vHomeName.setHintTextColor(theme.color(R.color.c_t13));
        vCompanyName.setHintTextColor(theme.color(R.color.c_t13));
        vVip1Name.setHintTextColor(theme.color(R.color.c_t13));
        vVip2Name.setHintTextColor(theme.color(R.color.c_t13));
    }

    /**
     * One-way switch: nothing in this class turns editing back on.
     */
    public void disableEdit() {
        this.disableEdit = true;
    }
}
