package nordaria.pair;

/**
 * What a PairKey pairs its target with; two infos are equal when their keys are equal.
 */
public final class PairInfo {

    public final String key;

    public PairInfo(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PairInfo && key.equals(((PairInfo) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
