package com.galrevan.ite.fragment.active;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galrevan.ite.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.CodeLabel;

/**
 * Covers the link screen while the connected dash is not activated: the notice from the vendor
 * server and the activation QR code. It closes itself when an activation answer with code 1
 * arrives.
 */
public class ActiveFragment extends Fragment {
    public static final String KEY_LABEL = "label";

    public TextView noticeView;

    public static ActiveFragment newInstance(String label) {
        ActiveFragment fragment = new ActiveFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        // Clickable so touches on the overlay do not fall through to the link screen below it in
        // R.id.main.
        root.setClickable(true);
        TextView title = new TextView(requireContext());
        title.setText("设备未激活");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);
        ImageView code = new ImageView(requireContext());
        code.setImageResource(R.mipmap.pic_code);
        // 180 dp in pixels for this screen; at density 3 that is 540 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
        root.addView(code, new LinearLayout.LayoutParams(size, size));
        noticeView = new TextView(requireContext());
        noticeView.setGravity(Gravity.CENTER);
        // With no arguments or no label, the notice starts empty until a code-0 answer supplies
        // one.
        noticeView.setText(getArguments() == null ? "" : getArguments().getString(KEY_LABEL, ""));
        root.addView(noticeView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered only while the view exists (see onDestroyView), so noticeView is set whenever
        // an event is delivered.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivation(CodeLabel codeLabel) {
        // Code 1 closes the screen. commitAllowingStateLoss keeps it from throwing if the activity
        // state is already saved. Code 0 replaces the notice, and any other code, such as -1,
        // leaves the screen as it is.
        if (codeLabel.code == 1) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else if (codeLabel.code == 0) {
            noticeView.setText(codeLabel.label);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
