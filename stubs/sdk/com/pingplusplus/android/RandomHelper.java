// Stand-in for the Ping++ pay SDK core (not served): random numbers in a range.
package com.pingplusplus.android;

import java.util.Random;

public final class RandomHelper {
    public static final RandomHelper INSTANCE = new RandomHelper();
    private final Random random = new Random();

    /** A number from min to max, both included. */
    public int nextInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
