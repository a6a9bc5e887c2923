/*
 * Shows a feedback form with three pickers (type, module, frequency), a free-text message and a
 * contact field, and posts the filled form to a server. When the view is built, assignViews starts
 * a network fetch of the picker options and at once fills the pickers from the copy cached in
 * shared preferences, so they work offline once a config has been loaded. A successful fetch
 * overwrites that cache and refills the lists on the UI thread. Picking a type decides whether the
 * frequency picker is shown, and submitFeedBack reads the picker labels and text fields, validates
 * them in order, sends them, and closes the screen shortly after success. newInstance hands out
 * one shared static instance, which onDestroyView clears.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.fennora.sytaren.common.ScreenParams;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.dialog.SingleSelectStandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.FeedBackHttp;
import net.fennora.sytaren.common.httpapi.request.FeedBackConfigRequest;
import net.fennora.sytaren.common.httpapi.request.FeedBackRequest;
import net.fennora.sytaren.common.httpapi.response.FeedBackConfigResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.CommonTitleView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.footmark.view.FootMarkCheckNetWorkView;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.utils.RegexValidateUtils;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONObject;

public final class FeedBack extends BaseSystemFragment implements CommonTitleView.OnTitleClickListener {
    /**
     * Shared instance handed out by newInstance; onDestroyView resets it to null, so the next call
     * builds a new fragment instead of one whose views are gone.
     */
    protected static FeedBack INSTANCE;

    protected EditText mEtFeedContent;
    protected EditText mEtContact;
    private LinearLayout llRoot;
    private boolean isRequest = false;
    private FootMarkCheckNetWorkView mCheckNetWork;
    protected Button mBtnSubmit;
    private CommonTitleView mCtv_title;
    private TextView mTvOnLine;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * is used only to post mRunnable after a successful submit.
     */
    private Handler mHandler = new Handler();
    /**
     * Option lists backing the three single-select dialogs, filled by setConfigs with every item
     * unselected; setDefault reads the first entry of feedbackTypes.
     */
    private ArrayList<SingleSelectStandardDialog.Item> feedbackTypes = new ArrayList<>();
    private ArrayList<SingleSelectStandardDialog.Item> feedbackModules = new ArrayList<>();
    private ArrayList<SingleSelectStandardDialog.Item> feedbackFreqs = new ArrayList<>();


    public static FeedBack newInstance() {
        return newInstance(null);
    }

    /**
     * Closes the screen through the host activity's back handling; posted 100 ms after the success
     * toast and dialog dismissal.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(mFragmentActivity != null) {
                mFragmentActivity.onBackPressed();
            }
        }
    };

    /**
     * Creates the instance only when none exists; a non-null bundle replaces its arguments, while
     * a null bundle keeps whatever arguments it already had, so newInstance() never changes them.
     */
    public static FeedBack newInstance(Bundle bundle) {
        if(INSTANCE == null) {
            INSTANCE = new FeedBack();
        }
        if (bundle != null) {
            INSTANCE.setArguments(bundle);
        }
        return INSTANCE;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_system_feedback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(INSTANCE != null) {
            INSTANCE = null;
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void assignViews(View view) {
        llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        mEtFeedContent = (EditText) view.findViewById(R.id.et_feed_content);
        // While the message box holds more text than fits, a touch asks the parent not to
        // intercept, so dragging scrolls the text rather than the enclosing layout; ACTION_UP
        // allows interception again. Returning false lets the EditText still handle the event
        // itself.
        mEtFeedContent.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.et_feed_content && canVerticalScroll(mEtFeedContent)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
        mEtContact = (EditText) view.findViewById(R.id.et_contact);
        mCheckNetWork = (FootMarkCheckNetWorkView) view.findViewById(R.id.check_net_work);
        // The cast requires the host activity to be a BaseActivity; its connection state is passed
        // to onEasyConnect.
        onEasyConnect(((BaseActivity)mActivity).notVirtualMapModeConnected());
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        mCtv_title = (CommonTitleView) view.findViewById(R.id.ctv_title);
        // The title view's done slot holds the online-service action; it is only tinted when
        // present.
        mTvOnLine = (TextView) mCtv_title.findViewById(R.id.tv_done);
        if(mTvOnLine != null) {
            mTvOnLine.setTextColor(mActivity.getResources().getColorStateList(R.color.selector_custom_text));
        }
        initPageTitle();
        autoLayout(false);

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
        // When Config.isMotoOrEasyRide() is true all three pickers are hidden; submitFeedBack then
        // skips their checks, since those test visibility, and sends the app name as the module.
        if (Config.isMotoOrEasyRide()) {
            mViewSelect1.setVisibility(View.GONE);
            mViewSelect2.setVisibility(View.GONE);
            mViewSelect3.setVisibility(View.GONE);
        }

        getConfigData();
        // Seeds the pickers from the cached JSON while the fetch above is still in flight; when
        // this yields null, setConfigs leaves the lists unchanged until the network reply arrives.
        FeedBackConfigResponse feedbackConfig = GsonUtils.fromJson(SpUtil.getString(getContext(), "sp_feedback_configs", null), FeedBackConfigResponse.class);
        setConfigs(feedbackConfig);
        setDefault();
        // Starts with the frequency picker hidden and the first content hint shown.
        swtichFeedbackType(true);
    }

    /**
     * Sets the message box height from one of two dimension resources; assignViews passes false,
     * giving the x420 value.
     */
    private void autoLayout(boolean isLarge) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEtFeedContent.getLayoutParams();
        if (isLarge) {
            layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.x350);
        } else {
            layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.x420);
        }
    }

    private void initPageTitle() {
        mCtv_title.setCancelVisible(true);
        mCtv_title.setTitleText(mStringBean.system_feed_back_text);
        mCtv_title.setTvDoneText(R.string.service_online);
        // The online-service action is hidden when either Config check in this condition is true.
        if(Config.isFord() || Config.isMotoOrEasyRide()) {
            mCtv_title.setTvDoneInvisible();
        } else {
            mCtv_title.setTvDoneVisible();
        }
    }

    @Override
    public void registListener() {
        // Submit and the three pickers share one listener that dispatches on view id; title clicks
        // go to this fragment's OnTitleClickListener methods.
        mBtnSubmit.setOnClickListener(mSingleClickListener);
        mCtv_title.setOnTitleClickListener(this);
        mViewSelect1.setOnClickListener(mSingleClickListener);
        mViewSelect2.setOnClickListener(mSingleClickListener);
        mViewSelect3.setOnClickListener(mSingleClickListener);

        mCheckNetWork.setOnRefreshListener(onRefreshActionListener);
    }

    @Override
    public void doAction() {

    }


    /**
     * Reports whether the text overflows the visible area and can scroll. scrollRange is the full
     * text layout height, scrollExtent the height inside compound padding. Example: text 600 px,
     * extent 400 px gives a difference of 200, and any scrollY from 0 to 200 returns true; text
     * 300 px in 400 px gives -100, and scrollY 0 fails both tests (0 > 0, 0 < -101), returning
     * false. getLayout() must be non-null, which holds once the text has been laid out.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //文字的高度
        int scrollRange = editText.getLayout().getHeight();
        //控件内容的可显示高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //超出部分的高度
        int scrollDifference = scrollRange - scrollExtent;
        // Text that exactly fills the box has nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        } else {
            //向下滚动三角箭头方向为正，向上为负
            return (scrollY > 0) || (scrollY < scrollDifference - 1);
        }
    }

    /**
     * Reports the back press as not handled by this fragment.
     */
    @Override
    public boolean onBackPressed() {
        // 返回键
        return false;
    }

    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // rl_left closes the screen; submit checks connectivity first so no request is built
            // offline; each picker hides the keyboard before opening its dialog.
            int vId = v.getId();
            if(vId == R.id.rl_left) {
                if(mFragmentActivity != null) {
                    mFragmentActivity.onBackPressed();
                }
            } else if (vId == R.id.btn_submit) {
                if(getActivity() != null && NetUtils.isOpenNetWork(getActivity())) {
                    submitFeedBack();
                } else {
                    CToast.show(R.string.stander_network_avoid);
                }
            } else if (vId == R.id.layout_select1) {
                hideInput();
                showSelectDialog1();
            } else if (vId == R.id.layout_select2) {
                hideInput();
                showSelectDialog2();
            } else if (vId == R.id.layout_select3) {
                hideInput();
                showSelectDialog3();
            }
        }
    };

    /**
     * Validates in this order and stops at the first failure with a toast: module chosen (only
     * while its picker is visible), frequency chosen (likewise), message non-empty, contact.
     * Contact is required: an empty one falls through to the final feedback_request_contact toast
     * without sending, and a non-empty one must pass the phone, email or QQ check. Example:
     * message "app freezes" with contact "abc" fails all three checks, shows
     * feedback_error_contact and focuses the contact field.
     */
    private void submitFeedBack() {
        // Testing visibility lets hidden pickers, which are never filled, skip this requirement.
        if (TextUtils.isEmpty(tvSecondSelect2.getText().toString().trim()) && mViewSelect2.getVisibility() == View.VISIBLE) {
            CToast.show(R.string.feedback_request_fuction);
            // 功能模块
            return;
        }
        if (TextUtils.isEmpty(tvSecondSelect3.getText().toString().trim()) && mViewSelect3.getVisibility() == View.VISIBLE) {
            CToast.show(R.string.feedback_request_happen_probability);
            return;
        }
        final String feedContent = mEtFeedContent.getText().toString().trim();
        final String contact = mEtContact.getText().toString().trim();

        if(TextUtils.isEmpty(feedContent)) {
            //请填写您的留言内容!
            CToast.show(R.string.feedback_request_content);
            mEtFeedContent.requestFocus();
            return ;
        }
        // The request is built and posted only inside this branch.
        if(!TextUtils.isEmpty(contact)) {
            if (!RegexValidateUtils.checkCellphone(contact) && !RegexValidateUtils.checkEmail(contact) && !RegexValidateUtils.checkQQ(contact)) {
                CToast.show(R.string.feedback_error_contact);
                mEtContact.requestFocus();
                return;
            }
            try {
                // The progress dialog opened here is dismissed in both callbacks, on the UI
                // thread.
                SytarenDialogUtil.show(getString(R.string.feedback_uploading));
                FeedBackHttp http = new FeedBackHttp();
                FeedBackRequest request = new FeedBackRequest();
                // Timestamp text in the pattern "yyyy-MM-dd HH:mm:ss" from getCurrentFormatTime.
                request.setTime(getCurrentFormatTime());
                request.setAction_name("submit");
                FeedBackRequest.Data data = new FeedBackRequest.Data();
                // Category is the type label as displayed, which setDefault seeds with the first
                // configured type.
                data.setCategory(tvSecondSelect1.getText().toString().trim());
                String module = Config.isMotoOrEasyRide() ? getString(R.string.app_name) : tvSecondSelect2.getText().toString().trim();
                data.setModule(module);
                // Frequency is only sent while its picker is visible, that is for a non-suggestion
                // type in builds that show the pickers; otherwise the field stays unset.
                if (mViewSelect3.getVisibility() == View.VISIBLE) {
                    data.setFreq(tvSecondSelect3.getText().toString().trim());
                }
                data.setContent(feedContent);
                data.setContract(contact);
                request.setData(data);
                http.setBody(request);
                http.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
                    @Override
                    public void onSuccess(Object responseObject, String rawJsonData) {
                        // The reply may arrive after the fragment has detached, when getActivity()
                        // is null and nothing is shown; UI work is posted with runOnUiThread.
                        if(getActivity() == null) {
                            return ;
                        }
                        getActivity().runOnUiThread(() -> {
                            CToast.show(R.string.feedback_success_submit);
                            SytarenDialogUtil.dismiss();
                            mHandler.postDelayed(mRunnable, 100);
                        });
                    }

                    @Override
                    public void onFailure(Throwable error, String rawJsonData) {
                        if(getActivity() == null) {
                            return ;
                        }
                        getActivity().runOnUiThread(() -> {
                            try {
                                // The error body is read as JSON with an integer "code": 1010
                                // selects feedback_content_invalid, any other code the generic
                                // failure text. If the body cannot be parsed or lacks "code", the
                                // exception is logged and no toast appears, but the dialog is
                                // still dismissed because dismiss follows the try.
                                JSONObject response = new JSONObject(rawJsonData);
                                int code = response.getInt("code");
                                if (code == 1010) {
                                    CToast.show(R.string.feedback_content_invalid);
                                } else {
                                    CToast.show(R.string.feedback_failure_submit);
                                }
                            } catch (Exception e) {
                                L.e(getSelfTag(), e);
                            }
                            SytarenDialogUtil.dismiss();
                        });
                    }
                });
                http.post();
            } catch (ParseException e) {
                L.e(getSelfTag(), e);
            }
            return ;
        }
        CToast.show(R.string.feedback_request_contact);
    }

    /**
     * The network-check view's refresh action re-runs the config fetch.
     */
    FootMarkCheckNetWorkView.OnRefreshActionListener onRefreshActionListener = ()->{
        getConfigData();
    };

    /**
     * Offline, only decides the no-network state: shown when nothing is cached, hidden when a
     * cached config exists, and no request is sent. Online, hides that state and posts a "config"
     * request; success caches the reply under sp_feedback_configs and refills the pickers, failure
     * logs the raw body and toasts the error message.
     */
    private void getConfigData() {
        if (! NetUtils.isOpenNetWork(getActivity())) {
            String configs = SpUtil.getString(getActivity(), "sp_feedback_configs", "");
            if (TextUtils.isEmpty(configs)) {
                mCheckNetWork.notOpenNetWork();
            } else {
                mCheckNetWork.hide();
            }
            return;
        }
        mCheckNetWork.hide();
        FeedBackHttp http = new FeedBackHttp();
        FeedBackConfigRequest request = new FeedBackConfigRequest();
        request.setAction_name("config");
        http.setBody(request);
        http.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(Object responseObject, String rawJsonData) {
                // The cache is written before the activity check, so the config is kept even if
                // the fragment has already detached.
                SpUtil.put(getContext(), "sp_feedback_configs", GsonUtils.toJson(responseObject));
                // setConfigs and setDefault are both posted to the UI thread, so the lists the
                // dialogs read from only change on that thread.
                if(getActivity() == null) {
                    return ;
                }
                getActivity().runOnUiThread(() -> {
                    setConfigs((FeedBackConfigResponse) responseObject);
                    setDefault();
                });
            }
            @Override
            public void onFailure(Throwable error, String rawJsonData) {
                L.d(getSelfTag(), "onFailure   rawJsonData == " + rawJsonData);
                CToast.show(error.getMessage());
            }
        });
        http.post();
    }

    /**
     * 格式化当前时间
     *
     * @return 当前时间
     */
    private String getCurrentFormatTime() throws ParseException {
        // 获取当前的日期
        Date date = new Date();
        String strDate = String.valueOf(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Hours are 24-hour, so 2:05:07 pm is written 14:05:07; default locale and time zone
        // apply.
        return simpleDateFormat.format(date);
    }

    @Override
    public String getSelfTag() {
        // Tag used for this fragment's log output.
        return FeedBack.class.getSimpleName();
    }

    @Override
    public void onClickTitleBack() {
        if(mFragmentActivity != null) {
            mFragmentActivity.onBackPressed();
        }
    }

    @Override
    public void onClickTitleCancel() {

    }

    /**
     * Online-service action. With isProjection set and BaseProjectableActivity.isBackMirror()
     * true, it only asks the user to operate on the phone. Otherwise it opens a web page with
     * ACTION_VIEW; in projection mode it then either asks to bring the app to the front and retry,
     * when the host BaseActivity is not showing, or shows the phone prompt and calls
     * lightScreenAndDarkLater.
     */
    @Override
    public void onClickTitleDone(boolean isProjection) {
        if(isProjection && BaseProjectableActivity.isBackMirror()) {
            MToast.show(R.string.please_operation_phone);
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://www.vendor.example/jump/qiyuhelpForClient");
        intent.setData(content_url);
        startActivity(intent);

        if (isProjection) {
            if (mActivity instanceof BaseActivity && !((BaseActivity) mActivity).isShowing()) {
                MToast.show(String.format(mActivity.getString(net.fennora.sytaren.common.R.string.switch_front_and_retry),
                        mActivity.getString(net.fennora.sytaren.common.R.string.app_name)));
                return;
            }
            MToast.show(R.string.please_operation_phone);
            ((BaseActivity) mActivity).lightScreenAndDarkLater();
        }
    }

    /**
     * Re-applies theme colours and backgrounds to the root, the three pickers, the title and both
     * text fields; relies on assignViews having run.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        llRoot.setBackgroundColor(theme.color(R.color.C_Main_BG));

        mViewSelect1.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        mViewSelect2.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        mViewSelect3.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));

        mCtv_title.onThemeChanged(theme);

        mEtFeedContent.setHintTextColor(theme.color(R.color.C_Text_Scend));
        mEtFeedContent.setTextColor(theme.color(R.color.C_Text_Main));

        mEtContact.setHintTextColor(theme.color(R.color.C_Text_Scend));
        mEtContact.setTextColor(theme.color(R.color.C_Text_Main));
    }

    private View mViewSelect1;
    private View mViewSelect2;
    private View mViewSelect3;
    private TextView tvMainSelect1;
    private TextView tvMainSelect2;
    private TextView tvMainSelect3;
    private TextView tvSecondSelect1;
    private TextView tvSecondSelect2;
    private TextView tvSecondSelect3;


    /**
     * true hides the frequency picker and uses the first hint; false shows it with the second.
     * That visibility also decides whether submitFeedBack checks and sends the frequency.
     */
    private void swtichFeedbackType (boolean suggestion) {
        mViewSelect3.setVisibility(suggestion ? View.GONE : View.VISIBLE);
        mEtFeedContent.setHint(suggestion ? R.string.feedback_content_hint_new_type1 : R.string.feedback_content_hint_new_type2);
    }


    /**
     * Each list is cleared before refilling, so repeated calls (cache, then network) never
     * duplicate entries. A null response leaves the lists as they are; a non-null one needs
     * getConfigs() and its three lists to be non-null.
     */
    private void setConfigs(FeedBackConfigResponse configs) {
        if (configs != null) {
            feedbackTypes.clear();
            for (String category : configs.getConfigs().getCATEGORY()) {
                feedbackTypes.add(new SingleSelectStandardDialog.Item(category, false));
            }
            feedbackModules.clear();
            for (String module : configs.getConfigs().getMODULE()) {
                feedbackModules.add(new SingleSelectStandardDialog.Item(module, false));
            }
            feedbackFreqs.clear();
            for (String freq : configs.getConfigs().getFREQ()) {
                feedbackFreqs.add(new SingleSelectStandardDialog.Item(freq, false));
            }
        }
    }


    /**
     * Sets the category label to the first type when any exist, and leaves module and frequency
     * blank with a hint so the user must pick them while visible. It does not change
     * frequency-picker visibility, and runs again after every network refill.
     */
    private void setDefault() {
        if (feedbackTypes.size() > 0) {
            tvSecondSelect1.setText(feedbackTypes.get(0).getTitle());
        }
        tvSecondSelect2.setHint(getString(R.string.need_input));
        tvSecondSelect3.setHint(getString(R.string.need_input));
    }

    /**
     * Hides the keyboard using the message box's window token.
     */
    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtFeedContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The factory may return null, in which case nothing is shown. A pick sets the label and
     * switches mode: suggestion mode only when the title equals the feedback_for_suggestions
     * string, so that title hides the frequency picker and any other title shows it.
     */
    private void showSelectDialog1() {
        SingleSelectStandardDialog dialog = VirtualDialogFactory.create(SingleSelectStandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(R.string.feedback_type);
            dialog.setData(feedbackTypes);
            dialog.setSingleClickSelected(true);
            dialog.setOnSelectedListener(item -> {
                if (item != null) {
                    String title = item.getTitle();
                    tvSecondSelect1.setText(title);
                    swtichFeedbackType(TextUtils.equals(title, getString(R.string.feedback_for_suggestions)));
                }
            });
            dialog.show();
        }
    }

    private void showSelectDialog2() {
        SingleSelectStandardDialog dialog = VirtualDialogFactory.create(SingleSelectStandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(R.string.feedback_function);
            // Half the value from ScreenParams.getFullScreenMax(), by integer division: 1920 gives
            // 960, 1081 gives 540.
            dialog.setHeight(ScreenParams.getFullScreenMax() / 2);
            dialog.setData(feedbackModules);
            dialog.setSingleClickSelected(true);
            dialog.setOnSelectedListener(item -> {
                if (item != null) {
                    tvSecondSelect2.setText(item.getTitle());
                }
            });
            dialog.show();
        }
    }

    /**
     * Frequency dialog; the chosen title becomes the label that submitFeedBack checks and sends.
     */
    private void showSelectDialog3() {
        SingleSelectStandardDialog dialog = VirtualDialogFactory.create(SingleSelectStandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(R.string.feedback_happen_probability);
            dialog.setData(feedbackFreqs);
            dialog.setSingleClickSelected(true);
            dialog.setOnSelectedListener(item -> {
                if (item != null) {
                    tvSecondSelect3.setText(item.getTitle());
                }
            });
            dialog.show();
        }
    }
}
