/*
 * Identifies a cancelable task by a numeric token made at construction, plus an optional int hash,
 * and carries both through Android Parcel and Java serialization. Equality and hashCode use only
 * the token, so two tasks with the same token are equal even when their hash differs. The parcel
 * layout is hash then token, and writeToParcel, the Parcel constructor and readFromParcel must
 * keep that order.
 */
package net.fennora.sytaren.speech.txz.tmp;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class ITmpCancelableTask implements Parcelable, Serializable {
    protected static AtomicInteger tokenCounter = new AtomicInteger(0);
    protected long token = getNewToken();
    protected int hash;

    public static long getNewToken() {
        // Packs three parts into one long: elapsed milliseconds times 1000 plus thread id mod
        // 1000, then times 1000 plus the counter mod 1000. For example, elapsed 5000, thread id
        // 1234 and counter 7 give (5000000 + 234) * 1000 + 7 = 5000234007. The counter part cycles
        // through 0 to 999.
        return (SystemClock.elapsedRealtime() * 1000L + Thread.currentThread().getId() % 1000L) * 1000L
                + tokenCounter.incrementAndGet() % 1000;
    }

    public ITmpCancelableTask() {
    }

    public ITmpCancelableTask(int hash) {
        this.hash = hash;
    }


    protected ITmpCancelableTask(Parcel p) {
        hash = p.readInt();
        token = p.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ITmpCancelableTask readFromParcel(Parcel p) {
        hash = p.readInt();
        token = p.readLong();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ITmpCancelableTask that = (ITmpCancelableTask) o;
        return getToken() == that.getToken();
    }

    @Override
    public int hashCode() {
        long t = getToken();
        // Folds the 64-bit token into an int by XOR-ing its high and low halves, which keeps it
        // consistent with equals.
        return (int) (t ^ (t >>> 32));
    }

    public int getHash() {
        return hash;
    }

    public long getToken() {
        return token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hash);
        dest.writeLong(token);
    }

    public static final Parcelable.Creator<ITmpCancelableTask> CREATOR = new Parcelable.Creator<ITmpCancelableTask>() {
        @Override
        public ITmpCancelableTask createFromParcel(Parcel source) {
            return new ITmpCancelableTask(source);
        }

        @Override
        public ITmpCancelableTask[] newArray(int size) {
            return new ITmpCancelableTask[size];
        }
    };
}
