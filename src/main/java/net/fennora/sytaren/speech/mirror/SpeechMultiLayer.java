package net.fennora.sytaren.speech.mirror;

import android.content.Context;

import java.util.List;

import net.fennora.sytaren.common.inter.SpeechConstant;

/**
 * The choice list that slides up inside the speech layer when a command has several answers.
 */
public class SpeechMultiLayer extends SpeechMultiChoiceMirrorView {

    public SpeechMultiLayer(Context context, SpeechConstant.CustomItem customItem, List<SpeechConstant.ItemEntry> items) {
        super(context);
    }
}
