/*
 * Retrofit converter that returns a whole response body as one String; the shared INSTANCE keeps
 * no state, so one copy serves all calls.
 */
package com.helper.https.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class StringConverter implements Converter<ResponseBody, String> {
    public static final StringConverter INSTANCE = new StringConverter();

    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }
}
