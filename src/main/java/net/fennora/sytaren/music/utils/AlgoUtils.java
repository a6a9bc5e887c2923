package net.fennora.sytaren.music.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shuffle table of the random play mode.
 */
public class AlgoUtils {

    /**
     * A random order of the indices min..max (count entries), in which the track at keep stays in
     * its place, so the track playing when the mode is switched keeps playing.
     */
    public static List<Integer> getRandoms(int min, int max, int keep, int count) {
        List<Integer> others = new ArrayList<>();
        // Collects up to count indices other than keep. When keep is outside min..max, every index
        // goes into the pool.
        for (int i = min; i <= max && others.size() < count; i++) {
            if (i != keep) {
                others.add(i);
            }
        }
        Collections.shuffle(others);
        List<Integer> table = new ArrayList<>(count);
        int next = 0;
        for (int slot = 0; slot < count; slot++) {
            int index = min + slot;
            // Example: min 0, max 4, keep 2, count 5 gives the pool [0,1,3,4]. If it shuffles to
            // [3,0,4,1], the table is [3,0,2,4,1].
            if (index == keep && keep >= min && keep <= max) {
                table.add(keep);
            } else if (next < others.size()) {
                // Slots are filled only while the pool lasts, so the table holds at most count
                // entries.
                table.add(others.get(next++));
            }
        }
        return table;
    }
}
