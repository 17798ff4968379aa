/*
 * Abstract base, generic in T, holding one public Provider reference.
 */
package nordaria.model;

public abstract class Holder<T> {

    public Provider provider;
}
