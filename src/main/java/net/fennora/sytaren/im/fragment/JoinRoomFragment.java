/*
 * Lets the user type a room id and join that room. The enter button checks the input, then starts
 * an asynchronous join through ImDispatcher behind a progress dialog. The result comes back
 * through an IM callback registered in initPresenter and unregistered in onViewDestroy. On success
 * this screen is popped and the map is shown; on failure the model reports the result.
 */
package net.fennora.sytaren.im.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.model.JoinRoomModel;
import net.fennora.sytaren.utils.GeneralUtil;

/**
 * 添加并进入群聊
 */
public final class JoinRoomFragment extends ImBaseFragment {

    private RelativeLayout backLayout;
    private EditText roomIdInput;
    private TextView enterButton;

    private JoinRoomModel model;

    @Override
    protected int getRootViewLayoutId() {
        return R.layout.fragment_im_join_room;
    }

    @Override
    protected void initView(View v) {
        backLayout = (RelativeLayout) v.findViewById(R.id.rl_back);
        roomIdInput = (EditText) v.findViewById(R.id.edit_text);
        enterButton = (TextView) v.findViewById(R.id.tv_enter);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(backClickListener);
        enterButton.setOnClickListener(enterClickListener);
    }

    @Override
    protected void initPresenter() {
        ImDispatcher.get().registeImCallback(imCallback);
        model = new JoinRoomModel();
    }

    @Override
    public void onViewDestroy() {
        ImDispatcher.get().unRegisteImCallback(imCallback);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private OnSingleClickListener backClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            mActivity.onBackPressed();
        }
    };
    private OnSingleClickListener enterClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            final String input = roomIdInput.getText().toString().trim();
            // Empty input (after trimming) and the room the user is already in are rejected with a
            // toast before any network call.
            if (TextUtils.isEmpty(input)) {
                CToast.show(R.string.im_input_room_id_null_hint);
                return;
            }
            final IRoom curRoom = ImDispatcher.get().getCurrentRoom();
            // An exact string match after trimming, so the same id with different spacing inside
            // would not match.
            if (curRoom != null && curRoom.getId().equals(input)) {
                CToast.show(R.string.im_add_room_warning);
                return;
            }
            // The progress dialog and join request start only when GeneralUtil reports a network
            // connection.
            if (GeneralUtil.isNetworkConnectToast(mActivity)) {
                showProgressDialog(R.string.im_joining_room);
                ImDispatcher.get().joinRoom(input);
            }
        }
    };

    private SafeImCallback imCallback = new SafeImCallback() {
        @Override
        public void onSelfOnline(final IResult result, IRoom room2, int authority) {
            // The dialog is dismissed for every result, even when this fragment is no longer on
            // top.
            dismissProgressDialog();
            BaseFragment top = ActivityBridge.getImpl().getTopFragment();
            // The result is applied only when a fragment of this class is on top, compared by
            // simple class name, so a join finishing after the user navigated away does not pop
            // another screen.
            if (top != null && TextUtils.equals(JoinRoomFragment.class.getSimpleName(), top.getClass().getSimpleName())) {
                if (result.isOk()) {
                    // This screen is popped first, and then the map is brought up.
                    ActivityBridge.getImpl().popTopFragment();
                    MapSwitchManager.get().toMap();
                } else {
                    model.toastResult(result);
                }
            }
        }
    };

    @Override
    public String getSelfTag() {
        return "JoinRoomFragment";
    }
}
