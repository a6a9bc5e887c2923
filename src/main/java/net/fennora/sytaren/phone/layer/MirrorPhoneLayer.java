/*
 * Drives a phone screen with three tabs, call history, dial pad and contacts, shown as children of
 * one ViewAnimator. onCreate registers the layer with the call-log and contact helper singletons,
 * builds the views, then wires the input and dial-pad listeners. Each tab change goes through
 * checkPage2, which checks permissions and starts an asynchronous load. The helpers answer through
 * loadCallLogSuccess/Fail and loadContactsSuccess/Fail, and these fill the shared lists and call
 * showState to pick the visible child. Digits typed on the dial view pass through a TextWatcher
 * into filterContacts, which runs a T9 search and swaps the tab bar for a result list. Recognized
 * voice phrases click the matching tab.
 */
package net.fennora.sytaren.phone.layer;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.LayerPhoneTitleView;
import net.fennora.sytaren.common.base.mirror.PhoneBaseLayer;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.phone.adapter.LayerPhoneCallLogAdapter;
import net.fennora.sytaren.phone.adapter.LayerPhoneContactAdapter;
import net.fennora.sytaren.phone.helper.CallLogHelper;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.phone.listener.LoadCallLogListener;
import net.fennora.sytaren.phone.listener.LoadCustomContactsListener;
import net.fennora.sytaren.phone.model.CallLogUnit;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.utils.PhoneStatUtils;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.phone.view.LetterCustomContactContainer;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.ITxzController;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;
import net.fennora.sytaren.view.NumberKeyboardView;

/**
 * Implements the helpers' load callbacks, the speech controller and the wake-word listener, so
 * this one object receives call-log, contact and voice events.
 */
public class MirrorPhoneLayer extends PhoneBaseLayer
        implements LoadCallLogListener, LoadCustomContactsListener,
                   ITxzController, MVWListener {

    /**
     * Argument key read in initView. A value of 105 opens contacts, 106 opens the dial pad, and
     * any other value, or a missing one (default 107), opens history.
     */
    public static final String KEY_PAGE_TYPE = "KEY_PAGE_TYPE";
    /**
     * The patterns are tested with matches(), so the whole recognized text must equal one
     * alternative; a longer sentence that merely contains a phrase is not handled.
     */
    private static final Pattern hangUpPattern =
            Pattern.compile("退出电话");
    private static final Pattern dialPadPattern =
            Pattern.compile("(拨号键?盘)|(打开拨号盘)");
    private static final Pattern contactsPattern =
            Pattern.compile("(联系人)|(打开联系人)|(查看联系人)|(通讯录)|(打开通讯录)");
    private static final Pattern callLogPattern =
            Pattern.compile("(通话记录)|(打开通话记录)|(最近通话)");
    /**
     * Backs contactAdapter's search list. It is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same object; dialPhone also scans it to find a name for a typed
     * number.
     */
    private final List<CustomContact> contacts = new ArrayList<>();
    private ListView callLogListView;
    private ListView searchContactListView; // 用于显示搜索通讯录的结果
    private LetterCustomContactContainer contactContainer;
    private LayerPhoneCallLogAdapter callLogAdapter;
    private RadioGroup tabGroup;
    private RadioButton historyRadio;
    private RadioButton dialRadio;
    private RadioButton contactRadio;
    private LayerPhoneContactAdapter contactAdapter;
    /**
     * Created once in initView and handed to callLogAdapter; setAdapter clears and refills it in
     * place, and the dial fallbacks read the adapter's item 0 as the most recent entry.
     */
    private ArrayList<CallLogUnit> callLogUnits;
    private ViewAnimator viewAnimator;
    private MirrorCommonEmptyView emptyView;
    private MirrorLoadingView loadingView;
    private LayerPhoneTitleView titleView;
    private EditText inputEdit;
    /**
     * End of the text range most recently changed, written by onTextChanged and restored as the
     * cursor in afterTextChanged.
     */
    private int cursorPos;
    /**
     * Stays null until the history tab is opened; onDestroy uses it to unregister callLogObserver.
     */
    private ContentResolver contentResolver;
    /**
     * Cleared by onPause and set by onResume; the delayed first page load scheduled in initView
     * runs only while it is true.
     */
    private boolean isResumed = true;
    /**
     * Tab chosen from the page type, read later by the delayed initial checkPage2.
     */
    private int checkedTabId = R.id.layer_phone_rb_history;

    protected DialView vDialView;

    /**
     * Registered in onCreate and removed in onDestroy; only the end-of-call event acts, scheduling
     * a call-log reload on the thread pool 100 ms later.
     */
    private final IPhoneListener phoneListener =
        new IPhoneListener() {
            @Override
            public void onPhoneRinging(String callNumber) {
            }

            @Override
            public void onPhoneAnswer(String callNumber) {
            }

            @Override
            public void onPhoneEnd() {
                L.d(TAG(), "onPhoneEnd");
                CBThreadPoolExecutor.getThreadPoolExecutor()
                        .executeDelay(() -> CallLogHelper.getInstance().loadCallLog(getContext()), 100);
            }
        };

    /**
     * Built with no Handler, so onChange is not posted to the main thread; registered on the
     * call-log URI with descendants, so any change under it reloads the list through the helper.
     */
    private ContentObserver callLogObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            L.i(TAG(), "onChange");
            CallLogHelper.getInstance().loadCallLog(getContext());

        }
    };

    /**
     * A null or empty keyword passes null to the T9 parser and counts as not searching. Typing
     * "2", for example, makes isSearching true: the search list appears, the tab bar is hidden and
     * contacts holds the helper's search results. Clearing the input restores the tab bar and the
     * full contact list.
     */
    private void filterContacts(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            CustomContactsHelper.getInstance().parseT9InputSearchContacts(null);
        } else {
            CustomContactsHelper.getInstance().parseT9InputSearchContacts(keywords);
        }
        boolean isSearching = !TextUtils.isEmpty(keywords);
        searchContactListView.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        tabGroup.setVisibility(isSearching ? View.GONE : View.VISIBLE);

        // Cleared before refilling; a null search result leaves the list empty, so the search list
        // shows no rows.
        contacts.clear();
        if(isSearching) {
            List<CustomContact> list = CustomContactsHelper.getInstance().getmSearchContacts();
            if(list != null) {
                contacts.addAll(list);
            }
        } else {
            List<CustomContact> list = CustomContactsHelper.getInstance().getCustomContactList();
            L.i(TAG(), "size=" + list.size());
            contacts.addAll(list);
        }

        // The adapter is null only before initView has built it.
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Long-pressing delete empties the input; the TextWatcher then resets the filter and the
     * title.
     */
    private void clearInputOnLongPress(View view) {
        if (inputEdit.getText().toString().length() > 0) {
            inputEdit.setText("");
        }
    }

    /**
     * With an empty input it dials the given name and number only when both are non-empty,
     * otherwise it does nothing. With typed digits it looks for a contact whose number equals them
     * exactly. Typing 123 with a contact numbered 123 dials with that contact's name; with no
     * match it dials 123 with an empty name.
     */
    public void dialPhone(String inputName, String inputNumber) {
            PhoneStatUtils.onEvent(getContext(), "手动输号");
            String temp = inputEdit.getText().toString();
            if(TextUtils.isEmpty(temp)) {
                if(!TextUtils.isEmpty(inputName) && !TextUtils.isEmpty(inputNumber)) {
                    PhoneUtils.clickCallPhone(getContext(), inputName, inputNumber, 1);
                }
                return;
            }
            String name = "";
            // Both branches dial with an empty name when nothing matches; the size check only
            // skips the loop.
            if (contacts.size() > 0) {
                for (CustomContact info : contacts) {
                    if (info.getNumber() != null && info.getNumber().equals(temp)) {
                        name = info.getName();
                        PhoneUtils.clickCallPhone(getContext(), name, temp, 1);
                        return;
                    }
                }
                PhoneUtils.clickCallPhone(getContext(), name,
                        temp, 1);
            } else {
                PhoneUtils.clickCallPhone(getContext(), name,
                        temp, 1);
            }
    }

    /**
     * Finds the views, builds both adapters over the shared lists, selects the start tab from the
     * arguments, defers the contact container until the animator is measured, and schedules the
     * first page load. The tab listener is attached last.
     */
    public void initView(View view) {
        titleView = view.findViewById(R.id.title_view);
        inputEdit = titleView.getEditText();
        callLogListView = view.findViewById(R.id.layer_lv_call_log);
        viewAnimator = view.findViewById(R.id.view_animator_phone);
        tabGroup = view.findViewById(R.id.layer_phone_rg);
        historyRadio = view.findViewById(R.id.layer_phone_rb_history);
        dialRadio = view.findViewById(R.id.layer_phone_rb_dial);
        contactRadio = view.findViewById(R.id.layer_phone_rb_contact);
        emptyView = view.findViewById(R.id.ll_empty);
        loadingView = view.findViewById(R.id.loading_view);
        // Shown from the start and hidden by whichever load callback answers first.
        loadingView.setVisibility(View.VISIBLE);

        searchContactListView = view.findViewById(R.id.layer_lv_search_contact);

        vDialView = view.findViewById(R.id.layer_rl_dail_layout);

        callLogUnits = new ArrayList<>();
        callLogAdapter = new LayerPhoneCallLogAdapter(getContext(), callLogUnits);
        callLogListView.setAdapter(callLogAdapter);

        contactAdapter = new LayerPhoneContactAdapter(getContext(), contacts, true);
        searchContactListView.setAdapter(contactAdapter);
        contactAdapter.setClearInputListener(this::clearInput); // 设置反向回调以通知外部清空输入框

        Bundle args = getArguments();
        // Any value other than 105 and 106 falls to the history tab.
        int pageType = 107;
        if (args != null) {
            pageType = args.getInt(KEY_PAGE_TYPE, 107);
        }
        int tabToCheck;
        switch (pageType) {
            case 105:
                tabToCheck = R.id.layer_phone_rb_contact;
                break;
            case 106:
                tabToCheck = R.id.layer_phone_rb_dial;
                break;
            default:
                tabToCheck = R.id.layer_phone_rb_history;
                break;
        }
        checkedTabId = tabToCheck;
        // Runs before the change listener is attached at the end of this method, so it does not
        // trigger checkPage2; the delayed post below does the first load.
        tabGroup.check(tabToCheck);
        // The listener removes itself on its first call, so the letter-indexed contact container
        // is built once, sized to the animator's measured width and height. contactContainer stays
        // null until this first layout pass.
        viewAnimator.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    viewAnimator.getViewTreeObserver()
                                                .removeOnGlobalLayoutListener(this);
                                    int width = viewAnimator.getWidth();
                                    int height = viewAnimator.getHeight();
                                    contactContainer = new LetterCustomContactContainer(getContext(), view.findViewById(R.id.layer_lv_call_contact), width, height);
                                }
                            });
        // Waits 350 ms and skips the load if the layer was paused in the meantime.
        view.postDelayed(() -> {
            if (this.isResumed) {
                checkPage2(checkedTabId);
            }
        }, 350L);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        // Input comes from the on-screen dial view, so the system keyboard is kept hidden for the
        // edit text.
        NumberKeyboardView.hideEditTextKeyboard(inputEdit);
    }

    /**
     * Every checked-tab change, whether from a tap, a voice command or tabGroup.check, goes
     * through checkPage2.
     */
    RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            L.e(TAG(), "onCheckedChanged");
                checkPage2(checkedId);
        }
    };

    /**
     * Acts only while the contacts tab is checked, so results that arrive after the user switches
     * tabs change nothing on screen. A non-empty list is handed to the container before showState,
     * which picks child 2 or the empty child 3 from the container's contact count; showView then
     * runs for non-empty lists only.
     */
    @Override
    public void loadContactsSuccess(final List<CustomContact> contactsList) {
        L.i(TAG(), "-----loadContactsSuccess------");
        if (tabGroup.getCheckedRadioButtonId() == R.id.layer_phone_rb_contact) {
            loadingView.setVisibility(View.GONE);
            if (contactsList != null) {
                if (contactsList.size() > 0) {
                    contactContainer.invalidContacts(contactsList);
                }
            }
            showState(R.id.layer_phone_rb_contact);
            if (contactsList != null) {
                if (contactsList.size() > 0) {
                    contactContainer.showView();
                }
            }
        }
    }

    /**
     * Acts only on the contacts tab. Without READ_CONTACTS it shows a permission hint, chosen by
     * Config.isLHU(); with the permission it shows a no-contacts message.
     */
    @Override
    public void loadContactsFail() {
        L.i(TAG(), "-----loadContactsFail------");
            if (tabGroup.getCheckedRadioButtonId() == R.id.layer_phone_rb_contact) {
                loadingView.setVisibility(View.GONE);
                if (!PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CONTACTS)) {
                    emptyView.setContent(Config.isLHU() ? R.string.contact_null_lhu : R.string.contact_null, 3);
                } else {
                    emptyView.setContent(R.string.phone_no_contact, 3);
                }
                showState(R.id.layer_phone_rb_contact);
            }
    }

    /**
     * Switches tabs from outside the layer. It fills contacts from the helper when empty, starts a
     * call-log load when none is cached, maps the type as initView does, and calls checkPage2 at
     * once, without the 350 ms delay or the resume check.
     */
    public void setPageType(int type) {
        if (contacts.size() == 0) {
            filterContacts("");
        }
        if (callLogUnits == null || callLogUnits.size() == 0) {
            CallLogHelper.getInstance().loadCallLog(getContext());
        }
        int tabToCheck;
        switch (type) {
            case 105:
                tabToCheck = R.id.layer_phone_rb_contact;
                break;
            case 106:
                tabToCheck = R.id.layer_phone_rb_dial;
                break;
            default:
                tabToCheck = R.id.layer_phone_rb_history;
                break;
        }
        checkedTabId = tabToCheck;
        checkPage2(tabToCheck);
    }

    /**
     * Removes the selected range if there is one, otherwise the character before the cursor. For
     * text "123" with the cursor at 2, delete(1, 2) leaves "13". Nothing happens with the cursor
     * at 0 or with empty text.
     */
    private void deleteOneChar(View v) {
        if (inputEdit.getText().toString().length() > 0) {
            if (inputEdit.getSelectionEnd() > inputEdit.getSelectionStart()) {
                inputEdit
                        .getText()
                        .delete(inputEdit.getSelectionStart(), inputEdit.getSelectionEnd());
            } else if (inputEdit.getSelectionStart() != 0) {
                inputEdit
                        .getText()
                        .delete(
                                inputEdit.getSelectionStart() - 1, inputEdit.getSelectionStart());
            }
        }
    }

    /**
     * Called back by contactAdapter through setClearInputListener.
     */
    private void clearInput() {
        inputEdit.setText("");
    }

    /**
     * Routes each tab. Contacts and history first need a foreground activity and the matching
     * permission; if either is missing, the failure state is shown at once and a permission
     * request starts. The request's callback acts only if the same tab is still checked. The dial
     * tab needs neither and is shown directly.
     */
    private void checkPage2(int tabId) {
        L.d(TAG(), "checkPage() " + tabId);
        Activity foreground = ActivityStackManager.getInstance().getTopActivity();
        if (tabId == R.id.layer_phone_rb_contact) {
            // A missing foreground activity is treated the same as a missing permission.
            if (foreground == null || !PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CONTACTS)) {
                loadContactsFail();
                PermissionCheck.startCheckPermission(
                        4,
                        (isGrant) -> {
                            if (tabGroup.getCheckedRadioButtonId() == R.id.layer_phone_rb_contact) {
                                if (isGrant) {
                                    CustomContactsHelper.getInstance().startContactsChangeService();
                                    // Before the container is built it is null, so the else branch
                                    // runs and does a normal load.
                                    if (contactContainer != null && contactContainer.isFirstLoad()) {
                                        showState(tabId);
                                        emptyView.setVisible(View.GONE);
                                        loadingView.setVisibility(View.VISIBLE);
                                        CustomContactsHelper.getInstance().loadContactsByForce(true);
                                    } else {
                                        CustomContactsHelper
                                                .getInstance()
                                                .resetConstants();
                                        // Refills the shared list from the helper's current cache
                                        // before the asynchronous reload, whose result arrives in
                                        // loadContactsSuccess.
                                        contacts.clear();
                                        contacts.addAll(CustomContactsHelper.getInstance().getCustomContactList());
                                        CustomContactsHelper.getInstance().loadContacts(getContext(), "");
                                    }
                                } else {
                                    loadContactsFail();
                                }
                            }
                        });
            } else {
                // The same load logic as the granted branch above, run when the permission is
                // already held.
                if (contactContainer != null && contactContainer.isFirstLoad()) {
                    showState(tabId);
                    emptyView.setVisible(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    CustomContactsHelper.getInstance().loadContactsByForce(true);
                } else {
                    CustomContactsHelper
                            .getInstance()
                            .resetConstants();
                    contacts.clear();
                    contacts.addAll(CustomContactsHelper.getInstance().getCustomContactList());
                    CustomContactsHelper.getInstance().loadContacts(getContext(), "");
                }
            }
        } else if (tabId == R.id.layer_phone_rb_history) {
            // Mirrors the contacts path, using READ_CALL_LOG and the call-log helper.
            if (foreground == null || !PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CALL_LOG)) {
                loadCallLogFail();
                PermissionCheck.startCheckPermission(
                        3,
                        (isGrant) -> {
                            if (tabGroup.getCheckedRadioButtonId() == R.id.layer_phone_rb_history) {
                                if (isGrant) {
                                    CallLogHelper.getInstance().loadCallLog(getContext());
                                    contentResolver = getContext().getContentResolver();
                                    // The permission is checked again before the observer is
                                    // registered.
                                    if (contentResolver != null && PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CALL_LOG)) {
                                        contentResolver.unregisterContentObserver(callLogObserver);
                                        contentResolver.registerContentObserver(
                                                CallLog.Calls.CONTENT_URI,
                                                true,
                                                callLogObserver);
                                    }
                                } else {
                                    loadCallLogFail();
                                }
                            }
                        });
            } else {
                CallLogHelper.getInstance().loadCallLog(getContext());
                // Each visit to the history tab replaces any earlier registration of the observer.
                // onDestroy unregisters it through the last resolver stored here.
                contentResolver = getContext().getContentResolver();
                if (contentResolver != null && PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CALL_LOG)) {
                    contentResolver.unregisterContentObserver(callLogObserver);
                    contentResolver.registerContentObserver(
                            CallLog.Calls.CONTENT_URI,
                            true,
                            callLogObserver);
                }
            }
        } else {
            // The dial pad needs no permission or loading, so it is shown directly.
            showState(R.id.layer_phone_rb_dial);
        }
        // RadioGroup ignores check() for the id that is already checked, so when reached from the
        // change listener this does not fire it again.
        tabGroup.check(tabId);
    }

    /**
     * Must run after initView, since it uses inputEdit, titleView and vDialView.
     */
    private void setupListeners() {
        inputEdit.addTextChangedListener(
                        new TextWatcher() {
                            @Override
                            public void beforeTextChanged(
                                    CharSequence s, int start, int count, int after) {
                                L.i(TAG(), "beforeTextChanged" + start + "---" + count + "---" + after);
                            }

                            @Override
                            public void onTextChanged(
                                    CharSequence s, int start, int before, int count) {
                                // Marks the end of the inserted text: inserting "5" at position 3
                                // gives start 3, count 1, so cursorPos is 4.
                                cursorPos = start + count;
                                L.i(TAG(), "onTextChanged=" + start + "---" + before + "---" + count);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Puts the cursor back after the inserted text, then refreshes the
                                // contact filter and switches the title between input and default
                                // mode.
                                inputEdit.setSelection(cursorPos);
                                filterContacts(s.toString());
                                onNumberInput(!TextUtils.isEmpty(s.toString()));
                            }
                        });
        titleView.setOnDeleteClickListener(this::deleteOneChar);
        titleView.setOnDeleteLongClickListener(this::clearInputOnLongPress);
        // A key press inserts its value at the selection start, which fires the TextWatcher above.
        vDialView.setDialViewCallback(new DialView.DiaviewCallback() {
            @Override
            public void addSingleDialCharacter(String value) {
                if (!TextUtils.isEmpty(value)) {
                    inputEdit.getText().insert(inputEdit.getSelectionStart(), value);
                }
            }

            @Override
            public void dial() {
                String temp = inputEdit.getText().toString();
                if (TextUtils.isEmpty(temp)) {
                    CallLogUnit callLogUnit = null;
                    if (callLogAdapter != null) {
                        callLogUnit = (CallLogUnit) callLogAdapter.getItem(0);
                    }
                    if(callLogUnit != null) {
                        String num = callLogUnit.getNumber();
                        inputEdit.setText(num);
                    }
                } else {
                    dialFirstCallLog(MirrorPhoneLayer.this);
                        resetInputField(MirrorPhoneLayer.this);
                }
            }
        });
    }

    /**
     * Left empty; the dial paths read the first entry from callLogAdapter instead.
     */
    @Override
    public void loadFirstCallLog(final CallLogUnit firstCallLogUnit) {
    }

    /**
     * Name and number stay null when the adapter is missing or returns no unit; dialPhone uses
     * them only when the input is empty.
     */
    static void dialFirstCallLog(MirrorPhoneLayer layer) {
        CallLogUnit callLogUnit = null;
        if (layer.callLogAdapter != null) {
            callLogUnit = (CallLogUnit)layer.callLogAdapter.getItem(0);
        }
        String name = null, num = null;
        if(callLogUnit != null) {
            name = callLogUnit.getName();
            num = callLogUnit.getNumber();
        }
        layer.dialPhone(name, num);
    }

    /**
     * Clearing the text fires the TextWatcher, which restores the full contact list and the
     * default title.
     */
    static void resetInputField(MirrorPhoneLayer layer) {
        layer.inputEdit.setText("");
    }

    @Override
    public String TAG() {
        return "MirrorPhoneLayer";
    }

    @Override
    public String[] getBizTypes() {
        return new String[] {"phone_home_page"};
    }

    /**
     * Each phrase matches one pattern in mvwSuccess: the first two match callLogPattern, the third
     * dialPadPattern and the fourth contactsPattern.
     */
    @Override
    public List<String> getMvwWords() {
        return Arrays.asList("最近通话", "通话记录", "拨号键盘", "联系人");
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * The layout is picked from the orientation when the layer is created.
     */
    @Override
    public int getLayoutId() {
        return OrientationManager.get().isLand(getContext()) ? R.layout.layer_phone_main_land :
                R.layout.layer_phone_main_port;
    }

    /**
     * Acts only on the history tab; setAdapter(null) empties the list and shows the empty hint.
     */
    @Override
    public void loadCallLogFail() {
        L.i(TAG(), "-----loadCallLogFail------");
            if (tabGroup.getCheckedRadioButtonId() == R.id.layer_phone_rb_history) {
                loadingView.setVisibility(View.GONE);
                setAdapter(null);
                showState(R.id.layer_phone_rb_history);
            }
    }

    /**
     * Unlike the failure path, this always hides the loading view and refills the list, even on
     * another tab, so history is ready when the user returns; the tab view changes only if history
     * is checked.
     */
    @Override
    public void loadCallLogSuccess(final List<CallLogUnit> list) {
        loadingView.setVisibility(View.GONE);
        L.i(TAG(), "size=========" + list.size());
        setAdapter(list);
        if (tabGroup.getCheckedRadioButtonId() == R.id.layer_phone_rb_history) {
            showState(R.id.layer_phone_rb_history);
        }
    }

    /**
     * BACK is matched before the others. Each action is posted to the view queue, and clicking a
     * radio button goes through tabCheckListener to checkPage2. Returning true marks the text as
     * handled; false leaves it to other handlers.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        if (BACK.matcher(text).matches() || hangUpPattern.matcher(text).matches()) {
            titleView.post(() -> titleView.performBack());
            return true;
        }
        if (dialPadPattern.matcher(text).matches()) {
            tabGroup.post(() -> dialRadio.performClick());
            return true;
        }
        if (contactsPattern.matcher(text).matches()) {
            tabGroup.post(() -> contactRadio.performClick());
            return true;
        }
        if (callLogPattern.matcher(text).matches()) {
            tabGroup.post(() -> historyRadio.performClick());
            return true;
        }
        return false;
    }

    /**
     * Only the contacts tab is reloaded here; history relies on callLogObserver.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        L.d(TAG(), "onActivityResume");
        if (contactRadio.isChecked()) {
            checkPage2(R.id.layer_phone_rb_contact);
        }
    }

    /**
     * The first back press clears typed digits and is consumed; the next one goes to the base
     * layer.
     */
    @Override
    public boolean onBackPressed() {
        Editable e = inputEdit.getText();
        if (e != null && e.length() > 0) {
            inputEdit.setText("");
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * The layer is set as the helpers' listener before initView so that loads started during view
     * setup report back to it; setupListeners needs the views that initView finds.
     */
    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        CallLogHelper.getInstance().setPhoneLoadCallLogListener(this);
        CustomContactsHelper.getInstance().setListener(this);
        initView(view);
        setupListeners();
        PhoneListenerUtils.getInstance(getContext()).addPhoneListener(phoneListener);
    }

    /**
     * Unregisters the observer through the resolver stored by the last history visit, refreshes
     * the page domain and removes the phone listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(callLogObserver);
        }
        MVWPresenter.getInstance().updatePageDomain();
        PhoneListenerUtils.getInstance(getContext()).removePhoneListener(phoneListener);
    }

    /**
     * Switches the title view between input mode and default mode.
     */
    public void onNumberInput(boolean isInput) {
        if (isInput) {
            titleView.showInput();
        } else {
            titleView.showDefault();
        }
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so that the delayed initial load sees the paused state.
        isResumed = false;
        super.onPause();
}

    /**
     * Portrait only. Three buttons and four equal gaps share the container width: a 1080 px
     * container with 200 px buttons gives (1080 - 600) / 4 = 120 px dividers. An empty container
     * rect skips the divider and only logs.
     */
    @Override
    public void onPostCreate() {
        super.onPostCreate();
        // spread the tab buttons evenly with a transparent divider
        if (OrientationManager.get().isPort(getContext())) {
            Rect c = getContainerSize();
            if (!c.isEmpty()) {
                float radioButtonWidth = DimenUtil.getDimension(getContext(), R.dimen.layer_phone_radio_button_width);
                int divider = (int) ((c.width() - radioButtonWidth * 3f) / 4f);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(Color.TRANSPARENT);
                drawable.setSize(divider, divider);
                tabGroup.setDividerDrawable(drawable);
            } else {
                L.ps(TAG(), "onPostCreate() containerSize empty");
            }
        }
    }

    @Override
    public void onResume() {
        // The flag is true both during and after super.onResume.
        this.isResumed = true;
        super.onResume();
        L.e(TAG(), "onResume");
        this.isResumed = true;
        MVWPresenter.getInstance().updatePageDomain();
    }

    /**
     * Reapplies the theme to the child views and tab icons, placing icons left of the text in
     * landscape and above it in portrait. Both adapters are notified so their rows redraw;
     * contactContainer may still be null before the first layout pass.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);

        vDialView.onThemeChanged(theme);
        loadingView.onThemeChanged(theme);

        emptyView.onThemeChanged(theme);
        Drawable historyIcon = theme.drawable(getContext(), R.drawable.theme_ivi_tel_tab_ic_history);
        Drawable dialIcon = theme.drawable(getContext(), R.drawable.theme_ivi_tel_tab_ic_keyboard);
        Drawable contactIcon = theme.drawable(getContext(), R.drawable.theme_ivi_tel_tab_ic_contacts);
        if (OrientationManager.get().isLand(getContext())) {
            historyRadio.setCompoundDrawablesWithIntrinsicBounds(historyIcon, null, null, null);
            dialRadio.setCompoundDrawablesWithIntrinsicBounds(dialIcon, null, null, null);
            contactRadio.setCompoundDrawablesWithIntrinsicBounds(contactIcon, null, null, null);
        } else {
            historyRadio.setCompoundDrawablesWithIntrinsicBounds(null, historyIcon, null, null);
            dialRadio.setCompoundDrawablesWithIntrinsicBounds(null, dialIcon, null, null);
            contactRadio.setCompoundDrawablesWithIntrinsicBounds(null, contactIcon, null, null);
        }
        historyRadio.setTextColor(theme.colorStateList(R.color.theme_color_phone_text));
        dialRadio.setTextColor(theme.colorStateList(R.color.theme_color_phone_text));
        contactRadio.setTextColor(theme.colorStateList(R.color.theme_color_phone_text));

        callLogAdapter.notifyDataSetChanged();
        contactAdapter.notifyDataSetChanged();
        if (contactContainer != null) {
            contactContainer.onThemeChanged(theme);
        }
    }

    /**
     * Refills callLogUnits in place; a null or empty list leaves it empty. The animator child
     * changes only while history is checked: child 3 with the empty hint when nothing is left,
     * otherwise child 0. Unlike showState, it leaves the dial view and the title unchanged.
     */
    public void setAdapter(List<CallLogUnit> unitList) {
        L.i(TAG(), "-----setAdapter------");
        callLogUnits.clear();
        if (unitList != null && !unitList.isEmpty()) {
            CallLogUnit unit = unitList.get(0);
            L.d(TAG(), "last dail number -> " + unit.getNumber());
            callLogUnits.addAll(unitList);
        }
        if (tabGroup.getCheckedRadioButtonId() == R.id.layer_phone_rb_history) {
            if (callLogUnits.size() == 0) {
                viewAnimator.setDisplayedChild(3);
                showEmptyCallLogHint();
            } else {
                emptyView.setVisible(View.GONE);
                viewAnimator.setDisplayedChild(0);
            }
        }
        if (callLogAdapter != null) {
            callLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without READ_CALL_LOG it shows a permission hint, chosen by Config.isLHU(); with the
     * permission it shows a no-call-log message.
     */
    private void showEmptyCallLogHint() {
        if (!PermissionCheck.checkPermissionGrant(Manifest.permission.READ_CALL_LOG)) {
            emptyView.setContent(Config.isLHU() ? R.string.calllog_null_lhu : R.string.calllog_null, 3);
        } else {
            emptyView.setContent(R.string.phone_no_calllog, 3);
        }
    }

    /**
     * Animator children: 0 call log, 1 dial pad, 2 contacts, 3 empty view. In portrait the dial
     * view is visible only on the dial tab. The dial tab keeps the input title and returns early;
     * history and contacts end with the default title; unknown ids return without changes. The
     * contacts branch needs contactContainer, which is built by the first layout pass.
     */
    public void showState(int tabId) {
        if (R.id.layer_phone_rb_history == tabId) {
            if (callLogUnits.size() == 0) {
                viewAnimator.setDisplayedChild(3);
                showEmptyCallLogHint();
            } else {
                emptyView.setVisible(View.GONE);
                viewAnimator.setDisplayedChild(0);
            }
            if (OrientationManager.get().isPort(getContext())) {
                vDialView.setVisibility(View.GONE);
            }
        } else if (R.id.layer_phone_rb_dial == tabId) {
            viewAnimator.setDisplayedChild(1);
            if (OrientationManager.get().isPort(getContext())) {
                vDialView.setVisibility(View.VISIBLE);
            }
            titleView.showInput();
            return;
        } else if (R.id.layer_phone_rb_contact == tabId) {
            if (contactContainer.getContactSize() == 0) {
                viewAnimator.setDisplayedChild(3);
            } else {
                viewAnimator.setDisplayedChild(2);
            }
            if (OrientationManager.get().isPort(getContext())) {
                vDialView.setVisibility(View.GONE);
            }
        } else {
            return;
        }
        titleView.showDefault();
    }

}
