// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): database provider over the served ExoPlayer 2.19.1 StandaloneDatabaseProvider.
package com.google.android.exoplayer2.net.carman.database;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;

/** The app-private standalone database of the served ExoPlayer. */
public class ExoDatabaseProvider extends StandaloneDatabaseProvider implements DatabaseProvider {
    public ExoDatabaseProvider(Context context) {
        super(context);
    }
}
