/*
 * Collects a problem description and a phone or email contact, uploads each file in the log
 * directory, then posts the report with the joined file links. A valid submit shows a progress
 * dialog and calls uploadLog. Uploads report back through ReportUploadCallback, which calls
 * submitReport. The server reply hides the dialog and shows either a success notice that finishes
 * the screen or a failure toast.
 */
package com.calrorel.gkdnavi.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.question.api.Api;
import com.calrorel.gkdnavi.question.api.OssUploadParam;
import com.calrorel.gkdnavi.utils.EmailValidator;
import com.calrorel.gkdnavi.utils.ReportQuestionUtil;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.garsavex.log.LogModule;
import com.garsavex.resource.R;

import java.io.File;
import java.util.ArrayList;

public class ReportQuestionActivity extends BaseActivity {

    private RadioGroup rg_type;
    private EditText et_contact;
    private EditText et_desc;
    private TextView submit;
    private ImageView iv_concat;
    private String reportType;
    /**
     * Used only to pick the validator and error text; starting at 1 means phone rules apply until
     * the radio listener changes it.
     */
    private int type = 1;   //1 电话, 2 邮箱
    private String identCode;

    /**
     * The progress dialog shown here is hidden later, either in submitReport's reply handler or in
     * ReportUploadCallback.onUploadFail.
     */
    private void checkData () {
        if (TextUtils.isEmpty(et_desc.getText().toString())) {
            showShortToast(R.string.please_input_desc);
            return;
        }
        showpDialog();
        uploadLog();
    }

    private void showSubmitSuccess () {
        new NoticeDialog(mContext).setMessage(R.string.report_question_success).
                setOnConfirmClickListener(getString(R.string.confirm), () -> finish()).show();
    }

    /**
     * Package-private so ReportUploadCallback can call it once uploads finish. The contact way
     * sent is 10 when the phone radio is checked and 20 otherwise, read from the radio group
     * rather than from type. A ret of 0 in the reply counts as success.
     */
    final void submitReport (String logFile) {
        Api.reportProblem(reportType, et_desc.getText().toString(),
                rg_type.getCheckedRadioButtonId() == R.id.phone ? 10 : 20,
                et_contact.getText().toString(),
                logFile, identCode,
                (bean) -> {
                    hidepDialog();
                    if (bean.ret == 0) {
                        showSubmitSuccess();
                    } else {
                        showShortToast(R.string.report_fail);
                    }
                });
    }

    /**
     * 上报log
     */
    private void uploadLog() {

        // Each entry in the log directory, subdirectories included, becomes one upload item with
        // its size; listFiles gives null for a missing or unreadable path, which leaves the list
        // empty.
        final String logPath = LogModule.getLogPath();
        File[] fileArray = new File(logPath).listFiles();
        ArrayList<OssUploadParam> params = new ArrayList<>();
        if (null != fileArray) {
            for (File f : fileArray) {
                OssUploadParam param = new OssUploadParam(f.getAbsolutePath());
                param.fileSize = f.length();
                params.add(param);
            }
        }

        // With nothing to upload, the report is still sent, with an empty log link.
        if (!params.isEmpty()) {
            ReportQuestionUtil.getInstance().postFile2OSS(params, new ReportUploadCallback(this));
        } else {
            submitReport("");
        }
    }

    @Override
    public void init() {
        super.init();
        setTitle(R.string.question_submit);
        // Both come from the extras that ReportTypeActivity's click listener forwards, so "8567"
        // holds whatever the opener of the type list passed; absent extras leave these null.
        reportType = getIntent().getStringExtra("type");
        identCode = getIntent().getStringExtra("8567");

        rg_type.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.phone) {
                type = 1;
                iv_concat.setBackgroundResource(R.mipmap.ic_phone);
            } else {
                type = 2;
                iv_concat.setBackgroundResource(R.mipmap.ic_eamil);
            }
        });

        submit.setOnClickListener(v -> {
            if (TextUtils.isEmpty(et_desc.getText().toString())) {
                Toast.makeText(ReportQuestionActivity.this, getString(R.string.write_question_info), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(et_contact.getText().toString())) {
                Toast.makeText(ReportQuestionActivity.this, getString(R.string.contact_not_empty), Toast.LENGTH_SHORT).show();

                return;
            }

            // Phone entries go through isValidPhone and email entries through isValidEmail; on
            // failure the toast names the expected format.
            boolean valid = true;
            if (type == 1) {
                if (!EmailValidator.isValidPhone(et_contact.getText().toString())) {
                    valid = false;
                }
            } else {
                if (!EmailValidator.isValidEmail(et_contact.getText().toString())) {
                    valid = false;
                }
            }
            if (valid) {
                checkData();
            } else {
                Toast.makeText(ReportQuestionActivity.this, type == 2 ? R.string.enter_correct_email : R.string.enter_correct_phone, Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_desc = (EditText) findViewById(R.id.et_desc);
        submit = (TextView) findViewById(R.id.submit);
        iv_concat = (ImageView) findViewById(R.id.iv_concat);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, whose findViewById calls need the inflated
        // layout, and initView before init, which attaches listeners to those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_question);
        initView();
        init();
        WifiUtil.setDefaultNetwork(false);
    }
}
