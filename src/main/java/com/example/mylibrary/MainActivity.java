/*
 * Shows one screen: on creation the activity inflates its main layout and keeps no other state or
 * logic.
 */
package com.example.mylibrary;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 *    desc   : 示例快捷应用页
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorder_sdk_activity_main);

    }

}
