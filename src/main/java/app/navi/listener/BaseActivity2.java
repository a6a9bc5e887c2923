/*
 * Base screen for these activities: it wraps each layout in a shared shell with a title bar, back
 * area and right-hand slot, and exposes those views as public fields. onCreate pushes the activity
 * onto ActivityStack's shared stack and registers it on the default EventBus; onDestroy undoes
 * both. Touches are watched so that tapping outside a focused EditText hides the soft keyboard.
 * Helper methods start other screens with a Bundle under either the caller's class name or a given
 * key.
 */
package app.navi.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.city.ActivityStack;

import butterknife.ButterKnife;

import com.galrevan.ite.R;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity2 extends AppCompatActivity {
    public FrameLayout contentLayout;
    public ConstraintLayout rightLayout;
    public ConstraintLayout titleLayout;
    public TextView titleText;
    public ConstraintLayout backLayout;

    public FrameLayout frameLayout;
    public ConstraintLayout parentLayout;

    /**
     * A down event runs the keyboard check and then goes to the normal dispatch; every other
     * action skips it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前拥有焦点的控件
            View v = getCurrentFocus();
            // A down touch anywhere makes the focused field's cursor visible again, whether or not
            // the keyboard is then hidden.
            if (v != null && v instanceof EditText) {//判断获得焦点的控件是否为编辑框
                TextView sbar = (TextView) v;
                sbar.setCursorVisible(true);

                int[] leftTop = {0, 0};
                //获取输入框当前的location位置
                v.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                // The bounds test is strict, so the edge pixels count as outside: a field at left
                // 100 and width 200 keeps the keyboard only for x between 101 and 299.
                if (ev.getX() > left && ev.getX() < right
                        && ev.getY() > top && ev.getY() < bottom) {
                    //点击的是输入框区域，保留点击EditText的事件
                } else {
                    //点击输入框以外的区域时隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
            // The down event always reaches super, so the tapped view still receives it after the
            // keyboard is hidden.
            return super.dispatchTouchEvent(ev);
        }
        // Non-down events take the same route the framework's Activity dispatch uses: the window's
        // views first, then onTouchEvent if none of them consumes the event.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status bar icons and layout drawn behind the status bar are the default for every
        // screen; setStatusBarStyle can change both later.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ActivityStack activityStack = ActivityStack.getInstance();
        // The shared stack is created lazily by whichever activity is created first.
        if (activityStack.activities == null) {
            activityStack.activities = new Stack<>();
        }
        activityStack.activities.add(this);
        // The check avoids registering twice, because EventBus rejects a second register call for
        // the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
    }

    /** What back does on screens with their own back handling; by default the screen closes. */
    public void handleBack() {
        finish();
    }

    /**
     * Status bar icons dark (isLight) or light, bar colour, and whether the layout is drawn behind
     * the bar (isTransparent). Activities with their own fake status bar view override this.
     */
    public void setStatusBarStyle(boolean isLight, int statusBarColor, boolean isTransparent) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Each ternary sets or clears one flag and leaves the other visibility flags as they are.
        flags = isLight ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        flags = isTransparent ? flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decor.setSystemUiVisibility(flags);
        getWindow().setStatusBarColor(statusBarColor);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        ActivityStack activityStack = ActivityStack.getInstance();
        Stack<BaseActivity2> activities = activityStack.activities;
        // The activity is removed from the shared stack only when the stack exists and is not
        // empty.
        if (activities != null && activities.size() > 0) {
            finish();
            activityStack.activities.remove(this);
        }
    }


    public void initRightLayout(ConstraintLayout rightLayout) {
    }


    /**
     * @param cla 跳转地址
     * @param b   跳转需要传递的数据
     */
    public void startPage(Class cla, Bundle b) {
        // A caller whose simple class name is SearchActivity sets its soft input state to hidden
        // before leaving.
        if ("SearchActivity".equals(this.getClass().getSimpleName())) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        Intent intent = new Intent(this, cla);
        if (b != null)
            intent.putExtra(this.getClass().getName(), b);
        startActivity(intent);
    }

    /**
     * @param cla 跳转地址
     * @param b   跳转需要传递的数据
     */
    public void startPageWithKey(Class cla, Bundle b, String key) {
        if ("SearchActivity".equals(this.getClass().getSimpleName())) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        Intent intent = new Intent(this, cla);
        // Unlike startPage, the Bundle is put under the given key even when it is null.
        intent.putExtra(key, b);
        startActivity(intent);
    }

    /**
     * @param cla         跳转地址
     * @param b           跳转需要传递的数据
     * @param requestCode 跳转需要返回数据
     */
    public void startPageForResult(Class cla, Bundle b, String bundelKey, int requestCode) {
        Intent intent = new Intent(this, cla);
        if (b != null)
            intent.putExtra(bundelKey, b);
        // The target's result comes back to onActivityResult with this requestCode; a null Bundle
        // adds no extra.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The given layout is inflated into contentLayout inside the activity_base shell, so
        // subclasses must call this overload for the title fields to be set.
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
        View line = parent.findViewById(R.id.line);
        contentLayout = (FrameLayout) parent.findViewById(R.id.contentLayout);
        rightLayout = (ConstraintLayout) parent.findViewById(R.id.rightLayout);
        titleLayout = (ConstraintLayout) parent.findViewById(R.id.titleLayout);
        titleText = (TextView) parent.findViewById(R.id.titleTV);
        backLayout = (ConstraintLayout) parent.findViewById(R.id.backLayout);
        parentLayout = (ConstraintLayout) parent.findViewById(R.id.parentLayout);
        ConstraintLayout centerLayout = (ConstraintLayout) parent.findViewById(R.id.layout_center);
        frameLayout = (FrameLayout) parent.findViewById(R.id.frame_layout);
        //加载语音时的布局
        ConstraintLayout voiceLayout = (ConstraintLayout) parent.findViewById(R.id.voiceContent);
        View content = LayoutInflater.from(this).inflate(layoutResID, null);
        contentLayout.addView(content);
        // This calls the View overload, so it does not recurse into this method.
        setContentView(parent);
        // initRightLayout runs after the shell is attached, so overrides can fill rightLayout.
        initRightLayout(rightLayout);
        // ButterKnife binds after setContentView because it looks up views that are already in the
        // activity's content.
        ButterKnife.bind(this);
        // The back area calls finish directly and does not go through handleBack.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * frameLayout is set only by setContentView(int), so this must be called after it.
     */
    public void setCenterView(View view){
        frameLayout.addView(view);
    }
}
