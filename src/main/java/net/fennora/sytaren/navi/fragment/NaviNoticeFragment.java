package net.fennora.sytaren.navi.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import net.fennora.sytaren.common.base.BaseFragment;

/**
 * Shows the whole notice of the current room (argument "notice") over the map; a tap closes it.
 */
public class NaviNoticeFragment extends BaseFragment {

    /**
     * This key is package-private; callers in this package put the notice under it.
     */
    static final String KEY_NOTICE = "notice";

    @Override
    public String getSelfTag() {
        return "NaviNoticeFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        TextView noticeView = new TextView(inflater.getContext());
        // 16dp is converted to pixels for this display, e.g. 48px at density 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        noticeView.setPadding(padding, padding, padding, padding);
        Bundle arguments = getArguments();
        // Missing arguments or a missing key show empty text instead of failing.
        noticeView.setText(arguments != null ? arguments.getString(KEY_NOTICE, "") : "");
        scrollView.addView(noticeView);
        // Both views listen, so a tap on the text or on the space around it closes the notice.
        scrollView.setOnClickListener(v -> processBack());
        noticeView.setOnClickListener(v -> processBack());
        return scrollView;
    }
}
