/*
 * Lets the user type a room id on an on-screen number pad and join that room, or create a new
 * room, by calling ImDispatcher. The replies come back through the SafeImCallback field, which is
 * registered in onAttach and removed in onDetach. When a room is created, it posts an
 * EventCreateModel on the EventBus and replaces itself with CreateRoomSuccessFragment. When
 * onSelfOnLine reports success while this fragment is on top, it pops itself and then either runs
 * the weakly held shade action or returns to the map. The shade action is given from outside
 * through setShadeAction and is handed on to the success screen.
 */
package net.fennora.sytaren.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.model.EventCreateModel;
import net.fennora.sytaren.im.model.ImBaseModel;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.view.NumberKeyboardView;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for entering a room id to join or creating a new room. It registers for IM callbacks on
 * attach and unregisters on detach.
 */
public class ImCreateOrJoinFragment extends BaseFragment {

    /**
     * Set by the cast in onAttach; used by the back arrow, by the network check in tryJoinRoom and
     * for the support FragmentManager in onSelfOnLine.
     */
    private BaseActivity activity;
    private RelativeLayout backLayout;
    private LinearLayout contentLayout;
    private LinearLayout inputParent;
    private TextView joinButton;
    private TextView createButton;
    private EditText numberEditText;
    private NumberKeyboardView numberKeyboard;
    /**
     * A weak reference, so this fragment does not keep the action alive; getShadeAction returns
     * null both when it was never set and when the action has been collected.
     */
    private WeakReference<TalkieShadeActionCallback> shadeActionRef;

    /**
     * Both handlers first dismiss the progress dialog that the join or create click showed, so it
     * closes on success and on failure alike.
     */
    private SafeImCallback imCallback = new SafeImCallback() {

        @Override
        public void onCreateRoom(IResult result, IRoom room) {
            ImBaseModel.dismissProgressDialog();
            if (result.isOk()) {
                // On success with a null room or an empty id nothing further happens: no event, no
                // navigation and no toast.
                String roomId = room == null ? "" : room.getId();
                if (!TextUtils.isEmpty(roomId)) {
                    // 创建房间成功后发出通知
                    EventCreateModel eventModel = new EventCreateModel(room, ImDispatcher.get().getAllRooms(), roomId);
                    // ImMainNewFragment receives this in onEventMainThread and reloads its room
                    // list with the new id as the selected room.
                    EventBus.getDefault().post(eventModel);
                    CreateRoomSuccessFragment createRoomSuccessFragment = new CreateRoomSuccessFragment();
                    // Passes the current shade action along, which may be null.
                    createRoomSuccessFragment.setShadeAction(getShadeAction(ImCreateOrJoinFragment.this));
                    Bundle bundle = new Bundle();
                    bundle.putString("roomId", roomId);
                    // Popping before adding replaces this screen with the success screen instead
                    // of stacking on top of it; the success screen reads the id from the "roomId"
                    // key.
                    ActivityBridge.getImpl().popTopFragment();
                    ActivityBridge.getImpl().addFragment(createRoomSuccessFragment, bundle);
                }
            } else {
                ImBaseModel.toastResult(result);
            }
        }


        @Override
        public boolean onSelfOnLine(IResult result, IRoom room, int unReadCount) {
            ImBaseModel.dismissProgressDialog();
            BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
            // Matches the top fragment by simple class name, so a reply that arrives while another
            // screen is on top is ignored apart from the dialog dismissal.
            if (fragment != null && "ImCreateOrJoinFragment".equals(fragment.getClass().getSimpleName())) {
                if (result.isOk()) {
                    ActivityBridge.getImpl().popTopFragment();
                    TalkieShadeActionCallback shadeAction = getShadeAction(ImCreateOrJoinFragment.this);
                    if (shadeAction == null) {
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();
                        L.p(getSelfTag(), "count:" + backStackEntryCount);
                        // Only the bottom back stack entry is checked: if it is named
                        // "AMapFragment", popBackStackImmediate with flag 0 pops every entry above
                        // it and keeps that entry.
                        if (backStackEntryCount >= 1) {
                            FragmentManager.BackStackEntry backStackEntryAt = supportFragmentManager.getBackStackEntryAt(0);
                            String name = backStackEntryAt.getName();
                            L.p(getSelfTag(), "bottom:" + name);
                            if ("AMapFragment".equals(name)) {
                                // popBackStackImmediate can throw, for example after the activity
                                // state has been saved; the exception is logged and toMap still
                                // runs.
                                try {
                                    supportFragmentManager.popBackStackImmediate(name, 0);
                                } catch (Exception e) {
                                    L.e(getSelfTag(), e);
                                }
                            }
                        }
                        MapSwitchManager.get().toMap();
                    } else {
                        shadeAction.onExecute();
                    }
                    return true;
                } else {
                    ImBaseModel.toastResult(result);
                }
            }
            return false;
        }
    };

    @Override
    public boolean onBackPressed() {
        // Returns false in every case, even after the shade action's onBack has run.
        TalkieShadeActionCallback shadeAction = getShadeAction(this);
        if (shadeAction != null) {
            shadeAction.onBack();
        }
        return false;
    }

    /**
     * Refuses with a warning toast when the id equals the current room's id (a case-sensitive
     * comparison); otherwise, only when the network check passes, it shows the joining dialog and
     * asks ImDispatcher to join, and imCallback then handles the reply.
     */
    static void tryJoinRoom(ImCreateOrJoinFragment createOrJoinFragment, String roomId) {
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (currentRoom != null && currentRoom.getId().equals(roomId)) {
            CToast.show(R.string.im_add_room_warning);
            return;
        }
        if (GeneralUtil.isNetworkConnectToast(createOrJoinFragment.activity)) {
            ImBaseModel.showProgressDialog(R.string.im_joining_room);
            ImDispatcher.get().joinRoom(roomId);
        }
    }


    static TalkieShadeActionCallback getShadeAction(ImCreateOrJoinFragment imCreateOrJoinFragment) {
        if (imCreateOrJoinFragment.shadeActionRef != null) {
            return imCreateOrJoinFragment.shadeActionRef.get();
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_talkie_create_or_join, container, false);
        backLayout = inflate.findViewById(R.id.rl_back);
        backLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                activity.onBackPressed();
            }
        });
        contentLayout = inflate.findViewById(R.id.ll_content);
        inputParent = inflate.findViewById(R.id.ll_input_parent);
        joinButton = inflate.findViewById(R.id.tv_join);
        joinButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The input is trimmed first, so an input of only spaces counts as empty and shows
                // the hint toast.
                String joinRoomId = numberEditText.getText().toString().trim();
                if (TextUtils.isEmpty(joinRoomId)) {
                    CToast.show(R.string.im_input_room_id_null_hint);
                    return;
                }
                tryJoinRoom(ImCreateOrJoinFragment.this, joinRoomId);
            }
        });
        createButton = inflate.findViewById(R.id.tv_create);
        createButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Creates the room with an empty name and shows an empty progress message;
                // onCreateRoom dismisses the dialog.
                ImBaseModel.showProgressDialog("");
                ImDispatcher.get().createRoom("");
            }
        });
        numberEditText = inflate.findViewById(R.id.et_number);
        // The field is filled by numberKeyboard, not typed into directly; focus keeps its cursor
        // active for the pad's edits.
        NumberKeyboardView.hideEditTextKeyboard(numberEditText);
        numberEditText.requestFocus();
        numberKeyboard = inflate.findViewById(R.id.number_keyboard);
        numberKeyboard.setActionListener(new NumberKeyboardView.OnActionListener() {
            @Override
            public void onNumberClick(String s) {
                // Pad digits and deletes are applied to numberEditText through
                // NumberKeyboardView's static helpers; a long press on delete does nothing.
                NumberKeyboardView.onNumberClick(numberEditText, 6, s);
            }

            @Override
            public void onDeleteClick() {
                NumberKeyboardView.onDeleteClick(numberEditText);
            }

            @Override
            public void onDeleteLongClick() {

            }
        });
        // Overrides the layout's own params: the input block becomes full width, wrap height and
        // weight 0, and the content is stacked vertically and centered horizontally.
        LinearLayout.LayoutParams parentLayoutParams = (LinearLayout.LayoutParams) inputParent.getLayoutParams();
        parentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parentLayoutParams.weight = 0f;
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        return inflate;
    }

    @Override
    public String getSelfTag() {
        return "ImCreateOrJoinFragment";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        this.activity = (BaseActivity) activity;
        ImDispatcher.get().registeImCallback(imCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistered on detach, as it is registered on attach, so a view recreated while the
        // fragment stays attached still gets the join and create replies.
        ImDispatcher.get().unRegisteImCallback(imCallback);
    }

    public void setShadeAction(TalkieShadeActionCallback action) {
        // Each call wraps the action in a new weak reference, so the caller must hold the action
        // strongly elsewhere or later lookups may return null.
        this.shadeActionRef = new WeakReference<>(action);
    }
}
