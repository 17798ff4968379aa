package nordaria.util2;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.Objects;

/**
 * 对一个对象进行反射访问的包装
 */
public final class ReflectWrapper {

    /**
     * A wrapped object, on which reflection is applied
     */
    public final Object value;

    /**
     * The type of the wrapped object
     */
    public final Class<?> type;

    public ReflectWrapper(Class<?> type, Object object) {
        this.type = type;
        this.value = object;
    }

    /**
     * Wrap an object. A null object is wrapped with the type {@link Object}.
     */
    public static ReflectWrapper wrap(Object object) throws WrapperException {
        // The type is the runtime class, so field lookups start from the actual subclass and not
        // from the declared type.
        return new ReflectWrapper(object == null ? Object.class : object.getClass(), object);
    }

    /**
     * A null argument returns null. Public members of public classes are returned unchanged; any
     * other member gets setAccessible(true).
     */
    public final <T extends AccessibleObject> T makeAccessible(T object) {
        if (object == null) {
            return null;
        }

        if (object instanceof Member) {
            Member member = (Member) object;
            if (Modifier.isPublic(member.getModifiers()) &&
                    Modifier.isPublic(member.getDeclaringClass().getModifiers())) {

                return object;
            }
        }

        if (!object.isAccessible()) {
            object.setAccessible(true);
        }

        return object;
    }

    /**
     * Get a field of the wrapped object, wrapped with the field's declared type.
     * If accessing the field is not possible, a {@link WrapperException} is thrown.
     */
    public ReflectWrapper field(String name) {
        try {
            Field field = findAccessibleField(name);

            // The result is typed by the field's declared type, so a chained field() call searches
            // from that type and not from the value's runtime class.
            return new ReflectWrapper(field.getType(), field.get(value));
        } catch (IllegalAccessException e) {
            throw new WrapperException(e);
        }
    }

    /**
     * Get the wrapped object.
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) value;
    }

    /**
     * Public fields, including inherited ones, are tried first. After that, declared fields of
     * each superclass are tried up to Object. If none match, the WrapperException wraps the first
     * NoSuchFieldException.
     */
    public final Field findField(String name) {
        Class<?> type = getType();

        // Try getting a public field
        try {
            return makeAccessible(type.getField(name));
        } catch (NoSuchFieldException e) {

            // Try again, getting a non-public field
            do {
                try {
                    return makeAccessible(type.getDeclaredField(name));
                } catch (NoSuchFieldException ignore) {
                }

                type = type.getSuperclass();
            } while (type != null);

            throw new WrapperException(e);
        }
    }

    /**
     * 查找字段，并尝试去掉final修饰
     */
    public final Field findAccessibleField(String name) throws IllegalAccessException {
        Field field = findField(name);

        int modifier = field.getModifiers();
        if ((modifier & Modifier.FINAL) == Modifier.FINAL) {
            try {
                // FINAL is cleared through Field's own "modifiers" field. Where that field does
                // not exist, only setAccessible(true) is applied.
                Field modifiersField = Field.class.getDeclaredField("modifiers");
                modifiersField.setAccessible(true);
                modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
            } catch (NoSuchFieldException e) {
                field.setAccessible(true);
            }
        }

        return field;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode use only the wrapped value; type is ignored.
        return obj instanceof ReflectWrapper && Objects.equals(this.value, ((ReflectWrapper) obj).get());
    }

    public final Class<?> getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * A wrapper for any reflection exception
     */
    public static class WrapperException extends RuntimeException {

        public WrapperException(Throwable cause) {
            super(cause);
        }
    }
}
