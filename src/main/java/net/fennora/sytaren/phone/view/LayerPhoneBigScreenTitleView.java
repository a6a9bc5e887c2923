/*
 * Title bar for the phone big-screen layer. It inflates a back button and a three-button radio
 * group and reports their use through two optional listeners. A back click goes to the registered
 * OnTitleBackClickListener, or to LayerManager's pressMirrorBack when none is set. Checking a
 * radio button reports index 0, 1 or 2 to the select listener. onThemeChanged restyles the group
 * background, the back icon and all three buttons from the given Theme.
 */
package net.fennora.sytaren.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerTitleView;
import net.fennora.sytaren.common.base.mirror.OnTitleBackClickListener;
import net.fennora.sytaren.common.base.mirror.OnTittleSelectIndexListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class LayerPhoneBigScreenTitleView extends LayerTitleView {

    private OnTitleBackClickListener backClickListener;
    private OnTittleSelectIndexListener selectIndexListener;
    private final ImageView backButton;
    private RadioGroup titleGroup;
    private RadioButton recordRadio, contactsRadio, dialRadio;

    public LayerPhoneBigScreenTitleView(Context context) {
        this(context ,  null);
    }

    public LayerPhoneBigScreenTitleView(Context context, AttributeSet attrs) {
        this(context , attrs , 0);
    }

    /**
     * The two shorter constructors delegate here, so every construction path inflates the layout
     * and binds both handlers.
     */
    public LayerPhoneBigScreenTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayerPhoneBigScreenTitleView.inflate(context , R.layout.view_phone_big_screen_title_view , this);
        backButton = findViewById(R.id.iv_back);
        titleGroup = findViewById(R.id.rg_phone_tittle);

        recordRadio = findViewById(R.id.rb_phone_record);
        contactsRadio = findViewById(R.id.rb_phone_contacts);
        dialRadio = findViewById(R.id.rb_phone_dial);
        // backClickListener is read when the click happens, so a listener set after construction
        // still takes effect.
        backButton.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if(backClickListener == null){
                    LayerManager.get().pressMirrorBack();
                } else {
                    backClickListener.onBackClick();
                }
            }
        });

        // Checked changes are dropped while no select listener is set. Any id other than record or
        // contacts maps to 2, including the -1 that RadioGroup passes when the check is cleared.
        titleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(selectIndexListener!=null){
                int index = 0;
                if(checkedId == R.id.rb_phone_record){
                    index = 0;
                }else if(checkedId == R.id.rb_phone_contacts){
                    index = 1;
                }else {
                    index = 2;
                }
                selectIndexListener.onSelectIndex(index);
            }
        });


    }

    @Override
    public void onStatusBarDisplay(boolean isDisplay) {
        L.d("LayerPhoneBigScreenTitleView" , "onStatusBarDisplay");
    }

    @Override
    public void onThemeChanged(Theme theme) {
        titleGroup.setBackgroundColor(theme.color(R.color.c_bg));
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        recordRadio.setTextColor(theme.colorStateList(R.color.theme_color_radio_text));
        // The same theme drawable goes in the bottom slot of each button, since the relative
        // setter takes start, top, end and bottom in that order.
        recordRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null, theme.drawable(getContext(), R.drawable.theme_ivi_phone_big_screen));
        contactsRadio.setTextColor(theme.colorStateList(R.color.theme_color_radio_text));
        contactsRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null, theme.drawable(getContext(), R.drawable.theme_ivi_phone_big_screen));
        dialRadio.setTextColor(theme.colorStateList(R.color.theme_color_radio_text));
        dialRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null, theme.drawable(getContext(), R.drawable.theme_ivi_phone_big_screen));
    }



    /**
     * Goes through the back button's click handler, so it makes the same
     * listener-or-pressMirrorBack choice as a tap.
     */
    public void performBack(){
        backButton.performClick();
    }

    public void setOnTitleBackClickListener(OnTitleBackClickListener clickListener){
        this.backClickListener = clickListener;
    }

    public void setSelectIndexListener(OnTittleSelectIndexListener selectIndexListener){
        this.selectIndexListener = selectIndexListener;
    }

}
