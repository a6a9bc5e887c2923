/*
 * Glide target for a File resource that does nothing on delivery except write a debug log.
 */
package net.fennora.sytaren.common.utils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import net.fennora.sytaren.utils.L;

public class EasySimpleTarget extends SimpleTarget<File> {

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        L.d("EasySimpleTarget", "onResourceReady");
    }
}
