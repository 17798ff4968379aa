package nordaria.ad;

import nordaria.pair.AdEntry;

/**
 * Pairs a target class with its ad entries; getNext links to a further holder.
 */
public interface AdHolder {
    Class<?> getTargetClass();
    AdEntry[] getAds();

    AdHolder getNext();
}
