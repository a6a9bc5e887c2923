package com.galrevan.ite.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AddedAppAdapter;
import app.adapter.NoAddAppAdapter;
import app.entity.AppItem;
import app.login.AppListLoadedConsumer;
import app.login.InstalledAppsLoader;
import app.navi.listener.BaseActivity2;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Choosing the phone apps that can be projected to the dash: the chosen apps (with their rotate
 * switch) above, the other installed apps below. The lists load in the background.
 */
public class AppAddActivity extends BaseActivity2 {
    public final List<AppItem> addedApps = new ArrayList<>();
    public final List<AppItem> noAddApps = new ArrayList<>();
    public AddedAppAdapter addedAdapter;
    public NoAddAppAdapter noAddAdapter;
    public RecyclerView addedAppRV;
    public RecyclerView noAddAppRV;
    public View addedLayout;
    public View noAddLayout;
    public View loadingLayout;
    public Disposable subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column);
        loadingLayout = new ProgressBar(this);
        column.addView(loadingLayout);
        addedLayout = section(column, "已添加");
        addedAppRV = new RecyclerView(this);
        // Nested scrolling is off so the outer ScrollView scrolls the whole column and this list
        // never scrolls on its own inside it.
        addedAppRV.setNestedScrollingEnabled(false);
        column.addView(addedAppRV);
        noAddLayout = section(column, "未添加");
        noAddAppRV = new RecyclerView(this);
        // Off for the same reason as the added list: only the outer ScrollView scrolls.
        noAddAppRV.setNestedScrollingEnabled(false);
        column.addView(noAddAppRV);
        setContentView(scroll);
        // The installed apps load on an io thread and the result is delivered on the main thread.
        // The Disposable is kept so onDestroy can stop a load still running.
        subscription = Observable.create(new InstalledAppsLoader(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new AppListLoadedConsumer(this));
    }

    /**
     * Adds a title that starts GONE and returns it, so the caller decides when the section is
     * shown.
     */
    public View section(LinearLayout column, String title) {
        TextView header = new TextView(this);
        header.setText(title);
        header.setVisibility(View.GONE);
        column.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return header;
    }

    @Override
    public void onDestroy() {
        // Disposing before super.onDestroy keeps a late result from reaching a destroyed activity.
        // The null check covers an onCreate that never reached the subscribe.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        super.onDestroy();
    }
}
