/*
 * A doubly linked list of key/value nodes kept in insertion order, with map-style lookup by a
 * linear scan from head. Every iterator it hands out is registered as a removal listener. Before
 * remove unlinks a node, it tells each live iterator, so the iterator can move its cursor and end
 * point off that node. The listeners are held by weak keys, so an iterator that its caller drops
 * no longer receives notices. Not synchronized.
 */
package nordaria.cache;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * LinkedList, which pretends to be a Map. <br> Note, this class keeps insertion order only, not
 * modification order, as {@link java.util.LinkedHashMap LinkedHashMap} do.
 *
 * @param <K> Type of Keys
 * @param <V> Type of Values
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IterableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

	/**
	 * Head and tail are both null exactly when the list is empty; addNode and remove keep them in
	 * step.
	 */
	public Node<K, V> head;
	public Node<K, V> tail;
	/**
	 * Only the key set is read; the Boolean values are always false.
	 */
	public WeakHashMap<NodeRemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();
	public int size = 0;

	/**
	 * Compares each key with equals from head to tail and returns the first match, so a lookup
	 * costs time in proportion to size.
	 */
	public Node<K, V> findNode(K k) {
		for (Node<K, V> v = head; v != null; v = v.next) {
			if (v.mKey.equals(k)) {
				return v;
			}
		}
		return null;
	}

	public Map.Entry<K, V> getHead() {
		return head;
	}

	@NonNull
	@Override
	public Iterator<Map.Entry<K, V>> iterator() {
		// Registering the iterator lets remove move its cursor when the node under it is deleted.
		AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
		listeners.put(iterator, false);
		return iterator;
	}

	/**
	 * ListenedIterator is an inner class, so it reads this map's current head on each call and
	 * sees entries added after it was created.
	 */
	public ListenedIterator listenedIterator() {
		ListenedIterator iterator = new ListenedIterator();
		listeners.put(iterator, false);
		return iterator;
	}

	public Iterator<Map.Entry<K, V>> descendingIterator() {
		DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
		listeners.put(iterator, false);
		return iterator;
	}

	public Map.Entry<K, V> getTail() {
		return tail;
	}

	/**
	 * @param v the value to add to the current map
	 */
	public Node<K, V> addNode(@NonNull K key, @NonNull V v) {
		// Appends without checking for the key; putIfAbsent is the path that prevents duplicate
		// keys.
		Node<K, V> newNode = new Node<>(key, v);
		size++;
		if (tail == null) {
			head = newNode;
			tail = newNode;
			return newNode;
		}

		tail.next = newNode;
		newNode.prev = tail;
		tail = newNode;
		return newNode;
	}

	/**
	 * Keeps an existing value rather than replacing it: returns the old value if the key is
	 * present, or null after appending.
	 */
	public V putIfAbsent(@NonNull K key, @NonNull V v) {
		Node<K, V> current = findNode(key);
		if (current != null) {
			return current.mValue;
		}
		addNode(key, v);
		return null;
	}

	/**
	 * @param key a key, which is needed to delete
	 *
	 * @return Old value, {@code null}, if there was no such key in map
	 */
	public V remove(@NonNull K key) {
		Node<K, V> v = findNode(key);
		if (v == null) {
			return null;
		}
		// Listeners are told before the links are cut, because their cursor updates walk through
		// node.prev and node.next.
		size--;
		if (!listeners.isEmpty()) {
			for (NodeRemovalListener<K, V> listener : listeners.keySet()) {
				listener.onNodeRemoved(v);
			}
		}

		if (v.prev != null) {
			v.prev.next = v.next;
		}
		else {
			head = v.next;
		}

		if (v.next != null) {
			v.next.prev = v.prev;
		}
		else {
			tail = v.prev;
		}

		// Clearing the removed node's links means anything still holding it cannot walk back into
		// the list.
		v.next = null;
		v.prev = null;
		return v.mValue;
	}

	public int size() {
		return size;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// Uses a regular registered iterator, which also ends up in listeners.
		Iterator<Map.Entry<K, V>> iterator = iterator();
		while (iterator.hasNext()) {
			sb.append(iterator.next().toString());
			if (iterator.hasNext()) {
				sb.append(", ");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	public static class AscendingIterator<K, V> extends BaseIterator<K, V> {
		public AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
			super(start, expectedEnd);
		}

		@Override
		public Node<K, V> stepOpposite(Node<K, V> prev) {
			return prev.prev;
		}

		@Override
		public Node<K, V> stepInDirection(Node<K, V> prev) {
			return prev.next;
		}
	}

	public static class DescendingIterator<K, V> extends BaseIterator<K, V> {
		public DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
			super(start, expectedEnd);
		}

		@Override
		public Node<K, V> stepOpposite(Node<K, V> prev) {
			return prev.next;
		}

		@Override
		public Node<K, V> stepInDirection(Node<K, V> prev) {
			return prev.prev;
		}
	}

	public static abstract class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>>, NodeRemovalListener<K, V> {
		public Node<K, V> last;
		public Node<K, V> cursor;

		/**
		 * expectedLast is the tail (or head) at creation, so nodes appended later are not visited.
		 */
		public BaseIterator(Node<K, V> start, Node<K, V> expectedLast) {
			last = expectedLast;
			cursor = start;
		}

		@Override
		public void onNodeRemoved(@NonNull Node<K, V> node) {
			// The node being removed is both cursor and end, so iteration simply ends.
			if (last == node && node == cursor) {
				cursor = null;
				last = null;
			}
			// The end point steps back one node. For example, ascending over A,B,C with cursor at
			// A, removing C makes B the end.
			if (last == node) {
				last = stepOpposite(last);
			}
			// The cursor moves on, using the end point already adjusted above.
			if (cursor == node) {
				cursor = computeNext();
			}
		}

		@Override
		public Map.Entry<K, V> next() {
			Node<K, V> result = cursor;
			// Returns the current node and computes the next one ahead of time; it returns null
			// rather than throwing once hasNext is false.
			cursor = computeNext();
			return result;
		}

		public final Node<K, V> computeNext() {
			// A null end only occurs when the map was empty at creation, or after the last node
			// was removed.
			if (cursor == last || last == null) {
				return null;
			}
			return stepInDirection(cursor);
		}

		@Override
		public boolean hasNext() {
			return cursor != null;
		}

		/**
		 * back to previous
		 */
		public abstract Node<K, V> stepOpposite(Node<K, V> prev);

		/**
		 * forward to next
		 */
		public abstract Node<K, V> stepInDirection(Node<K, V> prev);
	}

	/**
	 * Iterator is not fail-fast when underlying map was modified, at least current iterator will not fail.
	 */
	public class ListenedIterator implements Iterator<Map.Entry<K, V>>, IterableLinkedMap.NodeRemovalListener<K, V> {
		/**
		 * cursor is the node most recently returned; beforeFirst means the next call starts at
		 * head.
		 */
		public Node<K, V> cursor;
		public boolean beforeFirst;

		public ListenedIterator() {
			beforeFirst = true;
		}

		@Override
		public void onNodeRemoved(@NonNull Node<K, V> node) {
			// Stepping back to the removed node's predecessor makes the following next() return
			// its old successor. With no predecessor, iteration restarts from head.
			if (node == cursor) {
				cursor = cursor.prev;
				beforeFirst = cursor == null;
			}
		}

		@Override
		public boolean hasNext() {
			if (beforeFirst) {
				return head != null;
			}
			return cursor != null && cursor.next != null;
		}

		@Override
		public Map.Entry<K, V> next() {
			if (beforeFirst) {
				beforeFirst = false;
				cursor = head;
			} else {
				cursor = cursor != null ? cursor.next : null;
			}
			return cursor;
		}
	}

	public interface NodeRemovalListener<K, V> {
		void onNodeRemoved(@NonNull Node<K, V> node);
	}

	/**
	 * Key and value are final; setValue always throws.
	 */
	public static class Node<K, V> implements Map.Entry<K, V> {
		@NonNull
		public final K mKey;
		@NonNull
		public final V mValue;
		public Node<K, V> next;
		public Node<K, V> prev;

		public Node(@NonNull K key, @NonNull V value) {
			mKey = key;
			mValue = value;
		}

		@NonNull
		@Override
		public K getKey() {
			return mKey;
		}

		@NonNull
		@Override
		public V getValue() {
			return mValue;
		}

		@Override
		public V setValue(V value) {
			throw new UnsupportedOperationException("An entry modification is not supported");
		}

		@Override
		public String toString() {
			return mKey + "=" + mValue;
		}

		/**
		 * Compares key and value only, not the node's position in the list.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof Node)) {
				return false;
			}
			Node entry = (Node)obj;

			if (mKey.equals(entry.mKey) && mValue.equals(entry.mValue)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Two maps are equal only when they hold equal entries in the same insertion order.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof IterableLinkedMap)) {
			return false;
		}
		IterableLinkedMap map = (IterableLinkedMap)obj;
		if (size() != map.size()) {
			return false;
		}

		Iterator<Map.Entry<K, V>> iterator1 = iterator();
		Iterator iterator2 = map.iterator();
		while (iterator1.hasNext() && iterator2.hasNext()) {
			Map.Entry<K, V> next1 = iterator1.next();
			Object next2 = iterator2.next();
			if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
				return false;
			}
		}

		// Both iterators must be used up; otherwise one map returned null early.
		return !iterator1.hasNext() && !iterator2.hasNext();
	}
}
