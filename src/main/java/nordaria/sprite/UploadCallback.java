/*
 * Callback type with no methods, used as the listener type of uploadSpriteInfo.
 */
package nordaria.sprite;

public interface UploadCallback {
}
