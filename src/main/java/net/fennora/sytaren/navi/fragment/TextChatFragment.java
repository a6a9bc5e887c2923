/*
 * A chat screen for the current voice room that shows the message history in a RecyclerView and
 * lets the user send text or pictures, and shows who is speaking or has come online. A
 * TextChatPresent presenter does the sending, loading and deleting, and calls back through the
 * TextChatView methods here to merge new messages into the shared messages list and refresh the
 * adapter. A flag, atBottom, kept up to date by the scroll listener, decides whether each update
 * scrolls to the last message or shows a "has new" indicator instead. Scroll requests go through a
 * main-looper handler that holds the fragment weakly and merges bursts of them into one delayed
 * scroll.
 */
package net.fennora.sytaren.navi.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.StandardNoTitleDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.dialog.AddPictureDialog;
import net.fennora.sytaren.navi.driver.TextChatPresent;
import net.fennora.sytaren.navi.driver.adapter.TextChatAdapter;
import net.fennora.sytaren.navi.driver.view.TextChatListView;
import net.fennora.sytaren.navi.driver.view.TextChatView;
import net.fennora.sytaren.navi.driver.view.common.TextChatNotificationView;
import net.fennora.sytaren.navi.helper.TextChatHelper;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.utils.TextChatUtils;
import net.fennora.sytaren.navi.view.TextChatTittleBar;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.BitmapCompressUtils;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class TextChatFragment extends BaseFragment implements TextChatListView.OnActionListener, TextChatView, AddPictureDialog.OnActionListener {
    /**
     * What codes for uiHandler; sendMsg posts them with a String payload, and the handler treats
     * MSG_HIDE_PROGRESS and MSG_IMG_LOADED as requests for a delayed scroll to the bottom.
     */
    public static final int MSG_SHOW_PROGRESS = 3;
    public static final int MSG_HIDE_PROGRESS = 4;
    public static final int MSG_IMG_LOADED = 5;
    public static final int MSG_MOVE_TO_BOTTOM = 6;

    /**
     * Request codes that tell onActivityResult whether the result comes from the camera capture or
     * the gallery pick.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1001;
    static final int REQUEST_PHOTO = 1002;
    private final static String TAG = "TextChatFrament";
    public static final int MSG_TOAST_INFO = 1;
    public static String filePath;

    /**
     * Messages kept in sorted order for the adapter; appendMessage adds to the end without
     * sorting, while the other update paths re-sort after merging.
     */
    private List<ITalkieMessage> messages = new ArrayList<>();
    private View rootView;
    private EditText contentEdit;
    private TextChatTittleBar titleBar; // 标题栏
    private RelativeLayout titleBackLayout;
    private TextChatListView chatListView; // 频道消息内容
    private RecyclerView messageList;
    private TextChatAdapter adapter;
    private ImageView sendImage;
    private ImageView deleteImage;
    private ImageView speakView;
    private TextChatNotificationView speakingNotificationView;
    private TextChatNotificationView onlineNotificationView;
    private InputMethodManager inputMethodManager;
    private TextChatPresent presenter;
    private String fromTag;
    private LinearLayoutManager linearLayoutManager;
    /**
     * File passed to the camera as its output target; onActivityResult falls back to it when the
     * result carries no bitmap.
     */
    private File captureFile;
    private Set<IUser> roomMembers;
    /**
     * 对话框
     */
    private StandardNoTitleDialog clearDialog;
    private AddPictureDialog addPictureDialog;

    /**
     * Input limit in weighted units from calcCharLength, where a char above 255 counts 2 and any
     * other char counts 1.
     */
    private int maxCharCount = 320;
    /**
     * 是否在最底部
     */
    private boolean atBottom = true;

    /**
     * 是否等待滚动到底部（用于布局更新后）
     */
    private boolean pendingScrollToBottom = false;

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            fromTag = bundle.getString("from");
        }
        // Switches to resize mode unless the caller is one of the two named screens, so the
        // keyboard shrinks the layout; cleanUp checks the same condition and sets pan mode back.
        if (TextUtils.isEmpty(fromTag) || !"ImMapDriver".equals(fromTag) && !"ImChannelDetailFragment".equals(fromTag)) {
            if (mActivity instanceof BaseActivity) {
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        rootView = inflater.inflate(R.layout.driver_text_chat, null);
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        String userId = Accounts.getUserId(mActivity);
        if (currentRoom != null) {
            if (!currentRoom.isPrivateType() && !TextUtils.isEmpty(userId)) {
                sendMsg(MSG_SHOW_PROGRESS, "");
                try {
                    ImDispatcher.get().userInfo(userId, currentRoom.getId());
                } catch (NumberFormatException e) {
                    L.e(TAG, e);
                }
            } else if (currentRoom.isPrivateType() && !TextUtils.isEmpty(userId)) {
                sendMsg(MSG_SHOW_PROGRESS, "");
                ImDispatcher.get().roomUserList(currentRoom.getId(), currentRoom.getMaxSize(), 0);
            }
        }
        titleBar = rootView.findViewById(R.id.tctb_textchat);
        deleteImage = titleBar.getDeleteImage();
        chatListView = rootView.findViewById(R.id.lv_textchat);
        titleBackLayout = titleBar.findViewById(R.id.rl_title_back);
        sendImage = chatListView.findViewById(R.id.iv_send);
        contentEdit = chatListView.findViewById(R.id.et_textchat_content);
        messageList = chatListView.getListView();
        speakView = chatListView.getSpeehImage();
        speakingNotificationView = rootView.findViewById(R.id.speaking_notification_view);
        onlineNotificationView = rootView.findViewById(R.id.online_notification_view);
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            titleBar.addRoomInfo(room);
        }
        messages.clear();
        if (ImDispatcher.get().getCurrentRoom() == null) {
            onBackPressed();
        }
        adapter = new TextChatAdapter(messages, mActivity, this);
        linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        messageList.setLayoutManager(linearLayoutManager);
        messageList.setAdapter(adapter);
        // Runs before the presenter exists; this works because atBottom starts true, so the branch
        // that reads the presenter's unseen count is not taken.
        moveToBottom();
        setListeners();
        presenter = new TextChatPresent(mActivity, this);
        presenter.init();
        initInputMethod();
        // Applies the current connection state at once, which may disable the input and the send
        // button.
        onEasyConnect(((BaseActivity) mActivity).notVirtualMapModeConnected());

        return rootView;
    }


    /**
     * Handles the back button and the delete-all icon. Back lets the activity navigate first, then
     * runs cleanUp. Delete-all shows a toast when the list is empty; otherwise it opens a confirm
     * dialog, but only when none is already showing.
     */
    private OnSingleClickListener titleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.rl_title_back) {
                if (mActivity instanceof BaseActivity) {
                    mActivity.onBackPressed();
                }
                cleanUp();
            } else if (v.getId() == R.id.iv_textchat_delete_all) {
                if (adapter != null && adapter.getItemCount() == 0) {
                    uiHandler.obtainMessage(MSG_TOAST_INFO, mActivity.getString(R.string.empty_content)).sendToTarget();
                } else {
                    if (clearDialog == null || !clearDialog.isShowing()) {
                        clearDialog = VirtualDialogFactory.create(StandardNoTitleDialog.class);
                        if (clearDialog == null) {
                            return;
                        }
                        if (mActivity != null) {
                            clearDialog.setContent(mActivity.getString(R.string.text_chat_sure_del));
                        }
                        clearDialog.setActionListener(clearDialogListener);
                        clearDialog.show();
                    }
                }
            }
        }
    };

    /**
     * Handles the send button, the microphone icon and taps on the input field. When the input is
     * empty, the send button opens the picture dialog and is disabled; it is enabled again when
     * the dialog is cancelled or a picture or permission result comes back.
     */
    private OnSingleClickListener sendClickListener = new OnSingleClickListener(1500) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.iv_send) {
                String inputText = contentEdit.getText().toString();
                if (TextUtils.isEmpty(inputText)) {
                    hideKeyboard();
                    showAddPictureDialog();
                    sendImage.setEnabled(false);
                    return;
                }
                if (!NetUtils.isOpenNetWork(mActivity)) {
                    uiHandler.obtainMessage(MSG_TOAST_INFO, mActivity.getString(R.string.im_network_error)).sendToTarget();
                    return;
                }
                if (isSelfSilenced()) {
                    return;
                }
                // Text made only of whitespace or newlines is rejected here, but what gets sent is
                // the untrimmed inputText, captured before the field is cleared.
                if (TextUtils.isEmpty(getTrimmedContent(TextChatFragment.this))) {
                    uiHandler.obtainMessage(MSG_TOAST_INFO, mActivity.getString(R.string.send_empty_content)).sendToTarget();
                    return;
                }
                contentEdit.setText(R.string.nullstring);
                ITalkieMessage temp = TextChatUtils.getITalkieMessageAccordingContent(inputText);
                presenter.sendTextChatContent(temp);

            } else if (v.getId() == R.id.iv_speak_view) {
                if (presenter != null) {
                    hideKeyboard();
                    presenter.onDriverMicrophoneClick(Page.MAP_TEXTCHAT);
                }

            } else if (v.getId() == R.id.et_textchat_content) {
                showKeyboard(TextChatFragment.this);
            }

        }

    };


    /**
     * Holds the fragment through a weak reference on the main looper. A toast and a scroll need
     * the fragment to still exist; the progress dialog calls are static and run either way.
     */
    static class TextChatFragmentHandler extends WeakReferenceHandler<TextChatFragment> {

        public TextChatFragmentHandler(TextChatFragment reference) {
            super(reference, Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            TextChatFragment reference = mWeakReferenceInstance.get();
            switch (msg.what) {
                case MSG_TOAST_INFO:
                    if (reference != null) {
                        String info = (String) msg.obj;
                        CToast.show(info);
                    }
                    break;
                case MSG_SHOW_PROGRESS:
                    // Only String payloads show the dialog; sendMsg always passes one, even ""
                    // from onCreateView. Dismissing first keeps a single dialog on screen.
                    if (msg.obj instanceof String) {
                        SytarenDialogUtil.dismiss();
                        SytarenDialogUtil.show((String) msg.obj);
                    }
                    break;
                case MSG_HIDE_PROGRESS:
                    SytarenDialogUtil.dismiss();
                    // 隐藏进度后同样延迟滚动到底部
                case MSG_IMG_LOADED:
                    // Debounce: each request drops the pending scroll and posts a new one for 80
                    // ms later, so a burst of image loads ends in one scroll, 80 ms after the last
                    // request.
                    removeMessages(MSG_MOVE_TO_BOTTOM);
                    sendEmptyMessageDelayed(MSG_MOVE_TO_BOTTOM, 80);
                    break;
                case MSG_MOVE_TO_BOTTOM:
                    if (reference != null) {
                        reference.moveToBottom();
                    }
                    break;
            }
        }
    }

    private Handler uiHandler = new TextChatFragmentHandler(this);

    @Override
    public void sendMsg(int what, String msg) {
        uiHandler.obtainMessage(what, msg).sendToTarget();
    }


    /**
     * Returns true, after showing a toast, only when the room's own user is silenced; with no room
     * or no self it returns false and sending is allowed.
     */
    private boolean isSelfSilenced() {
        boolean silenced = false;
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            IUser self = room.getSelf();
            if (self != null) {
                silenced = self.isSilenced();
                if (silenced) {
                    CToast.show(R.string.had_been_silenced);
                }
            }
        }
        return silenced;
    }


    /**
     * Ignores layout changes while the keyboard is showing, so opening it does not use up the
     * pending scroll.
     */
    private View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        if (!KeyboardStatus.isKeyboardShow()) {
            onLayoutDraw();
        }
    };

    @Override
    public void onLayoutDraw() {
        // Needs both flags. The pending flag is cleared only when a scroll is actually scheduled,
        // so it waits until the user is back at the bottom.
        if (pendingScrollToBottom && atBottom) {
            uiHandler.sendEmptyMessage(MSG_IMG_LOADED);
            pendingScrollToBottom = false;
        }
    }

    /**
     * A tap on a speaking or online notice opens that user's info dialog, but only when the
     * speaker has a non-empty id.
     */
    private TextChatNotificationView.OnActionListener notificationActionListener = iSpeaker -> {
        if (iSpeaker != null && !TextUtils.isEmpty(iSpeaker.getId())) {
            showUserDialog(iSpeaker.getId());
        }
    };

    private void setListeners() {
        titleBackLayout.setOnClickListener(titleClickListener);
        sendImage.setOnClickListener(sendClickListener);
        speakView.setOnClickListener(sendClickListener);
        speakView.setOnLongClickListener(v -> {
            if (presenter != null) {
                presenter.onDriverMicrophoneLongClick(Page.MAP_TEXTCHAT);
            }
            return true;
        });
        contentEdit.addTextChangedListener(textWatcher);
        contentEdit.setFilters(new InputFilter[]{lengthFilter});
        chatListView.setOnRefrashListener(this);
        if (deleteImage != null) {
            deleteImage.setOnClickListener(titleClickListener);
        }
        onlineNotificationView.setActionListener(notificationActionListener);
        speakingNotificationView.setActionListener(notificationActionListener);
        // Gives every row the same top gap from dimension y72. The isAdded check keeps resources
        // from being read while the fragment is detached.
        messageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (TextChatFragment.this.isAdded() && mActivity != null) {
                    outRect.top = (int) mActivity.getResources().getDimension(R.dimen.y72);
                }
            }
        });
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // atBottom is recomputed only when scrolling stops. Reaching the last item hides
                // the new-message indicator and tells the presenter, which otherwise keeps
                // counting unseen messages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        if (isSlideToBottom(recyclerView)) {
                            atBottom = true;
                            if (chatListView != null) {
                                chatListView.hidHasNew();
                            }
                            if (presenter != null) {
                                presenter.moveTobottom();
                            }
                        } else {
                            atBottom = false;
                        }
                        L.d(TAG, "toBottom = " + atBottom);
                    }
                }
            }
        });
        messageList.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * 成员开始说话
     *
     * @param uuid uuid
     */
    @Override
    public void onPlayImStart(String uuid) {
        // Nothing is shown when the dispatcher has no speaking user for this uuid.
        IUser user = ImDispatcher.get().getSpeakingUser(uuid);
        if (user != null) {
            onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user));
        }
    }

    /**
     * 成员说话结束
     */
    @Override
    public void onPlayImEnd() {
        onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAK_FINISH));
    }

    /**
     * 处理房间消息
     *
     * @param imMessage 消息
     */
    @Override
    public void onUpdateRoomMessage(ImMessage imMessage) {
        switch (imMessage.getType()) {
            case MEMBER_SPEAKING:
            case MEMBER_SPEAK_FINISH:
                if (speakingNotificationView != null) {
                    speakingNotificationView.onUpdateRoomMessage(imMessage);
                }
                break;
            case MEMBER_ONLINE:
                // Online notices appear only when the room grants the online-reminder permission.
                // A public room passes them to the presenter; a private room shows them in the
                // online notification view.
                IRoom room = ImDispatcher.get().getCurrentRoom();
                Permission permission = null;
                if (room != null) {
                    permission = room.getPermission();
                }
                if (room != null && permission != null) {
                    if (permission.allowOnlineReminder()) {
                        if (!room.isPrivateType()) {
                            presenter.anchorOnline(imMessage);
                        } else {
                            if (onlineNotificationView != null) {
                                onlineNotificationView.onUpdateRoomMessage(imMessage);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新房间名称
     *
     * @param roomName roomName
     */
    @Override
    public void onUpdateRoomName(String roomName) {
        if (titleBar != null) {
            titleBar.setRoomName(roomName);
        }
    }

    /**
     * 更新房间成员
     *
     * @param onlineCount onlineCount
     */
    @Override
    public void onUpdateRoomMember(String onlineCount) {
        if (titleBar != null) {
            titleBar.setRoomPeople(onlineCount);
        }
    }

    @Override
    public void onVisibilityChangedToUser(boolean visible, boolean invokeHide) {
        super.onVisibilityChangedToUser(visible, invokeHide);
        if (visible && getActivity() instanceof BaseActivity) {
            if (!TextUtils.isEmpty(fromTag) && !"ImMapDriver".equals(fromTag) && !"ImChannelDetailFragment".equals(fromTag)) {
            }
            if (atBottom) {
                moveToBottom();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the notification views and runs cleanUp, which also destroys the presenter,
        // before the base class tears down.
        if (speakingNotificationView != null) {
            speakingNotificationView.onRemove();
        }
        if (onlineNotificationView != null) {
            onlineNotificationView.onRemove();
        }
        cleanUp();
        super.onDestroy();
        if (getActivity() instanceof BaseActivity) {
            if (!TextUtils.isEmpty(fromTag) && !"ImMapDriver".equals(fromTag) && !"ImChannelDetailFragment".equals(fromTag)) {
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void updateList(ITalkieMessage iTalkieMessage) {
        // Records the message's pictures and merges it through TextChatUtils. If the merged
        // message ends up last in the list, it returns without sorting, notifying or scrolling.
        if (adapter != null) {
            adapter.addPic(iTalkieMessage);
        }
        TextChatUtils.updateList(messages, iTalkieMessage);
        if (messages.get(messages.size() - 1).getUuid().toString().equals(iTalkieMessage.getUuid().toString()))
            return;
        // Sorting and notifying are done under the fragment's lock, like the other list updates,
        // and a missing adapter is created on the spot.
        synchronized (this) {
            Collections.sort(messages);
            if (null == adapter) {
                adapter = new TextChatAdapter(messages, mActivity, TextChatFragment.this);
                messageList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            moveToBottom();
        }
    }

    @Override
    public void notifyContent(ITalkieMessage iTalkieMessage) {
        if (adapter != null) {
            adapter.addPic(iTalkieMessage);
        }

        // Refreshes the member set and fills in the message's data from it before the message is
        // appended to the end.
        roomMembers = TextChatHelper.getInstance(mActivity).getMembers();
        TextChatUtils.updateTextChatData(iTalkieMessage, roomMembers);
        appendMessage(iTalkieMessage);
    }

    @Override
    public void notifyContent(List<ITalkieMessage> iTalkieMessages, boolean isLocalMsg) {
        // Handles both local history and load-more pages. Pages are merged and sorted by message
        // order; only local loads scroll to the bottom. An empty non-local page shows a "no more"
        // toast. The pull-to-refresh spinner is always stopped.
        pendingScrollToBottom = isLocalMsg;
        if (adapter != null) {
            adapter.addPic(iTalkieMessages);
        }
        if (iTalkieMessages != null && !iTalkieMessages.isEmpty()) {
            synchronized (this) {
                messages.addAll(iTalkieMessages);
                Collections.sort(messages);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (isLocalMsg) {
                    moveToBottom();
                }
            }
        } else {
            if (!isLocalMsg) {
                uiHandler.obtainMessage(MSG_TOAST_INFO, mActivity.getResources().getString(R.string.not_any_more)).sendToTarget();
            }
        }
        chatListView.OnRefrashComplete();
    }

    @Override
    public void updateListData(String temp, int pro) {
        // Sets the upload progress on every message whose uuid matches temp. It only changes the
        // objects and does not notify the adapter.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ITalkieMessage iTalkieMessage = messages.get(i);
            if (iTalkieMessage.getUuid().equals(temp)) {
                iTalkieMessage.setProgress(pro);
            }
        }
    }

    @Override
    public void retryContent(ITalkieMessage itm, String path) {
        // Finds the stored copy with indexOf, which uses the message's equals method, then copies
        // progress and timestamp into it; unknown messages are ignored.
        int index = messages.indexOf(itm);
        ITalkieMessage temp = index >= 0 ? messages.get(index) : null;
        if (temp != null) {
            temp.setProgress(itm.getProgress());
            temp.setTimestamp(itm.getTimestamp());
        }
    }

    @Override
    public void showUserDialog(String userId) {
        // Shows the progress dialog and hides the keyboard before the presenter loads the user;
        // the presenter ends the dialog through dismissDialog.
        SytarenDialogUtil.show();
        hideKeyboard();
        presenter.showUserInfo(userId);
    }

    @Override
    public void dismissDialog() {
        SytarenDialogUtil.dismiss();
    }

    @Override
    public void moveToBottomByClick() {
        // Setting atBottom first makes moveToBottom scroll instead of showing the new-message
        // indicator again.
        atBottom = true;
        moveToBottom();
    }


    /**
     * 滚动到底部
     *
     * @param linearLayoutManager linearLayoutManager
     * @return boolean
     */
    public boolean isSlideToBottom(RecyclerView linearLayoutManager) {
        // Despite its parameter name this takes the RecyclerView. It returns true when the last
        // visible position is the adapter's last index; for example, with 10 items and position 9
        // visible it returns true. It also returns true when there is no adapter or layout
        // manager.
        LinearLayoutManager manager = (LinearLayoutManager) linearLayoutManager.getLayoutManager();
        if (adapter == null || manager == null) return true;
        int finItemUnSelectedPosition = manager.findLastVisibleItemPosition();
        return finItemUnSelectedPosition == adapter.getItemCount() - 1;
    }

    /**
     * 是否支持滑动
     */
    @Override
    public boolean canScroll() {
        // Scrolling counts as possible when there are at least two messages and the content range
        // is larger than the visible extent. In that case rows stack from the end. Otherwise the
        // list counts as at the bottom, the indicator is hidden and rows stack from the top again,
        // so a short list starts at the top.
        int size = messages.size();
        boolean flag = true;
        if (size <= 1) {
            flag = false;
        } else if (messageList.computeVerticalScrollRange() <= messageList.computeVerticalScrollExtent()) {
            flag = false;
        }
        if (flag) {
            if (linearLayoutManager != null) {
                linearLayoutManager.setStackFromEnd(true);
            }
        } else {
            atBottom = true;
            if (presenter != null) {
                presenter.moveTobottom();
            }
            chatListView.hidHasNew();
            linearLayoutManager.setStackFromEnd(false);
        }
        return flag;
    }

    @Override
    public boolean isBottom() {
        return atBottom;
    }

    public void moveToBottom() {
        // At the bottom, it smooth-scrolls to the last item, but only when there are items and
        // canScroll allows it. Not at the bottom, it shows the new-message indicator, but only
        // when the presenter reports unseen messages.
        if (atBottom) {
            if (adapter != null && adapter.getItemCount() > 0 && canScroll()) {
                L.d(TAG, "moveToBottom");
                messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        } else if (presenter.getNotSeeCount() > 0) {
            chatListView.showHasNew();
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the timestamp of the first message, the oldest after sorting, as the cursor for the
        // next older page. It falls back to the current time when the list or adapter is empty, or
        // when the first entry is null.
        int itemCount = adapter != null ? adapter.getItemCount() : 0;
        if (itemCount > 0 && messages.size() > 0) {
            ITalkieMessage iTalkieMessage = messages.get(0);
            long timestamp = iTalkieMessage != null ? iTalkieMessage.getTimestamp() : System.currentTimeMillis();
            presenter.onLoadMore(timestamp);
        } else {
            presenter.onLoadMore(System.currentTimeMillis());
        }
    }

    private synchronized void appendMessage(ITalkieMessage iTalkieMessage) {
        // Mutates the list on the UI thread. For example, with 4 messages the new one lands at
        // index 4, and both notifications target that index only.
        mActivity.runOnUiThread(() -> {
            messages.add(iTalkieMessage);
            if (adapter != null) {
                adapter.notifyItemInserted(messages.size() - 1);
                adapter.notifyItemRangeChanged(messages.size() - 1, 1);
            }
            moveToBottom();
        });
    }

    @Override
    public void retry(ITalkieMessage itm) {
        // Removes the failed message from the helper's stored data before the presenter sends it
        // again.
        TextChatHelper.getInstance(mActivity).removeData(itm);
        presenter.retryTextChatContent(itm);
    }

    @Override
    public void onEasyConnect(boolean connected) {
        super.onEasyConnect(connected);
        // While connected, text input and sending are disabled and any open picture dialog is
        // closed. Elsewhere the send button is enabled again from the projection state.
        if (sendImage != null) {
            sendImage.setEnabled(!connected);
        }
        if (contentEdit != null) {
            contentEdit.setEnabled(!connected);
        }
        if (connected && addPictureDialog != null && addPictureDialog.isShowing()) {
            addPictureDialog.dismiss();
            addPictureDialog = null;
        }
    }

    @Override
    public void onImageLoaded() {
        // Scrolls only while the presenter still reports images not yet loaded and the user is at
        // the bottom, then tells the presenter one image has finished.
        if (presenter != null && presenter.getNotLoadImage() > 0 && atBottom) {
            uiHandler.sendEmptyMessage(MSG_IMG_LOADED);
            presenter.onLoadImage();
        }
    }

    private void initInputMethod() {
        if (null != mActivity) {
            inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        contentEdit.setOnClickListener(sendClickListener);
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 关闭软键盘
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                    }
                }
                // Returning false lets the default Done handling run after the keyboard is hidden.
                return false;
            }
        });
        // Returns false so the touch that hides the keyboard still scrolls the list.
        messageList.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });
    }

    private void cleanUp() {
        hideKeyboard();
        // Same caller check as onCreateView, so the pan mode and the listener removal undo only
        // what that method set up.
        if (TextUtils.isEmpty(fromTag) || !"ImMapDriver".equals(fromTag) && !"ImChannelDetailFragment".equals(fromTag)) {
            if (mActivity instanceof BaseActivity) {
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            messageList.removeOnLayoutChangeListener(layoutChangeListener);
        }
        presenter.onDestroy();
    }

    private void hideKeyboard() {
        // Does nothing unless the input method is accepting text.
        if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    static void showKeyboard(TextChatFragment fragment) {
        // Shows the keyboard only when the input method is not accepting text or not active, so
        // repeated taps on the field do nothing once it is up.
        if (null != fragment.inputMethodManager && (!fragment.inputMethodManager.isAcceptingText() || !fragment.inputMethodManager.isActive())) {
            fragment.inputMethodManager.showSoftInput(fragment.contentEdit, 0);
        }
    }

    private StandardDialog.OnActionListener clearDialogListener = new StandardDialog.OnActionListener() {
        @Override
        public void onEnterClick() {
            // Deletes every message for the room on the presenter's side, using the account's user
            // id when the room's self entry is missing. It then clears the local list and the
            // adapter's pictures and resets the bottom state as if the list were empty.
            IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
            if (currentRoom != null) {
                String roomId = currentRoom.getId();
                // When getSelf() is not yet loaded, the account's user id is used instead.
                IUser self = currentRoom.getSelf();
                String userId = self != null ? self.getId() : Accounts.getUserId(mActivity);
                presenter.deleteAll(roomId, userId);
                messages.clear();
                adapter.clearPic();
                adapter.notifyDataSetChanged();
                presenter.moveTobottom();
                atBottom = true;
                if (linearLayoutManager != null) {
                    linearLayoutManager.setStackFromEnd(false);
                }
                chatListView.hidHasNew();
            }
            // Cleared even when there is no room, so the next delete-all tap builds a new dialog.
            clearDialog = null;
        }
    };

    private Pattern newlinePattern = Pattern.compile("\\n+");
    private Pattern whitespacePattern = Pattern.compile("\\s+");

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The icon shows send while the field has text and the picture picker when it is
            // empty. For example, deleting everything gives start 0 and count 0, which brings back
            // the picture icon.
            if (start + count > 0) {
                sendImage.setImageResource(R.drawable.channel_send_selector);
            } else {
                sendImage.setImageResource(R.drawable.channel_pic_selector);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Rejects the whole inserted text, returning "" instead of truncating, when the current text
     * plus the insert would reach maxCharCount units. For example, 318 units plus one wide char is
     * 320 and is refused, so the field holds at most 319 units.
     */
    InputFilter lengthFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            double originalLength = calcCharLength(dest.toString());
            double addLength = calcCharLength(source.toString());
            if (originalLength + addLength >= maxCharCount) {
                return "";
            }
            return null;
        }
    };

    /**
     * Weighs each char: 2 for values above 255, 1 otherwise. For example, two Latin letters and
     * one CJK char give 1 + 1 + 2 = 4.
     */
    private double calcCharLength(String string) {
        char[] charArray = string.toCharArray();
        double len = 0;
        for (char c : charArray) {
            len += (c > 255) ? 2 : 1;
        }
        return len;
    }

    /**
     * Removes every run of newlines and then every run of whitespace, so the result is used only
     * to check whether the input has any visible content.
     */
    static String getTrimmedContent(TextChatFragment textChatFragment) {
        String input = textChatFragment.contentEdit.getText().toString();
        Matcher m = textChatFragment.newlinePattern.matcher(input);
        input = m.replaceAll("");
        m = textChatFragment.whitespacePattern.matcher(input);
        input = m.replaceAll("");
        return input;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the permission prompt, takes the photo if the first result was granted. Either way
        // it enables the send button again unless projection is connected.
        if (requestCode == 10005) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
            sendImage.setEnabled(!MediaProjectService.getInstance().isProjectionConnected());
        }
    }


    @Override
    public void onUpClick() { // 相机
        // The camera choice from the picture dialog, which asks for the camera permission first
        // when it is not granted. A denial enables the send button again, which was disabled when
        // the dialog opened.
        boolean isPermissionGrant = PermissionCheck.checkPermissionGrant(Manifest.permission.CAMERA);
        if (isPermissionGrant) {
            takePhoto();
        } else {
            PermissionCheck.startCheckPermissionRunnable(mActivity, new PermissionCheck.PermissionsCache(mActivity.getString(R.string.please_open_camera_permission), new String[]{Manifest.permission.CAMERA}, new PermissionCheck.RequestResultListener() {
                @Override
                public void onResult(boolean isGrant) {
                    if (isGrant) {
                        takePhoto();
                    } else {
                        sendImage.setEnabled(!MediaProjectService.getInstance().isProjectionConnected());
                    }
                }
            }));
        }

    }

    /**
     * 打开相机
     */
    private void takePhoto() {
        // Refused while the user is silenced or the screen is off or locked, with a toast in each
        // case.
        if (isSelfSilenced()) {
            return;
        }
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            MToast.show(R.string.not_support_operation_unlock_screen);
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //照片保存路径(缓存文件)
        captureFile = new File(FileStorageManager.getTempDir(), System.currentTimeMillis() + ".jpg");
        Uri mUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", captureFile);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    public void onDownClick() { // 相册
        // The gallery choice, with the same silence and screen-lock checks as the camera.
        if (isSelfSilenced()) {
            return;
        }
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            MToast.show(R.string.not_support_operation_unlock_screen);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result enables the send button again and redraws all rows 50 ms later, whatever
        // the request code.
        sendImage.setEnabled(!MediaProjectService.getInstance().isProjectionConnected());
        uiHandler.postDelayed(() -> adapter.notifyItemRangeChanged(0, messages.size()), 50);
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            if (selectedImage == null) {
                uiHandler.obtainMessage(MSG_TOAST_INFO, getString(R.string.compress_fail)).sendToTarget();
                return;
            }
            if (mActivity != null) {
                presenter.compressSelectPicture(selectedImage);
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // A capture that wrote to EXTRA_OUTPUT may return no intent or no extras; then the
            // pre-made captureFile is used.
            if (data == null) {
                presenter.dealWithPicture(captureFile);
                return;
            }
            SytarenDialogUtil.show("图片压缩中...");
            Bundle extras = data.getExtras();
            if (extras == null) {
                presenter.dealWithPicture(captureFile);
                return;
            }

            if (mActivity != null) {
                // A thumbnail bitmap in the "data" extra is saved to a file and used; otherwise it
                // falls back to captureFile.
                Object bitmap_obj = extras.get("data");
                if (bitmap_obj instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) bitmap_obj;
                    File savedFile = BitmapCompressUtils.saveImageFile(mActivity, bitmap);
                    if (savedFile != null) {
                        L.p(TAG, "file:" + savedFile.getAbsolutePath());
                    }
                    presenter.dealWithPicture(savedFile);
                } else {
                    presenter.dealWithPicture(captureFile);
                }
            }
        }
    }


    private void showAddPictureDialog() {
        // Closes any open picture dialog first, so only one is on screen; the factory may return
        // null, in which case nothing is shown.
        if (addPictureDialog != null && addPictureDialog.isShowing()) {
            addPictureDialog.dismiss();
            addPictureDialog = null;
        }
        addPictureDialog = VirtualDialogFactory.create(AddPictureDialog.class);
        if (addPictureDialog == null) {
            return;
        }
        addPictureDialog.setActionListener(this);
        addPictureDialog.setOnCancelListener(() -> sendImage.setEnabled(!MediaProjectService.getInstance().isProjectionConnected()));
        addPictureDialog.show();
    }
}
