/*
 * A key that pairs a target object with a PairInfo. Two keys are equal when they hold the same
 * target instance and equal infos, and the hash is the sum of the target's hash and info.key's
 * hash.
 */
package nordaria.pair;

public final class PairKey {

    public final Object target;
    public final PairInfo info;

    /**
     * Starts true; volatile, so changes made on one thread are seen by other threads.
     */
    public volatile boolean alive;

    public PairKey(Object t, PairInfo action) {
        target = t;
        info = action;

        alive = true;
    }


    @Override
    public boolean equals(Object other) {
        boolean ret = false;
        if (other instanceof PairKey) {
            PairKey oth = (PairKey) other;
            return (target == oth.target) && info.equals(oth.info);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return target.hashCode() + info.key.hashCode();
    }
}
