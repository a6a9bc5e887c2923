/*
 * Shows the connection records held by ConnectRecordStore as one text block, with one record's
 * toString per line. onViewCreated renders the list once and registers a change listener on the
 * store that re-renders it. onDestroyView clears that listener so the store stops calling into a
 * destroyed view.
 */
package net.fennora.sytaren.system.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.system.ConnectRecord;
import net.fennora.sytaren.system.ConnectRecordStore;
import net.fennora.sytaren.system.R;

/**
 * 互联记录页
 */
public class ConnectRecordFragment extends BaseFragment {

    private TextView tvContent;

    public static ConnectRecordFragment newInstance() {
        return new ConnectRecordFragment();
    }

    @Override
    public String getSelfTag() {
        return "ConnectRecordFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> mActivity.onBackPressed());
        tvContent = view.findViewById(R.id.tv_content);
        refreshDisplay();
        // Posting through tvContent runs the refresh on the UI thread, whichever thread reports
        // the change.
        ConnectRecordStore.getInstance().setOnChangeListener(() -> tvContent.post(this::refreshDisplay));
    }

    private void refreshDisplay() {
        List<ConnectRecord> records = ConnectRecordStore.getInstance().getRecords();
        // An empty list shows a fixed placeholder message rather than a blank text view.
        if (records.isEmpty()) {
            tvContent.setText("暂无互联记录");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (ConnectRecord r : records) {
            sb.append(r.toString()).append("\n");
        }
        // trim removes the newline left after the last record, along with any surrounding
        // whitespace.
        tvContent.setText(sb.toString().trim());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ConnectRecordStore.getInstance().setOnChangeListener(null);
    }
}
