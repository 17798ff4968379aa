/*
 * Marker type with no methods, passed to ClipboardWriteHandler.writeClipboard.
 */
package nordaria.clipboard;

public interface ClipboardCallback {
}
