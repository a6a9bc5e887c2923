package net.fennora.sytaren.navi.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.utils.ImNoticeRemindUtil;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.BaseMapDriver;
import net.fennora.sytaren.navi.fragment.NaviNoticeFragment;

/**
 * Shows a room notice banner on the map through the current driver. showNotice compares the room
 * against a stored per-room record of the last seen notice time to decide whether the banner is
 * due. updateNotice shows fresh content from the main looper whenever the user is a non-owner of
 * the current private room. A click on the text or on the close button hides the banner and stores
 * the shown notice time, and that stored time later keeps showNotice from showing the same notice
 * again.
 */
class NoticeHelper {

    private NewMapView mapView;
    private BaseActivity activity;
    BaseMapDriver driver;
    View container;
    private ImageView closeButton;
    TextView contentView;
    String noticeContent;
    private String roomId;
    /**
     * Update time of the notice on screen, written to the per-room record as a string when the
     * banner is dismissed.
     */
    private long noticeUpdateTime;
    private Handler handler;

    private OnSingleClickListener contentClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Nothing opens for empty content, since an updated time alone can show the banner
            // with no text.
            if (TextUtils.isEmpty(noticeContent))
                return;

            driver.onNoticeRemindHide();
            ImNoticeRemindUtil.UpdateNoticeTimeRecord(activity, roomId, "" + noticeUpdateTime);
            Bundle extra = new Bundle();
            extra.putString("notice", noticeContent);
            ActivityBridge.getImpl().addFragment(new NaviNoticeFragment(), extra);
        }
    };

    private OnSingleClickListener closeClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            driver.onNoticeRemindHide();
            ImNoticeRemindUtil.UpdateNoticeTimeRecord(activity, roomId, "" + noticeUpdateTime);
        }
    };

    NoticeHelper(NewMapView mapView, BaseMapDriver driver) {
        this.mapView = mapView;
        this.activity = (BaseActivity) mapView.getContext();
        this.driver = driver;
        handler = new Handler(Looper.getMainLooper());
    }

    static void bindClickListeners(NoticeHelper helper) {
        helper.contentView.setOnClickListener(helper.contentClickListener);
        helper.closeButton.setOnClickListener(helper.closeClickListener);
    }

    public synchronized void setCurrentDriver(BaseMapDriver driver) {
        this.driver = driver;
    }

    final void inflateView() {
        // A new view is inflated for each show; the map view only supplies layout parameters, and
        // the driver decides where the banner goes.
        container = LayoutInflater.from(activity).inflate(R.layout.view_notice_remind, mapView, false);
        closeButton = (ImageView) container.findViewById(R.id.iv_offline_map_close);
        contentView = (TextView) container.findViewById(R.id.tv_content);
    }

    void showNotice(IRoom room) {
        if (room == null || !room.isPrivateRoom()) {
            driver.onNoticeRemindHide();
            return;
        }

        roomId = room.getId();
        noticeUpdateTime = room.getNoticeUpdateTime();

        String records = ImNoticeRemindUtil.getNoticeTimeRecord(activity, room.getId());
        long time = room.getNoticeUpdateTime();
        noticeContent = room.getNoticeContent();

        // Example: an empty record with content present gives found, a record "100" with update
        // time 200 gives updated, and a record "200" with time 200 gives neither, so the banner
        // stays hidden; owners never see it.
        boolean found = !TextUtils.isEmpty(noticeContent) && TextUtils.isEmpty(records);
        boolean updated = !TextUtils.isEmpty(records) && !TextUtils.equals("" + time, records);
        boolean self = room.getSelf() != null && room.getSelf().isOwner();

        if ((found || updated) && !self) {
            inflateView();
            contentView.setOnClickListener(contentClickListener);
            closeButton.setOnClickListener(closeClickListener);
            contentView.setText(String.format("公告：%s", noticeContent));
            driver.onNoticeRemindShow(container);
        } else
            driver.onNoticeRemindHide();
    }

    void updateNotice(String roomId, String content, long time) {
        this.noticeContent = content;
        this.noticeUpdateTime = time;
        this.roomId = roomId;
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (currentRoom != null && currentRoom.isPrivateRoom()) {
            // Unlike showNotice, no stored record is checked here, and a room with no self user
            // shows nothing.
            IUser self = currentRoom.getSelf();
            if (self == null || self.isOwner())
                return;

            // Posted so that inflation and the driver call run on the main looper whatever thread
            // calls updateNotice.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    inflateView();
                    NoticeHelper.bindClickListeners(NoticeHelper.this);
                    contentView.setText(String.format("公告：%s", noticeContent));
                    driver.onNoticeRemindShow(container);
                }
            });
        }
    }

}
