// Stand-in for Toast (com.hjq.toast): sees each toast text first; true swallows the toast.
package com.hjq.toast.config;

public interface IToastInterceptor {
    boolean intercept(CharSequence text);
}
