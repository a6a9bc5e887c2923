/*
 * Holds one category row and caches its text view, looked up by id once at creation so each bind
 * skips the search.
 */
package com.calrorel.gkdnavi.question;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavex.resource.R;

public final class ReportTypeViewHolder extends RecyclerView.ViewHolder {
    private final TextView contentView;

    public ReportTypeViewHolder(View view) {
        super(view);
        this.contentView = (TextView) view.findViewById(R.id.content);
    }

    public final TextView getContentView() {
        return this.contentView;
    }
}
