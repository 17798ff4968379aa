package nordaria.cache;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

/**
 * Linked map that additionally indexes its nodes by key, so lookups take constant time. <br/> Not
 * synchronized.
 *
 * @param <K> type of map keys
 * @param <V> type of map values
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CacheMap<K, V> extends IterableLinkedMap<K, V>{
	/**
	 * Must hold exactly the nodes linked into the list. putIfAbsent and remove are the paths here
	 * that keep both in step.
	 */
	public HashMap<K, Node<K, V>> entries = new HashMap<>();

	@Override
	public Node<K, V> findNode(K k) {
		return entries.get(k);
	}

	public boolean contains(K key) {
		return entries.containsKey(key);
	}

	@Override
	public V putIfAbsent(@NonNull K key, @NonNull V v) {
		Node<K, V> current = findNode(key);
		if (current != null) {
			return current.mValue;
		}
		Node<K, V> newEntry = addNode(key, v);
		entries.put(key, newEntry);
		return null;
	}

	@Override
	public V remove(@NonNull K key) {
		// Must run before the index entry is dropped, because super.remove finds the node through
		// the overridden findNode, which reads this index.
		V removed = super.remove(key);
		entries.remove(key);
		return removed;
	}

	/**
	 * Return the entry that was added right before the entry with the given key.
	 *
	 * @param k the key
	 * @return the entry preceding the entry with key {@code k}, or {@code null} if there is no
	 * entry with such key or it is the first one.
	 */
	public Map.Entry<K, V> getEntry(K k) {
		if (contains(k)) {
			return entries.get(k).prev;
		}
		return null;
	}
}
