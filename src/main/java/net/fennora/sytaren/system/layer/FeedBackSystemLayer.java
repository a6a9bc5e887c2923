/*
 * Builds a settings-layer feedback form with three selector rows (type, module, frequency), a
 * content field, a contact field and a submit button. onCreate binds the views, starts a config
 * fetch, fills the selector lists from the config cached under "sp_feedback_configs", sets default
 * row texts and hides the frequency row, then registers the click listeners. A fetched config is
 * cached and applied on the main thread, replacing the lists and resetting the rows. Submitting
 * validates the rows and fields, posts a FeedBackRequest, and on success closes the layer after a
 * short delay.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.ScreenParams;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorSingleSelectStandardDialog;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.FeedBackHttp;
import net.fennora.sytaren.common.httpapi.request.FeedBackConfigRequest;
import net.fennora.sytaren.common.httpapi.request.FeedBackRequest;
import net.fennora.sytaren.common.httpapi.response.FeedBackConfigResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.CommonTitleView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.footmark.view.FootMarkCheckNetWorkView;
import net.fennora.sytaren.system.utils.RegexValidateUtils;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONObject;

public final class FeedBackSystemLayer extends SettingBaseLayer implements CommonTitleView.OnTitleClickListener {
    private static final String TAG = "FeedBackSystemLayer";

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the layer; used only to delay closing the layer after a successful submit.
     */
    private final Handler mHandler = new Handler();
    private LayerStandardTitleView mCtv_title;
    /**
     * The three lists hold the options shown by the type, module and frequency dialogs; setConfigs
     * rebuilds them from the server config.
     */
    private final ArrayList<MirrorSingleSelectStandardDialog.Item> feedbackTypes = new ArrayList<>();
    private final ArrayList<MirrorSingleSelectStandardDialog.Item> feedbackModules = new ArrayList<>();
    private final ArrayList<MirrorSingleSelectStandardDialog.Item> feedbackFreqs = new ArrayList<>();
    protected EditText mEtFeedContent;
    protected EditText mEtContact;

    protected Button mBtnSubmit;
    private TextView tvMainSelect1;
    private TextView tvSecondSelect1;
    private TextView tvMainSelect2;
    private TextView tvSecondSelect2;
    private TextView tvMainSelect3;
    private TextView tvSecondSelect3;
    /**
     * Each selector row is an included layout whose tv_first_main child shows the row label and
     * tv_first_second child shows the current choice.
     */
    private View mViewSelect1;
    private View mViewSelect2;
    private View mViewSelect3;
    private ConstraintLayout llRoot;
    private FootMarkCheckNetWorkView mCheckNetWork;

    @Override
    public String TAG() {
        return FeedBackSystemLayer.TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_system_feedback;
    }

    @Override
    public void onCreate(View mRootView) {
        super.onCreate(mRootView);
        // Views must be bound before registerListener, which dereferences the button, rows and
        // network-check view.
        assignViews(mRootView);
        registerListener();
    }

    private void assignViews(View view) {
        llRoot = view.findViewById(R.id.ll_root);
        mEtFeedContent = view.findViewById(R.id.et_feed_content);
        // When the content field has text to scroll, the parent is asked not to intercept touches
        // so a drag scrolls the text rather than the surrounding layout; ACTION_UP releases that
        // request. Returning false lets the EditText still handle the event itself.
        mEtFeedContent.setOnTouchListener((v, event)->{
            if( v.getId() == R.id.et_feed_content ) {
                if( canVerticalScroll(mEtFeedContent) ) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        mEtContact = view.findViewById(R.id.et_contact);
        mCheckNetWork = view.findViewById(R.id.check_net_work);
        mBtnSubmit = view.findViewById(R.id.btn_submit);
        mCtv_title = view.findViewById(R.id.ctv_title);
        mViewSelect1 = view.findViewById(R.id.layout_select1);
        mViewSelect2 = view.findViewById(R.id.layout_select2);
        mViewSelect3 = view.findViewById(R.id.layout_select3);
        tvMainSelect1 = mViewSelect1.findViewById(R.id.tv_first_main);
        tvMainSelect2 = mViewSelect2.findViewById(R.id.tv_first_main);
        tvMainSelect3 = mViewSelect3.findViewById(R.id.tv_first_main);

        tvSecondSelect1 = mViewSelect1.findViewById(R.id.tv_first_second);
        tvSecondSelect2 = mViewSelect2.findViewById(R.id.tv_first_second);
        tvSecondSelect3 = mViewSelect3.findViewById(R.id.tv_first_second);
        tvMainSelect1.setText(R.string.feedback_type);
        tvMainSelect2.setText(R.string.feedback_function);
        tvMainSelect3.setText(R.string.feedback_happen_probability);
        // Config is loaded twice: the network fetch starts here, and the cached copy is applied
        // immediately below. The fetched result reaches the lists later, through runOnMainThread.
        getConfigData();
        String configsRaw = SpUtil.getString(getContext(), "sp_feedback_configs",null);
        setConfigs(GsonUtils.fromJson(configsRaw, FeedBackConfigResponse.class));
        setDefault();
        // Starts in suggestion mode, so the frequency row is hidden until another type is picked.
        swtichFeedbackType(true);
    }

    public void registerListener() {
        mBtnSubmit.setOnClickListener(mSingleClickListener);
        mViewSelect1.setOnClickListener(mSingleClickListener);
        mViewSelect2.setOnClickListener(mSingleClickListener);
        mViewSelect3.setOnClickListener(mSingleClickListener);
        // The network-check view's refresh action retries the config fetch.
        mCheckNetWork.setOnRefreshListener(onRefreshActionListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard as the layer goes away, so it does not stay open over the next
        // screen.
        KeyboardStatus.hideKeyboard(getContext());
    }

    private boolean isOnPhone() {
        // The layer is treated as shown on the phone when its context is an Activity; otherwise it
        // goes through the mirror layer manager.
        return getContext() != null ? getContext() instanceof Activity : false;
    }


    /**
     * Reports whether the field's text is taller than its visible area. Example: layout height
     * 600, view height 300, compound paddings 20 and 20 give a visible height of 260 and a range
     * of 340, so scrollY 0 returns true. With a layout height of 100 the range is -160, and
     * scrollY 0 fails both tests, so it returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() -
                (editText.getHeight() - editText.getCompoundPaddingTop() - editText
                        .getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else {
            return scrollY > 0 || scrollY < scrollRange - 1;
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. The module row must
     * not be empty or the need_input placeholder (compared ignoring case). The frequency row is
     * checked only while visible. Content must be non-empty. Contact must be non-empty and pass
     * the cellphone, email or QQ check. Only then is the request posted.
     */
    private void submitFeedBack() {
        String selectStr2 = tvSecondSelect2.getText().toString().trim();
        if (!TextUtils.isEmpty(selectStr2) && !getContext().getString(R.string.need_input).equalsIgnoreCase(selectStr2)) {
            String selectStr3 = tvSecondSelect3.getText().toString().trim();
            // A hidden frequency row never blocks submission; its placeholder text is ignored.
            if (TextUtils.isEmpty(selectStr3) || getContext().getString(R.string.need_input).equalsIgnoreCase(selectStr3)) {
                if (mViewSelect3.getVisibility() == View.VISIBLE) {
                    CToast.show(R.string.feedback_request_happen_probability);
                    return;
                }
            }
            FeedBackHttp feedBackHttp;
            String content = mEtFeedContent.getText().toString().trim(),
                    contact = mEtContact.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                CToast.show(R.string.feedback_request_content);
                mEtFeedContent.requestFocus();
                return;
            }
            // An empty contact skips the whole block and falls through to the
            // feedback_request_contact toast below, so a contact is required.
            if (!TextUtils.isEmpty(contact)) {
                if (!RegexValidateUtils.checkCellphone(contact) && !RegexValidateUtils.checkEmail(contact) && !RegexValidateUtils.checkQQ(contact)) {
                    CToast.show(R.string.feedback_error_contact);
                    mEtContact.requestFocus();
                    return;
                }
                L.e(TAG,"content check not pass");
                try {
                    // The uploading dialog is dismissed in both the success and failure callbacks.
                    SytarenDialogUtil.show(getContext().getString(R.string.feedback_uploading));
                    feedBackHttp = new FeedBackHttp();
                    FeedBackRequest feedBackRequest = new FeedBackRequest();
                    // Stamped with the device's current local time, in the form shown on
                    // getCurrentFormatTime.
                    feedBackRequest.setTime(getCurrentFormatTime());
                    feedBackRequest.setAction_name("submit");
                    FeedBackRequest.Data data = new FeedBackRequest.Data();
                    data.setCategory(tvSecondSelect1.getText().toString().trim());
                    data.setModule(tvSecondSelect2.getText().toString().trim());
                    // Frequency is sent only while its row is visible, matching the validation
                    // above.
                    if (mViewSelect3.getVisibility() == View.VISIBLE) {
                        data.setFreq(tvSecondSelect3.getText().toString().trim());
                    }
                    data.setContent(content);
                    data.setContract(contact);
                    feedBackRequest.setData(data);
                    feedBackHttp.setBody(feedBackRequest);
                    feedBackHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
                        @Override
                        public void onSuccess(Object result, String rawJsonData) {
                            // UI work is moved to the main thread. mRunnable is posted 100 ms
                            // later, so the success toast is shown before the layer closes.
                            CBThreadPoolExecutor.runOnMainThread(() -> {
                                CToast.show(R.string.feedback_success_submit);
                                SytarenDialogUtil.dismiss();
                                mHandler.postDelayed(mRunnable, 100);
                            });
                        }

                        @Override
                        public void onFailure(Throwable t, String rawJsonData) {
                            SytarenDialogUtil.dismiss();
                            // An empty raw body gives the generic failure toast. Otherwise the
                            // body's "code" field chooses the message: 1010 and 3046 both show
                            // feedback_content_invalid, and any other code shows the generic
                            // failure. If parsing fails, the error is only logged and no toast
                            // appears.
                            if (TextUtils.isEmpty(rawJsonData)){
                                CToast.show(R.string.feedback_failure_submit);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(rawJsonData);
                                    int code = jsonObject.getInt("code");
                                    switch (code){
                                        case 1010:
                                        case 3046:
                                            CToast.show(R.string.feedback_content_invalid);
                                            break;
                                        default:
                                            CToast.show(R.string.feedback_failure_submit);
                                            break;
                                    }
                                }catch (Exception e){
                                    L.e(TAG, e);
                                }
                            }
                        }
                    });
                    feedBackHttp.post();
                } catch (ParseException e) {
                    L.e(TAG, e);
                }
                // Returns after posting so the missing-contact toast below is not shown.
                return;
            }
            CToast.show(R.string.feedback_request_contact);
        } else {
            CToast.show(R.string.feedback_request_fuction);
        }
    }

    /**
     * With no network, it shows a toast and keeps whatever lists are already loaded. Otherwise it
     * shows a progress dialog and posts an action "config" request. On success, the response is
     * serialized to JSON and stored under "sp_feedback_configs", the same key assignViews reads,
     * so the next open starts from the last fetched config. On failure, only the toast is shown
     * and the lists are left unchanged.
     */
    private void getConfigData() {
        if (!NetUtils.isOpenNetWork(getContext())) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        SytarenDialogUtil.show();
        FeedBackHttp feedBackHttp = new FeedBackHttp();
        FeedBackConfigRequest feedBackConfigRequest = new FeedBackConfigRequest();
        feedBackConfigRequest.setAction_name("config");
        feedBackHttp.setBody(feedBackConfigRequest);
        feedBackHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<FeedBackConfigResponse>() {
            @Override
            public void onSuccess(FeedBackConfigResponse simpleNaviResponse, String rawJsonData) {
                SytarenDialogUtil.dismiss();
                String configsRaw = GsonUtils.toJson(simpleNaviResponse);
                SpUtil.put(getContext(), "sp_feedback_configs", configsRaw);
                // setConfigs and setDefault are both posted to the main thread, so the lists the
                // dialogs read from only change on that thread.
                CBThreadPoolExecutor.runOnMainThread(()->{
                    // setDefault runs after every applied config, so the module and frequency rows
                    // return to the need_input placeholder and the type row takes the first
                    // category.
                    setConfigs(simpleNaviResponse);
                    setDefault();
                });
            }

            @Override
            public void onFailure(Throwable t, String rawJsonData) {
                SytarenDialogUtil.dismiss();
                L.d(TAG, "onFailure   rawJsonData == " + rawJsonData);
                CToast.show(R.string.commuting_reminder_get_data_failure);
            }
        });
        feedBackHttp.post();
    }

    /**
     * 格式化当前时间
     * eg: 1992-09-22 21:31:29
     *
     * @return String
     */
    private String getCurrentFormatTime() throws ParseException {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * Goes back through the phone implementation when the context is an Activity, and through the
     * mirror layer manager otherwise. This is the same choice isOnPhone makes, but without the
     * null check.
     */
    private final Runnable mRunnable = () -> {
        if (getContext() instanceof Activity) {
            LayerManager.get().getPhoneImpl().pressMirrorBack();
        } else {
            LayerManager.get().pressMirrorBack();
        }
    };


    /**
     * The single-click listener is shared by the submit button and the three selector rows, and
     * dispatches on the clicked view's id.
     */
    private final OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            // The rl_left id goes back the same way as onClickTitleBack.
            if (id == R.id.rl_left) {
                //返回
                if (isOnPhone()) LayerManager.get().getPhoneImpl().pressMirrorBack();
                else LayerManager.get().pressMirrorBack();
            } else if (id == R.id.btn_submit) {
                //提交
                if (NetUtils.isOpenNetWork(getContext())) {
                    submitFeedBack();
                } else {
                    CToast.show(R.string.stander_network_avoid);
                }
            } else if (id == R.id.layout_select1) {
                // The keyboard is hidden before a dialog opens so it does not cover the list.
                hideInput();
                showSelectDialog1();
            } else if (id == R.id.layout_select2) {
                hideInput();
                showSelectDialog2();
            } else if (id == R.id.layout_select3) {
                hideInput();
                showSelectDialog3();
            }
        }
    };
    private final FootMarkCheckNetWorkView.OnRefreshActionListener onRefreshActionListener = ()-> getConfigData();

    @Override
    public void onClickTitleBack() {
        if (isOnPhone()) LayerManager.get().getPhoneImpl().pressMirrorBack();
        else LayerManager.get().pressMirrorBack();
    }

    @Override
    public void onClickTitleDone(boolean isBackMirror) {
        // The current foreground activity is looked up here, not the layer's own context.
        Activity activity = CheckFrontAppUtils.getCurrentActivity();
        // When the call asks to go back to the mirror and BaseProjectableActivity also reports
        // back-mirror, the user is only told to operate the phone and nothing is opened.
        if (isBackMirror && BaseProjectableActivity.isBackMirror()) {
            MToast.show(R.string.please_operation_phone);
            return;
        }
        // The help page is opened with ACTION_VIEW only when the foreground activity is a
        // BaseActivity; otherwise the tap does nothing.
        if (activity instanceof BaseActivity) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.vendor-help.example/jump/qiyuhelpForClient"));
            activity.startActivity(intent);
            // The intent has already been started by this point. For a back-mirror call, a
            // non-showing activity gets a toast asking to bring the app to the front. A showing
            // one gets the operate-on-phone toast and a screen wake.
            if (isBackMirror) {
                if (!((BaseActivity) activity).isShowing()) {
                    MToast.show(String.format(activity.getString(net.fennora.sytaren.common.R.string.switch_front_and_retry), activity.getString(net.fennora.sytaren.common.R.string.app_name)));
                    return;
                }
                MToast.show(R.string.please_operation_phone);
                ((BaseActivity)activity).lightScreenAndDarkLater();
            }
        }
    }

    @Override
    public void onClickTitleCancel() {

    }

    @Override
    public boolean onBackPressed() {
        // Returns false without handling the back press itself.
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Both text fields share the same hint color, text color and input background. All three
        // selector rows share one background, with labels in c_t12 and chosen values in c_t13.
        mEtFeedContent.setHintTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t13));
        mEtFeedContent.setTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t12));
        mEtFeedContent.setBackground(theme.drawable(getContext(), R.drawable.bg_feedback_input));
        mEtContact.setHintTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t13));
        mEtContact.setTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t12));
        mEtContact.setBackground(theme.drawable(getContext(), R.drawable.bg_feedback_input));
        mBtnSubmit.setBackground(theme.drawable(getContext(), net.fennora.sytaren.navi.R.drawable.theme_bg_radius_3_button));
        mBtnSubmit.setTextColor(theme.color(net.fennora.sytaren.navi.R.color.c_t3));
        mViewSelect1.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        mViewSelect2.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        mViewSelect3.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        tvMainSelect1.setTextColor(theme.color(R.color.c_t12));
        tvSecondSelect1.setTextColor(theme.color(R.color.c_t13));
        tvMainSelect2.setTextColor(theme.color(R.color.c_t12));
        tvSecondSelect2.setTextColor(theme.color(R.color.c_t13));
        tvMainSelect3.setTextColor(theme.color(R.color.c_t12));
        tvSecondSelect3.setTextColor(theme.color(R.color.c_t13));
    }


    /**
     * Passing true hides the frequency row with GONE, which also makes submitFeedBack skip the
     * frequency check and leave the frequency out of the request. It also switches the content
     * hint between the two feedback hints.
     */
    private void swtichFeedbackType(boolean isSuggestion) {
        mViewSelect3.setVisibility(isSuggestion ? View.GONE : View.VISIBLE);
        mEtFeedContent.setHint(isSuggestion ? R.string.feedback_content_hint_new_type1 : R.string.feedback_content_hint_new_type2);
    }

    /**
     * A null config leaves all three lists as they were. Otherwise each list is cleared and
     * refilled in the server's order, with every item unselected.
     */
    private void setConfigs(FeedBackConfigResponse config) {
        if (config != null) {
            feedbackTypes.clear();
            for (String type : config.getConfigs().getCATEGORY()) {
                feedbackTypes.add(new MirrorSingleSelectStandardDialog.Item(type, false));
            }

            feedbackModules.clear();
            for (String type : config.getConfigs().getMODULE()) {
                feedbackModules.add(new MirrorSingleSelectStandardDialog.Item(type, false));
            }

            feedbackFreqs.clear();
            for (String type : config.getConfigs().getFREQ()) {
                feedbackFreqs.add(new MirrorSingleSelectStandardDialog.Item(type, false));
            }
        }
    }

    /**
     * The type row shows the first category only when one exists; otherwise it keeps its current
     * text. The module and frequency rows always reset to the need_input placeholder, which
     * submitFeedBack treats as not chosen.
     */
    private void setDefault(){
        if (feedbackTypes.size() > 0) {
            tvSecondSelect1.setText(feedbackTypes.get(0).getTitle());
        }
        tvSecondSelect2.setText(getContext().getString(R.string.need_input));
        tvSecondSelect3.setText(getContext().getString(R.string.need_input));
    }
    private void hideInput(){
        // The content field's window token is used; both text fields are in the same window, so
        // this hides the keyboard whichever field has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mEtFeedContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSelectDialog1() {
        // When the factory returns null, no dialog is shown and the row keeps its text.
        MirrorSingleSelectStandardDialog dialog = DialogFactory.createDialog(getContext(), MirrorSingleSelectStandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(R.string.feedback_type);
            dialog.setData(feedbackTypes);
            dialog.setSingleClickSelected(true);
            // Picking an item shows its title. The frequency row stays hidden only when the title
            // equals the feedback_for_suggestions string; any other type shows the row and makes
            // it required.
            dialog.setOnSelectedListener(item -> {
                if (item != null) {
                    String title = item.getTitle();
                    tvSecondSelect1.setText(title);
                    swtichFeedbackType(TextUtils.equals(title, getContext().getString(R.string.feedback_for_suggestions)));
                }
            });
            dialog.show();
        }
    }

    private void showSelectDialog2() {
        MirrorSingleSelectStandardDialog dialog = DialogFactory.createDialog(getContext(), MirrorSingleSelectStandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(R.string.feedback_function);
            // The module list is capped at half of ScreenParams.getFullScreenMax(), so a long
            // module list scrolls inside the dialog.
            dialog.setHeight(ScreenParams.getFullScreenMax() / 2);
            dialog.setData(feedbackModules);
            dialog.setSingleClickSelected(true);
            dialog.setOnSelectedListener(item -> {
                if (item != null) {
                    String title = item.getTitle();
                    tvSecondSelect2.setText(title);
                }
            });
            dialog.show();
        }
    }

    private void showSelectDialog3() {
        MirrorSingleSelectStandardDialog dialog = DialogFactory.createDialog(getContext(), MirrorSingleSelectStandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(R.string.feedback_happen_probability);
            dialog.setData(feedbackFreqs);
            dialog.setSingleClickSelected(true);
            // The chosen frequency title replaces the placeholder, so submitFeedBack accepts this
            // row and sends the title as the frequency.
            dialog.setOnSelectedListener(item -> {
                if (item != null) {
                    String title = item.getTitle();
                    tvSecondSelect3.setText(title);
                }
            });
            dialog.show();
        }
    }
}
