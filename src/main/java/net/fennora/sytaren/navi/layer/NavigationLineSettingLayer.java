/*
 * Edits a vehicle licence plate: a one-character region prefix chosen from a grid, the rest of the
 * plate typed on an in-layer character grid, and, for motorcycles, an engine displacement entered
 * in a text field. onCreate reads the starting values from the arguments and calls initListeners.
 * A one-shot layout listener then measures the grid and opens the region panel. The selectedPanel
 * field (0 region, 1 plate, 2 displacement) drives refreshLayoutState, the item sizes used by both
 * grid adapters, and the background highlighting. Save validates the input, returns it as the
 * layer result, posts it on the EventBus and closes the layer.
 */
package net.fennora.sytaren.navi.layer;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MapBaseLayer;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.utils.CarUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.state.CarType;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.TranslucentStatusUtil;
import net.fennora.sytaren.view.NumberKeyboardView;

import org.greenrobot.eventbus.EventBus;

public class NavigationLineSettingLayer extends MapBaseLayer {
    public static final String KEY_PROVICE = "KEY_PROVICE";
    public static final String KEY_CAR_NUMBER = "KEY_CAR_NUMBER";
    public static final String KEY_CAR_TYPE = "KEY_CAR_TYPE";
    public static final String KEY_MOTORCYCLE_CC = "KEY_MOTORCYCLE_CC";

    static final List<String> plateCharacters = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H",
			"J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
			"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"
			, "港", "澳", "学"
	);

    /**
     * Decides which motorcycle-only parts are used: the displacement row, the 6-character plate
     * limit and the exact-length check on save. It is read from the arguments before initListeners
     * installs the plate length filter.
     */
    private CarType carType = CarType.GASOLINE_CAR;

    @Override
    public String TAG() {
        return "NavigationLineSettingLayer";
    }

    @Override
    public int getLayoutId() {
        // Portrait gets its own layout. In landscape, a mirror ratio above 2.2 selects the wide
        // variant.
        if (OrientationManager.get().isPort(getContext())) {
            return R.layout.layer_navigation_line_setting_port;
        } else {
            if (OrientationManager.get().getMirrorRatio() > 2.2f) {
                return R.layout.layer_navigation_line_setting_wide_land;
            }
            return R.layout.layer_navigation_line_setting_land;
        }
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        this.rootView = rootView;
        titleView = rootView.findViewById(R.id.title_view);
        saveButton = rootView.findViewById(R.id.tv_save);
        arrowIcon = rootView.findViewById(R.id.iv_down);
        provinceContainer = rootView.findViewById(R.id.csl_province);
        provinceTextView = rootView.findViewById(R.id.tv_car_number_simple);
        displacementLabel = rootView.findViewById(R.id.tv_displacement);
        displacementCcLabel = rootView.findViewById(R.id.tv_displacement_cc);
        carNumberEdit = rootView.findViewById(R.id.et_car_number);
        displacementContainer = rootView.findViewById(R.id.ll_displacement);
        displacementEdit = rootView.findViewById(R.id.et_displacement);
        simpleGridView = rootView.findViewById(R.id.gv_simple);
        phoneInputHint = rootView.findViewById(R.id.tv_input_on_phone);
        ThemeManager.get().addMapThemeChangeListener(this);
        DisplayMetrics rect = getResources().getDisplayMetrics();
        itemSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, rect);
        gridLayoutManager = new GridLayoutManager(getContext(), getSpanCount());
        gridLayoutManager.setSpanSizeLookup(new NavigationLineSettingLayerSpanSizeLookup(this));
        gridItemDecoration = new NavigationLineSettingLayerGridSpacing(this);

        // Without arguments the region, plate, car type and displacement are left at their layout
        // and field defaults, and the displacement row keeps its layout visibility.
        Bundle bundle = getArguments();
        if (bundle == null) {
            L.e(TAG(), "arguments not null");
        } else {
            String currentProvinceNumber = bundle.getString(KEY_CAR_NUMBER);
            carType = CarType.convert(bundle.getString(KEY_CAR_TYPE));

            String province = "";
            String number = "";
            // The stored plate keeps its region character first. For example, a 7-character value
            // splits into a 1-character province and a 6-character number. An empty or missing
            // value leaves both empty, so the region falls back to the one derived from the
            // KEY_PROVICE city name.
            if (currentProvinceNumber != null && currentProvinceNumber.length() > 0) {
                province = currentProvinceNumber.substring(0, 1);
                number = currentProvinceNumber.substring(1);
            }
            if (TextUtils.isEmpty(province)) {
                String cityFull = bundle.getString(KEY_PROVICE);
                province = CarUtil.getCityCarSimple(getContext(), cityFull);
            }
            provinceTextView.setText(province);
            carNumberEdit.setText(number.toUpperCase());
            // Letter spacing is widened only while text is present; afterTextChanged keeps this
            // rule while typing.
            carNumberEdit.setLetterSpacing(number.length() > 0 ? 0.5f : 0);

            // update save button enable status
            boolean isSaveButtonEnabled = provinceTextView.getText().length() > 0 && carNumberEdit.getText().length() > 0;
            if (isMotorcycle()) {
                titleView.setTitle(getResources().getString(R.string.setting_navigation_moto_number_add));
                int displacement = bundle.getInt(KEY_MOTORCYCLE_CC);
                if (displacement > 0) {
                    displacementEdit.setText(String.valueOf(displacement));
                }
                displacementContainer.setVisibility(View.VISIBLE);
                // A motorcycle also needs a non-empty displacement before Save can be enabled.
                isSaveButtonEnabled &= displacementEdit.getText().length() > 0;
            } else {
                displacementContainer.setVisibility(View.GONE);
            }
            saveButton.setEnabled(isSaveButtonEnabled);

            BacKMirrorTools.Companion.hidePopSelect(displacementEdit);
            BacKMirrorTools.Companion.hidePopSelect(carNumberEdit);
        }

        initListeners();
        // Recomputes the Save state with updateSaveButtonState's rules (at least 6 plate
        // characters and a displacement of 1 to 10000 when the row is shown), replacing the value
        // set above.
        updateSaveButtonState(carNumberEdit.getText(), displacementEdit.getText());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the status bar text colour for whatever is shown next: light text during
        // navigation, otherwise matching the map theme.
        if (NaviDataManager.isOnNavigation()) {
            TranslucentStatusUtil.setTextDark(getContext(), false);
        } else {
            TranslucentStatusUtil.setTextDark(getContext(), ThemeManager.get().getMapTheme().isLight());
        }
        phoneInputHint.setVisibility(View.GONE);
        BacKMirrorTools.Companion.stopSafeDriveOverlay();

        if (KeyboardStatus.isKeyboardShow()) {
            KeyboardStatus.hideKeyboard(getContext());
        }
        // Pairs with addMapThemeChangeListener in onCreate, so the listener does not outlive the
        // layer.
        ThemeManager.get().removeMapThemeChangeListener(this);
    }

    @Override
    public boolean useThemeListenerBySelf() {
        // Returning true goes with this layer registering and removing its own map-theme listener
        // in onCreate and onDestroy.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
        KeyboardStatus.hideKeyboard(getContext());
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        titleView.onThemeChanged(theme);
        rootView.setBackgroundColor(theme.color(R.color.c_bg));
        provinceTextView.setTextColor(theme.color(R.color.c_t1));

        displacementLabel.setTextColor(theme.color(R.color.c_t1));
        displacementCcLabel.setTextColor(theme.color(R.color.c_t2));

        // The active panel (selectedPanel) gets the "click" background and the other two get the
        // plain one, the same mapping that refreshLayoutState applies.
        provinceContainer.setBackground(theme.drawable(getContext(),
                selectedPanel == 0 ? R.drawable.theme_car_number_click_bg : R.drawable.theme_car_number_bg));
        displacementContainer.setBackground(theme.drawable(getContext(),
                selectedPanel == 2 ? R.drawable.theme_car_number_click_bg : R.drawable.theme_car_number_bg));
        carNumberEdit.setBackground(theme.drawable(getContext(),
                selectedPanel == 1 ? R.drawable.theme_car_number_click_bg : R.drawable.theme_car_number_bg));
        carNumberEdit.setTextColor(theme.color(R.color.c_t1));
        carNumberEdit.setHintTextColor(theme.color(R.color.c_t2));
        displacementEdit.setTextColor(theme.color(R.color.c_t1));
        displacementEdit.setHintTextColor(theme.color(R.color.c_t2));
        arrowIcon.setImageDrawable(theme.drawable(getContext(),
                R.drawable.theme_ivi_map_licenseplate_img_triangle));
        saveButton.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_car_number_save_bg));
        saveButton.setTextColor(theme.colorStateList(R.color.theme_title_input_search_color));
        GeneralUtil.setEditTextCursorDrawable(carNumberEdit, theme.drawable(getContext(), R.drawable.theme_edittext_cursor));
        GeneralUtil.setEditTextCursorDrawable(displacementEdit, theme.drawable(getContext(), R.drawable.theme_edittext_cursor));
        TranslucentStatusUtil.setTextDark(getContext(), theme.isLight());
        // Setting the adapter again rebuilds the view holders, which pick their colours from the
        // theme only when they are constructed. Panel 2 hides the grid, so no adapter is reset
        // there.
        if (selectedPanel == 0) {
            simpleGridView.setAdapter(provinceAdapter);
        } else if (selectedPanel == 1) {
            simpleGridView.setAdapter(numberAdapter);
        }
    }

    private boolean isMotorcycle() {
        return carType == CarType.MOTO;
    }

    private LayerStandardTitleView titleView;
    private TextView saveButton;
    private ImageView arrowIcon;
    private ViewGroup provinceContainer, displacementContainer;
    private TextView provinceTextView, displacementLabel, displacementCcLabel;
    private EditText carNumberEdit, displacementEdit;
    private RecyclerView simpleGridView;
    private TextView phoneInputHint;
    private View rootView; // for setting bgColor

    /**
     * Gap between grid cells: 6dp converted to pixels in onCreate.
     */
    float itemSpacing;
    /**
     * gridWidth and gridHeight stay 0 until the one-shot global layout listener measures the grid.
     * The item sizes are derived from them in refreshLayoutState and read by the adapters when
     * they create cells.
     */
    private int gridWidth, gridHeight, itemWidth, itemHeight, keyItemWidth;

    /**
     * 0 = region grid, 1 = plate character grid, 2 = displacement field. It is set by the touch
     * and click handlers before each call to refreshLayoutState.
     */
    int selectedPanel;

    private void refreshLayoutState() {
        // Row counts: 4 in portrait; in landscape 2 for the region grid and 3 for the plate grid.
        int spanCount = getSpanCount(),
                lines = 4;
        if (OrientationManager.get().isLand(getContext())) {
            lines = selectedPanel == 0 ? 2 : 3;
        }
        if (isMotorcycle()) {
            displacementEdit.setSelection(displacementEdit.getText().length());
        }
        carNumberEdit.setCursorVisible(selectedPanel == 1);
        displacementEdit.setCursorVisible(selectedPanel == 2);
        // Focus moves to the edited field only for panels 1 and 2. Panel 0 has no field of its
        // own.
        if (selectedPanel == 1) {
            carNumberEdit.requestFocus();
            BacKMirrorTools.Companion.hidePopSelect(carNumberEdit);
        } else if (selectedPanel == 2) {
            displacementEdit.requestFocus();
            BacKMirrorTools.Companion.hidePopSelect(displacementEdit);
        }
        if (selectedPanel == 2) {
            // INVISIBLE keeps the grid's layout space, while the displacement field uses its own
            // input path.
            simpleGridView.setVisibility(View.INVISIBLE);
        } else {
            simpleGridView.setVisibility(View.VISIBLE);
            phoneInputHint.setVisibility(View.GONE);
            BacKMirrorTools.Companion.stopSafeDriveOverlay();
            if (KeyboardStatus.isKeyboardShow()) {
                KeyboardStatus.hideKeyboard(getContext());
            }
            // This runs before the callers set an adapter. The adapters size new cells from
            // itemWidth, itemHeight and keyItemWidth, so those values must be current first.
            gridLayoutManager.setSpanCount(spanCount);
            simpleGridView.setLayoutManager(gridLayoutManager);
            int itemDecorationCount = simpleGridView.getItemDecorationCount();
            // Removes the decoration added by an earlier pass, so spacing is not stacked when it
            // is added again below.
            if (itemDecorationCount > 0) {
                for (int i = 0; i < itemDecorationCount; i++) {
                    simpleGridView.removeItemDecorationAt(i);
                }
            }
            // Cell width is what is left after the spanCount-1 gaps, split evenly. For example,
            // gridWidth 1000, itemSpacing 12 and 10 spans give (1000 - 108) / 10, truncated to 89.
            // With gridHeight 400 and 4 lines, itemHeight is (400 - 36) / 4 = 91. keyItemWidth is
            // then 89 * 2 + 12 = 190, two cells plus one gap.
            itemWidth = (int) ((gridWidth - itemSpacing * (spanCount - 1)) / spanCount);
            itemHeight = (int) ((gridHeight - (lines - 1) * itemSpacing) / lines);
            keyItemWidth = (int) (itemWidth * 2f + itemSpacing);

            simpleGridView.addItemDecoration(gridItemDecoration);
        }

        Theme theme = ThemeManager.get().getMapTheme();
        provinceContainer.setBackground(theme.drawable(getContext(),
                selectedPanel == 0 ? R.drawable.theme_car_number_click_bg : R.drawable.theme_car_number_bg));
        displacementContainer.setBackground(theme.drawable(getContext(),
                selectedPanel == 2 ? R.drawable.theme_car_number_click_bg : R.drawable.theme_car_number_bg));
        carNumberEdit.setBackground(theme.drawable(getContext(),
                selectedPanel == 1 ? R.drawable.theme_car_number_click_bg : R.drawable.theme_car_number_bg));
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface InputType {}

    final int getSpanCount() {
        // Landscape uses 16 columns for regions and 13 otherwise; portrait uses 8 and 10. Panel 2
        // also takes the non-region count.
        if (OrientationManager.get().isLand(getContext())) {
            return selectedPanel == 0 ? 16 : 13;
        } else {
            return selectedPanel == 0 ? 8 : 10;
        }
    }

    private GridLayoutManager gridLayoutManager;
    private RecyclerView.ItemDecoration gridItemDecoration;

    private void initListeners() {
        titleView.setOnTitleBackClickListener(() -> LayerManager.get().pressMirrorBack());
        saveButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The checks run in this order: empty plate, plate of one character, empty region,
                // then the format check. Each failure shows a toast and keeps the layer open.
                String carNumber = NavigationLineSettingLayer.this.carNumberEdit.getText().toString();
                if (TextUtils.isEmpty(carNumber)) {
                    MToast.show(getContext(), "请选择地区...");
                    return;
                }
                 if (carNumber.length() <= 1) {
                    MToast.show(getContext(), "请输入车牌号...");
                    return;
                }
                String province = NavigationLineSettingLayer.this.provinceTextView.getText().toString();
                if (TextUtils.isEmpty(province)) {
                    MToast.show(getContext(), "请选择地区...");
                    return;
                }

                // The region is joined to the upper-cased plate only for the pattern check. For
                // example, a 1-character region plus 6 characters gives 7, which fits {7,11}; 1
                // plus 5 does not.
                String number = NavigationLineSettingLayer.this.provinceTextView.getText() + carNumber.toUpperCase();
                if (isMotorcycle()) {
                    // Motorcycles skip the pattern and need exactly 6 plate characters, which is
                    // also the cap set by their length filter.
                    if (carNumber.length() != 6) {
                        MToast.show(getContext(), "请输入有效的车牌...");
                        return;
                    }
                } else if (!pattern.matcher(number).matches()) {
                    MToast.show(getContext(), "请输入有效的车牌...");
                    return;
                }

                int displacement = 0;
                if (isMotorcycle()) {
                    String str = displacementEdit.getText().toString();
                    // An empty displacement is saved as 0. A non-numeric one aborts the save with
                    // a toast.
                    if (str != null && str.length() > 0) {
                        try {
                            displacement = Integer.parseInt(str);
                        } catch (NumberFormatException e) {
                            L.e(TAG(), e);
                            MToast.show(getContext(), "请输入数字");
                            return;
                        }
                    }
                }
                Bundle bundle = new Bundle();
                // The region and the plate are stored separately, and the plate is stored as
                // typed, not upper-cased. The displacement goes under the literal key
                // "KEY_MOTO_MOTORCYCLE_CC".
                bundle.putString(CAR_NUMBER_PROVINCE, province);
                bundle.putString(KEY_CAR_NUMBER, carNumber);
                bundle.putInt("KEY_MOTO_MOTORCYCLE_CC", displacement);
                setResult(Activity.RESULT_OK, bundle);
                EventBus.getDefault().post(new EventCenter<Bundle>(EventCenter.EVENT_BAIDU_MAP_SETTING_CAR_NUM, bundle));
                // Closes the layer only after the result and the event have been delivered.
                LayerManager.get().pressMirrorBack();
            }
        });
        provinceContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                selectedPanel = 0;
                refreshLayoutState();
                // The adapter is set after refreshLayoutState so that new cells use the freshly
                // computed sizes.
                simpleGridView.setAdapter(provinceAdapter);
            }
        });
        carNumberEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                selectedPanel = 1;
                refreshLayoutState();
                simpleGridView.setAdapter(numberAdapter);
            }
            // Returning false lets the EditText still handle the touch itself, for example to
            // place the cursor.
            return false;
        });
        carNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                carNumberEdit.setLetterSpacing(s.length() > 0 ? 0.5f : 0);
                // The displacement is passed as null for cars, so only the plate length decides.
                updateSaveButtonState(carNumberEdit.getText(), isMotorcycle() ? displacementEdit.getText() : null);
            }
        });
        displacementEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState(carNumberEdit.getText(), isMotorcycle() ? displacementEdit.getText() : null);
            }
        });
        displacementEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                selectedPanel = 2;
                refreshLayoutState();
                // Outside an Activity, the displacement is entered through BacKMirrorTools' soft
                // input, and the phone input hint is shown. refreshLayoutState and onDestroy hide
                // the hint again.
                if (!(getContext() instanceof Activity)) {
                    phoneInputHint.setVisibility(View.VISIBLE);
                    BacKMirrorTools.Companion.registSoftInput(displacementEdit,
                            new NavigationLineSettingLayerDisplacementInput(this));
                }
            }
            return false;
        });
        // The cap is 6 characters for motorcycles and 7 otherwise. It depends on carType, which
        // onCreate sets before calling this method.
        carNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(isMotorcycle() ? 6 : 7)});
        displacementEdit.setFilters(displacementFilters);
        // The plate field is always fed by the grid. The displacement field suppresses the system
        // keyboard only outside an Activity.
        NumberKeyboardView.hideEditTextKeyboard(carNumberEdit);
        if (!(getContext() instanceof Activity)) {
            NumberKeyboardView.hideEditTextKeyboard(displacementEdit);
        }

        final RecyclerView.Adapter<ProvinceViewHolder> provinceAdapter = this.provinceAdapter;
        simpleGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the measurement and the initial switch to the
                // region panel happen once, on the first layout.
                simpleGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                gridWidth = simpleGridView.getWidth();
                gridHeight = simpleGridView.getHeight();
                selectedPanel = 0;
                refreshLayoutState();
                simpleGridView.setAdapter(provinceAdapter);
            }
        });
    }

    private void updateSaveButtonState(Editable content, Editable dis) {
        // A null plate counts as acceptable. Otherwise at least 6 characters are needed, so both a
        // 6-character motorcycle plate and a 7-character car plate pass.
        boolean isCarNumberAvailable = content == null || content.length() >= 6;
        boolean isDisplacementAvailable = true;
        // The displacement matters only while its row is visible and text is supplied. Valid
        // values are 1 to 10000: for example, "10001" disables Save and "0" disables it silently.
        if (displacementContainer.getVisibility() == View.VISIBLE
                && dis != null) {
            String str = dis.toString();
            if (!TextUtils.isEmpty(str)) {
                try {
                    int d = Integer.parseInt(str);
                    if (d > 10000) {
                        isDisplacementAvailable = false;
                        // Toasts appear only while the displacement panel is active, so edits made
                        // from other panels stay silent.
                        if (selectedPanel == 2) {
                            MToast.show(getContext(), "排量范围在0CC到10000CC之间");
                        }
                    }
                    if (d == 0) {
                        isDisplacementAvailable = false;
                    }
                } catch (NumberFormatException e) {
                    if (selectedPanel == 2) {
                        MToast.show(getContext(), "请输入数字");
                        L.e(TAG(), "error input displacement content = " + str);
                    }
                    isDisplacementAvailable = false;
                }
            } else {
                isDisplacementAvailable = false;
            }
        }
        saveButton.setEnabled(isDisplacementAvailable && isCarNumberAvailable);
    }

    private static final String CAR_NUMBER_PROVINCE = "KEY_CAR_NUMBER_PROVINCE";
    /**
     * Matches 7 to 11 characters, each a CJK unified ideograph (U+4E00 to U+9FA5), an ASCII letter
     * or a digit. It is applied to the region plus the plate.
     */
    public static final Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]{7,11}$");

    /**
     * Receives the full text the field would hold after an edit. Returning null keeps the inserted
     * text as typed; a returned string replaces the inserted range, following the InputFilter
     * contract. Empty text and values up to 10000 give null. Values above 10000 and non-numeric
     * text show a toast and return getFinalStr's result. Any other exception is logged and gives
     * null.
     */
    @Nullable
    CharSequence checkDisplacement(CharSequence source, int limitLength) {

        if (null != source) {
            final String str = source.toString();
            try {
                L.d(TAG(), "str = " + str);
                if (!TextUtils.isEmpty(str)) {
                    int num = Integer.parseInt(str);
                    if (num > 10000) {
                        MToast.show(getContext(), "排量范围在0CC到10000CC之间");
                        return getFinalStr(str, limitLength);
                    }
                }
            } catch (NumberFormatException e) {
                MToast.show(getContext(), "请输入数字");
                return getFinalStr(str, limitLength);
            } catch (Exception e1) {
                L.e(TAG(), "e = " + e1);
                return null;
            }
        }
        return null;
    }

    private String getFinalStr(String s, int limitLength) {
        // In an Activity the replacement is always empty, so the rejected insertion is dropped.
        if (getContext() instanceof Activity) {
            return "";
        }
        try {
            int ns = Integer.parseInt(s);
            // Any number above 10000 has at least 5 digits, so taking limitLength (5) characters
            // does not run past the end. For example, "100005" starts with "10000" and keeps it,
            // while "12345" becomes "1234".
            if (ns > 10000) {
                int curIntStr = Integer.parseInt(s.substring(0, limitLength));
                if (curIntStr == 10000) {
                    s = s.substring(0, limitLength);
                } else {
                    s = s.substring(0, limitLength - 1);
                }
            }
        } catch (NumberFormatException e) {
            L.e(TAG(), "getFinalStr e");
            // Reached for non-numeric text and for digits too large for an int. For example,
            // "99999999999" fails parseInt in both methods and is cut to "99999".
            if (s.length() > limitLength) {
                s = s.substring(0, limitLength);
            }
        }
        return s;
    }

    private class ProvinceViewHolder extends RecyclerView.ViewHolder {
        public ProvinceViewHolder(View itemView) {
            super(itemView);
            Theme theme = ThemeManager.get().getMapTheme();
            // Colours come from the theme that is current when the holder is built. onThemeChanged
            // resets the adapter to rebuild them.
            itemView.setBackground(theme.drawable(getContext(),
                    R.drawable.theme_selector_car_number_keyboard_bg));
            ((TextView) itemView).setTextColor(theme.color(R.color.c_t1));
            itemView.setOnClickListener(new OnSingleClickListener(0) {
                @Override
                public void onSingleClick(View v) {
                    int position = getBindingAdapterPosition();
                    selectedPanel = 1;
                    // Column 1 of the CarUtil.arrays row at the clicked position is the label
                    // shown on the key and the prefix written to the region field.
                    provinceTextView.setText(CarUtil.arrays[position][1]);
                    refreshLayoutState();
                    simpleGridView.setAdapter(numberAdapter);
                    // After a region is picked, the plate panel opens with the cursor after any
                    // existing text, so typing continues at the end.
                    moveCursorToEnd();
                }
            });
        }
    }

    private class NumViewHolder extends RecyclerView.ViewHolder {
        public NumViewHolder(View itemView) {
            super(itemView);
            Theme theme = ThemeManager.get().getMapTheme();
            if (itemView instanceof TextView) {
                ((TextView) itemView).setTextColor(theme.color(R.color.c_t1));
                itemView.setBackground(theme.drawable(getContext(),
                        R.drawable.theme_selector_car_number_keyboard_bg));
            } else if (itemView instanceof RelativeLayout) {
                itemView.setBackground(theme.drawable(getContext(),
                        R.drawable.theme_selector_car_number_keyboard_bg));
            }
            itemView.setOnClickListener(new OnSingleClickListener(0) {
                @Override
                public void onSingleClick(View v) {
                    int position = getBindingAdapterPosition();
                    // View type 0 is a character key and type 1 is the delete cell, as decided by
                    // numberAdapter.getItemViewType.
                    int v_type = getItemViewType();
                    Editable editable = carNumberEdit.getText();
                    switch (v_type) {
                        case 0:
                            // Inserts the key's character at the cursor. The plate field's length
                            // filter still limits how much can be added.
                            editable.insert(carNumberEdit.getSelectionStart(), plateCharacters.get(position));
                            break;
                        case 1: // delete
                            int start = carNumberEdit.getSelectionStart();
                            // Deletes the character before the cursor. At position 0 there is
                            // nothing before it, so nothing happens.
                            if (start > 0) {
                                editable.delete(start - 1, start);
                            }
                            break;
                    }
                }
            });
        }
    }

    private final RecyclerView.Adapter<NumViewHolder> numberAdapter = new RecyclerView.Adapter<NumViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            // Positions 0 to 36 are plate keys; position 37, the only one past the list, is the
            // delete cell.
            return position < plateCharacters.size() ? 0 : 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return plateCharacters.size() + 1;
        }

        @NonNull
        @Override
        public NumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                TextView lb = new TextView(getContext());
                lb.setWidth(itemWidth);
                lb.setHeight(itemHeight);
                lb.setGravity(Gravity.CENTER);
                return new NumViewHolder(lb);
            } else {
                RelativeLayout layout = new RelativeLayout(getContext());
                ImageView deleteImage = new ImageView(getContext());
                deleteImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The delete icon is centred in an area of keyItemWidth by itemHeight, the width
                // of two cells plus one gap.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(keyItemWidth, itemHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layout.addView(deleteImage, layoutParams);
                return new NumViewHolder(layout);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull NumViewHolder holder, int position) {
            int v_type = getItemViewType(position);
            if (v_type == 0) {
                TextView tv = (TextView) holder.itemView;
                tv.setText(plateCharacters.get(position));
            } else {
                Theme theme = ThemeManager.get().getMapTheme();
                RelativeLayout layout = (RelativeLayout) holder.itemView;
                if (layout.getChildCount() > 0) {
                    ImageView deleteView = (ImageView) layout.getChildAt(0);
                    // The icon is set at bind time from the current theme, so a rebuilt adapter
                    // picks up theme changes.
                    deleteView.setImageDrawable(theme.drawable(getContext(),
                            R.drawable.theme_ivi_personal_kayboard_backpack));
                }
            }
        }
    };

    private final RecyclerView.Adapter<ProvinceViewHolder> provinceAdapter = new RecyclerView.Adapter<ProvinceViewHolder>() {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // One key per row of CarUtil.arrays.
            return CarUtil.arrays.length;
        }

        @NonNull
        @Override
        public ProvinceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(getContext());
            tv.setWidth(itemWidth);
            tv.setHeight(itemHeight);
            tv.setGravity(Gravity.CENTER);
            return new ProvinceViewHolder(tv);
        }

        @Override
        public void onBindViewHolder(@NonNull ProvinceViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(CarUtil.arrays[position][1]);
        }
    };

    private void moveCursorToEnd() {
        if (carNumberEdit.getText() != null) {
            int length = carNumberEdit.getText().toString().length();
            // setSelection is called only for non-empty text.
            if (length > 0) {
                carNumberEdit.setSelection(length);
            }
        }
    }

    /**
     * Overrides the whole filter without calling the superclass; the 5 given to LengthFilter
     * reaches checkDisplacement only through getMax().
     */
    private final InputFilter[] displacementFilters = new InputFilter[]{new InputFilter.LengthFilter(5) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            final StringBuilder sb = new StringBuilder();
            // Rebuilds the text the field would hold after the edit: the existing text before
            // dstart, then the inserted source, then the existing text after dend. For example,
            // typing "1" at the end of "1000" gives "10001", which checkDisplacement then rejects.
            sb.append(dest.subSequence(0, dstart));
            sb.append(source.subSequence(start, end).toString());
            sb.append(dest.subSequence(dend, dest.length()));
            L.d(TAG(), "filter-> " + sb.toString());
            return checkDisplacement(sb.toString(), getMax());
        }
    }};
}
