/*
 * Turns a camera's menu reply into parsed menu data: the reply text is encoded as UTF-8, parsed by
 * the repository, stored as the shared menu, and then reported to the callback as success.
 */
package com.calrorel.camera.mstar.data;

import com.calrorel.camera.mstar.CameraCommand;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class MenuResponseListener implements CameraCommand.RequestListener {
    public final MstarDataSource.DataSourceSimpleCallBack callback;
    public final MstarRepository repository;

    public MenuResponseListener(MstarRepository mstarRepository, MstarDataSource.DataSourceSimpleCallBack dataSourceSimpleCallBack) {
        repository = mstarRepository;
        callback = dataSourceSimpleCallBack;
    }

    @Override
    public final void onErrorResponse(String s) {
        callback.error(s);
    }

    @Override
    public final void onResponse(String s) {
        if (s==null) {
            callback.error("can not find menu");
            return;
        }
        ByteArrayInputStream byteArrayInputStream;
        try {
            byteArrayInputStream = new ByteArrayInputStream(s.getBytes("UTF-8"));
        } catch (IOException e) {
            return;
        }
        try {
            // The menu field is static, so every repository sees the result; success is signalled
            // only after it is set.
            MstarRepository.menu = repository.parseMenu(byteArrayInputStream);
            callback.success();
            return;
        } catch (IOException e) {
        } catch (XmlPullParserException e1) {
        }
        // Reached when parsing throws, giving the same message as a null reply.
        callback.error("can not find menu");
    }
}
