/*
 * Row of single-character EditText boxes for entering a verification code, which is submitted once
 * every box is filled. The constructor reads the box count, paddings, backgrounds and input type
 * from attributes. It sizes each box to a sixth of the screen width (the height in landscape)
 * minus 55 dp, then builds the boxes. Typing moves focus to the first empty box and checks for
 * completion, while delete clears the focused box or walks back to the previous filled one. A full
 * code goes to the CheckNumActivity held by the listener, either directly or inside a loginByPhone
 * or bindWxPhone request.
 */
package com.galrevan.ite.mine.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.login.CodeInputListener;
import app.login.PhoneLoginCallback;
import app.login.WxBindPhoneCallback;
import app.network.ApiClient;
import app.network.ApiService2;
import app.network.StringCallbackObserver;
import app.network.StringCallbackObserverAlt;
import app.network.UserRepository;
import app.util2.DisplayHelper;

import com.galrevan.ite.R;
import com.galrevan.ite.mine.activity.CheckNumActivity;
import com.helper.https.utils.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码输入框，支持四位或六位，可配置
 */

public class VerificationCodeInput extends ViewGroup {

    public static final int defaultIndex = 0;

    // verification code box count
    public int boxCount = 4;//输入框个数
    /**
     * Box size in pixels; the constructor replaces both defaults with (screen - 55 dp) / 6, e.g.
     * (1080 - 165) / 6 = 152 on a 1080-pixel screen at 3x density.
     */
    public int boxWidth = 120;//输入框宽度
    public int boxHeight = 120;//输入框高度

    /**
     * Used as box margins when the children are built, then overwritten in onMeasure with the even
     * gap that spreads the boxes across the measured width; onLayout places boxes with it.
     */
    public int horizontalPadding = 2;
    public int verticalPadding = 2;

    /**
     * Selects how the boxes accept input; the constructor overwrites it with the attribute, which
     * is null when unset.
     */
    public String inputType = "password";

    public Drawable focusBackground = null;
    public Drawable normalBackground = null;

    /**
     * The box that delete acts on, set by touch and by showNext; it is null until either has
     * happened.
     */
    public EditText focusedBox;

    public OnCompleteListener completeListener;

    public Map<Integer, EditText> boxes = new HashMap<>();
    /**
     * Index of focusedBox, equal to its child position because each box's id is set to its
     * position.
     */
    public int focusIndex;

    /**
     * Creates boxCount EditTexts that share one text watcher and one key listener, each limited to
     * one character, and adds them as children in order; the size and style fields must be set
     * first, as the constructor does.
     */
    public final void initBoxes() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // 处理EditText的真正变化
            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing a box triggers nothing here; any non-empty change moves focus to the
                // first empty box and then tries to submit.
                if (editable.length() == 0) {

                } else {
                    showNext();
                    checkAndCommit();
                }
            }
        };


        //通过监听el 触发时间进行删除
        OnKeyListener onKeyListener = new OnKeyListener() {
            // Returns true only on the key-down of delete, consuming it; every other key event,
            // including delete's key-up, goes on to the EditText.
            @SuppressLint("LongLogTag")
            @Override
            synchronized public boolean onKey(View v, int keyCode, KeyEvent event) {
                //判断按键为删除键，并且为按下状态
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.e("DTQ", "点击了 删除");
                    //判断光标所在对象是否为空
                    if (focusedBox != null && focusedBox.getText().length() != 0) {
                        /**此时光标左侧是有内容的**/
                        //1、获取当前光标所在el
                        focusedBox.requestFocus();
                        //2、设置为当前el为空
                        focusedBox.setText("");
                    } else {
                        //光标所在el为空下的操作
                        for (int i = focusIndex; i >= 0; i--) {
                            // Walks left from focusIndex to the nearest box holding a character
                            // and clears it, so delete in an empty box erases the previous entry;
                            // e.g. with boxes 0 and 1 filled and focus on 2, box 1 is focused and
                            // cleared.
                            EditText editText = (EditText) getChildAt(i);
                            //移动到有值的第一个就停止
                            if (editText.getText().length() == 1) {
                                //1、获取当前光标所在el
                                editText.requestFocus();
                                //2、把光标移动到内容末尾
                                editText.setSelection(1);
                                //2、设置为当前el为空
                                editText.setText("");
                                break;
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        };

        ViewGroup.LayoutParams lp;
        EditText edittext;
        for (int i = 0; i < boxCount; i++) {
            edittext = new EditText(getContext());
            // measureChild in onMeasure sizes each box from these fixed width and height values.
            lp = new ViewGroup.LayoutParams(boxWidth, boxHeight);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(lp);
            lp1.topMargin = lp1.bottomMargin = verticalPadding;
            lp1.rightMargin = lp1.leftMargin = horizontalPadding;
            lp1.gravity = Gravity.CENTER;

            edittext.setOnKeyListener(onKeyListener);

            if (normalBackground != null) {
                edittext.setBackground(normalBackground);
            }
            edittext.setTextColor(Color.WHITE);
            edittext.setLayoutParams(lp1);
            edittext.setGravity(Gravity.CENTER);
            // LengthFilter(1) keeps each box to one character, which the delete walk's length
            // check relies on.
            edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

            boxes.put(i, edittext);

            // An unknown or null inputType leaves the EditText's default input type; "password"
            // only masks the text and keeps that default keyboard.
            if ("number".equals(inputType)) {
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if ("password".equals(inputType)) {
                edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else if ("text".equals(inputType)) {
                edittext.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if ("phone".equals(inputType)) {
                edittext.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // The id equals the position, which the touch listener uses as focusIndex.
            edittext.setId(i);
            edittext.setEms(1);
            edittext.setTextSize(26);

            edittext.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch records which box delete should act on, and returns false so the
                    // EditText still handles the touch and takes focus.
                    focusedBox = (EditText) v;
                    focusIndex = focusedBox.getId();
                    Log.e("DTQ", "------ focusId = " + focusIndex);
                    return false;
                }
            });

            edittext.addTextChangedListener(textWatcher);
            addView(edittext, i);
        }
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unset attributes give 4 boxes, zero paddings, null backgrounds and a null inputType.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.vericationCodeInput);
        boxCount = mTypedArray.getInt(R.styleable.vericationCodeInput_box, 4);//输入框个数
        horizontalPadding = (int) mTypedArray.getDimension(R.styleable.vericationCodeInput_child_h_padding, 0);
        verticalPadding = (int) mTypedArray.getDimension(R.styleable.vericationCodeInput_child_v_padding, 0);
        focusBackground = mTypedArray.getDrawable(R.styleable.vericationCodeInput_box_bg_focus);
        normalBackground = mTypedArray.getDrawable(R.styleable.vericationCodeInput_box_bg_normal);
        inputType = mTypedArray.getString(R.styleable.vericationCodeInput_inputType2);

        //获取屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = 0;
        if (wm != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // In landscape the height is used, so the box size follows the screen's narrower side.
            if (dm.widthPixels > dm.heightPixels) {
                screenWidth = DisplayHelper.getInstance(context).getScreenHeight();
            } else {
                screenWidth = DisplayHelper.getInstance(context).getScreenWidth();
            }

        }
        //6个框框
        boxWidth = (screenWidth - DisplayHelper.getInstance(context).dpToPx(55)) / 6;
        boxHeight = (screenWidth - DisplayHelper.getInstance(context).dpToPx(55)) / 6;

        // initBoxes runs last because it reads every field set above.
        initBoxes();
    }


    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * 清空所有的数据
     */
    public void clearInput() {
        // Empties and re-enables every box from last to first, then focuses box 0; each setText
        // fires the watcher with empty text, which does nothing.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            EditText editText = (EditText) getChildAt(i);
            editText.setText("");
            editText.setEnabled(true);
            if (i == 0) {
                editText.requestFocus();
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Child params built from XML are LinearLayout params, the same type initBoxes creates.
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * 焦点移到第一个空的输入框
     */

    private void showNext() {
        // Moves focus and the delete state to the first empty box scanning from the left, not to
        // the box after the one just typed; when all boxes are full nothing changes.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            EditText editText = (EditText) getChildAt(i);
            if (editText.getText().length() >= 1) {
                continue;
            }
            editText.requestFocus();
            focusedBox = editText;
            focusIndex = i;
            Log.e("DTQ", "------ focusId222 = " + focusIndex);
            break;
        }
    }


    private void checkAndCommit() {
        // 判断输入框数据是否输入完毕，以决定是否提交
        StringBuilder ret = new StringBuilder();
        EditText sNumberText;
        boolean check = true;
        // Joins the box texts left to right and stops at the first empty box, so submission
        // happens only when all boxCount boxes hold a character.
        for (int i = 0; i < boxCount; i++) {
            sNumberText = (EditText) getChildAt(i);
            String s = sNumberText.getText().toString();
            if (s.length() == 0) {
                check = false;
                break;
            } else {
                ret.append(s);
            }
        }
        Log.d("VerificationCodeInput", "checkAndCommit:" + ret.toString());
        if (check && completeListener != null) {
            String code = ret.toString();
            // completeListener must be a CodeInputListener, and its activity picks the path:
            // codeOnly hands the code back, isPhoneLogin sends phoneNum and captcha to
            // loginByPhone, and otherwise phoneNum, captcha and tempCode go to bindWxPhone.
            CheckNumActivity activity = ((CodeInputListener) completeListener).activity;
            if (activity.codeOnly) {
                activity.captcha = code;
                activity.onCaptchaInput();
                return;
            }
            RequestBody body = null;
            if (activity.isPhoneLogin) {
                String phoneNum = activity.phoneNum;
                UserRepository repository = UserRepository.getInstance();
                PhoneLoginCallback callback = new PhoneLoginCallback(activity);
                JSONObject object = new JSONObject();
                try {
                    object.put("phoneNum", phoneNum);
                    object.put("captcha", code);
                    body = RequestBody.create(MediaType.parse("application/json"), object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A new request is sent each time a change leaves all boxes full, e.g. after
                // deleting one character and typing it again.
                ApiClient.getInstance().getService(ApiService2.class).loginByPhone(body).compose(RxSchedulers.observableIO2Main())
                        .subscribe(new StringCallbackObserver(repository, callback));
                return;
            }
            UserRepository repository = UserRepository.getInstance();
            String phoneNum = activity.phoneNum;
            String tempCode = activity.tempCode;
            WxBindPhoneCallback callback = new WxBindPhoneCallback(activity);
            JSONObject object = new JSONObject();
            try {
                object.put("phoneNum", phoneNum);
                object.put("captcha", code);
                object.put("tempCode", tempCode);
                body = RequestBody.create(MediaType.parse("application/json"), object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.getInstance().getService(ApiService2.class).bindWxPhone(body).compose(RxSchedulers.observableIO2Main())
                    .subscribe(new StringCallbackObserverAlt(repository, callback));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Lays the boxes in one row at the top padding, each offset by its width plus
        // horizontalPadding; e.g. width 152 and padding 20 put box 2 at 2 * 172 + 20 = 364.
        final int count = getChildCount();
        Log.d(this.getClass().getName(), "onLayout width = " + getMeasuredWidth());
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            child.setVisibility(View.VISIBLE);

            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int l = i * (w + horizontalPadding) + horizontalPadding;
            int t = verticalPadding;
            int r = l + w;
            int b = t + h;
            child.layout(l, t, r, b);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a provisional size from the specs, which is read below as the
        // available width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = getMeasuredWidth();
        if (widthSize == -1) {
            widthSize = getScreenWidth();
        }
        Log.d(getClass().getName(), "onMeasure width " + widthSize);
        int count = getChildCount();
        int limitWidth = widthSize;

        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        if (count > 0) {
            View child = getChildAt(0);
            int cw = child.getMeasuredWidth();
            if (limitWidth != LayoutParams.WRAP_CONTENT) {
                // The gap is the width left after the boxes, divided among count + 1 slots; e.g.
                // width 1080 with four 152-pixel boxes gives (1080 - 608) / 5 = 94, and it goes
                // negative when the boxes are wider than the space.
                horizontalPadding = (limitWidth - (cw * count)) / (count + 1);
            }
            int ch = child.getMeasuredHeight();
            int w = cw * count + horizontalPadding * (count + 1);
            int h = ch + verticalPadding * 2;
            setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Only the boxes change state; super.setEnabled is not called, so the group keeps its own
        // enabled flag.
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            child.setEnabled(enabled);
        }
    }

    /**
     * set callback when all verification code input finished
     */
    public void setOnCompleteListener(OnCompleteListener completeListener) {
        // The listener must be a CodeInputListener, since checkAndCommit casts it to reach the
        // activity; null turns submission off.
        this.completeListener = completeListener;
    }

    /**
     * a listener for checking input complete
     */
    public interface OnCompleteListener {
    }
}
