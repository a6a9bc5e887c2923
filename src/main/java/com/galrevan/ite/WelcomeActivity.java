package com.galrevan.ite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galrevan.ite.mine.activity.LoginActivity;

/**
 * Start screen of the standalone Erya app: once the rider has agreed to the terms it goes on to
 * Main2Activity, otherwise to the login and agreement screen. instance is set while it exists.
 */
public class WelcomeActivity extends AppCompatActivity {
    public static WelcomeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        boolean agreed = getSharedPreferences("mpreference", Context.MODE_PRIVATE).getBoolean("isAgree", false);
        // The screen finishes only when the rider has agreed. Otherwise it stays under
        // LoginActivity, and instance keeps pointing at it.
        startActivity(new Intent(this, agreed ? Main2Activity.class : LoginActivity.class));
        if (agreed) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced this one, so only a reference to this screen
        // is cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
