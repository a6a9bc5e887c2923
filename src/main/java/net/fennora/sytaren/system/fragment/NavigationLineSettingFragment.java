/*
 * Lets the user enter and save a licence plate as a region prefix plus the rest of the number,
 * both typed through one RecyclerView that acts as an on-screen keyboard. The RecyclerView
 * switches between provinceAdapter and numAdapter and gets its 9-column grid layout and spacing
 * decoration from setPopViewParams before it is shown. initParams fills the fields from SpUtil or
 * a CarUtil default, and the save click validates, writes both values back, posts "SaveCarNumber"
 * on EventBus and closes the screen. onViewCreated must find the views before the listeners and
 * params use them.
 */
package net.fennora.sytaren.system.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.CarUtil;
import net.fennora.sytaren.common.view.CommonTitleView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.utils.RegexValidateUtils;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.NumberKeyboardView;

import org.greenrobot.eventbus.EventBus;

/**
 * 车牌号码设置页面
 */
public class NavigationLineSettingFragment extends BaseFragment {
    /**
     * Negative of the x80 dimension, read once when the class loads from the application's
     * resources, so it does not depend on any fragment instance.
     */
    private final static float EDIT_UP_DISTANCE = -1.0f * MainApplication.getInstance().getResources().getDimension(R.dimen.x80);
    private EditText et_carnumber;
    private View rootView;
    private ImageView vBack;
    private TextView vTitle;
    private View vTitleLine;
    private RelativeLayout rl_car_number_simple;
    private LinearLayout llContent;
    private TextView tv_carnumber_simple, tv_save;
    private RecyclerView recyclerView;
    private GridLayoutManager mLandLayoutManager;
    private RecyclerView.ItemDecoration mLandItemDecoration;
    private BaseActivity mActivity;
    private boolean editIsUp = false;
    /**
     * View types for numAdapter: character keys, one blank filler cell, and the delete key, in
     * that order of position.
     */
    private static final int TYPE_NUM = 0;
    private static final int TYPE_NULL = 1;
    private static final int TYPE_DEL = 2;
    private GridLayoutManager mPortLayoutManager;
    private RecyclerView.ItemDecoration mPortItemDecoration;

    @Override
    public String getSelfTag() {
        return "NavigationLineSettingFragment";
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a BaseActivity, or this cast throws; later code uses mActivity as
        // context and for onBackPressed.
        mActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_line_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initRecycler();
        initListener();
        initParams();
        getOrientation(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If the key grid is still open when the view is torn down, it is hidden and edit2Recovery
        // runs so the screen is not left in its raised state.
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            edit2Recovery();
        }
    }

    private void initRecycler() {
        // Shared gap in pixels, captured by both item decorations below.
        final int space = (int) getResources().getDimension(R.dimen.x25);
        // Landscape grid with 17 columns: the 37 keys fill two rows (34) plus 3 keys, and the
        // filler (12 spans) and delete key (2 spans) complete the third row, because 3 + 12 + 2 =
        // 17.
        mLandLayoutManager = new GridLayoutManager(mActivity, 17);
        mLandLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Position numLists.size() is the blank filler cell that numAdapter puts after the
                // last key.
                if (i == numLists.size()) {
                    return 12;
                }
                if (i == numLists.size() + 1) {
                    return 2;
                }
                return 1;
            }
        });
        mLandItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int spanCount = 17;
                // Each column gets spanWidth = space*(n+1)/n of offset in total. With space 9 and
                // n 9, spanWidth is 10; column 0 gets left 9 and right 1, column 1 gets left 8 and
                // right 2, and column 8 gets left 1 and right 9. The outer edges get the full gap,
                // and each inner gap adds up to 9.
                int spanWidth = space * (spanCount + 1) / spanCount;
                int i = position % spanCount;
                int leftSpace = space * (i + 1) - i * spanWidth;
                int rightSpace = (i + 1) * spanWidth - space * (i + 1);
                outRect.left = leftSpace;
                outRect.right = rightSpace;
                // Only items past the first row, counted as single-span items, get a top gap, so
                // the grid has no space above its first row.
                if (position >= spanCount) {
                    outRect.top = space;
                }
            }
        };
        // Portrait grid with 9 columns: 37 keys make four full rows (36) plus one key, and the
        // filler (6 spans) and delete key (2 spans) complete the fifth row, because 1 + 6 + 2 = 9.
        mPortLayoutManager = new GridLayoutManager(mActivity, 9);
        mPortLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i == numLists.size()) {
                    return 6;
                }
                if (i == numLists.size() + 1) {
                    return 2;
                }
                return 1;
            }
        });
        mPortItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int spanCount = 9;
                int spanWidth = space * (spanCount + 1) / spanCount;
                int i = position % spanCount;
                int leftSpace = space * (i + 1) - i * spanWidth;
                int rightSpace = (i + 1) * spanWidth - space * (i + 1);
                outRect.left = leftSpace;
                outRect.right = rightSpace;
                if (position >= spanCount) {
                    outRect.top = space;
                }
            }
        };
    }

    /**
     * Always returns the portrait manager; setPopViewParams uses this for every display of the
     * grid.
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        return mPortLayoutManager;
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        return mPortItemDecoration;
    }

    private void initListener() {
        vBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // While the key grid is open, back only closes it. The screen is left through
                // processBack only when the grid is already hidden.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    et_carnumber.setCursorVisible(false);
                    edit2Recovery();
                } else {
                    processBack();
                }
            }
        });
        tv_save.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The grid is closed before validation so it does not stay open behind a toast.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    edit2Recovery();
                }
                String carNumber = et_carnumber.getText().toString();
                if (TextUtils.isEmpty(carNumber)) {
                    CToast.show("请选择地区...");
                    return;
                }
                // A single character is rejected, so at least two characters must be typed before
                // the regex check is reached.
                if (carNumber.length() <= 1) {
                    CToast.show("请输入车牌号...");
                    return;
                }
                if (TextUtils.isEmpty(tv_carnumber_simple.getText().toString())) {
                    CToast.show("请选择地区...");
                    return;
                }
                // The check runs on the region prefix joined with the upper-cased number. The
                // number is stored as typed, and initParams upper-cases it again when it loads it.
                if (RegexValidateUtils.checkLicense(tv_carnumber_simple.getText() + carNumber.toUpperCase())) {
                    SpUtil.put(mActivity, "KEY_CAR_NUMBER_PROVINCE", tv_carnumber_simple.getText());
                    SpUtil.put(mActivity, "KEY_CAR_NUMBER", carNumber);
                    // Listeners elsewhere receive the plain string "SaveCarNumber" as the event,
                    // not the plate value, so they must read SpUtil themselves.
                    EventBus.getDefault().post("SaveCarNumber");
                    mActivity.onBackPressed();
                } else {
                    CToast.show("请输入有效的车牌...");
                }
            }
        });
        rl_car_number_simple.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Opens the grid with the region choices and hides the text cursor, because a
                // region tap writes to the label and not to the field.
                showPopupView(false);
                recyclerView.setAdapter(provinceAdapter);
                et_carnumber.setCursorVisible(false);
            }
        });
        // A tap on empty background closes whichever grid is open.
        rootView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                recyclerView.setVisibility(View.GONE);
                et_carnumber.setCursorVisible(false);
                edit2Recovery();
            }
        });
        // Focus gain opens the character grid the first time the field is touched. The click
        // listener below reopens it when the field already has focus but the grid was hidden.
        et_carnumber.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                recyclerView.setVisibility(View.VISIBLE);
                setPopViewParams(false);
                recyclerView.setAdapter(numAdapter);
                et_carnumber.setCursorVisible(true);
                edit2Up();
            }
        });
        et_carnumber.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                recyclerView.setVisibility(View.VISIBLE);
                setPopViewParams(false);
                recyclerView.setAdapter(numAdapter);
                et_carnumber.setCursorVisible(true);
                edit2Up();
            }
        });

        et_carnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Letter spacing widens the characters only while there is text, so the empty
                // field shows normal spacing.
                if (editable.length() > 0) {
                    et_carnumber.setLetterSpacing(0.5f);
                } else {
                    et_carnumber.setLetterSpacing(0.0f);
                }
                // Save is enabled from six typed characters onward. Deleting below six disables it
                // again.
                if (editable.length() >= 6) {
                    tv_save.setEnabled(true);
                } else {
                    tv_save.setEnabled(false);
                }
            }
        });
        // NumberKeyboardView.hideEditTextKeyboard is applied to the field so that text comes from
        // the RecyclerView keys.
        NumberKeyboardView.hideEditTextKeyboard(et_carnumber);
    }

    /**
     * Only the back callback acts; cancel and done do nothing.
     */
    private CommonTitleView.OnTitleClickListener mTitleClickListener = new CommonTitleView.OnTitleClickListener() {
        @Override
        public void onClickTitleBack() {
            mActivity.onBackPressed();
        }

        @Override
        public void onClickTitleCancel() {

        }

        @Override
        public void onClickTitleDone(boolean isChangeCity) {

        }
    };

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Recolours the views from the new theme's resources. Grid keys pick up the phone theme
        // when their holders are created instead.
        rootView.setBackgroundColor(theme.color(R.color.C_Main_BG));
        vTitle.setTextColor(theme.color(R.color.C_Text_Main));
        vTitleLine.setBackgroundColor(theme.color(R.color.C_List_Line));
        tv_save.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_radius_button));
        tv_carnumber_simple.setTextColor(theme.color(R.color.C_Text_Main));
        et_carnumber.setTextColor(theme.color(R.color.C_Text_Main));
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    private void initParams() {
        // The stored number is shown upper-cased whatever case it was saved in.
        String carNumber = SpUtil.getString(mActivity, "KEY_CAR_NUMBER", "");
        if (!TextUtils.isEmpty(carNumber)) {
            et_carnumber.setText(carNumber.toUpperCase());
        }
        String carProvince = SpUtil.getString(mActivity, "KEY_CAR_NUMBER_PROVINCE", "");
        if (!TextUtils.isEmpty(carProvince)) {
            tv_carnumber_simple.setText(carProvince);
        } else {
            // With no stored region, a default from CarUtil.getCityCarSimple fills the label when
            // it returns a non-empty value.
            String defaultCarProvince = CarUtil.getCityCarSimple(this.mActivity, "");
            if (!TextUtils.isEmpty(defaultCarProvince)) {
                tv_carnumber_simple.setText(defaultCarProvince);
            }
        }

        // Save starts enabled only when a region was stored and the stored number has at least six
        // characters. A default region alone leaves it disabled until the user types.
        if (!TextUtils.isEmpty(carProvince) && carNumber.length() >= 6) {
            tv_save.setEnabled(true);
        } else {
            tv_save.setEnabled(false);
        }
    }

    private void initView(View rootView) {
        this.rootView = rootView;
        this.vBack = rootView.findViewById(R.id.iv_back);
        this.vTitle = rootView.findViewById(R.id.tv_title);
        this.vTitleLine = rootView.findViewById(R.id.v_title_line);
        this.tv_save = rootView.findViewById(R.id.tv_save);
        this.rl_car_number_simple = rootView.findViewById(R.id.rl_car_number_simple);
        this.tv_carnumber_simple = rootView.findViewById(R.id.tv_carnumber_simple);
        this.et_carnumber = rootView.findViewById(R.id.et_carnumber);
        // The R.id.gv_simple view is the RecyclerView that serves as both the region grid and the
        // character keyboard.
        this.recyclerView = rootView.findViewById(R.id.gv_simple);
        this.llContent = rootView.findViewById(R.id.ll_content);
    }

    private void showPopupView(boolean flag) {
        setPopViewParams(flag);
        recyclerView.setVisibility(View.VISIBLE);
        edit2Up();
    }

    private void setPopViewParams(boolean flag) {
        // The layout manager is set again and earlier decorations are removed before one is added,
        // so spacing is not stacked each time the grid opens.
        recyclerView.setLayoutManager(getLayoutManager());
        int itemDecorationCount = recyclerView.getItemDecorationCount();
        if (itemDecorationCount > 0) {
            for (int i = 0; i < itemDecorationCount; i++) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        recyclerView.addItemDecoration(getItemDecoration());
    }

    /**
     * Shows column 1 of each CarUtil.arrays row as a region key, one key per row.
     */
    RecyclerView.Adapter provinceAdapter = new RecyclerView.Adapter<ProvinceViewHolder>() {
        @Override
        public int getItemCount() {
            return CarUtil.arrays.length;
        }

        @Override
        public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProvinceViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.popup_carnumber_simple_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ProvinceViewHolder holder, int position) {
            TextView textView = holder.itemView.findViewById(R.id.tv_name);
            textView.setText(CarUtil.arrays[position][1]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };

    /**
     * Positions below numLists.size() are keys, the next one is the blank filler, and the last one
     * is delete.
     */
    RecyclerView.Adapter numAdapter = new RecyclerView.Adapter<NumViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            if (position < numLists.size()) {
                return TYPE_NUM;
            } else if (position < numLists.size() + 1) {
                return TYPE_NULL;
            } else {
                return TYPE_DEL;
            }
        }

        @Override
        public NumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_NUM) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_carnumber_simple_item, parent, false);
                return new NumViewHolder(view);
            } else if (viewType == TYPE_DEL) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_carnumber_delete, parent, false);
                return new NumViewHolder(view);
            } else {
                // The filler is a bare View with no layout and no text to bind; it only takes up
                // the spans given by the span lookup.
                View view = new View(mActivity);
                return new NumViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(NumViewHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == TYPE_NUM) {
                TextView textView = holder.itemView.findViewById(R.id.tv_name);
                textView.setText(numLists.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Two more than the key list: 37 keys, the filler and delete, 39 items in all.
            return numLists.size() + 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };

    private List<String> numLists = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L",
            "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "港", "澳", "学"
    );

    private void getOrientation(boolean flag) {
        setStatusLayout(flag);
    }

    /**
     * If the grid is open, it is hidden, set up and shown again through showPopupView, and then
     * edit2Recovery runs. If the grid is closed or not yet found, nothing happens.
     */
    private void setStatusLayout(boolean flag) {
        if (recyclerView != null) {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
                showPopupView(flag);
                edit2Recovery();
            }
        }
    }

    class NumViewHolder extends RecyclerView.ViewHolder {

        public NumViewHolder(View v) {
            super(v);
            Theme theme = ThemeManager.get().getPhoneTheme();
            // The styling depends on the root view type: TextView keys get text colour and
            // background, an ImageView root gets only the background, and the bare filler View
            // gets neither.
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(theme.color(R.color.C_Keyboard_Text));
                v.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_item));
            } else if (v instanceof ImageView) {
                v.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_item));
            }

            v.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // For key items the adapter position is below numLists.size(), so it indexes
                    // the label list directly.
                    int adapterPosition = getAdapterPosition();
                    int viewType = getItemViewType();
                    Editable text = et_carnumber.getText();
                    if (viewType == TYPE_NUM) {
                        // The label is inserted at the cursor, not appended, so characters can be
                        // placed in the middle of the text.
                        int selectionStart = et_carnumber.getSelectionStart();
                        text.insert(selectionStart, numLists.get(adapterPosition));
                    } else if (viewType == TYPE_DEL) {
                        int selectionStart = et_carnumber.getSelectionStart();
                        // Delete removes the character before the cursor. With the cursor at 0
                        // nothing happens, and a tap on the filler cell falls through to no
                        // action.
                        if (selectionStart > 0) {
                            text.delete(selectionStart - 1, selectionStart);
                        }
                    }
                }
            });
        }
    }

    class ProvinceViewHolder extends RecyclerView.ViewHolder {

        public ProvinceViewHolder(View v) {
            super(v);
            Theme theme = ThemeManager.get().getPhoneTheme();
            v.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_keyboard_item));
            ((TextView) v).setTextColor(theme.color(R.color.C_Keyboard_Text));
            v.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Picking a region writes it to the prefix label and switches the same grid to
                    // the character keys, so entry moves on to the number.
                    tv_carnumber_simple.setText(CarUtil.arrays[getAdapterPosition()][1]);
                    recyclerView.setAdapter(numAdapter);
                    et_carnumber.setCursorVisible(true);
                }
            });
        }
    }

    private void edit2Recovery() {
    }

    private void edit2Up() {
    }
}
