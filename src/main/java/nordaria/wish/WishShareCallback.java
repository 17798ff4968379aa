/*
 * Empty callback type with no methods, passed by ShowWishH5ShareHandler to showWishShare.
 */
package nordaria.wish;

public interface WishShareCallback {
}
