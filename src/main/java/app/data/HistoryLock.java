package app.data;

/** Lock for creating the shared HistoryHelper. */
public final class HistoryLock {
}
