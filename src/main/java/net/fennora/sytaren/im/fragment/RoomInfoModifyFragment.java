/*
 * Lets the user edit one text value for a room, such as its name or notice, and hands the result
 * to a listener. The host must call addContentRange and setOnEditFinishListen before the view is
 * created. onCreateView reads the stored length limit and height once to build either a
 * single-line or a multi-line editor, and the confirm button later reports the stored edit type.
 * The initial title and text come from the TITLE and CONTENT arguments. Confirming hides the
 * keyboard, checks the network, rejects empty text and then calls the listener.
 */
package net.fennora.sytaren.im.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.CommonTitleView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.NetUtils;

public class RoomInfoModifyFragment extends BaseFragment implements CommonTitleView.OnTitleClickListener {

    private FrameLayout mContentLayout;
    private CommonTitleView mTitleView;
    private TextView mSureView;
    TextView mDescView;
    EditText mContentEdit;

    private OnEditFinishListen mListener;
    /**
     * Upper bound on input length, set by addContentRange. It is read by the length filter, the
     * remaining-count text and the layout choice in onCreateView, so a value of 0 blocks all input
     * and empties the initial text.
     */
    int mMaxLength;

    private int mEditType;
    /**
     * Height applied to the content frame's layout params; it stays 0 if addContentRange was never
     * called.
     */
    private int mContentHeight;


    // title,目的修改的标题
    public static final String TITLE = "title";
    // content,要编辑的内容
    public static final String CONTENT = "content";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_room_info_modify, container, false);
        mSureView = rootView.findViewById(R.id.tv_sure);
        mDescView = rootView.findViewById(R.id.tv_desc);
        mContentEdit = rootView.findViewById(R.id.et_content);
        mTitleView = rootView.findViewById(R.id.ctv_title);
        mContentLayout = rootView.findViewById(R.id.fl_content);

        //软键盘弹出时平移窗口
        if (mActivity instanceof BaseActivity) {
            // Only applied when the host is a BaseActivity; other hosts keep their own soft input
            // mode.
            mActivity.getWindow().setSoftInputMode((WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN));
        }

        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int before, int start, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters remain: with a limit of 20 and 15 typed the counter
                // reads 5, and at or above the limit it reads 0. Because the watcher is attached
                // before the arguments are applied, setting the initial text also fills the
                // counter.
                if (s.length() < mMaxLength) {
                    mDescView.setText(mMaxLength - s.length() + "");
                } else {
                    mDescView.setText(0 + "");
                }

            }
        });
        // The filter caps both typed and set text at mMaxLength, so the limit must already be
        // known when this line runs.
        mContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});

        mSureView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (manager != null) {
                    // The keyboard is hidden before the network check, so it closes even when
                    // submission is refused.
                    manager.hideSoftInputFromWindow(mContentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (!NetUtils.isOpenNetWork(mActivity)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                submitContent(mContentEdit.getText().toString());
            }
        });

        // Arguments are optional; without them the title and editor stay empty and the counter
        // stays blank until the user types.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(RoomInfoModifyFragment.TITLE);
            String content = bundle.getString(RoomInfoModifyFragment.CONTENT);
            mTitleView.setTitleText(title);
            mContentEdit.setText(content);
        }
        mTitleView.setOnTitleClickListener(this);

        //根据内容长度设置布局
        int maxLength = mMaxLength;
        int contentHeight = mContentHeight;
        ViewGroup.LayoutParams layoutParams = mContentLayout.getLayoutParams();
        FrameLayout.LayoutParams descLp = (FrameLayout.LayoutParams) mDescView.getLayoutParams();
        // Limits above 10 get a multi-line editor anchored top-left with padding, and the counter
        // moves to the bottom-right corner. For example, a limit of 10 keeps one vertically
        // centred line, while a limit of 200 switches to multi-line.
        if (maxLength > 10) {
            mContentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mContentEdit.setSingleLine(false);
            mContentEdit.setGravity(Gravity.LEFT | Gravity.TOP);
            int horMargin = (int) getResources().getDimension(R.dimen.x48);
            int verMargin = (int) getResources().getDimension(R.dimen.x34);
            mContentEdit.setPadding(horMargin, verMargin, horMargin, verMargin);

            descLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            int bottomMargin = (int) getResources().getDimension(R.dimen.y30);
            descLp.bottomMargin = bottomMargin;
            int rightMargin = (int) getResources().getDimension(R.dimen.x41);
            descLp.rightMargin = rightMargin;


        } else {
            mContentEdit.setSingleLine(true);
            mContentEdit.setMaxLines(1);
            mContentEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // Set in both branches, so the frame height always comes from addContentRange.
        layoutParams.height = contentHeight;
        String string = mContentEdit.getText().toString();
        // Cuts the initial text down to the limit; for example, 25 characters with a limit of 20
        // keep the first 20.
        if (string.length() > maxLength) {
            mContentEdit.setText(string.substring(0, maxLength));
        }


        return rootView;
    }

    /**
     * 设置输入内容范围
     *
     * @param maxLength     输入的最大长度
     * @param contentHeight 内容高度
     */
    public void addContentRange(int maxLength, int contentHeight) {
        // Only stores the values; they take effect the next time onCreateView builds the view.
        mMaxLength = maxLength;
        mContentHeight = contentHeight;
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String getSelfTag() {
        return "RoomInfoModifyFragment";
    }

    @Override
    public void onClickTitleBack() {
        // Title-bar back is forwarded to the host activity's back handling.
        mActivity.onBackPressed();
    }

    @Override
    public void onClickTitleDone(boolean done) {
    }

    @Override
    public void onClickTitleCancel() {
    }

    /**
     * 设置编辑完成监听函数
     *
     * @param editType 修改类型 {@link OnEditFinishListen#TYPE_NAME} {@link OnEditFinishListen#TYPE_NOTICE}
     * @param listener 编辑完成回调
     */
    public void setOnEditFinishListen(int editType, OnEditFinishListen listener) {
        // The type is passed back unchanged in onEditFish, so one listener can tell name edits
        // from notice edits.
        mEditType = editType;
        mListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 编辑回调
     */
    public interface OnEditFinishListen {
        /**
         * 名称
         */
        int TYPE_NAME = 0;
        /**
         * 公告
         */
        int TYPE_NOTICE = 1;

        /**
         * Called with the edit type given to setOnEditFinishListen and the non-empty editor text.
         */
        void onEditFish(int type, String content);
    }

    private void submitContent(String content) {
        // Empty text shows a prompt and stops. With no listener set, nothing happens at all, not
        // even the dialog.
        if (TextUtils.isEmpty(content)) {
            CToast.show("请输入内容");
            return;
        }
        if (mListener != null) {
            // The dialog is shown before the callback, and nothing in this fragment dismisses it.
            SytarenDialogUtil.show();
            mListener.onEditFish(mEditType, content);
        }

    }


}
