/*
 * Holds a speaking icon and a circular progress view as fields that a ButterKnife binding fills
 * in; it inflates no layout itself.
 */
package com.galrevan.ite.navi.view;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

public class SpeakingView extends ConstraintLayout {
    @BindView(5956)
    public ImageView speakingIV;
    @BindView(5783)
    public CircularProgressView progressView;

    protected SpeakingView() {
        super(null);
    }

    public void setSpeakingUrl(String speakingUrl) {

    }
}
