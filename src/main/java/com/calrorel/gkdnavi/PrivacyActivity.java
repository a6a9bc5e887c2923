package com.calrorel.gkdnavi;

import android.os.Bundle;
import android.widget.TextView;

import com.garsavex.resource.R;

/**
 * The privacy policy of the camera module.
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PrivacyActivity and UserAgreementActivity share this protocol layout. Only the title and
        // the text resource differ.
        setContentView(R.layout.bsdz_activity_protocol_text);
        initView();
        setTitle(R.string.software_protocol);
        TextView content = (TextView) findViewById(R.id.tv_content);
        content.setText(R.string.privacy_policy_content);
    }
}
