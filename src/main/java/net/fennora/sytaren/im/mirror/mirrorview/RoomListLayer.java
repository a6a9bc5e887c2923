package net.fennora.sytaren.im.mirror.mirrorview;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.mirror.MirrorTalkieCreateOrJoinGroupLayer;
import net.fennora.sytaren.im.mirror.presenter.ImMirrorRoomListPresenter;
import net.fennora.sytaren.im.model.ImBaseModel;
import net.fennora.sytaren.im.view.i.ImMainMirrorView;

/**
 * The rider's talkie rooms on the head unit's screen: one row per room (name, members online /
 * total, the current room marked); a tap goes online in that room, the top button opens create or
 * join.
 */
public class RoomListLayer extends BaseLayer implements ImMainMirrorView {
    private ImMirrorRoomListPresenter presenter;
    private LinearLayout roomsLayout;
    private TextView stateText;
    /**
     * Only the rows drawn by showRooms. Null entries from a load are dropped, so every row has a
     * room.
     */
    private final List<IRoomSnapshot> rooms = new ArrayList<>();
    private String currentRoomId;

    @Override
    public String TAG() {
        return "RoomListLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_im_room_list;
    }

    @Override
    public void onCreate(View v) {
        super.onCreate(v);
        roomsLayout = v.findViewById(R.id.ll_rooms);
        stateText = v.findViewById(R.id.tv_state);
        v.findViewById(R.id.tv_create_or_join).setOnClickListener(view -> LayerManager.get().add(new MirrorTalkieCreateOrJoinGroupLayer()));
        presenter = new ImMirrorRoomListPresenter(getContext(), this);
        presenter.loadPageData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onViewDestroy();
        }
        // The progress dialog is shared, so it is dismissed here to keep it from outliving the
        // screen.
        ImBaseModel.dismissProgressDialog();
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show at the next redraw.
     */
    public List<IRoomSnapshot> getRooms() {
        return rooms;
    }

    /**
     * Rebuilds every row from rooms and currentRoomId. Both must be updated before it is called.
     */
    private void showRooms() {
        roomsLayout.removeAllViews();
        for (IRoomSnapshot room : rooms) {
            TextView row = new TextView(getContext());
            row.setPadding(0, 16, 0, 16);
            // TextUtils.equals is null-safe, so no row is marked while currentRoomId is null.
            String mark = TextUtils.equals(room.getId(), currentRoomId) ? "● " : "";
            // For example, the current room with 3 of 8 members online reads "● Ride  3/8".
            row.setText(mark + room.getName() + "  " + room.getOnlineSize() + "/" + room.getTotalSize());
            row.setOnClickListener(view -> presenter.onOnlineRoom(room.getId(), true, true, false));
            roomsLayout.addView(row);
        }
    }

    @Override
    public void onStartLoadRooms() {
        stateText.setText("加载中…");
    }

    @Override
    public void onLoadRoomsSuccess(List<IRoomSnapshot> list, String roomId) {
        stateText.setText("");
        // Set before showRooms so the mark is drawn in the same pass.
        currentRoomId = roomId;
        rooms.clear();
        if (list != null) {
            for (IRoomSnapshot room : list) {
                if (room != null) {
                    rooms.add(room);
                }
            }
        }
        showRooms();
    }

    @Override
    public void onLoadRoomsNull() {
        // Clearing drops rows left from an earlier load.
        rooms.clear();
        showRooms();
        stateText.setText("还没有房间，去创建或加入一个吧");
    }

    @Override
    public void onLoadRoomsFailure() {
        // Rows from an earlier load stay on screen after a failure.
        stateText.setText("加载失败，请检查网络和登录");
    }

    @Override
    public void onShowProgressDialog() {
        ImBaseModel.showProgressDialog("");
    }

    @Override
    public void onDismissProgressDialog() {
        ImBaseModel.dismissProgressDialog();
    }

    @Override
    public void onLeaveRoomResp(String roomId) {
        // Walks backward so that removing by index skips no entry. Every row with that id is
        // removed.
        for (int i = rooms.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(rooms.get(i).getId(), roomId)) {
                rooms.remove(i);
            }
        }
        if (TextUtils.equals(currentRoomId, roomId)) {
            currentRoomId = null;
        }
        showRooms();
    }

    @Override
    public void onUpdateOnlineState(IRoom room) {
        // A null room means offline, so no row is marked.
        currentRoomId = room == null ? null : room.getId();
        showRooms();
    }

    @Override
    public void onRoomMemberChanged(IRoom room) {
        // Only redraws from the snapshots already held. The given room is not read.
        showRooms();
    }
}
