/*
 * A debug row with a text field for a DPI value that writes each edit straight to shared
 * preferences under the key "SP_DPI". The constructor inflates the layout and attaches a watcher,
 * so every text change ends in a SpUtil.put call, including one made by setDpi, and there is no
 * separate save step.
 */
package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.SpUtil;

public class DebugAppDpiItem extends ConstraintLayout {
    private EditText itemDpi;

    public DebugAppDpiItem(Context context) {
        this(context, null);
    }

    public DebugAppDpiItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugAppDpiItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.debug_app_dpi_item, this);
        itemDpi = findViewById(R.id.item_dpi);
        itemDpi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Surrounding spaces are dropped before parsing, so " 320 " stores 320; a leading
                // minus sign parses too, so "-5" stores -5.
                String inputText = s.toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    // A cleared field stores 0 rather than removing the key.
                    SpUtil.put(getContext(), "SP_DPI", 0);
                } else {
                    // Integer.valueOf throws on input like "abc" or a number beyond int range; such
                    // input is not stored.
                    try {
                        Integer dpi = Integer.valueOf(inputText);
                        SpUtil.put(getContext(), "SP_DPI", dpi);
                    } catch (NumberFormatException e) {
                        // keep the stored value as it is
                    }
                }
            }
        });
    }

    /**
     * Only a positive value is shown, and 0 or below leaves the field as it is. Setting the text
     * fires the watcher, which stores the same value again.
     */
    public void setDpi(int dpi) {
        if (dpi > 0) {
            itemDpi.setText(String.valueOf(dpi));
        }
    }
}
