/*
 * Shows a caller-supplied list of file entries in a scrolling list, and gives the list adapter one
 * downloader built for this screen. start puts the entries and a theme flag into the launching
 * Intent. onCreate reads the flag and picks the dark or light theme before the base class runs.
 * initView reads the entries back and hands them to the adapter. The status and navigation bars
 * take their font shade and colour from attributes of the chosen theme.
 */
package com.example.mylibrary.ui.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mylibrary.R;
import com.example.mylibrary.base.adapter.DownloadAdapter;
import com.example.mylibrary.base.base.app.AppActivity;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.utils.TsVideoDownloader;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends AppActivity {

    private static final String INTENT_KEY_LIST = "list";
    private static final String INTENT_KEY = "themeColor";

    private RecyclerView recyclerView;
    private DownloadAdapter adapter;
    private List<GetfilelistApi.Bean.Files> newItems;
    TsVideoDownloader downloader;

    /**
     * The list travels as a Serializable extra, so every entry must be serializable. Any isDark
     * other than "dark", null included, gives the light theme.
     */
    public static void start(Context context, ArrayList<GetfilelistApi.Bean.Files> list, String isDark) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra(INTENT_KEY_LIST, list);
        intent.putExtra(INTENT_KEY, isDark);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        TypedValue typedValue = new TypedValue();
        // Dark bar icons are used only when the attribute resolves and its value is non-zero. The
        // navigation bar takes the theme's background colour.
        getTheme().resolveAttribute(R.attr.recorderSdkBackgroundColor, typedValue, true);
        int color = typedValue.data;
        TypedValue typedValue1 = new TypedValue();
        boolean dark = getTheme().resolveAttribute(R.attr.recorderSdkBarDarkFont, typedValue1, true) && typedValue1.data != 0;
        return super.createStatusBarConfig().statusBarDarkFont(dark).navigationBarColorInt(color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that views inflated afterwards use it.
        String mStatus = getIntent().getStringExtra(INTENT_KEY);
        if (mStatus != null && mStatus.equals("dark")) {
            setTheme(R.style.Recorder_Sdk_AppTheme_Dark);
        } else {
            setTheme(R.style.Recorder_Sdk_AppTheme_Light);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recorder_sdk_activity_download;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Reads back the list stored by start under the same key. The downloader is created first
        // because the adapter takes it at construction.
        newItems = (ArrayList<GetfilelistApi.Bean.Files>) getIntent().getSerializableExtra(INTENT_KEY_LIST);

        downloader = new TsVideoDownloader(this);

        adapter = new DownloadAdapter(this, downloader);
        recyclerView.setAdapter(adapter);
        adapter.setData(newItems);
    }

    @Override
    protected void initData() {

    }
}
