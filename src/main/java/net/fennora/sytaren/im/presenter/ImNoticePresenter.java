/*
 * Runs a room notice screen with a show state and an edit state. Back clicks leave edit mode or
 * close the screen. Publishing checks the content length and sends it through ImDispatcher, and
 * onSetNoticeResp returns to the show state on success. The constructor registers the callback and
 * onViewDestroy unregisters it.
 */
package net.fennora.sytaren.im.presenter;

import android.text.TextUtils;

import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.model.ImNoticeModel;
import net.fennora.sytaren.im.view.i.INoticeView;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.NetUtils;

public class ImNoticePresenter {
    public static final String TAG = "ImNoticePresenter";
    public static final int MAX_LENGTH = 500;
    public static final int MAX_LENGTH_30 = 30;

    private INoticeView view;
    private BaseActivity activity;

    /**
     * Starts in SHOW_STATUS. startEditNotice sets EDIT_STATUS, and a back click or a successful
     * publish sets it back.
     */
    private int currentStatus = 0;
    public final int SHOW_STATUS = 0;    // 内容显示态
    public final int EDIT_STATUS = 1;    // 编辑态

    public ImNoticePresenter(BaseActivity activity, INoticeView view) {
        this.activity = activity;
        this.view = view;
        registerCallback();
    }

    private void registerCallback() {
        ImDispatcher.get().registeImCallback(callback);
    }

    public void backClick() {
        if (currentStatus == EDIT_STATUS) {
            view.onCancelEditNotice();
            currentStatus = SHOW_STATUS;
        } else {
            view.onBackFromNotice();
        }
    }

    public int getContentMax() {
        // Matches the upper bound of the regex in publishNoticeClick: 30 in stand mode, otherwise
        // 500.
        return Config.isStand() ? MAX_LENGTH_30 : MAX_LENGTH;
    }

    public int getEditStatus() {
        return currentStatus;
    }

    public void onViewDestroy() {
        ImDispatcher.get().unRegisteImCallback(callback);
    }

    public void publishNoticeClick(ImNoticeModel model) {
        if (!NetUtils.isOpenNetWork(activity)) {
            view.onNoticePublishFailure();
            return;
        }
        String content = model.getContent();
        String roomId = model.getRoomId();
        int type = model.getType();
        // Content must be 10 to the maximum characters of any kind, newlines included. For
        // example, 9 characters are always rejected, and 31 are rejected in stand mode.
        String EDIT_REGEX = Config.isStand() ? "^[\\s\\S]{10,30}$" : "^[\\s\\S]{10,500}$" ;
        Pattern p = Pattern.compile(EDIT_REGEX);
        if (p.matcher(content).matches()) {
            // The view is updated and the keyboard hidden before the request is sent; a failure is
            // reported later through onSetNoticeResp.
            view.onPublishNotice();
            KeyboardStatus.hideKeyboard(activity);
            ImDispatcher.get().setNotice(roomId, content, type);
        } else {
            view.onErrContent();
        }
    }

    public void setEditStatus(int status) {
        this.currentStatus = status;
    }

    public void startEditNotice(String noticeContent) {
        setEditStatus(EDIT_STATUS);
        view.onStartEditNotice(TextUtils.isEmpty(noticeContent));
    }

    private SafeImCallback callback = new  SafeImCallback() {

        @Override
        public void onSetNoticeResp(IResult result, String rid, String notice, int type) {
            // Any nonzero errCode counts as a failure and leaves the state unchanged, so an edit
            // in progress stays open for another try.
            if (result.errCode != 0) {
                view.onNoticePublishFailure();
                return;
            }

            view.onNoticePublishSuccess();
            currentStatus = SHOW_STATUS;
        }

    };

}
