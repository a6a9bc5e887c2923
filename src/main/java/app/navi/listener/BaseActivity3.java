/*
 * Adds a second registry on top of BaseActivity2: each instance pushes itself onto
 * ActivityStack2's static stack in onCreate and removes itself in onDestroy. The holder instance
 * and the stack are created lazily.
 */
package app.navi.listener;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.city.ActivityStack2;

import com.galrevan.ite.R;

import java.util.Stack;

public class BaseActivity3 extends BaseActivity2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder and stack are created on first use, before the first push.
        if (ActivityStack2.instance == null) {
            ActivityStack2.instance = new ActivityStack2();
        }
        if (ActivityStack2.activities == null) {
            ActivityStack2.activities = new Stack<>();
        }
        ActivityStack2.activities.add(this);
        // A non-cancelable loading dialog is built from dialog_loading using the loading_dialog
        // style.
        View loadingView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        LinearLayout layout = loadingView.findViewById(R.id.dialog_view);
        final Dialog dialog = new Dialog(this, R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ActivityStack2.instance == null) {
            ActivityStack2.instance = new ActivityStack2();
        }
        Log.e("DTQ", "finishActivity");
        // Removal relies on the stack that onCreate created.
        ActivityStack2.activities.remove(this);
        finish();
    }
}
