/*
 * Used with onErrorResumeNext: any upstream error is replaced by a new error built by
 * ExceptionHandle.handleException.
 */
package com.helper.https.exception;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class HttpExceptionHandler<T> implements Function<Throwable, Observable<T>> {
    @Override
    public Observable<T> apply(Throwable e) throws Exception {
        return Observable.error(ExceptionHandle.handleException(e));
    }
}
