/*
 * Lets the user edit one text value of a room: type 0 sends it through changeRoomName and type 1
 * through setAliasName. The room id, type and starting text come from the arguments after the
 * views are bound. Confirm requires the trimmed text to be non-empty and at most 12 characters,
 * and sends it only if the network check passes. The screen closes only when the registered IM
 * callback reports success. The field is disabled while onEasyConnect reports connected.
 */
package net.fennora.sytaren.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.utils.GeneralUtil;

public final class EditRoomSettingNameFragment extends BaseFragment {
    private EditText editText;
    private String roomId;
    /**
     * Values other than 0 and 1 leave the title as inflated and make confirm do nothing.
     */
    int type;
    /**
     * Set in onAttach by casting the host, which throws ClassCastException if the host is not a
     * BaseActivity.
     */
    BaseActivity activity;
    private View rootView;

    private OnSingleClickListener confirmListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Validation works on the trimmed text, so "   " counts as empty.
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                switch (type) {
                    case 0:
                        CToast.show(R.string.im_not_allow_group_name_empty);
                        break;
                    case 1:
                        CToast.show(R.string.im_not_allow_nick_name_empty);
                        break;
                    default:
                        break;
                }
            } else if (text.length() > 12) {
                switch (type) {
                    case 0:
                        CToast.show(activity.getString(R.string.im_group_name) + activity.getString(R.string.im_name_or_nickname_maxlength));
                        break;
                    case 1:
                        CToast.show(activity.getString(R.string.im_group_nickname_title) + activity.getString(R.string.im_name_or_nickname_maxlength));
                        break;
                    default:
                        break;
                }
            } else {
                if (GeneralUtil.isNetworkConnectToast(activity)) {
                    switch (type) {
                        case 0:
                            // Nothing closes the screen here; it waits for the matching response
                            // in imCallback.
                            ImDispatcher.get().changeRoomName(roomId, text);
                            break;
                        case 1:
                            ImDispatcher.get().setAliasName(roomId, text);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };
    private OnSingleClickListener clearListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            editText.setText(R.string.nullstring);
        }
    };
    private RelativeLayout backButton;
    private TextView titleView;
    private TextView actionView;
    private OnSingleClickListener backListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            activity.onBackPressed();
        }
    };

    @Override
    public String getSelfTag() {
        return "EditRoomSettingFragment";
    }

    /**
     * Runs after onViewCreated, so titleView and editText are already bound. A missing type reads
     * as 0 and missing content as an empty string. With no arguments at all, roomId stays null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getString("roomId");
            type = bundle.getInt("type");
            String content = bundle.getString("content", "");
            switch (type) {
                case 0:
                    titleView.setText(R.string.im_group_name_title);
                    break;
                case 1:
                    titleView.setText(R.string.im_group_nickname_title);
                    break;
                default:
                    break;
            }
            editText.setText(content);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_im_setting_edit_name, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = view.findViewById(R.id.rl_back);
        titleView = view.findViewById(R.id.tv_title);
        actionView = view.findViewById(R.id.tv_title_action);
        editText = view.findViewById(R.id.edit_text);
        backButton.setOnClickListener(backListener);
        actionView.setOnClickListener(confirmListener);
        //edit change listener
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 12) {
                    switch (type) {
                        case 0:
                            CToast.show(activity.getString(R.string.im_group_name) + activity.getString(R.string.im_name_or_nickname_maxlength));
                            break;
                        case 1:
                            CToast.show(activity.getString(R.string.im_group_nickname_title) + activity.getString(R.string.im_name_or_nickname_maxlength));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Registered here and removed in onDestroyView, so each view lifetime holds exactly one
        // registration.
        ImDispatcher.get().registeImCallback(imCallback);
        onEasyConnect(activity.notVirtualMapModeConnected());
    }

    @Override
    public void onDestroyView() {
        ImDispatcher.get().unRegisteImCallback(imCallback);
        super.onDestroyView();
    }

    /**
     * A successful response of either kind closes the screen without comparing its roomId to this
     * screen's roomId; a failed response leaves the screen open.
     */
    private SafeImCallback imCallback = new SafeImCallback() {

        @Override
        public void onSetAliasNameResp(IResult result, String roomId, String name) {
            if (result.isOk()) {
                activity.onBackPressed();
            }
        }

        @Override
        public void onChangeRoomNameResp(IResult result, String roomId, String roomName) {
            if (result.isOk()) {
                activity.onBackPressed();
            }
        }
    };

    @Override
    public void onEasyConnect(boolean connected) {
        super.onEasyConnect(connected);
        // The null check covers calls that arrive before onViewCreated has bound the field.
        if (editText != null) {
            editText.setEnabled(!connected);
        }
    }

}
