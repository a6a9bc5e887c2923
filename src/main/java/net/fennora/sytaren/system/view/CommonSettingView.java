/*
 * A settings panel with four rows: two saved destinations (index 0 home, 1 company) and two
 * contact phone numbers (index 0 and 1). The constructor inflates the layout and binds every view,
 * and it sends row taps and delete-icon taps to two shared listeners that dispatch on view id.
 * onCreate builds the presenter only when the context is a BaseActivity and registers for theme
 * changes, and onDestroy undoes both. Both listeners return early while the presenter is null, so
 * taps do nothing before onCreate. onDestinationChanged and onVipChanged are posted to the view's
 * queue and switch a row between its value with a delete icon and a placeholder with the icon
 * hidden.
 */
package net.fennora.sytaren.system.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.inter.InCommonUseView;
import net.fennora.sytaren.system.view.presenter.InCommUsePresenter;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.view.IBaseSettingView;

public class CommonSettingView extends FrameLayout implements InCommonUseView, IBaseSettingView, OnThemeChangedListener {

    private final String TAG = getClass().getSimpleName();
    private ImageView ivHome;
    private ImageView ivCompany;
    private ImageView ivVip1;
    private ImageView ivVip2;
    private View vHomeItem;
    private View vCompanyItem;
    private View vVip1Item;
    private View vVip2Item;
    private TextView tvHomeTitle;
    private TextView tvCompanyTitle;
    private TextView tvVip1Title;
    private TextView tvVip2Title;
    private TextView vHomeName;
    private TextView vCompanyName;
    private TextView vVip1Name;
    private TextView vVip2Name;
    private View lineHome;
    private View lineCompany;
    private View lineVip1;
    private View lineVip2;
    private ImageView vHomeDelete;
    private ImageView vCompanyDelete;
    private ImageView vVip1Delete;
    private ImageView vVip2Delete;
    /**
     * ConstraintLayout groups for the two contact rows; setting a group's visibility applies it to
     * every view the group references.
     */
    private Group g_vip1;
    private Group g_vip2;


    /**
     * Null until onCreate, and it stays null if the context is not a BaseActivity; each use below
     * checks for null first.
     */
    private InCommUsePresenter mPresenter;

    /**
     * Row index passed to the presenter: 0 for the home row or first contact, 1 for the company
     * row or second contact.
     */
    private OnSingleClickListener mItemClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (null == mPresenter) return;
            if (v.getId() == R.id.v_home_setting) {
                mPresenter.editAddress(0);
            } else if (v.getId() == R.id.v_company_setting) {
                mPresenter.editAddress(1);
            } else if (v.getId() == R.id.v_vip1) {
                mPresenter.editVip(0);
            } else if (v.getId() == R.id.v_vip2) {
                mPresenter.editVip(1);
            }
        }
    };

    /**
     * Deletes never clear at once; each clear is wrapped in a Runnable that runs only after the
     * confirm dialog's enter button is clicked. Destination deletes go through
     * onDeleteDestinationClick, which also resets the row locally. Contact deletes only call the
     * presenter, so their row changes only if onVipChanged is called afterwards.
     */
    private OnSingleClickListener mDeleteClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (null == mPresenter) return;
            if (v.getId() == R.id.iv_home_delete) {
                showMessage(() -> CommonSettingView.this.onDeleteDestinationClick(0));
            } else if (v.getId() == R.id.iv_company_delete) {
                showMessage(() -> CommonSettingView.this.onDeleteDestinationClick(1));
            } else if (v.getId() == R.id.iv_vip1_delete) {
                showMessage(() -> mPresenter.clearVipPhone(0));
            } else if (v.getId() == R.id.iv_vip2_delete) {
                showMessage(() -> mPresenter.clearVipPhone(1));
            }
        }
    };

    public CommonSettingView(Context context) {
        this(context, null);
    }

    public CommonSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain into this one with null attributes and style 0.
     */
    public CommonSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this frame first, so the findViewById lookups in initView
        // can find the child views.
        inflate(context, R.layout.layout_common_settings, this);
        initView();
    }

    /**
     * Hides the contact groups and also sets each contact view to GONE one by one, which covers
     * both rows, their icons, titles, values, dividers and delete buttons.
     */
    public void hidePhone() {
        g_vip1.setVisibility(GONE);
        g_vip2.setVisibility(GONE);
        ivVip1.setVisibility(GONE);
        ivVip2.setVisibility(GONE);
        vVip1Item.setVisibility(GONE);
        vVip2Item.setVisibility(GONE);
        tvVip1Title.setVisibility(GONE);
        tvVip2Title.setVisibility(GONE);
        vVip1Name.setVisibility(GONE);
        vVip2Name.setVisibility(GONE);
        lineVip1.setVisibility(GONE);
        lineVip2.setVisibility(GONE);
        vVip1Delete.setVisibility(GONE);
        vVip2Delete.setVisibility(GONE);
    }

    /**
     * Binds every child view and attaches the two shared listeners. The listeners are fields
     * initialised before the constructor body runs, so they are not null here.
     */
    private void initView() {
        g_vip1 = findViewById(R.id.g_vip1);
        g_vip2 = findViewById(R.id.g_vip2);
        ivHome = findViewById(R.id.iv_home);
        ivCompany = findViewById(R.id.iv_company);
        ivVip1 = findViewById(R.id.iv_vip1);
        ivVip2 = findViewById(R.id.iv_vip2);
        vHomeItem = findViewById(R.id.v_home_setting);
        vCompanyItem = findViewById(R.id.v_company_setting);
        vVip1Item = findViewById(R.id.v_vip1);
        vVip2Item = findViewById(R.id.v_vip2);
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
        lineHome = findViewById(R.id.line_home);
        lineCompany = findViewById(R.id.line_company);
        lineVip1 = findViewById(R.id.line_vip1);
        lineVip2 = findViewById(R.id.line_vip2);

        vHomeDelete.setOnClickListener(mDeleteClickListener);
        vCompanyDelete.setOnClickListener(mDeleteClickListener);
        vVip1Delete.setOnClickListener(mDeleteClickListener);
        vVip2Delete.setOnClickListener(mDeleteClickListener);
    }

    /**
     * Clears the stored value through the presenter if there is one, then resets the row at once
     * without waiting for a callback. For example, position 1 calls clearDestination(1), shows the
     * placeholder text in the company row and hides its delete icon. Any other position reaches
     * only the presenter.
     */
    private void onDeleteDestinationClick(int position) {
        if (null != mPresenter) mPresenter.clearDestination(position);
        if (position == 0) {
            vHomeName.setText(R.string.click_to_setting);
            vHomeDelete.setVisibility(View.GONE);
        } else if (position == 1) {
            vCompanyName.setText(R.string.click_to_setting);
            vCompanyDelete.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestinationChanged(int item, String address) {
        // post queues the update on the view's UI thread, so this may be called from any thread,
        // but the row changes only after this method returns.
        post(() -> {
            switch (item) {
                case 0:
                    // TextUtils.isEmpty is true for both null and "", so either one marks the row
                    // as unset: placeholder text, delete icon gone.
                    if (TextUtils.isEmpty(address)) {
                        vHomeDelete.setVisibility(View.GONE);
                        vHomeName.setText(getResources().getString(R.string.click_to_setting));
                    } else {
                        vHomeDelete.setVisibility(View.VISIBLE);
                        vHomeName.setText(address);
                    }
                    break;
                case 1:
                    if (TextUtils.isEmpty(address)) {
                        vCompanyDelete.setVisibility(View.GONE);
                        vCompanyName.setText(getResources().getString(R.string.click_to_setting));
                    } else {
                        vCompanyDelete.setVisibility(View.VISIBLE);
                        vCompanyName.setText(address);
                    }
                    break;
                // Indexes other than 0 and 1 are ignored.
                default:
                    break;
            }
        });
    }

    @Override
    public void onVipChanged(int item, String phone) {
        // Same pattern as onDestinationChanged. The update is posted to the UI thread, and a null
        // or empty phone shows the placeholder and hides that contact's delete icon.
        post(() -> {
            switch (item) {
                case 0:
                    if (TextUtils.isEmpty(phone)) {
                        vVip1Delete.setVisibility(View.GONE);
                        vVip1Name.setText(getResources().getString(R.string.click_to_setting));
                    } else {
                        vVip1Delete.setVisibility(View.VISIBLE);
                        vVip1Name.setText(phone);
                    }
                    break;
                case 1:

                    if (TextUtils.isEmpty(phone)) {
                        vVip2Delete.setVisibility(View.GONE);
                        vVip2Name.setText(getResources().getString(R.string.click_to_setting));
                    } else {
                        vVip2Delete.setVisibility(View.VISIBLE);
                        vVip2Name.setText(phone);
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Asks for confirmation before running the action. The Config flags choose between the virtual
     * StandardDialog and the phone-side MirrorStandardDialog. If the factory returns null, no
     * dialog appears and the action never runs.
     */
    private void showMessage(Runnable action) {
        if (Config.isMoto() || Config.isEasyRide()) {
            BaseDialog baseDialog = VirtualDialogFactory.create(StandardDialog.class);
            if (null != baseDialog) {
                // The cast assumes the factory returns an instance of the class it was asked for.
                StandardDialog dialog = (StandardDialog) baseDialog;
                dialog.setTitle(R.string.hint);
                dialog.setContent(R.string.are_you_sure_delete);
                dialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onEnterClick() {
                        // Runs only on confirm. No other dialog button is handled here, so closing
                        // the dialog any other way leaves the data unchanged.
                        action.run();
                    }
                });
                dialog.show();
            }
        } else {
            BaseDialog phoneDialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
            if (null != phoneDialog) {
                // This branch also uses StandardDialog.OnActionListener, so both dialog kinds
                // share the same confirm callback type.
                MirrorStandardDialog dialog = (MirrorStandardDialog) phoneDialog;
                dialog.setTitle(R.string.hint);
                dialog.setContent(R.string.are_you_sure_delete);
                dialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onEnterClick() {
                        action.run();
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onCreate() {
        // The presenter is created only when hosted in a BaseActivity and is initialised right
        // after construction. In any other context every presenter-dependent action stays a no-op.
        if (getContext() instanceof BaseActivity) {
            mPresenter = new InCommUsePresenter(((BaseActivity) getContext()), this);
            mPresenter.init();
        }
        // Registered whether or not a presenter was created, so theme updates still reach this
        // view.
        ThemeManager.get().addPhoneThemeChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // mPresenter is not reset to null after destroy, so later taps still pass the null check.
        if (null != mPresenter) mPresenter.destroy();
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void onRepeatedly(boolean repeatedly) {
        // Without a presenter the flag is dropped and is not stored for later.
        if (null != mPresenter) mPresenter.setCanbeRepeatedly(repeatedly);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Reapplies every theme-dependent drawable and colour to all four rows, so switching
        // themes needs no re-inflation. The row backgrounds share one drawable resource.
        vHomeItem.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        vCompanyItem.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        vVip1Item.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        vVip2Item.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));

        ivHome.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_home));
        ivCompany.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_company));
        // Both contact rows use the same icon resource.
        ivVip1.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_commonly));
        ivVip2.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_commonly));

        // Titles use the main text colour and values use the secondary colour below, keeping the
        // hierarchy under every theme.
        tvHomeTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvCompanyTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvVip1Title.setTextColor(theme.color(R.color.C_Text_Main));
        tvVip2Title.setTextColor(theme.color(R.color.C_Text_Main));

        vHomeName.setTextColor(theme.color(R.color.C_Text_Scend));
        vCompanyName.setTextColor(theme.color(R.color.C_Text_Scend));
        vVip1Name.setTextColor(theme.color(R.color.C_Text_Scend));
        vVip2Name.setTextColor(theme.color(R.color.C_Text_Scend));

        lineHome.setBackgroundColor(theme.color(R.color.C_List_Line));
        lineCompany.setBackgroundColor(theme.color(R.color.C_List_Line));
        lineVip1.setBackgroundColor(theme.color(R.color.C_List_Line));
        lineVip2.setBackgroundColor(theme.color(R.color.C_List_Line));
        lineHome.setBackground(theme.drawable(getContext(), R.color.C_List_Line));
        lineCompany.setBackground(theme.drawable(getContext(), R.color.C_List_Line));
        lineVip1.setBackground(theme.drawable(getContext(), R.color.C_List_Line));
        lineVip2.setBackground(theme.drawable(getContext(), R.color.C_List_Line));

        // Delete icons are restyled even while hidden, so they show in the current theme when a
        // value is set later.
        vHomeDelete.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_delete));
        vCompanyDelete.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_delete));
        vVip1Delete.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_delete));
        vVip2Delete.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_delete));

    }

    /**
     * These three change notifications are accepted and ignored.
     */
    @Override
    public void onWifiDirectChange(boolean isOn) {

    }

    @Override
    public void onPXCConnectStateChange() {

    }

    @Override
    public void onEasyConnected(boolean connected) {

    }

    /**
     * Hides the contact rows only through their groups and leaves the individual view visibility
     * untouched, unlike hidePhone.
     */
    public void hideVipContacts() {
        g_vip1.setVisibility(GONE);
        g_vip2.setVisibility(GONE);
    }

    /**
     * Hides only the divider under the second contact row; the other dividers keep their
     * visibility.
     */
    public void hideLastLine(){
        lineVip2.setVisibility(GONE);
    }
}
