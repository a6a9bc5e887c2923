package net.fennora.sytaren.im.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MapSwitchManager;

/**
 * Shown after a room was created: its number ("roomId") and an enter button that leaves this page
 * for the talkie (the shade's action when opened over a mirror shade, else the map).
 */
public class CreateRoomSuccessFragment extends BaseFragment {
    /**
     * Held weakly so this page does not keep the shade's callback alive. Once that callback is
     * collected, enter falls back to the map.
     */
    private WeakReference<TalkieShadeActionCallback> shadeActionRef;
    private String roomId;

    @Override
    public String getSelfTag() {
        return "CreateRoomSuccessFragment";
    }

    public void setShadeAction(TalkieShadeActionCallback action) {
        shadeActionRef = action == null ? null : new WeakReference<>(action);
    }

    private TalkieShadeActionCallback getShadeAction() {
        return shadeActionRef == null ? null : shadeActionRef.get();
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments show an empty room number.
        roomId = getArguments() == null ? "" : getArguments().getString("roomId", "");
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(inflater.getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setText("房间创建成功\n房间号：" + roomId);
        root.addView(text);
        TextView enter = new TextView(inflater.getContext());
        enter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        enter.setText("进入房间");
        enter.setOnClickListener(v -> enter());
        root.addView(enter);
        return root;
    }

    void enter() {
        // This page is popped first, then the talkie opens through the shade if one is set, else
        // through the map.
        ActivityBridge.getImpl().popTopFragment();
        TalkieShadeActionCallback action = getShadeAction();
        if (action != null) {
            action.onExecute();
        } else {
            MapSwitchManager.get().toMap();
        }
    }

    @Override
    public boolean onBackPressed() {
        TalkieShadeActionCallback action = getShadeAction();
        if (action != null) {
            action.onBack();
        }
        // Returns false even after telling the shade, leaving the rest of back handling to the
        // caller.
        return false;
    }
}
