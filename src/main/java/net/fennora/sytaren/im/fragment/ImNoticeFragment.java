/*
 * Shows a chat room's notice and lets a user with edit permission rewrite and publish it. onAttach
 * reads the room id, the notice and the edit permission; onViewCreated binds the views, sets
 * read-mode visibility and creates the presenter. Clicks are passed to ImNoticePresenter, which
 * calls back into the INoticeView methods here. Those callbacks swap between read mode (noticeText
 * plus editButton) and edit mode (noticeEdit plus publishButton), and show the publishing dialog
 * and toasts.
 */
package net.fennora.sytaren.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.im.model.ImNoticeModel;
import net.fennora.sytaren.im.presenter.ImNoticePresenter;
import net.fennora.sytaren.im.view.i.INoticeView;
import net.fennora.sytaren.utils.KeyboardStatus;

public final class ImNoticeFragment extends BaseFragment implements INoticeView, View.OnTouchListener {
    /**
     * Set by casting in onAttach, so the host must be a BaseActivity or the cast throws.
     */
    private BaseActivity hostActivity;
    private ImNoticePresenter presenter;
    //初始公告数据
    private String notice;
    private String roomId = null;
    /**
     * Stays false when there are no arguments or no current room, which hides the edit button.
     */
    private boolean hasEditPermission = false;

    private RelativeLayout backLayout;
    private ImageButton editButton;
    private Button publishButton;
    private TextView noticeText;
    private EditText noticeEdit;

    /**
     * Counts the whole current text plus the whole insertion against the presenter's maximum. Over
     * the limit, it drops the insertion by returning "" and shows a toast; returning null keeps
     * the input as typed. For example, with a maximum of 100, 95 chars present and a 10-char
     * paste, 105 > 100, so none of the paste is kept rather than the first 5.
     */
    private InputFilter[] contentFilters = new InputFilter[]{
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (dest.toString().length() + source.toString().length() > presenter.getContentMax()) {
                        onOverMaxRemind(presenter.getContentMax());
                        return "";
                    }
                    return null;
                }
            }
    };

    private OnSingleClickListener backClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            presenter.backClick();
        }
    };

    private OnSingleClickListener editClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            presenter.startEditNotice(notice);
        }
    };

    private OnSingleClickListener publishClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The keyboard is closed before publishing so it does not stay over the progress
            // dialog.
            KeyboardStatus.hideKeyboard(hostActivity);
            // Takes the editor's current text and the room id from the arguments, so a null roomId
            // is passed through unchanged.
            ImNoticeModel model = new ImNoticeModel(noticeEdit.getText().toString(), roomId, 1);
            presenter.publishNoticeClick(model);
        }
    };

    @Override
    public String getSelfTag() {
        return "ImNoticeFragment";
    }

    // ===================================================
    // 启动

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = (BaseActivity) activity;
        Bundle arguments = getArguments();
        if (arguments != null) {
            IUser currentUser = arguments.getParcelable("self");
            roomId = arguments.getString("roomId");
            notice = arguments.getString("notice");
            // Edit permission comes from the dispatcher's current room, not from the arguments, so
            // it reflects whichever room is current at attach time.
            IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
            if (currentRoom != null) {
                Permission permission = currentRoom.getPermission();
                hasEditPermission = permission != null && permission.allowEidtNotice();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_im_notice, container, false);
        // With onTouch always returning true, the root consumes every touch, so touches do not
        // reach views behind this fragment.
        root.setOnTouchListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backLayout = (RelativeLayout) view.findViewById(R.id.rl_back);
        editButton = (ImageButton) view.findViewById(R.id.im_group_edit_notice);
        publishButton = (Button) view.findViewById(R.id.btn_publish_notice);
        noticeText = (TextView) view.findViewById(R.id.tv_notice_content);
        noticeEdit = (EditText) view.findViewById(R.id.et_notice_content);

        //设置公告
        if (TextUtils.isEmpty(notice)) {
            if (!hasEditPermission) {
                noticeText.setHint(getString(R.string.im_group_no_notice));
                editButton.setVisibility(View.GONE);
            } else {
                noticeText.setHint(getString(R.string.im_group_no_notice_self));
                editButton.setVisibility(View.VISIBLE);
            }
        } else {
            noticeText.setText(notice);
            if (!hasEditPermission) {
                editButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
            }
        }

        backLayout.setOnClickListener(backClickListener);
        editButton.setOnClickListener(editClickListener);
        publishButton.setOnClickListener(publishClickListener);

        // The filter refers to presenter, which is created two lines later; this works because
        // filters only run when text changes.
        noticeEdit.setFilters(contentFilters);

        presenter = new ImNoticePresenter(hostActivity, this);
        // The hint includes the presenter's maximum length, filled into the format string.
        noticeEdit.setHint(String.format(hostActivity.getString(R.string.im_group_notice_edit_hint), presenter.getContentMax()));

        // Applies the current connection state once the views exist, so editing starts disabled
        // when disconnected.
        onEasyConnect(hostActivity.notVirtualMapModeConnected());
    }

    @Override
    public void onDestroyView() {
        // The presenter is told first, while the views it may still call back into are alive.
        presenter.onViewDestroy();
        super.onDestroyView();
    }

    // ===================================================
    // 操作

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }


    // ===================================================
    // 定制

    //==================提示信息＝＝＝＝＝＝＝＝＝＝＝＝
    @Override
    public void onErrContent() {
        CToast.show(String.format(hostActivity.getString(R.string.im_group_notice_err_content), presenter.getContentMax()));
    }

    @Override
    public void onOverMaxRemind(int maxLength) {
        CToast.show(String.format(hostActivity.getString(R.string.im_group_notice_over_max), maxLength));
    }

    //==================文本编辑相关＝＝＝＝＝＝＝＝＝＝＝＝
    @Override
    public void onStartEditNotice(boolean hasContent) {
        // Switches to edit mode by hiding the read-only text and edit button and showing the
        // editor and publish button.
        editButton.setVisibility(View.GONE);
        publishButton.setVisibility(View.VISIBLE);
        noticeText.setVisibility(View.GONE);
        noticeEdit.setVisibility(View.VISIBLE);
        if (!hasContent) {
            // Prefills the editor with the notice cut to the maximum, for example the first 200 of
            // 250 chars when the maximum is 200. setText passes through the input filter, which
            // would reject an overlong notice as a whole.
            String contentText = notice.length() > presenter.getContentMax() ? notice.substring(0, presenter.getContentMax()) : notice;
            noticeEdit.setText(contentText);
        }
    }

    @Override
    public void onCancelEditNotice() {
        editButton.setVisibility(View.VISIBLE);
        publishButton.setVisibility(View.GONE);
        noticeText.setVisibility(View.VISIBLE);
        noticeEdit.setVisibility(View.GONE);
        // Uses getActivity rather than hostActivity, so it needs the fragment to be attached.
        KeyboardStatus.hideKeyboard(getActivity());
    }

    @Override
    public boolean onBackPressed() {
        // 1: editing the notice, 0: not editing
        switch (presenter.getEditStatus()) {
            case 1:
                // While editing, back leaves edit mode and resets the status; returning true tells
                // the caller the press was consumed. In any other status it returns false so the
                // host handles it.
                onCancelEditNotice();
                presenter.setEditStatus(0);
                return true;
        }
        return false;
    }

    @Override
    public void onBackFromNotice() {
        // Passes the presenter's back action to the host activity's own back handling.
        hostActivity.onBackPressed();
    }

    //==================发布公告相关＝＝＝＝＝＝＝＝＝＝＝＝
    @Override
    public void onPublishNotice() {
        // The publishing dialog stays up until the failure or success callback dismisses it.
        SytarenDialogUtil.show(getString(R.string.im_group_notice_publishing));
    }

    @Override
    public void onNoticePublishFailure() {
        SytarenDialogUtil.dismiss();
        CToast.show(R.string.im_group_notice_publish_failure);
    }

    @Override
    public String onNoticePublishSuccess() {
        SytarenDialogUtil.dismiss();
        CToast.show(R.string.im_group_notice_publish_success);
        editButton.setVisibility(View.VISIBLE);
        publishButton.setVisibility(View.GONE);
        // The text is read before the editor is hidden and is then shown as the new notice. It is
        // stored in notice so the next edit starts from the published text, and it is returned to
        // the presenter.
        String text = noticeEdit.getText().toString();
        noticeEdit.setVisibility(View.GONE);
        noticeText.setText(text);
        noticeText.setVisibility(View.VISIBLE);
        notice = text;
        return notice;
    }

    //==================连接状态提示＝＝＝＝＝＝＝＝＝＝＝＝
    @Override
    public void onEasyConnect(boolean disConnect) {
        super.onEasyConnect(disConnect);
        // Null checks cover calls that arrive before onViewCreated has bound the views. A
        // disconnected state disables both the edit button and the editor.
        if (editButton != null) editButton.setEnabled(!disConnect);
        if (noticeEdit != null) noticeEdit.setEnabled(!disConnect);
    }

}
