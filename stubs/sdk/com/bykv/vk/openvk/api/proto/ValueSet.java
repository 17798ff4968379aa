// Stand-in for the Pangle (ByteDance CSJ) ad SDK (not served): the keyed value set passed across its bridge.
package com.bykv.vk.openvk.api.proto;

import java.util.Set;

public interface ValueSet {
    boolean booleanValue(int key);

    boolean booleanValue(int key, boolean def);

    int intValue(int key);

    int intValue(int key, int def);

    long longValue(int key);

    long longValue(int key, long def);

    float floatValue(int key);

    float floatValue(int key, float def);

    double doubleValue(int key);

    String stringValue(int key);

    String stringValue(int key, String def);

    <T> T objectValue(int key, Class<T> type);

    <T> T[] arrayValue(int key, Class<T> type);

    boolean containsKey(int key);

    boolean isEmpty();

    int size();

    Set<Integer> keys();

    /** A value that is worked out only when it is read. */
    interface ValueGetter<T> {
        T get();
    }
}
