package com.calrorel.gkdnavi;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garsavex.resource.R;

/**
 * Base of screens that host fragments; the head bar's back button calls {@link #goBack()}.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The back button works only after initView, called once setContentView has run.
     */
    public void initView() {
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new BackClickListener(this));
        }
    }

    /**
     * The back action of the screen; subclasses override it to change what back does.
     */
    public void goBack() {
        finish();
    }
}
