/*
 * Fixes ResultCallback's types so success carries a String and failure an Integer.
 */
package nordaria.callback;

public interface StringIntCallback extends ResultCallback<String, Integer> {

}
