// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): database provider, the served ExoPlayer 2.19.1 interface.
package com.google.android.exoplayer2.net.carman.database;

/** Provides the SQLite database a cache keeps its index in. */
public interface DatabaseProvider extends com.google.android.exoplayer2.database.DatabaseProvider {
}
