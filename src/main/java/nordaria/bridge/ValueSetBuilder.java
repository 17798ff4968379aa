/*
 * Builds ValueSet instances backed by an Android SparseArray keyed by int, and reads them back
 * with typed getters. The put methods write into the builder's array, and build wraps that same
 * array without copying it, so later puts also show in every ValueSet this builder has already
 * built. A stored entry may be a ValueGetter, which every typed getter except arrayValue calls on
 * read to get the real value. EmptyBridge and emptyValues are shared instances that give defaults.
 */
package nordaria.bridge;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.HashSet;
import java.util.Set;

/**
 * create bridge request params. {@link ValueSet.ValueGetter} for delay init value.
 */
public class ValueSetBuilder {
  /**
   * Shared empty set that EmptyBridge.values() returns.
   */
  public static final ValueSet emptyValues = createWithCapacity(0).build();
  public static final Bridge emptyBridge = new EmptyBridge();

  public static final ValueSetBuilder create() {
    return new ValueSetBuilder(new SparseArray<Object>());
  }

  public static final ValueSetBuilder createWithCapacity(int capacity) {
    return new ValueSetBuilder(new SparseArray<Object>(capacity));
  }

  /**
   * Copies entries into a new array, so puts on the returned builder leave the source untouched.
   * For a ValueSetImpl the raw entries are copied, so a ValueGetter stays unresolved. For any
   * other ValueSet, each entry is read through objectValue with Object.class and takes whatever
   * that implementation returns. A null or empty source gives an empty builder.
   */
  public static final ValueSetBuilder copyOf(final ValueSet values) {
    if (values == null || values.isEmpty()) {
      return new ValueSetBuilder(new SparseArray<Object>());
    }
    SparseArray<Object> v = new SparseArray<Object>(values.size());
    Set<Integer> keys = values.keys();
    for (Integer key : keys) {
      if (values instanceof ValueSetImpl) {
        v.put(key, ((ValueSetImpl) values).values.get(key));
      } else {
        v.put(key, values.objectValue(key, Object.class));
      }
    }
    return new ValueSetBuilder(v);
  }

  /**
   * Shared with every ValueSetImpl this builder creates, since build passes on this reference.
   */
  public final SparseArray<Object> values;

  public ValueSetBuilder(SparseArray<Object> values) {
    this.values = values;
  }

  public ValueSetBuilder putDouble(int key, double val) {
    values.put(key, val);
    return this;
  }

  public ValueSetBuilder putFloat(int key, float val) {
    values.put(key, val);
    return this;
  }

  /**
   * Primitives are boxed on put and later matched by exact wrapper type, so an int stored here and
   * read with longValue gives the default, because an Integer is not a Long.
   */
  public ValueSetBuilder putInt(int key, int val) {
    values.put(key, val);
    return this;
  }

  public ValueSetBuilder putLong(int key, long val) {
    values.put(key, val);
    return this;
  }

  public ValueSetBuilder putObject(int key, Object val) {
    values.put(key, val);
    return this;
  }

  public ValueSetBuilder putString(int key, String val) {
    values.put(key, val);
    return this;
  }

  public ValueSetBuilder putBoolean(int key, boolean val) {
    values.put(key, val);
    return this;
  }

  public ValueSet build() {
    return new ValueSetImpl(values);
  }

  /**
   * Ignores method and values. Boxed or primitive int, long, double and float give zero,
   * boxed or primitive boolean gives FALSE, and anything else gives null.
   */
  public static final class EmptyBridge implements Bridge {
    @Override
    public <T> T call(int method, ValueSet values, Class<T> returnType) {
      // Both the primitive TYPE and the wrapper class are checked because callers may pass either,
      // such as int.class or Integer.class.
      if (returnType == Boolean.TYPE || returnType == Boolean.class) {
        return (T) Boolean.FALSE;
      }
      if (returnType == Integer.TYPE || returnType == Integer.class) {
        return (T) Integer.valueOf(0);
      }
      if (returnType == Long.TYPE || returnType == Long.class) {
        return (T) Long.valueOf(0);
      }
      if (returnType == Double.TYPE || returnType == Double.class) {
        return (T) Double.valueOf(0);
      }
      if (returnType == Float.TYPE || returnType == Float.class) {
        return (T) Float.valueOf(0);
      }
      return null;
    }

    @Override
    public ValueSet values() {
      return emptyValues;
    }

  }

  public static final class ValueSetImpl implements ValueSet {
    public final SparseArray<Object> values;

    public ValueSetImpl(SparseArray<Object> values) {
      this.values = values;
    }

    @Override
    public boolean booleanValue(int key) {
      return booleanValue(key, false);
    }

    @Override
    public boolean booleanValue(int key, boolean def) {
      Object v = values.get(key);
      // The getter is called on every read with no caching, and its result is used only for this
      // call. A result that is not a Boolean falls back to def.
      if (v instanceof ValueGetter) {
        v = ((ValueGetter) v).get();
      }
      if (v instanceof Boolean) {
        return (Boolean) v;
      } else {
        return def;
      }
    }

    @Override
    public <T> T[] arrayValue(int key, Class<T> type) {
      Object v = values.get(key);
      if (v == null) {
        return null;
      }
      Class<?> cls = v.getClass();
      if (!cls.isArray()) {
        return null;
      }
      // For example, a stored String[] requested with Object.class is returned as is, but
      // requested with Integer.class gives null.
      if (!type.isAssignableFrom(cls.getComponentType())) {
        return null;
      }
      return (T[]) v;
    }

    @Override
    public boolean containsKey(int key) {
      // Checks the index rather than get, so a key mapped to null still counts as present.
      return values.indexOfKey(key) >= 0;
    }

    /**
     * Has no overload that takes a default. A missing entry, or one that is not a Double (a Float
     * included), gives 0.
     */
    @Override
    public double doubleValue(int key) {
      Object v = values.get(key);
      if (v instanceof ValueGetter) {
        v = ((ValueGetter) v).get();
      }
      if (v instanceof Double) {
        return (Double) v;
      } else {
        return 0;
      }
    }

    @Override
    public float floatValue(int key) {
      return floatValue(key, 0);
    }

    @Override
    public float floatValue(int key, float def) {
      Object v = values.get(key);
      if (v instanceof ValueGetter) {
        v = ((ValueGetter) v).get();
      }
      if (v instanceof Float) {
        return (Float) v;
      } else {
        return def;
      }
    }

    @Override
    public int intValue(int key) {
      return intValue(key, 0);
    }

    @Override
    public int intValue(int key, int def) {
      Object v = values.get(key);
      if (v instanceof ValueGetter) {
        v = ((ValueGetter) v).get();
      }
      if (v instanceof Integer) {
        return (Integer) v;
      } else {
        return def;
      }
    }

    @Override
    public boolean isEmpty() {
      return size() <= 0;
    }

    @Override
    public Set<Integer> keys() {
      // A new HashSet is filled on each call, so changes to the returned set do not touch the
      // stored entries.
      int s = values.size();
      HashSet set = new HashSet<Integer>();
      for (int i = 0; i < s; i++) {
        set.add(values.keyAt(i));
      }
      return set;
    }

    @Override
    public long longValue(int key) {
      return longValue(key, 0);
    }

    @Override
    public long longValue(int key, long def) {
      Object v = values.get(key);
      if (v instanceof ValueGetter) {
        v = ((ValueGetter) v).get();
      }
      if (v instanceof Long) {
        return (Long) v;
      } else {
        return def;
      }
    }

    @Override
    public <T> T objectValue(int key, Class<T> returnType) {
      Object obj = values.get(key);
      if (obj instanceof ValueGetter) {
        obj = ((ValueGetter) obj).get();
      }
      // isInstance is false for null, so a missing key, or a getter that returns null, gives null
      // for any returnType.
      if (returnType.isInstance(obj)) {
        return returnType.cast(obj);
      }
      return null;
    }

    @Override
    public int size() {
      return values == null ? 0 : values.size();
    }

    @Override
    public String stringValue(int key) {
      return stringValue(key, null);
    }

    @Override
    public String stringValue(int key, String def) {
      Object v = values.get(key);
      if (v instanceof ValueGetter) {
        v = ((ValueGetter) v).get();
      }
      if (v instanceof String) {
        return v.toString();
      } else {
        return def;
      }
    }

  }
}
