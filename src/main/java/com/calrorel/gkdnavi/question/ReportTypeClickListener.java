/*
 * Starts the report form for one category, carrying over the extras the category screen was opened
 * with.
 */
package com.calrorel.gkdnavi.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public final class ReportTypeClickListener implements View.OnClickListener {
    public final ReportTypeAdapter adapter;
    public final int position;

    public ReportTypeClickListener(ReportTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.adapter.activity.mContext, ReportQuestionActivity.class);
        Bundle extras = this.adapter.activity.getIntent().getExtras();
        // Without incoming extras a fresh bundle is used, so the form still receives the type.
        if (extras == null) {
            extras = new Bundle();
        }
        // The category text itself is sent as type; for example, position 2 sends types[2].
        extras.putString("type", this.adapter.activity.types[this.position]);
        intent.putExtras(extras);
        this.adapter.activity.startActivity(intent);
    }
}
