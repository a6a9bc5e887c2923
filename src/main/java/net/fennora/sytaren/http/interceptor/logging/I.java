/*
 * Batches log messages in one shared static buffer that starts as "-\n": log appends each message
 * plus a newline, and print hands the buffer to L and resets it when the next message would pass
 * 3000 characters or when isEnd is true.
 */
package net.fennora.sytaren.http.interceptor.logging;

import net.fennora.sytaren.utils.L;

class I {

    private static String temp = "-\n";

    protected I() {
        throw new UnsupportedOperationException();
    }

    static void log(int type, String tag, String msg) {
        log(type, tag, msg, false);
    }

    static void log(int type, String tag, String msg, Boolean isEnd) {
        if (temp.length() + msg.length() > 3000) {
            print(type, tag);
            temp = "-\n";
        }

        temp = temp + msg + "\n";
        if (isEnd) {
            print(type, tag);
            temp = "-\n";
        }

    }

    static void print(int type, String tag) {
        // Type 4 goes to L.i and every other type goes to L.w.
        if (type != 4) {
            L.w(tag, temp);
        } else {
            L.i(tag, temp);
        }

    }
}
