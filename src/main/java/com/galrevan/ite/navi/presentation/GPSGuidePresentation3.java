/*
 * Abstract Presentation combining navigation, navigation-view and text-to-speech init listeners;
 * its constructor passes null context and display.
 */
package com.galrevan.ite.navi.presentation;

import android.app.Presentation;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;

public abstract class GPSGuidePresentation3 extends Presentation
        implements AMapNaviListener, AMapNaviViewListener, TextToSpeech.OnInitListener {

  protected GPSGuidePresentation3() {
    super(null, null);
  }

}
