/*
 * Empty callback type passed to GameLoadCompleteHandler.loadGame; it declares no methods.
 */
package nordaria.game;

public interface LoadCallback {
}
