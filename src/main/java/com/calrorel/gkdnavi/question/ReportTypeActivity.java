/*
 * Shows the report categories from a string array resource as a vertical list; tapping one opens
 * ReportQuestionActivity with that category.
 */
package com.calrorel.gkdnavi.question;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.gkdnavi.BaseActivity;
import com.garsavex.resource.R;

public class ReportTypeActivity extends BaseActivity {

    Context mContext;
    private RecyclerView rv;
    String[] types;

    @Override
    public void init() {
        super.init();
        setTitle(R.string.report_question);
        // Loaded before the adapter is attached, since the adapter reads types for its item count
        // and row labels.
        types = getResources().getStringArray(R.array.report_type);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(new ReportTypeAdapter(this));
    }

    @Override
    public void initView() {
        super.initView();
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_type);
        // Set before init, which hands it to the layout manager; ReportTypeClickListener also
        // reads it to build the next intent.
        mContext = this;
        initView();
        init();
    }
}
