/*
 * Shows the dialed number in a text field with a delete button and reacts to every edit of that
 * text. Digits come in through addSingleDialCharacter; each change restores the cursor, runs a T9
 * contact search through CustomContactsHelper, toggles the delete button and reports to the
 * DialResultCallback. The callback is used without a null check, so setDialResultCallback must be
 * called before the first edit or dial.
 */
package net.fennora.sytaren.phone.layer;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class DialResultView extends RelativeLayout implements View.OnLongClickListener {
    private Context context;
    private int cursorPosition;
    private ImageView deleteButton;
    private EditText inputEdit;

    private DialResultCallback callback;

    /**
     * A single click on the delete button removes the selection or the one character before the
     * cursor.
     */
    private final OnSingleClickListener clickListener = new OnSingleClickListener(0) {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_phone_dial_search_delete) {
                deleteChar();
            }
        }
    };

    public DialResultView(Context context) {
        this(context, null);
    }

    public DialResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so every instance is inflated and has its listeners
     * attached.
     */
    public DialResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initListeners();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout to this view, so lookups on root
        // find the children inside it.
        View root = inflate(context, R.layout.dial_result_view, this);
        deleteButton = root.findViewById(R.id.iv_phone_dial_search_delete);
        inputEdit = root.findViewById(R.id.et_phone_dial_search_input);
    }

    private void initListeners() {
        //delete
        deleteButton.setOnClickListener(clickListener);
        //delete all
        deleteButton.setOnLongClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                L.i("DialResultView", "beforeTextChanged" + start + "---" + count + "---" + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // remember where the cursor should be after the change
                cursorPosition = start + count;
                L.i("DialResultView","onTextChanged="+start+"---"+before+"---"+count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the value saved in onTextChanged, which runs earlier for the same edit.
                inputEdit.setSelection(cursorPosition);
                searchContacts(s.toString());
                // An empty field hides the delete button and reports false, so clearing by long
                // press or by the last delete both end here.
                boolean hasInput = !TextUtils.isEmpty(s.toString());
                if (!hasInput) {
                    deleteButton.setVisibility(GONE);
                    callback.onNumberInput(false);
                } else {
                    deleteButton.setVisibility(VISIBLE);
                    callback.onNumberInput(true);
                }
            }
        });
        // Keeps the system keyboard from opening on focus; text only arrives through
        // addSingleDialCharacter.
        inputEdit.setShowSoftInputOnFocus(false);
    }

    /**
     * Runs the T9 contact search for the given input.
     *
     * @param input the dialed digits
     */
    private void searchContacts(String input) {
        // Empty input is passed on as null, and updateSearch then receives false.
        if (TextUtils.isEmpty(input)) {
            CustomContactsHelper.getInstance().parseT9InputSearchContacts(null);
        } else {
            CustomContactsHelper.getInstance().parseT9InputSearchContacts(input);
        }
        callback.updateSearch(!TextUtils.isEmpty(input));
    }

    /**
     * Inserts a dial character at the cursor.
     *
     * @param str
     */
    public void addSingleDialCharacter(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Inserts at the selection start without removing any selected text.
            inputEdit.getText().insert(inputEdit.getSelectionStart(), str);
        }
    }

    /**
     * When the field is empty, it dials the given name and number directly, but only if both are
     * non-empty. Otherwise it sends the typed text to queryAndDial and ignores name and number.
     */
    public void dialPhone(String name, String number) {
        String phoneNumber = inputEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)) {
                PhoneUtils.clickCallPhone(context, name, number, 1);
            }
        } else {
            callback.queryAndDial(phoneNumber);
        }
    }

    public void onThemeChanged(Theme theme) {
        inputEdit.setTextColor(theme.color(R.color.c_t1));
        deleteButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_tel_title_ic_backspace));
    }

    public void setDialResultCallback(DialResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        // Returning true consumes the long press. Clearing the text fires the TextWatcher, which
        // hides the button and notifies the callback.
        if (id == R.id.iv_phone_dial_search_delete) {
            if (inputEdit.getText().toString().length() > 0) {
                inputEdit.setText("");

            }
            return true;
        }
        return false;
    }

    /**
     * Deletes the selected text, or the character before the cursor.
     */
    private void deleteChar() {
        if(inputEdit.getText().toString().length() > 0) {
            // A selection is deleted as a whole. Otherwise one character before the cursor is
            // removed, and nothing happens at position 0.
            if (inputEdit.getSelectionEnd() > inputEdit.getSelectionStart()) {
                inputEdit.getText().delete(inputEdit.getSelectionStart(),
                        inputEdit.getSelectionEnd());
            } else {
                if (inputEdit.getSelectionStart() == 0) {
                    return;
                }
                inputEdit.getText().delete(inputEdit.getSelectionStart() - 1,
                        inputEdit.getSelectionStart());
            }
        }
    }

    /**
     * Implemented by the host, which does the dialing and reacts to search and input state.
     */
    public interface DialResultCallback {
        /**
         * @param phoneNumber the entered number
         */
        void queryAndDial(String phoneNumber);

        /**
         * @param isShow whether there is search input
         */
        void updateSearch(boolean isShow);

        /**
         * @param hasNumber whether a number has been entered
         */
        void onNumberInput(boolean hasNumber);
    }
}
