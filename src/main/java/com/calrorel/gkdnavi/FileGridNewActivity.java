package com.calrorel.gkdnavi;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorel.gkdnavi.fragment.FileGridNewFragment1;
import com.garsavex.resource.R;

/**
 * A screen of the album by minute (FileGridNewFragment1): extra "type" 0 for the camera's files,
 * else the local folder "file_path". "Select" starts and ends edit mode; a finished delete or
 * download ends it too (FileStateListener).
 */
public class FileGridNewActivity extends BaseActivity {

    public FileGridNewFragment1 fragment;
    public TextView selectView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        selectView = new TextView(this);
        selectView.setGravity(Gravity.END);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        selectView.setPadding(padding, padding, padding, padding);
        selectView.setText(R.string.select);
        selectView.setOnClickListener(v -> setEditMode(!fragment.isEditMode()));
        root.addView(selectView);
        FrameLayout container = new FrameLayout(this);
        int savedContainerId = savedInstanceState != null ? savedInstanceState.getInt("container_id", View.NO_ID) : View.NO_ID;
        container.setId(savedContainerId != View.NO_ID ? savedContainerId : View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        Object restored = getSupportFragmentManager().findFragmentById(container.getId());
        if (restored instanceof FileGridNewFragment1) {
            fragment = (FileGridNewFragment1) restored;
            fragment.setOnFileStateChangeListener(new FileStateListener(this));
        } else {
            fragment = FileGridNewFragment1.newInstance(getIntent().getIntExtra("type", 1), getIntent().getStringExtra("file_path"));
            fragment.setOnFileStateChangeListener(new FileStateListener(this));
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("container_id", fragment.getId());
    }

    public void setEditMode(boolean editMode) {
        fragment.setEditMode(editMode);
        selectView.setText(editMode ? R.string.cancel : R.string.select);
    }

    @Override
    public void goBack() {
        if (fragment.isEditMode()) {
            setEditMode(false);
            return;
        }
        super.goBack();
    }
}
