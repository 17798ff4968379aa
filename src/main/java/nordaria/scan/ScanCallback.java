/*
 * Receives the entry list produced by a directory scan request.
 */
package nordaria.scan;

import com.ralrazo.game.protocol.ScanUpdateDirectory.ScanUpdateDirectoryResult;

public interface ScanCallback {
    void onResult(ScanUpdateDirectoryResult result);
}
