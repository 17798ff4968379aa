/*
 * Empty marker type passed to switchTab; it declares no methods.
 */
package nordaria.gametab;

public interface TabSwitchCallback {}
