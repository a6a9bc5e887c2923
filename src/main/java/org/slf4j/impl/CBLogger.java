/*
 * Adapts the slf4j Logger interface onto the L helper, tagging every message with the logger name
 * given at construction. Debug, info, trace and warn calls all share one gate: L.isDebug()
 * combined with the isEnableMdnsLog flag from DebugManager. Error calls have no gate. Formatted
 * variants build their text with MessageFormatter.arrayFormat before handing it on, and marker
 * variants add the marker's toString and a colon in front. Every overload taking a Throwable goes
 * to L.e whatever its level, and trace text goes to L.i.
 */
package org.slf4j.impl;

import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.utils.L;

import org.slf4j.Logger;
import org.slf4j.Marker;

public class CBLogger implements Logger {
    /**
     * The DebugManager instance is captured once at construction, while isEnableMdnsLog is queried
     * again on every level check rather than cached here.
     */
    private final DebugManager debugManager = DebugManager.get();
    /**
     * Tag passed as the first argument of every L call and returned unchanged by getName.
     */
    private final String mName;

    public CBLogger(String name) {
        mName = name;
    }

    @Override
    public void debug(String s) {
        if (isDebugEnabled()) {
            L.d(mName, s);
        }
    }

    @Override
    public void debug(String msg, Object arg) {
        // The gate is checked before formatting, so when debug is off neither the argument array
        // nor the formatted string is built.
        if (isDebugEnabled()) {
            // The single argument is wrapped in a one-element array so every arity shares the same
            // arrayFormat path.
            L.d(mName, MessageFormatter.arrayFormat(msg, new Object[]{arg}));
        }
    }

    @Override
    public void debug(String msg, Object arg1, Object arg2) {
        if (isDebugEnabled()) {
            L.d(mName, MessageFormatter.arrayFormat(msg, new Object[]{arg1, arg2}));
        }
    }

    @Override
    public void debug(String s, Throwable throwable) {
        if (isDebugEnabled()) {
            // Only the throwable is passed here and the message s is left out, whereas
            // debug(Marker, String, Throwable) passes both.
            L.e(mName, throwable);
        }
    }

    @Override
    public void debug(String msg, Object... args) {
        if (isDebugEnabled()) {
            L.d(mName, MessageFormatter.arrayFormat(msg, args));
        }
    }

    @Override
    public void debug(Marker marker, String s) {
        if (isDebugEnabled()) {
            // A null marker leaves the text unchanged. For a marker whose toString is "NET" and s
            // of "up", the result is "NET:up".
            String text = (marker != null ? marker.toString() + ":" + s : s);
            L.d(mName, text);
        }
    }

    @Override
    public void debug(Marker marker, String msg, Object arg) {
        if (isDebugEnabled()) {
            // The message is formatted first and the prefix added afterwards, so the marker's text
            // is never fed through arrayFormat.
            msg = MessageFormatter.arrayFormat(msg, new Object[]{arg});
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.d(mName, msg);
        }
    }

    @Override
    public void debug(Marker marker, String msg, Object arg1, Object arg2) {
        if (isDebugEnabled()) {
            msg = MessageFormatter.arrayFormat(msg, new Object[]{arg1, arg2});
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.d(mName, msg);
        }
    }

    @Override
    public void debug(Marker marker, String msg, Throwable throwable) {
        if (isDebugEnabled()) {
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            // This is the only debug overload that hands both a message and the throwable to L.e.
            L.e(mName, throwable, msg);
        }
    }

    @Override
    public void debug(Marker marker, String msg, Object... args) {
        if (isDebugEnabled()) {
            msg = MessageFormatter.arrayFormat(msg, args);
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.d(mName, msg);
        }
    }

    @Override
    public void error(String s) {
        // No enabled check is made for any error method, consistent with isErrorEnabled returning
        // true.
        L.e(mName, s);
    }

    @Override
    public void error(String msg, Object arg) {
        L.e(mName, MessageFormatter.arrayFormat(msg, new Object[]{arg}));
    }

    @Override
    public void error(String msg, Object arg1, Object arg2) {
        L.e(mName, MessageFormatter.arrayFormat(msg, new Object[]{arg1, arg2}));
    }

    @Override
    public void error(String s, Throwable throwable) {
        // Unlike debug(String, Throwable), the message travels with the throwable.
        L.e(mName, throwable, s);
    }

    @Override
    public void error(String msg, Object... args) {
        L.e(mName, MessageFormatter.arrayFormat(msg, args));
    }

    @Override
    public void error(Marker marker, String s) {
        // The parameter is reassigned with the marker prefix, as in the other marker overloads; a
        // null marker passes s through unchanged.
        s = marker != null ? marker.toString() + ":" + s : s;
        L.e(mName, s);
    }

    @Override
    public void error(Marker marker, String msg, Object arg) {
        msg = MessageFormatter.arrayFormat(msg, new Object[]{arg});
        msg = marker != null ? marker.toString() + ":" + msg : msg;
        L.e(mName, msg);
    }

    @Override
    public void error(Marker marker, String msg, Object arg1, Object arg2) {
        msg = MessageFormatter.arrayFormat(msg, new Object[]{arg1, arg2});
        msg = marker != null ? marker.toString() + ":" + msg : msg;
        L.e(mName, msg);
    }

    @Override
    public void error(Marker marker, String msg, Throwable throwable) {
        msg = marker != null ? marker.toString() + ":" + msg : msg;
        L.e(mName, throwable, msg);
    }

    @Override
    public void error(Marker marker, String msg, Object... args) {
        msg = MessageFormatter.arrayFormat(msg, args);
        msg = marker != null ? marker.toString() + ":" + msg : msg;
        L.e(mName, msg);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void info(String s) {
        if (isInfoEnabled()) {
            L.i(mName, s);
        }
    }

    @Override
    public void info(String msg, Object arg) {
        if (isInfoEnabled()) {
            L.i(mName, MessageFormatter.arrayFormat(msg, new Object[]{arg}));
        }
    }

    @Override
    public void info(String msg, Object arg1, Object arg2) {
        if (isInfoEnabled()) {
            L.i(mName, MessageFormatter.arrayFormat(msg, new Object[]{arg1, arg2}));
        }
    }

    @Override
    public void info(String s, Throwable throwable) {
        if (isInfoEnabled()) {
            // An info call with a throwable goes to L.e with both message and throwable rather
            // than to L.i.
            L.e(mName, throwable, s);
        }
    }

    @Override
    public void info(String msg, Object... args) {
        if (isInfoEnabled()) {
            L.i(mName, MessageFormatter.arrayFormat(msg, args));
        }
    }

    @Override
    public void info(Marker marker, String s) {
        if (isInfoEnabled()) {
            s = marker != null ? marker.toString() + ":" + s : s;
            L.i(mName, s);
        }
    }

    @Override
    public void info(Marker marker, String msg, Object arg) {
        if (isInfoEnabled()) {
            msg = MessageFormatter.arrayFormat(msg, new Object[]{arg});
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.i(mName, msg);
        }
    }

    @Override
    public void info(Marker marker, String msg, Object arg1, Object arg2) {
        if (isInfoEnabled()) {
            msg = MessageFormatter.arrayFormat(msg, new Object[]{arg1, arg2});
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.i(mName, msg);
        }
    }

    @Override
    public void info(Marker marker, String msg, Throwable throwable) {
        if (isInfoEnabled()) {
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.e(mName, throwable, msg);
        }
    }

    @Override
    public void info(Marker marker, String msg, Object... args) {
        if (isInfoEnabled()) {
            msg = MessageFormatter.arrayFormat(msg, args);
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.i(mName, msg);
        }
    }

    @Override
    public boolean isDebugEnabled() {
        // The same condition is repeated in isInfoEnabled, isTraceEnabled and isWarnEnabled, so
        // changing it here alters only the debug level.
        return L.isDebug() && debugManager.isEnableMdnsLog();
    }

    @Override
    public boolean isDebugEnabled(Marker marker) {
        // Always false, yet the marker overloads of debug gate on isDebugEnabled() and never call
        // this method, so a marker message can still be logged while this reports false.
        return false;
    }

    @Override
    public boolean isErrorEnabled() {
        // Errors are reported as always enabled, matching the ungated error methods.
        return true;
    }

    @Override
    public boolean isErrorEnabled(Marker marker) {
        // True regardless of the marker, the same as the unmarked check.
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return L.isDebug() && debugManager.isEnableMdnsLog();
    }

    @Override
    public boolean isInfoEnabled(Marker marker) {
        // False like the other marker checks, while info(Marker, ...) gates on isInfoEnabled()
        // instead.
        return false;
    }

    @Override
    public boolean isTraceEnabled() {
        // Trace shares the debug gate exactly, so trace and debug are switched on and off
        // together.
        return L.isDebug() && debugManager.isEnableMdnsLog();
    }

    @Override
    public boolean isTraceEnabled(Marker marker) {
        return false;
    }

    @Override
    public boolean isWarnEnabled() {
        return L.isDebug() && debugManager.isEnableMdnsLog();
    }

    @Override
    public boolean isWarnEnabled(Marker marker) {
        return false;
    }

    @Override
    public void trace(String s) {
        if (isTraceEnabled()) {
            // Trace messages go to L.i, the same call info uses, so at the L level trace output
            // and info output share one route.
            L.i(mName, s);
        }
    }

    @Override
    public void trace(String msg, Object arg) {
        if (isTraceEnabled()) {
            L.i(mName, MessageFormatter.arrayFormat(msg, new Object[]{arg}));
        }
    }

    @Override
    public void trace(String msg, Object arg1, Object arg2) {
        if (isTraceEnabled()) {
            L.i(mName, MessageFormatter.arrayFormat(msg, new Object[]{arg1, arg2}));
        }
    }

    @Override
    public void trace(String s, Throwable throwable) {
        if (isTraceEnabled()) {
            // As in debug(String, Throwable), only the throwable is passed and s is left out.
            L.e(mName, throwable);
        }
    }

    @Override
    public void trace(String msg, Object... args) {
        if (isTraceEnabled()) {
            L.i(mName, MessageFormatter.arrayFormat(msg, args));
        }
    }

    @Override
    public void trace(Marker marker, String s) {
        if (isTraceEnabled()) {
            s = marker != null ? marker.toString() + ":" + s : s;
            L.i(mName, s);
        }
    }

    @Override
    public void trace(Marker marker, String msg, Object arg) {
        if (isTraceEnabled()) {
            msg = MessageFormatter.arrayFormat(msg, new Object[]{arg});
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.i(mName, msg);
        }
    }

    @Override
    public void trace(Marker marker, String msg, Object arg1, Object arg2) {
        if (isTraceEnabled()) {
            msg = MessageFormatter.arrayFormat(msg, new Object[]{arg1, arg2});
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.i(mName, msg);
        }
    }

    @Override
    public void trace(Marker marker, String msg, Throwable throwable) {
        if (isTraceEnabled()) {
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            // Message and throwable both go to L.e, as in the other marker-plus-throwable
            // overloads.
            L.e(mName, throwable, msg);
        }
    }

    @Override
    public void trace(Marker marker, String msg, Object... args) {
        if (isTraceEnabled()) {
            msg = MessageFormatter.arrayFormat(msg, args);
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.i(mName, msg);
        }
    }

    @Override
    public void warn(String s) {
        if (isWarnEnabled()) {
            // Warn text goes to L.w; only the warn overloads taking a throwable switch to L.e.
            L.w(mName, s);
        }
    }

    @Override
    public void warn(String msg, Object arg) {
        if (isWarnEnabled()) {
            L.w(mName, MessageFormatter.arrayFormat(msg, new Object[]{arg}));
        }
    }

    @Override
    public void warn(String msg, Object arg1, Object arg2) {
        if (isWarnEnabled()) {
            L.w(mName, MessageFormatter.arrayFormat(msg, new Object[]{arg1, arg2}));
        }
    }

    @Override
    public void warn(String s, Throwable throwable) {
        if (isWarnEnabled()) {
            // Both the message and the throwable reach L.e here.
            L.e(mName, throwable, s);
        }
    }

    @Override
    public void warn(String msg, Object... args) {
        if (isWarnEnabled()) {
            L.w(mName, MessageFormatter.arrayFormat(msg, args));
        }
    }

    @Override
    public void warn(Marker marker, String s) {
        if (isWarnEnabled()) {
            s = marker != null ? marker.toString() + ":" + s : s;
            L.w(mName, s);
        }
    }

    @Override
    public void warn(Marker marker, String msg, Object arg) {
        if (isWarnEnabled()) {
            msg = MessageFormatter.arrayFormat(msg, new Object[]{arg});
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.w(mName, msg);
        }
    }

    @Override
    public void warn(Marker marker, String msg, Object arg1, Object arg2) {
        if (isWarnEnabled()) {
            msg = MessageFormatter.arrayFormat(msg, new Object[]{arg1, arg2});
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.w(mName, msg);
        }
    }

    @Override
    public void warn(Marker marker, String msg, Throwable throwable) {
        if (isWarnEnabled()) {
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.e(mName, throwable, msg);
        }
    }

    @Override
    public void warn(Marker marker, String msg, Object... args) {
        if (isWarnEnabled()) {
            // Formatting again precedes the marker prefix, so with msg "{} lost", a single arg and
            // a marker, the prefix is added to the already formatted text.
            msg = MessageFormatter.arrayFormat(msg, args);
            msg = marker != null ? marker.toString() + ":" + msg : msg;
            L.w(mName, msg);
        }
    }
}
