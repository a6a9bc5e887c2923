/*
 * Runnable that holds a config payload but performs no action when run; the activity argument is
 * not stored.
 */
package com.galrevan.ite.navi.activity;

import app.model.BaseConfig;

public class PendingActionTask implements Runnable {
    public final BaseConfig payload;

    public PendingActionTask(SearchActivity activity, BaseConfig payload) {
        this.payload = payload;
    }

    @Override
    public void run() {
        // Intentionally does nothing
    }
}
