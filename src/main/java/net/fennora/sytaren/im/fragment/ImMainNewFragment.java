/*
 * Shows the user's rooms in a RoomNewListView, acting as the ImMainView that ImMainPresenter
 * reports into. initPresenter builds the presenter, starts the load and registers with the
 * EventBus; onViewDestroy tears this down. onLoadRoomsSuccess merges the loaded rooms with a
 * slot-to-room-id map that Accounts saves under "vip_hashmap". It reserves slot 0 for the special
 * room or a placeholder, drops slots whose room no longer exists, and picks the selected index.
 * Room-creation events from ImCreateOrJoinFragment arrive in onEventMainThread and go through that
 * same path. The add icon and the list's actions open ImCreateOrJoinFragment.
 */
package net.fennora.sytaren.im.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.model.EventCreateModel;
import net.fennora.sytaren.im.presenter.ImMainPresenter;
import net.fennora.sytaren.im.view.RoomNewListView;
import net.fennora.sytaren.im.view.i.ImMainView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ImMainNewFragment extends ImBaseFragment implements ImMainView {

    protected boolean isFirstLoad;
    private ImageView backIcon;
    private ImageView addIcon;
    private TextView titleView;
    private ImMainPresenter presenter;
    private RoomNewListView roomListView;

    @Override
    protected int getRootViewLayoutId() {
        return R.layout.fragment_im_main;
    }

    @Override
    public String getSelfTag() {
        return "ImMainNewFragment";
    }

    @Override
    protected void initBundleArguments(Bundle arguments) {
        // When "from" is "toGroupSetting", ImSettingFragment opens at once with the same bundle;
        // any other value is only passed to the presenter in initPresenter.
        if (arguments != null) {
            String from = arguments.getString("from");
            if (!TextUtils.isEmpty(from)) {
                if ("toGroupSetting".equals(from)) {
                    ActivityBridge.getImpl().addFragment(new ImSettingFragment(), arguments);
                }
            }
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new ImMainPresenter(mActivity, this);
        if (getArguments() != null) {
            presenter.setFrom(getArguments().getString("from"));
        }
        presenter.loadPageData();
        // EventBus throws if the same subscriber registers twice, so this relies on onViewDestroy
        // unregistering before initPresenter runs again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        backIcon = view.findViewById(R.id.iv_back);
        addIcon = view.findViewById(R.id.iv_add);
        roomListView = view.findViewById(R.id.room_list_view);
        titleView = view.findViewById(R.id.tv_title);
    }

    @Override
    protected void initListener() {
        this.backIcon.setOnClickListener(new OnSingleClickListener() {
            public void onSingleClick(View view) {
                ImMainNewFragment.this.mActivity.onBackPressed();
            }
        });
        this.addIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (roomListView != null) {
                    // Leaves the list's delete mode before the create-or-join screen opens.
                    roomListView.isDeleteModeExit();
                }
                openCreateOrJoin(ImMainNewFragment.this);
            }
        });
        if (this.roomListView != null) {
            this.roomListView.setActionListener(new RoomNewListView.OnActionListener() {
                @Override
                public void showPop() {
                    // Unlike openCreateOrJoin, this path adds the screen without calling
                    // dismissAbove.
                    ActivityBridge.getImpl().addFragment(new ImCreateOrJoinFragment());
                }

                public void onDeleteClick(IRoomSnapshot iRoomSnapshot) {
                    ImMainNewFragment.this.presenter.onDeleteClick(iRoomSnapshot);
                }

                public void onOnlineRoom(IRoomSnapshot iRoomSnapshot, boolean z, boolean z2) {
                    // Without a network the tap only shows a toast and never reaches the
                    // presenter.
                    if (!NetUtils.isOpenNetWork(ImMainNewFragment.this.mActivity)) {
                        CToast.show(R.string.stander_network_avoid);
                    } else {
                        ImMainNewFragment.this.presenter.onOnlineRoom(iRoomSnapshot, z, z2);
                    }
                }

                public void onRetryClick() {
                    ImMainNewFragment.this.presenter.loadPageData();
                }

                public void onShowCreateDialog() {
                    openCreateOrJoin(ImMainNewFragment.this);
                }
            });
        }
    }

    protected boolean isSupportWrcTurnPage() {
        return true;
    }

    public boolean onBackPressed() {
        // The list view decides whether back is consumed.
        return this.roomListView.onBackPressed();
    }

    public void onDismissProgressDialog() {
        super.dismissProgressDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof EventCreateModel) {
            L.d(getSelfTag(), "onEventMainThread");
            EventCreateModel eventCreateModel = (EventCreateModel) event;
            IRoom iRoom = eventCreateModel.getRoom();
            List<IRoomSnapshot> roomSnapshots = eventCreateModel.getRoomSnapshots();
            String id = eventCreateModel.getId();
            // Only a null room has an effect here, switching the list to offline.
            onUpdateOnlineState(iRoom);
            if (roomSnapshots != null) {
                // Room creation counts as a fresh load, with the new room id as the one to select
                // and firstLoad passed as true.
                onLoadRoomsSuccess(roomSnapshots, id, true);
            }
        }
    }

    public void onLeaveRoomResp(String roomId) {
        this.roomListView.onLeaveRoomResp(roomId);
    }

    public void onLoadRoomsFailure() {
        this.roomListView.onLoadFailure();
    }

    public void onLoadRoomsNull() {
        // With no rooms, slot 0 of the saved map is set to "1" and the list shows only the "001"
        // placeholder, followed by the empty state.
        IRoomSnapshot iRoomSnapshot = new IRoomSnapshot();
        iRoomSnapshot.setId("001");
        iRoomSnapshot.setName("车友频道");
        LinkedHashMap map = Accounts.getMap(this.mActivity, "vip_hashmap");
        if (map == null) {
            map = new LinkedHashMap();
        }
        map.put(0, "1");
        Accounts.saveMap(this.mActivity, "vip_hashmap", map);
        HashMap hashMap = new HashMap();
        hashMap.put(0, iRoomSnapshot);
        this.roomListView.onLoadDefault001(hashMap);
        this.roomListView.onLoadNull();
    }

    public void onLoadRoomsSuccess(List<IRoomSnapshot> rooms, String currentRoomId, boolean firstLoad) {
        // May be null when nothing is saved; the special-room branch or the placeholder branch
        // creates it, so it is non-null by the merge loop.
        LinkedHashMap<Integer, String> map = Accounts.getMap(this.mActivity, "vip_hashmap");
        ArrayList allRooms = new ArrayList();
        HashMap<Integer, IRoomSnapshot> slotRooms = new HashMap<>();
        Integer firstSlot = 0;
        int specialRoomIndex = -1;
        // Null entries are skipped, so allRooms may be shorter than rooms.
        for (int i = 0; i < rooms.size(); i++) {
            IRoomSnapshot iRoomSnapshot = rooms.get(i);
            if (iRoomSnapshot != null) {
                allRooms.add(iRoomSnapshot);
                // the special room always occupies slot 0 of the saved map
                if (RoomNewListView.specalIds.equalsIgnoreCase(iRoomSnapshot.getId())) {
                    iRoomSnapshot.getName();
                    if (map == null) {
                        map = new LinkedHashMap<>();
                    }
                    map.put(firstSlot, iRoomSnapshot.getId());
                    slotRooms.put(firstSlot, iRoomSnapshot);
                    Accounts.saveMap(this.mActivity, "vip_hashmap", map);
                    specialRoomIndex = i;
                }
            }
        }
        // When the special room is not among the loaded rooms, slot 0 gets the "001" placeholder
        // and the saved map stores "1" there.
        if (specialRoomIndex == -1) {
            IRoomSnapshot placeholder = new IRoomSnapshot();
            placeholder.setId("001");
            placeholder.setName("车友频道");
            if (map == null) {
                map = new LinkedHashMap<>();
            }
            map.put(firstSlot, "1");
            slotRooms.put(firstSlot, placeholder);
        }
        ArrayList staleSlots = new ArrayList();

        // Each saved slot takes the first loaded room whose id matches case-insensitively. For
        // example, map {0:"1",2:"abc",5:"old"} with rooms [abc, def] gives slots {0:placeholder,
        // 2:abc}, and slot 5 is marked stale.
        for (Map.Entry<Integer, String> key : map.entrySet()) {
            Integer num = key.getKey();
            String savedRoomId = key.getValue();
            Iterator it = allRooms.iterator();
            boolean matched = false;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }

                IRoomSnapshot next = (IRoomSnapshot) it.next();
                if (savedRoomId.equalsIgnoreCase(next.getId())) {
                    slotRooms.put(num, next);
                    matched = true;
                    break;
                }
            }
            // Slot 0 is never removed, even when unmatched, because it is the reserved slot.
            if (!matched && num != 0) {
                staleSlots.add(num);
            }
        }
        // Stale slots are removed after the loop, since removing from map while iterating its
        // entrySet would throw ConcurrentModificationException.
        Iterator it2 = staleSlots.iterator();
        while (it2.hasNext()) {
            map.remove((Integer) it2.next());
        }
        Iterator<IRoomSnapshot> it3 =  allRooms.iterator();
        int selectedIndex = 0;
        // If no id matches currentRoomId, selectedIndex stays 0, which selects the first room.
        int index = 0;
        // index of the last room whose id matches
        while (it3.hasNext()) {
            // For ids [a, B, b] and currentRoomId "b", selectedIndex ends as 2.
            if (it3.next().getId().equalsIgnoreCase(currentRoomId)) {
                selectedIndex = index;
            }
            index++;
        }
        // Saves the pruned map, so stale slots are dropped from storage as well.
        Accounts.saveMap(this.mActivity, "vip_hashmap", map);
        // Passes both the slot map and the full list, which is in load order with null entries
        // removed.
        this.roomListView.onLoadSuccess(slotRooms, allRooms, currentRoomId, selectedIndex, firstLoad);
    }

    public void onRoomMemberChanged(IRoom room) {
        if (this.roomListView != null) {
            this.roomListView.onRoomMemberChanged(room);
        }
    }

    public void onShowProgressDialog(ImMainView.ProgressType progressType) {
        super.showProgressDialog("");
    }

    public void onStartLoadRooms() {
        this.roomListView.onStartLoad();
    }

    public void onThemeChanged(Theme theme) {
        // The color resource comes from the speech module's R class, not this module's.
        this.titleView.setTextColor(theme.color(net.fennora.sytaren.speech.R.color.C_Text_Main));
    }

    public void onUpdateOnlineState(IRoom iRoom) {
        if (iRoom == null) {
            this.roomListView.onOffline();
        }
    }

    protected void onViewDestroy() {
        // Dismisses the dialog, tears down the presenter and unregisters from the EventBus,
        // pairing with the registration in initPresenter.
        onDismissProgressDialog();
        presenter.onViewDestroy();
        EventBus.getDefault().unregister(this);
        isFirstLoad = false;
    }

    static void openCreateOrJoin(ImMainNewFragment imMainNewFragment) {
        // Closes whatever the list view shows above itself before the create-or-join screen is
        // added.
        imMainNewFragment.roomListView.dismissAbove();
        ActivityBridge.getImpl().addFragment(new ImCreateOrJoinFragment());
    }
}
