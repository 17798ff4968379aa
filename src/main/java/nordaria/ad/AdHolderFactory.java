/*
 * Supplies the ad holder chain for a given class.
 */
package nordaria.ad;

public interface AdHolderFactory {
    AdHolder forClass(Class<?> clazz);

}
