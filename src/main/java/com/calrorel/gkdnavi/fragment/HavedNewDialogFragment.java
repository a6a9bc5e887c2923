package com.calrorel.gkdnavi.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garsavex.resource.R;

/**
 * Tells that a new version is out (its title and what it brings), with a button that closes it
 * (DismissClickListener).
 */
public class HavedNewDialogFragment extends DialogFragment {

    public static HavedNewDialogFragment newInstance(String title, String content) {
        HavedNewDialogFragment fragment = new HavedNewDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the default title and empty content are used.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels: a density of 2.0 gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getContext());
        // With one argument the size is in sp.
        title.setTextSize(18);
        // The default title is used only when no title was passed.
        title.setText(args.getString("title", getString(R.string.update_title)));
        TextView content = new TextView(getContext());
        content.setText(args.getString("content", ""));
        Button close = new Button(getContext());
        close.setText(R.string.ok);
        close.setOnClickListener(new DismissClickListener(this));
        layout.addView(title);
        layout.addView(content);
        layout.addView(close);
        return layout;
    }
}
