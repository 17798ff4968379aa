/*
 * Empty marker type passed to saveGameData; it declares no methods.
 */
package nordaria.gamesave;

public interface SaveCallback {}
