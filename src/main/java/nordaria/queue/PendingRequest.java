package nordaria.queue;

import java.util.Map;

/**
 * A message for the game held back until the game has loaded: its action id and data.
 */
public class PendingRequest {
    public final int id;
    public final Map<String, Object> data;

    public PendingRequest(int id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }
}
