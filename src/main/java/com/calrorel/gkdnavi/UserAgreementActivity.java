package com.calrorel.gkdnavi;

import android.os.Bundle;
import android.widget.TextView;

import com.garsavex.resource.R;

/**
 * The user agreement of the camera module.
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UserAgreementActivity and PrivacyActivity share this protocol layout. Only the title and
        // the text resource differ.
        setContentView(R.layout.bsdz_activity_protocol_text);
        initView();
        setTitle(R.string.user_agreement);
        TextView content = (TextView) findViewById(R.id.tv_content);
        content.setText(R.string.user_agreement_content);
    }
}
